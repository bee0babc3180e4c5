package ws.rebus.tat;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a mismatched pair marked for 300 ms, waiting off the UI thread, then resets both.
 */
public class Mtask extends AsyncTask <Void, Void, Void>{

	View vv, vv_old;
	public int bug1 = R.drawable.bl;

	Mtask(View v, View v_old){
		vv = v;
		vv_old = v_old;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			TimeUnit.MILLISECONDS.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result){
	 
		 super.onPostExecute(result);
		 		 
		 Log.d("aass","asss");
		 vv.setBackgroundResource(R.layout.but);
		 vv_old.setBackgroundResource(R.layout.but);

	}

}
