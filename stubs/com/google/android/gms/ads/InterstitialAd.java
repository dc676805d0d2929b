package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial. There is no ad network here: a request
 * fails at once when no ad unit id is set and loads at once otherwise; show() logs the ad.
 */
public class InterstitialAd
{
	private static final int ERROR_CODE_INVALID_REQUEST = 1;
	private static final String TAG = "InterstitialAd";

	private final Context context;
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		if(adUnitId == null || adUnitId.isEmpty())
		{
			Log.w(TAG, "No ad unit id set");
			if(adListener != null)
				adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
		}
		else if(adListener != null)
		{
			adListener.onAdLoaded();
		}
	}

	public void show()
	{
		Log.i(TAG, "Showing interstitial " + adUnitId + " in " + context.getPackageName());
	}
}
