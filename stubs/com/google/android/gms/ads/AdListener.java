package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's listener: told whether an ad loaded. */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
