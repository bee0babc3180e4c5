/*
 * Mutable record of word data; the constructor zeroes fields except ins and star.
 */
package ws.rebus.tat;

import android.util.Log;

public class Rec {
    public int id, ug, id2, id_word, ins, loc;
    public String tat, rus, star;
	public Rec(){
        Log.d("rec","rec");
		id=0; tat=""; rus=""; ug=0; id2=0; id_word=0; loc=0;
	}
}
