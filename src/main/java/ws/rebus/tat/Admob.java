/*
 * Keeps one shared holder for a banner ad and an interstitial ad. loadBanner fills the AdView
 * found in a given layout, and loadInter creates and loads the interstitial. showInter shows it
 * when ready, then requests the next one. The pause, resume and destroy calls pass through to the
 * banner and do nothing until loadBanner has run.
 */
package ws.rebus.tat;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Admob {
 static public Admob admob;
 private Context cox;
 public AdRequest fullAdRequest;
 public AdView adView;
 public InterstitialAd interstitial;
 /**
  * Creates the single instance on first call; later calls ignore their context and keep the first
  * one.
  */
 static public Admob getAdmob(Context cont) {
        if (admob == null) {
      	   admob = new Admob(cont);
        }
		return admob;
	}
 private Admob(Context cont) {
 	cox = cont;
 	
 }
 public void loadBanner(View vv){
	 adView = (AdView) vv.findViewById(R.id.adView);
	 AdRequest adRequest = new AdRequest.Builder().build();
	 adView.loadAd(adRequest);
	 
 }
 public void loadInter(Context cont){
	 interstitial = new InterstitialAd(cont);
	 interstitial.setAdUnitId(cont.getResources().getString(R.string.admobfull));
     fullAdRequest = new AdRequest.Builder().build();
    interstitial.loadAd(fullAdRequest);
 }
 
 /**
  * loadInter must have run first; returns false when no ad has loaded yet.
  */
 public boolean showInter(){
	 boolean ff = false;
	 if (interstitial.isLoaded()) {
		 interstitial.show();
		 ff = true;
         fullAdRequest = new AdRequest.Builder().build();
       interstitial.loadAd(fullAdRequest);

	   			  }
	 
	 return ff;
 }
 public void adPause(){
	 if (adView != null) adView.pause();
 }
 public void adDestroy(){
	 if (adView != null) adView.destroy();
 }
 public void adResume() {
    if (adView != null) adView.resume();
	 
 }

}
