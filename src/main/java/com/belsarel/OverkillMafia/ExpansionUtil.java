/*
 * Builds the path of the main expansion file from the running activity's obb folder, its version
 * code and its package name.
 */
package com.belsarel.OverkillMafia;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class ExpansionUtil
{
	// The main APK expansion file: <obb folder>/main.<versionCode>.<package>.obb
	public static String getExpansionPath()
	{
		// OverkillMafiaActivity.onCreate must have run first, because while instance is null the
		// next call throws NullPointerException.
		Context context = OverkillMafiaActivity.instance;
		// If the lookup fails this stays 0, so the path ends in main.0.<package>.obb.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context.getObbDir() + File.separator + "main." + versionCode + "." + context.getPackageName() + ".obb";
	}
}
