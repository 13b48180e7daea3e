/*
 * IOException subtype that carries only a message, for rejecting a tag that is not an animation
 * tag.
 */
package collada.loader;

import java.io.IOException;

public class AnimationTagException extends IOException {

	
	public AnimationTagException(String s) {
		super(s);
	}

}
