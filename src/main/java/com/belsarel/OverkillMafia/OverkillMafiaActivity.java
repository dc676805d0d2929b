/*
 * Loads the native library, then on create records the screen size in pixels, shows a
 * GLSurfaceView drawn by DestructoRenderer, starts NotifyService and hands itself to AdMobHelper.
 * Its public static fields are state shared with code outside the class; for example,
 * ExpansionUtil gets its context from instance.
 */
package com.belsarel.OverkillMafia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.belsarel.NotificationCenter.NotifyService;

/**
 * The game's start: shows the engine's GL surface, asks NotifyService to check the server
 * for notifications and hands itself to the ads.
 */
public class OverkillMafiaActivity extends Activity
{
	public static OverkillMafiaActivity instance = null;

	public static boolean isConnectedToNet = false;
	public static int screenShotCounter = 0;
	public static int deviceWidth;
	public static int deviceHeight;

	// The assets are in the APK, not in an expansion file
	public boolean USE_EXPANSION_FILE = false;
	public float soundVolume = 1.0f;

	static
	{
		// Runs when the class is first initialized, so the library is loaded before
		// nativeSetIsConnected can be called; calling a native method without it throws
		// UnsatisfiedLinkError.
		System.loadLibrary("OverkillMafia");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the renderer and the ads are created, so code they run can reach the activity
		// through it.
		instance = this;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;

		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(new DestructoRenderer(this));
		setContentView(view);

		// This intent has no INTENT_NOTIFY extra, unlike the ones ScheduleClient puts behind its
		// alarms.
		startService(new Intent(this, NotifyService.class));
		AdMobHelper.getInstance().onCreate(this);
	}

	public long getTotalMemory()
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		// totalMem is in bytes.
		return memoryInfo.totalMem;
	}

	public boolean isOnline()
	{
		NetworkInfo netInfo = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check comes
		// before isConnected.
		return netInfo != null && netInfo.isConnected();
	}

	public native void nativeSetIsConnected(boolean isConnected);
}
