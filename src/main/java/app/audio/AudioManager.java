/*
 * Creates a four-stream SoundPool on the music stream and a String-to-Integer HashMap from the app
 * context.
 */
package app.audio;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public class AudioManager {
	@SuppressWarnings("deprecation")
	public AudioManager(Context appContext){
		new SoundPool(4, android.media.AudioManager.STREAM_MUSIC,100);
		new HashMap<String,Integer>();

	}

}
