package com.quadatec;

/** Stand-in for the re-engagement ad SDK's class of that name: only decode, which hands its argument back as it is. */
public class AdJSInterface
{
	public static String decode(String value)
	{
		return value;
	}
}
