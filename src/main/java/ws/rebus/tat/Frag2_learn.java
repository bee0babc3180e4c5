/*
 * Shows the words the user is currently learning in a list built from Base, and lets them switch
 * translation direction, reset selected words or select all, or go back. main reads conf to set
 * the threshold and direction, then rebuilds the adapter; the buttons change the database and call
 * main again or edit the adapter directly. A Timer counts ten-second ticks on the UI thread and
 * shows an interstitial ad after sixteen of them.
 */
package ws.rebus.tat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Frag2_learn extends Fragment implements View.OnClickListener {

	private ListView listV;
	private Button button0, button1, button2;
	private CheckBox ch1;
	private Adapter_word adapter;
  private Context cox;
	
	private Base bs;
	public View vv;
	private ArrayList<Rec> rec; 
  public Admob admob;
  /**
   * Number of timer ticks since the last interstitial; it is only changed on the UI thread.
   */
  int ob_min=0;
  public Timer myTimer;
  public Activ1_main acox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle ssave) {

        acox=(Activ1_main) getActivity();
        cox = getActivity();//очень важно
        // bs must be set before main runs, since main reads conf through it.
        bs=Base.getBase(cox);
				vv = inflater.inflate(R.layout.activ_list, vg,false);
				listV = (ListView)vv.findViewById(R.id.list);
				button0 = (Button)vv.findViewById(R.id.button0);
				button1 = (Button)vv.findViewById(R.id.button1);
				button2 = (Button)vv.findViewById(R.id.button2);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        ch1 = (CheckBox)vv.findViewById(R.id.ch1);
        ch1.setOnClickListener(this);

    listV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    main();

    admob=Admob.getAdmob(cox);
    admob.loadBanner(vv);
    admob.loadInter(cox);

    // Started last, after admob exists, because the timer callback calls admob.showInter.
    tim();
    return vv;
	}


	///////выбираем базу и выводим list
	private void main(){
	    ArrayList<Integer> pp=bs.fromConf();

    ////////////настроечные программы
      int fs=pp.get(7);
      String[] lea= getResources().getStringArray(R.array.max);
      String ss=lea[fs];
      bs.UG1=Integer.parseInt(ss);

      // Index 6 is p5, the direction flag, so 1 lists Russian words first.
      rec = bs.getList(pp.get(6));  

      adapter = new Adapter_word(cox, R.layout.for_list, rec);  
      listV.setAdapter(adapter);
      int ll=listV.getCount();
      Log.d("list",""+ll);
  }    
	
	@Override
	public void onClick(View v) {
        if(v.getId()==R.id.button0){
            // Empties the old adapter, flips p5 in conf, and rebuilds the list in the other
            // direction.
            adapter.clear();
            bs.wer_conf();
            main();

            
        }
          
        if(v.getId()==R.id.button2){
            acox.fm.popBackStack();

        }
        
        if(v.getId()==R.id.button1){
          int cou=0;
          // Looks for at least one checked row; the dialog only appears if one exists.
          for (int ii=0; ii<adapter.getCount(); ii++){
            if (adapter.getItem(ii).ins==1){cou=1;break;}
          }

          if (cou>0){
            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
            ad.setTitle(R.string.clear_data  ); 
            ad.setMessage(R.string.clear_yes);
            ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int arg1) {
                        for (int i=0; i<adapter.getCount(); i++){
                              if (adapter.getItem(i).ins==1){
                                    bs.ins0(adapter.getItem(i).id);
                                    // Removing row i shifts the later rows down, so i is stepped
                                    // back to check the row that moved into its place.
                                    adapter.rec.remove(i);
                                    i--;      
                              }
                        }
                        adapter.notifyDataSetChanged();

                        dialog.dismiss(); 
                      } 
            }); 

            ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int arg1) { 
                        dialog.dismiss(); 
                      } 
            });
             
            ad.setCancelable(true); 
        
            ad.show(); 

          }
              
        }

        if(v.getId()==R.id.ch1){

          // Applies the checkbox state to every row's ins flag, selecting or clearing all.
          CheckBox vv=(CheckBox) v;
          int b=0;
          if (vv.isChecked()) {b=1;}
          for (int i=0; i<adapter.getCount(); i++){
             adapter.getItem(i).ins=b;
          }
          adapter.notifyDataSetChanged();
        }
        
    	}

    @Override
    public void onPause(){
        super.onPause();
         admob.adPause();
    };

    @Override
    public void onResume(){
        super.onResume();
         admob.adResume();
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
         admob.adDestroy();
         // Stops the timer so no more ticks are posted after the fragment is destroyed.
         myTimer.cancel();
    };  

    private void tim(){
    /////таймер вызывает пже в оюбходимое время
        myTimer = new Timer();
        // The Handler is made on the UI thread, so the timer thread only posts work and the
        // counter and ad calls run on the main thread.
        final Handler uiHandler = new Handler();
        myTimer.schedule(new TimerTask() { 
          @Override
          public void run() {
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.d("timer2",""+ob_min);
                ob_min++;

              // The first tick fires at once, so the count passes 15 on the sixteenth tick, about
              // 150 seconds in, and then starts again from zero.
              if (ob_min>15){
                admob.showInter();
                  ob_min=0;
                }  
              }
            });
          }
        }, 0, 10000);
    }  
}
