package com.quadatec;

import android.content.Context;
import android.util.Log;

/** Stand-in for the re-engagement ad network's client: there is no ad server here, so it logs what it was asked to load. */
public class AdController
{
	private final Context context;
	private final String landingId;

	public AdController(Context context, String landingId)
	{
		this.context = context;
		this.landingId = landingId;
	}

	public void loadReEngagement()
	{
		Log.i("AdController", "Loading re-engagement landing " + landingId + " for " + context.getPackageName());
	}
}
