/*
 * Robolectric tests that drive MainActivity through clicks, volume keys, the options menu and its
 * dialogs, then read back the digit views, the visible buttons and the lap list as strings. The
 * helpers display, buttons and rows turn the screen into those strings, and LaunchTest reuses them
 * as well. centis converts a display string into hundredths so that times can be compared as
 * numbers. Timing tests sleep for real time, because the watch follows the wall clock, and then
 * idle the main looper so the activity's scheduled ticks run. Several tests seed or read the
 * preferences "environment", "marks" and "laptimes", which the activity restores when it is
 * created.
 */
package cn.brirovia.nj.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives MainActivity as a user would: its buttons, keys, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Order matters: the eleven views, digits with the separators between them, concatenate into
	 * "hh:mm:ss.cc", e.g. "00:00:00.00".
	 */
	private static final int[] DISPLAY = { R.id.hour1, R.id.hour2, R.id.spliter1, R.id.min1, R.id.min2, R.id.spliter2, R.id.sec1, R.id.sec2, R.id.spliter3, R.id.msec1, R.id.msec2 };

	/**
	 * Joins the text of every view in DISPLAY in array order; it is package-private so LaunchTest
	 * can call it.
	 */
	static String display(Activity activity) {
		String shown = "";
		for (int id : DISPLAY) {
			shown += ((TextView) activity.findViewById(id)).getText();
		}
		return shown;
	}

	/**
	 * Collects captions of only the visible buttons, in the fixed order start, pause, lap, reset,
	 * so a stopped watch reads "[Start, Reset]" and a running one "[Pause, Lap]".
	 */
	static List<String> buttons(Activity activity) {
		List<String> shown = new ArrayList<String>();
		for (int id : new int[] { R.id.start, R.id.pause, R.id.mark, R.id.reset }) {
			TextView button = activity.findViewById(id);
			if (button.getVisibility() == View.VISIBLE) {
				shown.add(button.getText().toString());
			}
		}
		return shown;
	}

	/**
	 * Builds every row through the adapter rather than from the list's laid-out children, so all
	 * rows are read even off screen; each entry is number, lap time and total joined by spaces,
	 * e.g. "Lap 1: 01:05:00:00 01:05:00:00".
	 */
	static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.ListView01);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.no1)).getText() + " " + ((TextView) row.findViewById(R.id.lap_time)).getText() + " " + ((TextView) row.findViewById(R.id.total_time)).getText());
		}
		return rows;
	}

	/** Hundredths of a second on the display "hh:mm:ss.cc". */
	private static long centis(String display) {
		// Splits on colons and the dot into hours, minutes, seconds and hundredths; "01:05:00.00"
		// gives ((1*60+5)*60+0)*100+0 = 390000.
		String[] parts = display.split("[:.]");
		return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 100 + Long.parseLong(parts[3]);
	}

	/** Lets real time pass, then runs the ticks that fall due. */
	private static void waitAndTick(long millis) throws InterruptedException {
		// idleFor advances the main looper by 10 ms so tick callbacks that fell due during the
		// sleep run and update the digits.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static boolean press(Activity activity, int keyCode) {
		// Returns whether the activity consumed the key, so tests can check that volume keys are
		// handled and not passed on.
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dismissal and any posted work from the click finish before the test
		// inspects the dialog or started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences preferences(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Builds the options menu into a RoboMenu, checks the title at that position so a reordered
	 * menu fails here, selects the item and returns the latest dialog shown.
	 */
	private static AlertDialog choose(Activity activity, int item, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(title, menu.getItem(item).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(item));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void startCountsUpAndShowsPauseAndLap() throws Exception {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		click(activity, R.id.start);
		waitAndTick(100);
		// 100 ms of real time is at least 10 hundredths; only a lower bound is checked since
		// sleeps and ticks may run late.
		assertTrue(centis(display(activity)) >= 10);
		assertEquals("[Pause, Lap]", buttons(activity).toString());
	}

	@Test
	public void pauseFreezesTheCountAndStartResumesFromIt() throws Exception {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		click(activity, R.id.start);
		waitAndTick(200);
		click(activity, R.id.pause);
		String paused = display(activity);
		waitAndTick(100);
		// An unchanged display after a further wait shows that no tick moved the paused time.
		assertEquals(paused, display(activity));
		assertEquals("[Start, Reset]", buttons(activity).toString());

		click(activity, R.id.start);
		// A zero sleep still idles 10 ms so the resumed watch ticks; its count must not fall below
		// the paused value.
		waitAndTick(0);
		assertTrue(centis(display(activity)) >= centis(paused));
	}

	@Test
	public void lapAddsRowsNewestFirstButNotAtZero() throws Exception {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		click(activity, R.id.start);
		// A lap at zero elapsed time adds no row.
		click(activity, R.id.mark);
		assertEquals(0, rows(activity).size());

		waitAndTick(100);
		click(activity, R.id.mark);
		waitAndTick(100);
		click(activity, R.id.mark);
		List<String> rows = rows(activity);
		assertEquals(2, rows.size());
		// Rows are newest first; splitting on spaces yields "Lap", "2:", lap time and total.
		String[] newest = rows.get(0).split(" ");
		String[] first = rows.get(1).split(" ");
		assertEquals("Lap 2:", newest[0] + " " + newest[1]);
		// Row times use a colon before the hundredths, unlike the main display's dot.
		assertTrue(newest[3].matches("\\d\\d:\\d\\d:\\d\\d:\\d\\d"));
		// Comparing as text works because both strings are zero-padded to the same width, so the
		// second lap's time must be below the running total.
		assertTrue(newest[2].compareTo(newest[3]) < 0);
		assertEquals("Lap 1:", first[0] + " " + first[1]);
		// For the first lap the lap time equals the total.
		assertEquals(first[2], first[3]);
	}

	@Test
	public void resetClearsTimeAndLapsAndSavesThat() throws Exception {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		click(activity, R.id.start);
		waitAndTick(100);
		click(activity, R.id.mark);
		click(activity, R.id.pause);
		click(activity, R.id.reset);
		assertEquals("00:00:00.00", display(activity));
		assertEquals(0, rows(activity).size());
		assertEquals("[Start, Reset]", buttons(activity).toString());
		// -1 defaults make a missing key fail, so these prove reset wrote state 0 and time 0 and
		// emptied the stored marks.
		assertEquals(0, preferences("environment").getInt("state", -1));
		assertEquals(0, preferences("environment").getLong("time", -1));
		assertEquals(0, preferences("marks").getAll().size());
	}

	@Test
	public void keepsCountingWhileAwayAndShowsAPausedWatchOnReturn() throws Exception {
		// The controller is kept so the activity can be taken through pause, stop and destroy as
		// when the user leaves.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		click(first.get(), R.id.start);
		waitAndTick(100);
		// Two laps within one tick hold the same total; both are kept.
		click(first.get(), R.id.mark);
		click(first.get(), R.id.mark);
		List<String> laps = rows(first.get());
		long left = centis(display(first.get()));
		first.pause().stop().destroy();
		// 200 ms of real time pass with no activity alive.
		Thread.sleep(200);

		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		waitAndTick(0);
		// The 200 ms away add at least 20 hundredths, so counting went on from the saved start
		// rather than from the last shown value.
		assertTrue(centis(display(second.get())) >= left + 20);
		assertEquals("[Pause, Lap]", buttons(second.get()).toString());
		assertEquals(laps, rows(second.get()));

		click(second.get(), R.id.pause);
		String paused = display(second.get());
		second.pause().stop().destroy();
		// A new instance after a paused exit shows the same frozen digits and laps.
		Activity third = Robolectric.setupActivity(MainActivity.class);
		assertEquals(paused, display(third));
		assertEquals("[Start, Reset]", buttons(third).toString());
		assertEquals(rows(second.get()), rows(third));
	}

	@Test
	public void aWatchStartedOverAHundredHoursAgoIsResetAndStopped() throws Exception {
		// Seeds a running watch whose start lies 101 hours back, along with one saved lap.
		preferences("environment").edit().putInt("state", 1).putLong("startTime", System.currentTimeMillis() - 101 * 3600000L).commit();
		preferences("marks").edit().putLong("0", 1000).commit();
		preferences("laptimes").edit().putLong("0", 1000).commit();
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00:00.00", display(activity));
		assertEquals("[Start, Reset]", buttons(activity).toString());
		assertEquals(0, rows(activity).size());
		assertEquals(0, preferences("environment").getInt("state", -1));
		// A next scheduled task time of zero means no tick is pending, so the watch is truly
		// stopped, not merely showing zero.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void lapRowsPastAnHourShowTheMinutesOfTheHour() {
		// 3900000 ms is 65 minutes, which the display shows as 1 hour 5 minutes: "01:05:00.00".
		preferences("environment").edit().putInt("state", 2).putLong("time", 3900000).commit();
		preferences("marks").edit().putLong("0", 3900000).commit();
		preferences("laptimes").edit().putLong("0", 3900000).commit();
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("01:05:00.00", display(activity));
		assertEquals("[Lap 1: 01:05:00:00 01:05:00:00]", rows(activity).toString());
	}

	@Test
	public void volumeUpTogglesAndVolumeDownLapsOrResets() throws Exception {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		// Volume up starts or pauses; volume down laps while running and resets while stopped.
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("[Pause, Lap]", buttons(activity).toString());
		waitAndTick(100);
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, rows(activity).size());

		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("[Start, Reset]", buttons(activity).toString());
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("00:00:00.00", display(activity));
		assertEquals(0, rows(activity).size());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheMarket() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog about = choose(activity, 0, "About");
		assertEquals("Stopwatch", shadowOf(about).getTitle().toString());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutProductVersion)).getText().toString());

		about.findViewById(R.id.aboutMoreProduct).performClick();
		// getNextStartedActivity hands out started intents one at a time, so each click is checked
		// against its own intent.
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.aboutRateMe).performClick();
		assertEquals("market://details?id=cn.brirovia.nj.stopwatch", shadowOf(activity).getNextStartedActivity().getDataString());
		press(about, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(about.isShowing());
	}

	@Test
	public void feedbackSendsAMailOrCloses() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog feedback = choose(activity, 1, "Feedback");
		assertEquals("Feedback", shadowOf(feedback).getTitle().toString());
		// The positive button starts a mail to send, with subject and body prefilled.
		press(feedback, DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@example.com", mail.getDataString());
		assertEquals("Stopwatch feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Phone Model:\n"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.feedback_declaration)));

		feedback = choose(activity, 1, "Feedback");
		press(feedback, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(feedback.isShowing());
		// Null shows the negative button started nothing, since the earlier mail intent was
		// already taken.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
