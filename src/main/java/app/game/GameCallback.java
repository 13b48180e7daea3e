/*
 * Implements the surface view's tap listener, with a constructor that takes the game fragment.
 */
package app.game;

import app.render.TouchGLSurfaceView;

import com.calrelio.weebworld.FragmentGame;

public class GameCallback implements TouchGLSurfaceView.TapListener {
	
	
	public GameCallback(FragmentGame game){}

}
