package com.syvevia.logogame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays MainScreenActivity in Robolectric as a person would: taps in the 800x1280 design grid,
 * keys and dialog buttons, with real-time waits while the game loop runs. Robolectric never
 * draws a view, so this draws each frame of the game view that has been invalidated, as a
 * screen would.
 */
class Player
{
	final ActivityController<MainScreenActivity> controller;
	final MainScreenActivity activity;
	final View view;
	final Bitmap screen;
	private final Canvas canvas;

	Player()
	{
		// setup() takes the activity through create, start and resume, so the game view is laid
		// out and sized.
		controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
		activity = controller.get();
		view = ((FrameLayout) activity.findViewById(R.id.frameLayout2)).getChildAt(0);
		// The screen has the game view's own size, and the first frame is drawn at once.
		screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(screen);
		view.draw(canvas);
	}

	/** Runs the main looper in step with real time for ms, drawing each invalidated frame. */
	void run(long ms)
	{
		runUntil(() -> false, ms);
	}

	/** As run, but stops as soon as done holds; says whether it did. */
	boolean runUntil(BooleanSupplier done, long ms)
	{
		long start = System.currentTimeMillis();
		long last = start;
		// done is checked before each step, so a condition already true returns at once without
		// running the looper.
		while (!done.getAsBoolean())
		{
			long now = System.currentTimeMillis();
			if (now - start > ms)
				return false;
			// The looper clock advances by the real time elapsed, so delayed messages fall due as
			// they would on a device.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// Only invalidated frames are redrawn; otherwise the last picture stays.
			if (view.isDirty())
				view.draw(canvas);
			try
			{
				// The sleep gives the game loop thread time to run between steps.
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	void tap(float x, float y)
	{
		float viewX = x * view.getWidth() / 800f;
		float viewY = y * view.getHeight() / 1280f;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		// The up event is stamped 60 ms after the down, and run(60) lets the same time pass.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, viewX, viewY, 0));
		run(60);
	}

	/** Where the board's tile lies in the design grid. */
	RectF tileRect(int tile)
	{
		return this.<ArrayList<RectF>>field("listOfRectangles").get(tile);
	}

	/** Taps the middle of the board's tile. */
	void tapTile(int tile)
	{
		tap(tileRect(tile).centerX(), tileRect(tile).centerY());
	}

	void key(int keyCode)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(60);
	}

	/** The dialog that shows, or null. */
	AlertDialog dialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed latest dialog counts as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	String dialogTitle()
	{
		AlertDialog dialog = dialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	/** Presses the showing dialog's button with this label. */
	void press(String label)
	{
		// Only the positive and negative buttons are searched; with no dialog showing, this throws
		// NullPointerException.
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
		{
			Button button = dialog().getButton(which);
			if (button != null && button.getText().toString().equals(label))
			{
				button.performClick();
				run(60);
				return;
			}
		}
		throw new IllegalArgumentException("no button " + label);
	}

	void save(String name) throws IOException
	{
		// The target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Reads one of the activity's fields. */
	<T> T field(String name)
	{
		return field(activity, name);
	}

	/** Reads a field of the owner's own class. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name)
	{
		try
		{
			// getDeclaredField sees only fields of the owner's runtime class itself, not inherited
			// ones; a missing name ends in RuntimeException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
