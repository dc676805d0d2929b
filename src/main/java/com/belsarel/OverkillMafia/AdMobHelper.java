/*
 * Keeps one shared helper that holds the hosting activity and loads an AdMob interstitial ad,
 * which it shows as soon as loading finishes. initializeAdMob does nothing until onCreate has
 * stored an activity, and it reads the unit ID when it runs, so setADMOB_UNIT_ID must be called
 * before it.
 */
package com.belsarel.OverkillMafia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper
{
	private static AdMobHelper instance = null;
	
	/**
	 * Static, so a unit ID set through any instance is shared by all; it stays empty until
	 * setADMOB_UNIT_ID is called.
	 */
	private static String ADMOB_UNIT_ID = "";
	
	//AdMob
	private InterstitialAd interstitialAdMob;
	
	private Context context = null;
	private Activity activity = null;
	
	private final String TAG = "";

	public static AdMobHelper getInstance()
	{
		// The helper is created on the first call; every later call returns that same object.
		if(instance == null)
		{
			instance = new AdMobHelper();
			return instance;
		}
		else
		{
			return instance;
		}
	}
	
	public void onCreate(Activity act) {
		
		activity = act;
		context = activity.getApplicationContext();
		
		Log.d(TAG, "onCreate()");
		
	}

	
	public void setADMOB_UNIT_ID(String admobUnitId)
	{
		ADMOB_UNIT_ID = admobUnitId;
	}
	
	//AdMob
	public void initializeAdMob()
	{
		Log.d(TAG, "initializeAdMob");
		if(activity != null) {

			// Each call builds a new interstitial and replaces any earlier one held in the field.
			interstitialAdMob = new InterstitialAd(activity);
			interstitialAdMob.setAdUnitId(ADMOB_UNIT_ID); 
			
			Log.d(TAG, ADMOB_UNIT_ID);
			// Create ad request.
	        AdRequest adRequest = new AdRequest.Builder().build();
	        
	        interstitialAdMob.setAdListener(new AdListener() {
	        	
	        	@Override
	            public void onAdLoaded() {
	                // Show the interstitial as soon as it is loaded
	        		Log.d(TAG, "onAdLoaded");
	        		// Because the listener shows the ad here, one call to initializeAdMob is
	        		// enough to load and display an ad.
	        		interstitialAdMob.show();
	            }
	        
	        	@Override
	            public void onAdFailedToLoad(int errorCode) {
	                Log.e(TAG, "Failed to load interstitial");
	            }
	        });
	        
	        // Load ads into Interstitial Ads
	        interstitialAdMob.loadAd(adRequest);
		}
	}
}
