package com.quadatec;

/**
 * Stand-in for the re-engagement ad SDK's wake lock: decode hands its argument back as it is.
 * Nothing here acquires the SDK's wake lock, so release has none to let go.
 */
public class AdWakeLock
{
	public static String decode(String value)
	{
		return value;
	}

	public static void release()
	{
	}
}
