/*
 * Drives MainScreenActivity through the Player helper and checks it by what a player would see and
 * by the activity's private fields, read by reflection. The reading helpers turn design-grid
 * points into screen pixels and compare them with pixels of the drawables. The playing helpers
 * tap, then wait in real time with runUntil until a field shows the expected state. Each test gets
 * a fresh Player from start(), and stop() pauses the activity afterwards unless the test has
 * already destroyed it.
 */
package com.syvevia.logogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest
{
	/**
	 * The displayState value the helpers wait for once the category menu shows; BOARD is the value
	 * while a board is in play.
	 */
	private static final int MENU = 99;
	private static final int BOARD = 2;
	/**
	 * The value seen() gives for a tile whose pair has been found, instead of a count of how often
	 * it was turned.
	 */
	private static final int MATCHED = 1000;

	private Player player;

	@Before
	public void start()
	{
		player = new Player();
	}

	@After
	public void stop()
	{
		// clockStandsWhilePaused destroys the activity itself, so pausing is skipped when it is
		// already destroyed.
		if (!player.activity.isDestroyed())
			player.controller.pause();
	}

	// ---- reading what shows ----

	/** The colour of the screen at a design-grid point. */
	private int screenAt(float x, float y)
	{
		// Scales the 800x1280 design grid to the screen bitmap: on a 400x640 screen, (385, 1100)
		// reads pixel (192, 550), since 192.5 truncates to 192.
		return player.screen.getPixel((int) (x * player.screen.getWidth() / 800), (int) (y * player.screen.getHeight() / 1280));
	}

	private int art(int drawable, int x, int y)
	{
		// Decodes the drawable anew on each call and reads it at its own coordinates, so callers
		// subtract the point where the art is drawn.
		return BitmapFactory.decodeResource(player.activity.getResources(), drawable).getPixel(x, y);
	}

	private int tileColour(int tile)
	{
		// tileRect is in design-grid units, so its centre goes through screenAt like any other
		// tapped point.
		return screenAt(player.tileRect(tile).centerX(), player.tileRect(tile).centerY());
	}

	private int logoColour(int logo)
	{
		// The logo's top-left pixel stands for the logo: a tile counts as showing it when its
		// centre has that colour.
		return player.<ArrayList<Bitmap>>field("listOfBitmaps").get(logo).getPixel(0, 0);
	}

	private int intField(String name)
	{
		return player.<Integer>field(name);
	}

	private int displayState()
	{
		return intField("displayState");
	}

	private int score()
	{
		return intField("score");
	}

	private int tries()
	{
		return intField("attempts");
	}

	private String time()
	{
		return player.field("sTime");
	}

	/** How often the tile has been seen, or MATCHED. */
	private int seen(int tile)
	{
		return player.<int[]>field("imageRectExcludeIndices")[tile];
	}

	private int[] tilesOf(int logo)
	{
		List<Integer> logos = player.field("imageDisplayIndices");
		// Each logo lies on exactly two tiles, so the first and last index give the pair; a logo
		// not on the board gives -1 twice.
		return new int[] {logos.indexOf(logo), logos.lastIndexOf(logo)};
	}

	private boolean interstitialLoaded()
	{
		return player.<InterstitialAd>field("interstitial").isLoaded();
	}

	private boolean played(int sound)
	{
		// soundPool is declared on the customPlayer object's class, so the static reader is used
		// with that object as owner.
		SoundPool soundPool = Player.field(player.field("customPlayer"), "soundPool");
		return shadowOf(soundPool).wasResourcePlayed(sound);
	}

	// ---- playing ----

	private void enterMenu()
	{
		player.tap(385, 1100);
		// The 100 ms after the state changes gives the loop time to draw the menu before pixels
		// are read.
		assertTrue(player.runUntil(() -> displayState() == MENU, 3000));
		player.run(100);
	}

	private void choose(float x, float y)
	{
		player.tap(x, y);
		assertTrue(player.runUntil(() -> displayState() == BOARD, 3000));
		player.run(200);
	}

	private void goHome()
	{
		player.tap(750, 1200);
		assertTrue(player.runUntil(() -> displayState() == MENU, 3000));
		player.run(100);
	}

	private void waitJudged()
	{
		// clickAttemptsCounter falling back to 0 marks that the turned pair has been judged.
		assertTrue(player.runUntil(() -> intField("clickAttemptsCounter") == 0, 3000));
		player.run(100);
	}

	/** Turns the first tile, waits until it shows, turns the second and waits for the judgement. */
	private void turnPair(int first, int second)
	{
		player.tapTile(first);
		// The 450 ms wait lets the first turn finish; twoTilesTurn shows the tile still black at
		// 80 ms and the logo at 480 ms.
		player.run(450);
		player.tapTile(second);
		waitJudged();
	}

	/** Finds the ten pairs of the board, quickly, and waits for the dialog that follows. */
	private void clearLevel()
	{
		for (int logo = 0; logo < 10; logo++)
		{
			int[] tiles = tilesOf(logo);
			player.tapTile(tiles[0]);
			player.tapTile(tiles[1]);
			// Waits for each pair to be judged before the next one, since a third tap during a
			// judgement is ignored.
			assertTrue(player.runUntil(() -> seen(tiles[0]) == MATCHED && intField("clickAttemptsCounter") == 0, 3000));
		}
		assertTrue(player.runUntil(() -> player.dialog() != null, 3000));
	}

	private void nextLevel(int level)
	{
		player.press("Next Level");
		// Waits for the level field itself, as the dialog closing alone does not show that the new
		// board is ready.
		assertTrue(player.runUntil(() -> intField("currentGameLevel") == level, 3000));
		player.run(300);
	}

	// ---- the jobs ----

	@Test
	public void startShowsTheStartPageWithItsAds()
	{
		FrameLayout frame = player.activity.findViewById(R.id.frameLayout2);
		assertTrue(frame.getChildAt(0) instanceof MainScreenActivity.CustomView);
		assertEquals(art(R.drawable.landing_page_memory, 385, 1100), screenAt(385, 1100));
		assertEquals(art(R.drawable.landing_page_memory, 50, 50), screenAt(50, 50));
		assertNotNull(player.activity.findViewById(R.id.adView_FlagsPuzzle).getBackground());
		assertTrue(interstitialLoaded());
	}

	@Test
	public void enterShowsThePressedButtonThenTheMenu()
	{
		// A tap away from the enter button does nothing to the start page; the display state stays
		// at 1.
		player.tap(100, 300);
		player.run(400);
		assertEquals(1, displayState());

		player.tap(400, 1100);
		// The pressed enter button is drawn at (257, 972), so the screen at (400, 1100) matches
		// the art at (143, 128).
		assertEquals(art(R.drawable.enter_button_1, 400 - 257, 1100 - 972), screenAt(400, 1100));
		enterMenu();
		assertEquals(art(R.drawable.selection_page, 400, 390), screenAt(400, 390));
	}

	@Test
	public void categoryShowsItsPressedButtonThenAFaceDownBoard()
	{
		enterMenu();
		player.tap(400, 540);
		assertEquals(art(R.drawable.btn_games, 400 - 111, 540 - 472), screenAt(400, 540));
		assertTrue(player.runUntil(() -> displayState() == BOARD, 3000));
		player.run(200);

		assertEquals(2, intField("categorySelected"));
		assertEquals(0, intField("currentGameLevel"));
		assertEquals(10, player.<ArrayList<Bitmap>>field("listOfBitmaps").size());
		List<Integer> logos = new ArrayList<>(player.<List<Integer>>field("imageDisplayIndices"));
		Collections.sort(logos);
		for (int i = 0; i < 20; i++)
		{
			// Sorted, the twenty logos read 0,0,1,1,…,9,9, so index i holds i / 2.
			assertEquals(i / 2, (int) logos.get(i));
			assertEquals(art(R.drawable.flags_front_question, 0, 0), tileColour(i));
		}
		assertEquals(0xFF000000, screenAt(201, 700));
		assertEquals(art(R.drawable.top_border, 0, 0), screenAt(250, 115));
		assertEquals("01:30", time());
		assertEquals(0, score());
		assertEquals(0, tries());
	}

	@Test
	public void twoTilesTurnAndAMatchStaysUp()
	{
		enterMenu();
		choose(400, 390);
		int[] pair = tilesOf(0);
		int other = tilesOf(1)[0];

		player.tapTile(pair[0]);
		player.run(80);
		// At 80 ms the tile is mid-turn and shows black.
		assertEquals(0xFF000000, tileColour(pair[0]));
		player.run(400);
		assertEquals(logoColour(0), tileColour(pair[0]));
		assertEquals(0, tries());

		player.tapTile(pair[1]);
		// The attempt is counted on the second tap, before the pair is judged.
		assertEquals(1, tries());
		waitJudged();
		assertEquals(10, score());
		assertEquals(MATCHED, seen(pair[0]));
		assertEquals(MATCHED, seen(pair[1]));
		player.run(1100);
		assertEquals(logoColour(0), tileColour(pair[0]));
		assertEquals(logoColour(0), tileColour(pair[1]));
		assertEquals(300, shadowOf(player.<Vibrator>field("vibrator")).getMilliseconds());
		assertTrue(played(R.raw.beep1));

		// A missed pair turns back to the plain flags_front face, not the question face of
		// untouched tiles.
		turnPair(other, tilesOf(2)[0]);
		assertEquals(2, tries());
		assertEquals(art(R.drawable.flags_front, 0, 0), tileColour(other));
		assertEquals(art(R.drawable.flags_front, 0, 0), tileColour(tilesOf(2)[0]));
	}

	@Test
	public void timeRunsOutThenMainMenuKeepsTheLevelAndReplayStartsItAnew()
	{
		enterMenu();
		choose(400, 390);
		// The long wait covers the full 01:30 clock in real time.
		assertTrue(player.runUntil(() -> player.dialog() != null, 100000));
		player.press("Main Menu");
		assertTrue(player.runUntil(() -> displayState() == MENU, 3000));
		player.run(100);
		choose(400, 390);
		assertEquals(0, intField("currentGameLevel"));

		int[] pair = tilesOf(0);
		turnPair(pair[0], pair[1]);
		assertEquals(10, score());

		assertTrue(player.runUntil(() -> player.dialog() != null, 100000));
		assertEquals("Your time is finished!.", player.dialogTitle());
		assertEquals("00:00", time());
		player.press("Replay");
		assertTrue(player.runUntil(() -> "01:30".equals(time()), 3000));
		player.run(200);
		assertNull(player.dialog());
		assertEquals(0, score());
		assertEquals(0, tries());
		assertEquals(0, seen(pair[0]));
		assertEquals(BOARD, displayState());
	}

	@Test
	public void tenthPairCompletesTheLevelAndTheClockStands()
	{
		enterMenu();
		choose(400, 390);
		clearLevel();
		assertEquals("Level Complete!", player.dialogTitle());
		String stoodAt = time();
		player.run(1500);
		assertEquals(stoodAt, time());

		boolean loaded = interstitialLoaded();
		nextLevel(1);
		// With the stub ad, showing clears isLoaded and requesting sets it, so a flip shows that
		// one of the two happened when the level changed.
		assertNotEquals(loaded, interstitialLoaded());
		assertNull(player.dialog());
		assertEquals(0, score());
		assertEquals("01:30", time());
		for (int i = 0; i < 20; i++)
			assertEquals(art(R.drawable.flags_front_question, 0, 0), tileColour(i));
	}

	@Test
	public void fifthLevelCompletesTheCategoryAndItStartsAgain()
	{
		enterMenu();
		choose(400, 690);
		// Levels 0 to 3 each end with Level Complete; the fifth clear gives the final dialog.
		for (int level = 0; level < 4; level++)
		{
			clearLevel();
			assertEquals("Level Complete!", player.dialogTitle());
			nextLevel(level + 1);
		}
		clearLevel();
		assertEquals("Congratulations!  All Levels Complete.", player.dialogTitle());
		player.press("Main Menu");
		assertTrue(player.runUntil(() -> displayState() == MENU, 3000));
		player.run(1000);
		assertNull(player.dialog());

		choose(400, 690);
		assertEquals(0, intField("currentGameLevel"));
		clearLevel();
		assertEquals("Level Complete!", player.dialogTitle());
		nextLevel(1);
		assertEquals(BOARD, displayState());
	}

	@Test
	public void homeIconAndBackTwiceReturnToTheMenu()
	{
		enterMenu();
		choose(400, 390);
		goHome();
		assertEquals(art(R.drawable.selection_page, 400, 390), screenAt(400, 390));

		choose(400, 390);
		// The first back keeps the board; only the second leaves it, and the activity does not
		// finish.
		player.key(KeyEvent.KEYCODE_BACK);
		player.run(400);
		assertEquals(BOARD, displayState());
		player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.runUntil(() -> displayState() == MENU, 3000));
		assertFalse(player.activity.isFinishing());
	}

	@Test
	public void eachCategoryResumesAtItsOwnLevel()
	{
		enterMenu();
		choose(400, 540);
		clearLevel();
		nextLevel(1);
		clearLevel();
		nextLevel(2);
		goHome();

		choose(400, 390);
		// The category chosen at (400, 390) still starts at level 0, while the one at (400, 540)
		// keeps level 2.
		assertEquals(0, intField("currentGameLevel"));
		goHome();
		choose(400, 540);
		assertEquals(2, intField("currentGameLevel"));
	}

	@Test
	public void interstitialIsShownOrRequestedAtItsMoments()
	{
		enterMenu();
		choose(400, 390);
		assertTrue(interstitialLoaded());
		goHome();
		choose(400, 390);
		assertFalse(interstitialLoaded());
		player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(interstitialLoaded());
		player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(interstitialLoaded());
	}

	@Test
	public void clockStandsWhilePausedAndTheLoopEndsWithTheActivity() throws InterruptedException
	{
		enterMenu();
		choose(400, 390);
		player.run(2100);
		// After 2.1 s the clock reads 01:28 or 01:29, which allows for the loop's timing.
		assertTrue(time(), time().matches("01:2[89]"));
		player.controller.pause();
		player.run(100);
		String stoodAt = time();
		player.run(2100);
		assertEquals(stoodAt, time());
		player.controller.resume();
		player.run(2100);
		assertNotEquals(stoodAt, time());

		Thread loop = player.field("backgroundThread");
		player.controller.pause().stop().destroy();
		// join waits at most a second, so a loop that does not end fails the test instead of
		// hanging it.
		loop.join(1000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void keysAndSounds()
	{
		AudioManager audio = (AudioManager) player.activity.getSystemService(Context.AUDIO_SERVICE);
		// volume_level is expected to follow the stream volume as it stands when the key is
		// pressed.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		player.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(3f, player.<Float>field("volume_level"), 0f);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		player.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1f, player.<Float>field("volume_level"), 0f);

		enterMenu();
		assertTrue(played(R.raw.beep9));
		choose(400, 390);
		assertFalse(played(R.raw.beep0));
		player.tapTile(0);
		assertTrue(played(R.raw.beep0));
		goHome();

		assertTrue(interstitialLoaded());
		// Back on the menu uses up the loaded interstitial and finishes the activity.
		player.key(KeyEvent.KEYCODE_BACK);
		assertFalse(interstitialLoaded());
		assertTrue(player.activity.isFinishing());
	}

	// ---- the rules under the jobs ----

	@Test
	public void missPenaltyIsCappedAndSkippedWhenTheScoreIsNotAboveIt()
	{
		enterMenu();
		choose(400, 390);
		int often = tilesOf(0)[0];
		int fresh = 2;
		// Each miss pairs the same tile with a different logo's tile until it has been seen ten
		// times; with the score at 0, no miss costs points.
		while (seen(often) < 10)
		{
			turnPair(often, tilesOf(fresh++)[0]);
			assertEquals(0, score());
		}
		turnPair(tilesOf(8)[0], tilesOf(8)[1]);
		turnPair(tilesOf(9)[0], tilesOf(9)[1]);
		assertEquals(20, score());

		// From 20, a miss involving the often-seen tile costs 10 and not more.
		turnPair(tilesOf(1)[0], often);
		assertEquals(10, score());
		// At 10 the score is not above the penalty, so the miss leaves it at 10.
		turnPair(tilesOf(1)[1], often);
		assertEquals(10, score());
	}

	@Test
	public void tapsOnAMatchedTileOrOnAThirdTileDoNothing()
	{
		enterMenu();
		choose(400, 390);
		int[] pair = tilesOf(0);
		turnPair(pair[0], pair[1]);
		player.tapTile(pair[0]);
		// A tap on a matched tile starts no attempt: the counter stays 0 and tries stay 1.
		assertEquals(0, intField("clickAttemptsCounter"));
		assertEquals(1, tries());

		int third = tilesOf(3)[0];
		player.tapTile(tilesOf(1)[0]);
		player.tapTile(tilesOf(2)[0]);
		player.tapTile(third);
		assertEquals(2, tries());
		waitJudged();
		// The third tap came while the pair was being judged, so that tile was never turned.
		assertEquals(0, seen(third));
		assertEquals(art(R.drawable.flags_front_question, 0, 0), tileColour(third));
	}
}
