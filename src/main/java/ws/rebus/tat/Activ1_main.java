/*
 * Hosts the app's screens as fragments in one container and sets up the services they share.
 * onCreate prepares audio, opens the database through Base, applies the stored orientation and
 * adds the main fragment. After that, run switches screens by numeric code onto the back stack.
 * Word audio goes through runDownload, which plays a cached mp3 at once or starts a
 * TaskDownloadFile for it; downOK and downOKExist then clear the task and play the word. onKeyDown
 * handles the back and menu keys using the back-stack depth and the main fragment's menu.
 */
package ws.rebus.tat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Activ1_main extends FragmentActivity implements SoundPool.OnLoadCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("START", "TAT");

        // Binds the hardware volume keys to the music stream, the stream every SoundPool here
        // plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC); 
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_ALLOW_RINGER_MODES);
        audi = new Audi(this);
        spWord = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        spWord.setOnLoadCompleteListener(this);
        
        // The database has to be created and opened before fromConf is read; an IOException from
        // createDataBase is only printed and startup carries on.
        bs = Base.getBase(this);
        try {
            bs.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("base", "getwrit");
        db = bs.getWritableDatabase();
        // Hands the open connection to Base so its own queries run on it.
        bs.db = db;
        Log.d("vers", "" + db.getVersion());
        // The configuration list is read by index, entry 8 choosing the word table and entry 0 the
        // orientation, so it must hold at least nine entries.
        ArrayList<Integer> pp = bs.fromConf();
        bs.selectTable(pp.get(8));

        try {
            String RootDir = CACHEDIR;
            File RootFile = new File(RootDir);
            // Creates the folder that holds the cached word mp3 files and the user dictionary
            // file; mkdir makes only the last folder, so its parent must already exist.
            if (!RootFile.exists()) RootFile.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activ1_main);
        orient = pp.get(0);
        // An orientation value of 0 locks portrait; any other value locks landscape.
        if (orient == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The main fragment is added without the back stack, so a back-stack count of 0 means the
        // main screen is showing.
        // A recreated activity takes back the fragments that it restored instead of adding more.
        fm = getSupportFragmentManager();
        frag1_main = (Fragment1_main) fm.findFragmentByTag("m0");
        // Tag "m2" is shared by Frag2_learn and Frag3_userdict, so the type check keeps only a
        // user dictionary fragment, which the back key needs.
        if (fm.findFragmentByTag("m2") instanceof Frag3_userdict) frag3_userdict = (Frag3_userdict) fm.findFragmentByTag("m2");
        if (frag1_main != null) return;
        ft = fm.beginTransaction();
        frag1_main = new Fragment1_main();
        ft.add(R.id.container, frag1_main, "m0");
        ft.commit();
    }

   /**
    * Codes 1, 2, 6, 3 and 4 replace the container with a new fragment and push it on the back
    * stack so back returns to the previous screen; 5 opens the app's store page. For 5 or an
    * unknown code the transaction begun here is never committed, so the screen does not change.
    */
   public void run(int sw) {
        ft = fm.beginTransaction();
        switch (sw) {
            case 1:
                frag2_start = new Fragment2_start();
            	ft.addToBackStack("start");
                ft.replace(R.id.container, frag2_start, "m1");
                ft.commit();
                break;
            case 2:
            	// On API 23 and later, write access to external storage is requested at runtime
            	// only when no rationale is called for; the learn screen is shown straight away
            	// without waiting for the answer.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);

                        }
            		}
            	}
                frag2_learn = new Frag2_learn();
            	ft.addToBackStack("learn");
                ft.replace(R.id.container, frag2_learn, "m2");
                ft.commit();
                break;
            case 6:
                frag3_userdict = new Frag3_userdict();
            	ft.addToBackStack("userdict");
                ft.replace(R.id.container, frag3_userdict, "m2");
                ft.commit();
                break;
            case 3:
                frag2_conf = new Fragment2_conf();
            	ft.addToBackStack("conf");
                ft.replace(R.id.container, frag2_conf, "m3");
                ft.commit();
                break;
            case 4:
                frag2_help = new Fragment2_help();
            	ft.addToBackStack("help");
                ft.replace(R.id.container, frag2_help, "m4");
                ft.commit();
                break;
            case 5:
                // Builds a market: details link from this package name so the device's store app
                // opens on this app's page.
                final String APP_PNAME = getApplicationContext().getPackageName();
                Log.d("app", APP_PNAME);
                final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
                Log.d("app2", APP_PNAME);
                Log.d("app3", APP_PNAME);
                startActivity(viewIntent);
                Log.d("app4", APP_PNAME);
                break;
        }
    }
	
	private Button butt1;
    public Base bs;
	public Audi audi;
	public SoundPool spWord;
	private SQLiteDatabase db, db2;
    public FragmentManager fm;
    public FragmentTransaction ft;
    private Fragment1_main frag1_main;
	private Fragment2_start frag2_start;
	private Fragment2_conf frag2_conf;
	private Fragment2_help frag2_help;
	private Frag2_learn frag2_learn;
	private Frag3_userdict frag3_userdict;
	private Base2 bs2;
	private int orient;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both SoundPools hold native resources and are freed together with the activity.
		spWord.release();
		audi.release();
	}

	/**
	 * Plays soundWord once a sample finishes loading into spWord, at full volume on both channels,
	 * with no loop and normal rate.
	 */
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		spWord.play(soundWord, 1, 1, 0, 0, 1);
		
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // When screens are on the stack, back first reselects the table from entry 8 of the user
		  // dictionary fragment's pp if that screen is visible, then pops one screen. On the main
		  // screen it hides an open menu and opens the exit dialog only when no menu is shown.
		  if (keyCode==KeyEvent.KEYCODE_BACK) {
		       int co = fm.getBackStackEntryCount();
		       if (co > 0) {
		           if (frag3_userdict != null) {
		             if (frag3_userdict.isVisible()) {
		                bs.selectTable(frag3_userdict.pp.get(8));

		             }
		           }
		           fm.popBackStack();
		        } else {
               if (frag1_main.menu1.isShown()) {
                  frag1_main.menu1.setVisibility(View.INVISIBLE);
                  return true;
               }
               exit();  
           }
		  }
        // The menu key toggles the main fragment's menu only on the main screen; it does nothing
        // while another screen is on the stack.
        if (keyCode==KeyEvent.KEYCODE_MENU) {
           int co = fm.getBackStackEntryCount();
           if (co > 0) {
           	
           } else {
               if (frag1_main.menu1.isShown()) frag1_main.menu1.setVisibility(View.INVISIBLE);
               else frag1_main.menu1.setVisibility(View.VISIBLE);
               
           }
        }
		  // Apart from back closing the menu, which returns true above, the key is reported as not
		  // consumed.
		  return false;
	  }
	
	
    /**
     * OK finishes the activity, cancel only dismisses the dialog, and the neutral button opens the
     * app's store page. Because the dialog is cancelable, tapping outside it also closes it.
     */
    public void exit()
    {
            AlertDialog.Builder ad=new AlertDialog.Builder(this);
            ad.setTitle(R.string.exit0);
            ad.setMessage(R.string.exit); // сообщение
            	ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int arg1) {
	            		
	                	dialog.dismiss();
	            		Activ1_main.this.finish();
	                }
	            });
		      ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int arg1) {
		          	   dialog.dismiss();
		          }
		      });
	   	    ad.setNeutralButton("Оценить", new AlertDialog.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
		                	final String APP_PNAME = getApplicationContext().getPackageName();
		        	         Log.d("app", APP_PNAME);
		        	         final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
		        	         viewIntent.setData(Uri.parse("market://details?id=" + APP_PNAME));
		        	         startActivity(viewIntent);
		        	          dialog.dismiss();
	               }
	             });
            ad.setCancelable(true);
            ad.show();
    }

    public int soundWord;

    /**
     * The running download; runDownload starts another only when this is null or finished, so word
     * requests made during a download are dropped.
     */
    public TaskDownloadFile tdl;
    /**
     * One stream, so spWord plays a single sound at a time.
     */
    final int MAX_STREAMS = 1;
    public String soundFile = "sound_1_";
    public String soundPuth;
    public String sUrl = "http://site.example/";
	public Boolean vizMenu = false;
	public String hostMP3 = "http://media.example/words/";
    public String hostMP3_2 = "http://media.example/words2/";
    /**
     * Audi keeps its own copy of this folder path, so both must change together.
     */
    public String CACHEDIR = "/mnt/sdcard/tattren";
    public String NOMEDIA = ".nomedia";
    public String USERDICT = "/mnt/sdcard/tattren/words.txt";


    
    /**
     * A word whose file is already cached plays at once; otherwise a TaskDownloadFile is started
     * with its id. While a download runs, calls do nothing, not even for a cached word.
     */
    public void runDownload(int idWord) {
		if (tdl == null || tdl.getStatus() == AsyncTask.Status.FINISHED) {
			if (fExist(idWord)){
				downOKExist(idWord);
				Log.d("EXIST", "" + idWord);
			}
    		else {
    			Log.d("NOTEXIST", "" + idWord);
    			tdl = new TaskDownloadFile(this);
    			tdl.execute(idWord);
    		}
		}
    }
    
    /**
     * Clears the finished task and, for a positive id, plays the word and records it with
     * upd_book2_word; an id of 0 or less only clears the task.
     */
    public void downOK(int idw) {
        tdl = null;
        if (idw > 0) {
            Log.d("SP", "SP" + idw);
            audi.play(idw);
            bs.upd_book2_word(idw);
        }
    }
    /**
     * Same as downOK but without the database update, for a word whose file was already cached.
     */
    public void downOKExist(int idw) {
        tdl = null;
        if (idw > 0) {
            Log.d("SP", "SP" + idw);
            audi.play(idw);
        }
    }
    
    public boolean fExist(int idWord) {
    	// Pads the id to at least four digits: 7 gives "00007".substring(1), so m0007.mp3; 123
    	// gives m0123.mp3; 12345 keeps all five digits as m12345.mp3. Audi.play builds the same
    	// name.
    	String fileName = "m" + ("0000" + idWord).substring(Math.min(4, ("" + idWord).length())) + ".mp3";
    	String RootDir = CACHEDIR;
		File RootFile = new File(RootDir + "/" + fileName);
   	    return(RootFile.exists() );
    }

}
