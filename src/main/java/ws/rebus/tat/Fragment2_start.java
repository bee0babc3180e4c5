/*
 * Runs a pair-matching round. main builds one left-column button per record from bs.fromBase,
 * showing its tat text, and one right-column button showing a rus text taken in shuffled order;
 * onClick then judges two taps as a pair. Two buttons whose ids agree after removing the forId
 * offset are removed and passed to bs.ins. Any other pair goes to bs.ins0, costs two points and is
 * reset by Mtask. When div reaches zero a fresh round is built, and onCreate must run first, since
 * it reads settings, sizes the button arrays and starts the ad timer.
 */
package ws.rebus.tat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Fragment2_start extends Fragment implements View.OnClickListener, SoundPool.OnLoadCompleteListener{

	public Admob admob;
	public Base bs;
	public LinearLayout left,right,centr; 
	public Context cox;
	public Button bt;
	public Button[] tt,tt2; //массив  кнопок
	public LinearLayout gv,foot; 
	/**
	 * onT counts taps in the current pair (0, 1 or 2). forId is added to right-column ids so they
	 * stay apart from left ids. div is how many pairs remain on screen, and rem is 1 for a match
	 * and 2 for a mismatch within one onClick.
	 */
	public int ss,sss,wid=100,div,maxrec,shir,onT=0,forId=10000, rem=0; 
	public int bug1 = R.drawable.bl, bug2 = R.drawable.bl2,bug3 =  R.drawable.bl3;
	public Button oldV, nowV, help, menu2;
	private Button test1;
	private TextView textView1;
	/**
	 * Record ids in shuffled order; they decide which rus text lands in each right-column row.
	 */
	public List<Integer> ress;
	public View vv;  
	public Timer myTimer;
	private Mtask mt;
	private int oc;
	final int MAX_STREAMS = 1;
	SoundPool sp;
	int soundS,soundErr,soundCl,soundOk;
	private boolean sound = false, go_rec = true;
	private int ws_2=0, mlea = 0, nnn, fs;
	private long cDate;
	int ob_min = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		cox = getActivity();
		bs = Base.getBase(cox);
		cDate = System.currentTimeMillis();

		Log.d("frag", "oncreateview");
		// Stored values are indices: entries 1, 2 and 7 index the font, word and max string arrays
		// below, entry 3 equal to 1 turns sound on, and entries 4 and 5 seed oc and ws_2.
		ArrayList <Integer> pp = bs.fromConf(); //берем настройки из базы

		fs = pp.get(1);
		nnn = pp.get(2);

		if (pp.get(3) == 1) sound = true;

		oc = pp.get(4);
		ws_2 = pp.get(5);

		Log.d("nnn","nnn-"+nnn);

		String [] or = getResources().getStringArray(R.array.font);
		fs = Integer.parseInt(or[fs]);
		or = getResources().getStringArray(R.array.word);
		nnn = Integer.parseInt(or[nnn]);
		bs.NUMB = nnn;

		// One slot per word of a round; main fills index i for each record, so it relies on
		// fromBase returning at most nnn records.
		tt = new Button[nnn];
		tt2 = new Button[nnn];
		
		if (sound){
			sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC,0);
			sp.setOnLoadCompleteListener(this);
			soundS = sp.load(cox, R.raw.zzz, 1);
			soundErr = sp.load(cox, R.raw.err, 1);
			soundCl = sp.load(cox, R.raw.cl, 1);
			soundOk = sp.load(cox, R.raw.ok, 1);
		}

		mlea = pp.get(7);

		String [] lea =  getResources().getStringArray(R.array.max);
		mlea = Integer.parseInt(lea[mlea]);
		bs.UG1 = mlea;
		tim();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle ssave){

		vv = inflater.inflate(R.layout.frag2_start, parent,false);
		main();
		
		admob = Admob.getAdmob(cox);
		admob.loadBanner(vv);
		admob.loadInter(cox);
		
		return vv;

	}

	public void main(){  

		left=(LinearLayout) vv.findViewById(R.id.left);
		centr=(LinearLayout) vv.findViewById(R.id.centr);
		right=(LinearLayout) vv.findViewById(R.id.right);
		help = (Button) vv.findViewById(R.id.button1);	
		menu2 = (Button) vv.findViewById(R.id.button2);	
		help.setOnClickListener(this);
		menu2.setOnClickListener(this);
		textView1 = (TextView) vv.findViewById(R.id.textView1);
		List <Rec> recor = bs.fromBase(); //получим все данные

		Log.d("base",""+bs.allWords);

		ocen(0);//выведем счет

		ress = new ArrayList<Integer>();

		// maxrec fixes the pair count for this round and, through div, the number of matches
		// before main is called again.
		maxrec = recor.size();
		for(int i=0; i<maxrec; i++) ress.add(recor.get(i).id);
		Collections.shuffle(ress);
		Collections.shuffle(ress);

		div = maxrec;
		for(int i=0; i<maxrec; i++){

			// Row height is the font size plus 48 dp converted to pixels; with fs 20 on a
			// density-2 screen it is (20+48)*2 = 136 px.
			shir = (int) ((fs+48)*cox.getApplicationContext().getResources().getDisplayMetrics().density);
			tt[i]=new Button(cox);
			tt2[i]=new Button(cox);	
			tt[i].setText(recor.get(i).tat);
			tt[i].setId(recor.get(i).id);
			tt[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs);
			tt[i].setTextColor(Color.BLACK);

			LinearLayout.LayoutParams par1 = new  LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,shir);
			par1.setMargins(0,0,0,10);
			tt[i].setLayoutParams(par1);

			//перемешиваем русские переводы ---------------------------------------------------
			int jj;
			// Finds the position jj of record i's id in ress and shows the rus text of the record
			// at that position, so each text appears once. With ids [1,2,3] shuffled to [3,1,2],
			// record 0 (id 1) is at jj=1, so row 0 shows the text of record 1 (id 2).
			for(jj=0; recor.get(i).id != ress.get(jj); jj++){}
			tt2[i].setText(recor.get(jj).rus);
			// onClick subtracts forId again to compare this id with a left id.
			tt2[i].setId(recor.get(jj).id + forId);
			tt2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs);
			tt2[i].setLayoutParams(par1);

			tt[i].setBackgroundResource(R.layout.but);
			tt2[i].setBackgroundResource(R.layout.but);

			tt[i].setOnClickListener(this);	
			tt2[i].setOnClickListener(this);	
			// The tag marks game buttons; only tagged views count as pair taps, so help and menu2
			// skip that branch.
			tt[i].setTag("1");	 
			tt2[i].setTag("1");	

			left.addView(tt[i]);
			right.addView(tt2[i]);
		} 
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("conf", "conf");
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

		Log.d("sssss", "onLoadComplete, sampleId = " + sampleId
				+ ", status = " + status);
	}

	private void ocen(int id){
		String sStart = getResources().getString(R.string.points);
		String sS = getResources().getString(R.string.learn);
		String sS1 = getResources().getString(R.string.of);

		int old_ws=ws_2;

		// The ok sound plays only when the count returned by bs.upd_oc rises from a count above
		// zero.
		ws_2 = bs.upd_oc(id,oc,ws_2);

		textView1.setText(sS+" "+ws_2+" "+sS1+" "+bs.allWords+".");

		if (sound){
			if (ws_2>old_ws&&old_ws>0){	sp.play(soundOk, 1, 1, 0, 0, 1); }
		}
	}


	@Override
	public void onClick(View v){ 
		String tag = (String) v.getTag();
		if (tag != null){
			ss=v.getId();   
			v.setBackgroundResource(R.layout.but2);	
			onT++;
			if (onT==1){
				if (sound)sp.play(soundS, 1, 1, 0, 0, 1);
				oldV = (Button) v;
				Log.d("touce-",Integer.toString(ss));
			}
			else if (onT==2){
				// The 100 ms pause lets the tap sound be heard before the result sound takes over
				// the single stream.
				if (sound){
					sp.play(soundS, 1, 1, 0, 0, 1);
					try {
						TimeUnit.MILLISECONDS.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				int old_ss = oldV.getId();

				// Tapping the same button twice leaves onT at 1, so it stays the first choice.
				// Otherwise equal record ids, one from each column, form a match, and any other
				// pair, including two buttons of one column, is a mismatch.
				if(ss!=old_ss){
					if(old_ss>forId)old_ss=old_ss-forId;
					if(ss>forId)ss=ss-forId;
					if(old_ss==ss){
						rem=1;
						if (sound)sp.play(soundCl, 1, 1, 0, 0, 1);
					}
					else {  
						v.setBackgroundResource(R.layout.but3);
						rem=2;
						if (sound)sp.play(soundErr, 1, 1, 0, 0, 1);
					}onT=0;    

				}else{onT=1;}

				switch(rem){
				case 1:
					// removeView ignores a view that is not its child, so calling it on both
					// columns removes each button wherever it sits.
					left.removeView(v);
					left.removeView(oldV);
					right.removeView(v);
					right.removeView(oldV);
					Log.d("ss", ""+ss);  
					bs.ins(ss);
					oc++;
					ocen(ss);
					ss=0;
					div--;	
					// After the last pair of a round, main adds a new set of buttons.
					if(div==0){
						div=maxrec;
						main();//создаем кнопки
					} 
					rem=0;
					break;
				case 2:   
					// A mismatch costs two points, and Mtask restores both backgrounds after 300
					// ms.
					oc=oc-2;  
					Log.d("ss", ""+ss);   
					bs.ins0(ss);
					ocen(0);
					v.setBackgroundResource(R.layout.but3); 
					mt = new Mtask(v,oldV);
					mt.execute(); 
					rem=0;
					ss=0;
					break;
				default:break;
				}
			} 
		}
		// Closes the game by popping the back stack of the host activity, which must be an
		// Activ1_main.
		if(v.getId()==R.id.button2) {
			Activ1_main act = (Activ1_main) cox;
			act.fm.popBackStack();

		}

		if(v.getId()==R.id.button1) {
			// ss still holds the id of a pending first tap; after a finished pair it is 0 and
			// nothing is highlighted. A left id 7 turns right button 10007 green, and a right id
			// 10007 turns left button 7 green.
			if (ss!=0){
				for(int i=0; i<maxrec; i++){
					if(ss<forId){
						if(tt2[i].getId() == ss + forId) tt2[i].setTextColor(Color.GREEN);
					}else{
						if(tt[i].getId() == ss-forId) tt[i].setTextColor(Color.GREEN);	
					}
				}
			}	
			// Each help press costs one point, even with nothing selected.
			oc--;
			ocen(0);
		}   
	} 

	@Override
	public void onPause(){ 
		super.onPause(); 
		admob.adPause();
	}

	@Override
	public void onResume(){    
		super.onResume();
		admob.adResume();
	} 	

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (sound){
			sp.unload(soundS);
			sp.unload(soundErr);
			sp.unload(soundCl);
			sp.release();
			sp = null; 
		}
		// The timer thread keeps firing until it is cancelled here.
		myTimer.cancel();
		admob.adDestroy();
	}
	   /*
	    * показ рекламы происходит с помощью таймера:
	    * каждые 10 секунд ob_min увеличивается на одно, когда он превысит 15, показываем рекламу
	    */
	private void tim(){

		myTimer = new Timer();
		// The Handler belongs to the thread running onCreate, so the counting runs there rather
		// than on the timer thread.
		final Handler uiHandler = new Handler();
		myTimer.schedule(new TimerTask() { // Определяем задачу
			@Override
			public void run() {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.d("timer2",""+ob_min);

						ob_min++;
						// The first tick runs at once, so the 16th tick, 150 seconds after start,
						// shows the interstitial and restarts the count.
						if(ob_min>15){
							admob.showInter();
							ob_min=0;
						}
					}
				});
			}
		},0L,10000L); // интервал - 10000 миллисекунд, 0 миллисекунд до первого запуска. 		
	}

}
