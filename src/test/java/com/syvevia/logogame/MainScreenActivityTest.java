package com.syvevia.logogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest
{
	private Player player;

	@Before
	public void start()
	{
		player = new Player();
	}

	@After
	public void stop()
	{
		player.controller.pause();
	}

	/** The colour of the screen at a design-grid point. */
	private int screenAt(int x, int y)
	{
		return player.screen.getPixel(x * player.screen.getWidth() / 800, y * player.screen.getHeight() / 1280);
	}

	@Test
	public void startShowsTheStartPageWithItsAds()
	{
		FrameLayout frame = player.activity.findViewById(R.id.frameLayout2);
		assertTrue(frame.getChildAt(0) instanceof MainScreenActivity.CustomView);
		Bitmap page = BitmapFactory.decodeResource(player.activity.getResources(), R.drawable.landing_page_memory);
		assertEquals(page.getPixel(385, 1100), screenAt(385, 1100));
		assertEquals(page.getPixel(50, 50), screenAt(50, 50));
		assertNotNull(player.activity.findViewById(R.id.adView_FlagsPuzzle).getBackground());
		assertTrue(player.<InterstitialAd>field("interstitial").isLoaded());
	}
}
