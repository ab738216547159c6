/*
 * Sets up the app's banner and interstitial ads through static helpers. setAdvert finds the two
 * banner containers in the activity's layout, shows the AdMob banner and starts its load.
 * setAdvertAdam puts listeners and request settings on the net.daum.adam view. The interstitial
 * methods share the static interstitialAd, which must be assigned before setAdmobAdListner,
 * loadInterstitial or showInterstitial runs. showInterstitial displays nothing until a load
 * started by loadInterstitial has completed.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

import t2v.app.life.lifecalendar.R;
import t2v.util.CommUtil;

public class AddAdvert {
	
	public static final String LOG_TAG = "msg";
	public static final String ADMOB_FULL_AD_UNIT_ID = "";

	public static InterstitialAd interstitialAd;
	private static final String AD_ADAM_ID = "YOUR_ADAM_CLIENT_ID";
	private static final String AD_TYPE_ADMOB = "ADMOB";
	private static final String AD_TYPE_ADAM = "ADAM";
	
	public static void setAdvert(Activity act, AdView adStat, com.google.android.gms.ads.AdView adAdmob) {
		
		// 광고 관련 선언
		LinearLayout layout_adStat = (LinearLayout) act.findViewById(R.id.layout_adam);
		// The activity must already have a layout holding both ids, because changeAd calls
		// setVisibility on each result.
		LinearLayout layout_adAdmob = (LinearLayout) act.findViewById(R.id.layout_admob);
				
		// 지역에 따라 광고 선택
		String lg = CommUtil.getLanguageInfo(act);
		
		if (lg.equals("ko")) {
			// changeAd receives AD_TYPE_ADMOB, so the net.daum.adam container and view are hidden
			// and the AdMob ones are shown before loadAd starts the request.
			changeAd(AD_TYPE_ADMOB, layout_adStat, adStat, layout_adAdmob, adAdmob);
			AdRequest adRequest = new AdRequest.Builder().build();
			adAdmob.loadAd(adRequest);
		} else {
			changeAd(AD_TYPE_ADMOB, layout_adStat, adStat, layout_adAdmob, adAdmob);
			AdRequest adRequest = new AdRequest.Builder().build();
			adAdmob.loadAd(adRequest);
		}	
	}
	
	/**
	 * Shows exactly one banner pair. The type ADAM shows the net.daum.adam container and view and
	 * hides the AdMob ones, and any other type string does the reverse. GONE also removes a hidden
	 * pair's layout space, so it leaves no empty gap.
	 */
	private static void changeAd(String type, LinearLayout layout_ad, AdView stat_ad, LinearLayout layout_admob, com.google.android.gms.ads.AdView admob){
		if (type.equals(AD_TYPE_ADAM)) {
			layout_ad.setVisibility(View.VISIBLE);
			stat_ad.setVisibility(View.VISIBLE);
			layout_admob.setVisibility(View.GONE);
			admob.setVisibility(View.GONE);
		} else {
			layout_ad.setVisibility(View.GONE);
			stat_ad.setVisibility(View.GONE);
			layout_admob.setVisibility(View.VISIBLE);
			admob.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a failure has an effect here: its message is logged as a warning under LOG_TAG, while
	 * the click, loaded and will-load listeners are empty. After that the method sets the client
	 * id, a request interval of 25, no ad cache and a horizontal flip animation, then makes the
	 * view visible.
	 */
	public static void setAdvertAdam(AdView adStat) {
		
		adStat.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {        
            @Override
            public void OnAdClicked() {
            }
      });        
		
		adStat.setOnAdFailedListener(new AdView.OnAdFailedListener() {
            @Override
            public void OnAdFailed(AdError error, String message) {
                Log.w(LOG_TAG, message);
            }
        });

		adStat.setOnAdLoadedListener(new net.daum.adam.publisher.AdView.OnAdLoadedListener() {        
            public void OnAdLoaded() {
            }
        });       

		adStat.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {
             public void OnAdWillLoad(String url) {
             }
        });   

		adStat.setClientId(AD_ADAM_ID);
		adStat.setRequestInterval(25);
		adStat.setAdCache(false);

		adStat.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);

		adStat.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Logs each load result of the shared interstitial under LOG_TAG. A failure's code goes
	 * through getErrorReason, so a no-fill failure logs "onAdFailedToLoad (No fill)".
	 */
	public static void setAdmobAdListner(){
		interstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        Log.d(LOG_TAG, "onAdLoaded");
	      }
	      
	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
	        Log.d(LOG_TAG, message);
	      }
	    });
	    
	}
	
	/**
	 * Maps the four AdRequest error codes to short labels. Any other code matches no case and
	 * returns the empty string, which logs as "onAdFailedToLoad ()".
	 */
	private static String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
		  
	public static void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows the interstitial only after a load has finished. Otherwise it logs a line and returns,
	 * and the caller must load again through loadInterstitial.
	 */
	public static void showInterstitial() {
		if (interstitialAd.isLoaded()) {
		  interstitialAd.show();
		} else {
		  Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
		}
	}

}
