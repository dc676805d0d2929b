package com.quadatec;

import android.os.PowerManager;

/** Stand-in for the re-engagement ad SDK's wake lock: decode hands its argument back as it is. */
public class AdWakeLock
{
	private static PowerManager.WakeLock wakeLock;

	public static String decode(String value)
	{
		return value;
	}

	public static void release()
	{
		if(wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
