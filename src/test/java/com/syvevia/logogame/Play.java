package com.syvevia.logogame;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts MainScreenActivity in Robolectric and performs the actions of
 * -Dplay in order, writing the screen to target/play-N.png after each and printing the dialog
 * that shows. Actions: X,Y (a tap at a design-grid point), back, wait=SECONDS, press=LABEL (a
 * button of the showing dialog, _ for a space). Run: mvn -q test -Dtest=Play -Dplay="385,1100"
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	@Test
	public void play() throws Exception
	{
		Player player = new Player();
		// Half a second lets the start page settle before the first picture.
		player.run(500);
		show(player, 0, "start");
		int step = 0;
		// An unset or blank property yields one empty action, which is skipped.
		for (String action : System.getProperty("play", "").trim().split("\\s+"))
		{
			if (action.isEmpty())
				continue;
			if (action.equals("back"))
				player.key(KeyEvent.KEYCODE_BACK);
			else if (action.startsWith("wait="))
				player.run((long) (Double.parseDouble(action.substring(5)) * 1000));
			else if (action.startsWith("press="))
				player.press(action.substring(6).replace('_', ' '));
			else
			{
				String[] point = action.split(",");
				player.tap(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
			}
			// Each action gets a second of play before its picture.
			player.run(1000);
			show(player, ++step, action);
		}
		// Pausing makes the game loop stand when the run ends.
		player.controller.pause();
	}

	private static void show(Player player, int step, String action) throws Exception
	{
		player.save("play-" + step);
		String title = player.dialogTitle();
		System.out.println("target/play-" + step + ".png after " + action + ": "
				+ (title == null ? "no dialog" : "dialog \"" + title + "\""));
	}
}
