package com.quadatec;

import android.util.Log;

/** Stand-in for the re-engagement ad SDK's logger. */
public class AdLog
{
	public static void d(String tag, String message)
	{
		Log.d(tag, message);
	}
}
