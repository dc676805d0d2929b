package com.quadatec;

import android.content.SharedPreferences;

/** Stand-in for the re-engagement ad SDK's utilities: apply saves an editor's changes. */
public class AdUtils
{
	public static void apply(SharedPreferences.Editor editor)
	{
		editor.apply();
	}
}
