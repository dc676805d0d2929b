/*
 * Uses the log lines of the InterstitialAd stub to check that AdMobHelper loads and shows an
 * interstitial only when its ad unit id is not empty. The activity has to be set up first, because
 * that is what hands it to AdMobHelper.
 */
package com.belsarel.OverkillMafia;

import static com.belsarel.OverkillMafia.DestructoRendererTest.logged;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobHelperTest
{
	@Test
	public void interstitialLoadsAndShowsOnlyWithAnAdUnitId()
	{
		// The activity hands itself to AdMobHelper at start
		Robolectric.buildActivity(OverkillMafiaActivity.class).setup();

		// With an empty id the stub fails the load at once, so nothing may be shown.
		AdMobHelper.getInstance().setADMOB_UNIT_ID("");
		AdMobHelper.getInstance().initializeAdMob();
		assertTrue(logged("Failed to load interstitial"));
		assertFalse(logged("onAdLoaded"));

		// Any non-empty id loads at once in the stub, so onAdLoaded and the show are logged
		// without a network.
		AdMobHelper.getInstance().setADMOB_UNIT_ID("ca-app-pub-0000000000000000/0000000000");
		AdMobHelper.getInstance().initializeAdMob();
		assertTrue(logged("onAdLoaded"));
		assertTrue(logged("Showing interstitial ca-app-pub-0000000000000000/0000000000 in com.belsarel.OverkillMafia"));
	}
}
