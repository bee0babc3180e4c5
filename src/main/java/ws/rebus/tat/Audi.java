/*
 * Plays cached word audio through a one-stream SoundPool. play starts an asynchronous load of the
 * zero-padded mp3 file, and onLoadComplete plays the sample once it has loaded and then unloads
 * it.
 */
package ws.rebus.tat;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class Audi implements SoundPool.OnLoadCompleteListener {
	private Context cox;
	private SoundPool sp;
	private String CACHEDIR = "/mnt/sdcard/tattren";
	private int word;
	private int MAX_STREAMS = 1;
	public Audi(Context cont) {
		cox = cont;
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
	}
	public void play(int idw) {
		try {
            Log.d("ZVUK", "ZW" + CACHEDIR + "/m" + "000" + idw + ".mp3");
			String fileName = "m" + ("0000" + idw).substring(Math.min(4, ("" + idw).length())) + ".mp3";
			// Any exception raised while building the name or loading is ignored.
			sp.load(CACHEDIR + "/" + fileName, 1);
            Log.d("ZVUK", "OK");
	    } catch(Exception e) {}
	}
	public void release() {
		sp.release();
	}
	@Override
	public void onLoadComplete(SoundPool sp, int idSound, int status) {
	    try {
	    		sp.play(idSound, 1, 1, 1, 0, 1);
	    		sp.unload(idSound);

	    } catch(Exception e) {}
		
	}

}
