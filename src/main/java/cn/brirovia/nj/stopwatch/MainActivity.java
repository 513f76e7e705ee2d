/*
 * Runs a stopwatch screen with start, pause, lap-mark and reset controls, plus volume keys as
 * shortcuts. Elapsed time is never counted tick by tick: each tick subtracts a stored wall-clock
 * start from the current clock, so the count survives pauses and restarts of the activity. The
 * state, start, elapsed time and both lap lists are written to three preference files in onPause
 * and read back in onCreate before any view is filled. Marks and lap times are kept newest first,
 * at matching indexes, and rendered into the list by refreshMarkList.
 */
package cn.brirovia.nj.stopwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.adlayout.ad.AdLayout;
import net.adlayout.ad.manager.AdManager;

public class MainActivity extends Activity {

	private AdLayout adLayout;
	
	/**
	 * Eight digit views, one per digit of hh:mm:ss:cc, and three separator views between the
	 * groups.
	 */
	private TextView hour1, hour2, min1, min2, sec1, sec2, msec1, msec2,spliter1,spliter2,spliter3;
	private Button resetButton, pauseButton, startButton, markButton;
	private ListView listView;
	private Handler handler;
	/**
	 * Total elapsed milliseconds at each mark, newest at index 0.
	 */
	private List<Long> marks;
	/**
	 * Lap durations paired by index with marks, so laptimes.get(i) is the lap that ended at
	 * marks.get(i).
	 */
	private List<Long> laptimes;
	/**
	 * Elapsed milliseconds shown on the display; while paused it holds the frozen value that
	 * onStartClick resumes from.
	 */
	private long time = 0;
	/**
	 * Wall-clock milliseconds at which the current run would have started from zero; time is
	 * recomputed from it on every tick.
	 */
	private long startTime = 0;
	/**
	 * Passed to getFormatTime to select the two-digit fraction; 0 selects a single tenths digit.
	 */
	private static int FLAG_TWO = 1;
	private int state = 0;
	private final int STATE_STOP = 0, STATE_RUNNING = 1, STATE_PAUSE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Must run before setButtons and the state check below, since both depend on the restored
		// state and time.
		readEnvironment();
		inittimeview();
		setViewAndStringsize();
		findButton();
		setButtons();
		listView = findViewById(R.id.ListView01);
		handler = new Handler();
		// A running watch is not drawn here; onResume posts the tick, which recomputes the time
		// from the restored startTime.
		if (state == STATE_STOP) {
			setDefaultTime();
		} else if (state == STATE_PAUSE) {
			setTime(time);
		}
		adLayout = findViewById(R.id.adlayout);
		refreshMarkList();
	}

	private void findButton() {
		startButton = findViewById(R.id.start);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStartClick(v);
			}
		});
		pauseButton = findViewById(R.id.pause);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPauseClick(v);
			}
		});
		markButton = findViewById(R.id.mark);
		markButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onMarkClick(v);
			}
		});
		resetButton = findViewById(R.id.reset);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onResetClick(v);
			}
		});
	}

	/**
	 * Only Start or Pause is visible at a time, and Mark appears only while running. Reset is
	 * hidden and disabled while running, so laps cannot be cleared mid-run by touch.
	 */
	private void setButtons() {
		switch (state) {
		case STATE_STOP:
			startButton.setVisibility(Button.VISIBLE);
			pauseButton.setVisibility(Button.GONE);
			markButton.setVisibility(Button.GONE);
			resetButton.setVisibility(Button.VISIBLE);
			resetButton.setEnabled(true);
			break;
		case STATE_RUNNING:
			startButton.setVisibility(Button.GONE);
			pauseButton.setVisibility(Button.VISIBLE);
			markButton.setVisibility(Button.VISIBLE);
			resetButton.setVisibility(Button.GONE);
			resetButton.setEnabled(false);
			break;
		case STATE_PAUSE:
			startButton.setVisibility(Button.VISIBLE);
			pauseButton.setVisibility(Button.GONE);
			markButton.setVisibility(Button.GONE);
			resetButton.setVisibility(Button.VISIBLE);
			resetButton.setEnabled(true);
			break;
		}
	}

	/**
	 * Mark and lap entries are stored under the keys "0", "1", … in list order, so reading keys 0
	 * to size-1 rebuilds each list newest first.
	 */
	private void readEnvironment() {
		SharedPreferences environment = getSharedPreferences("environment", MODE_PRIVATE);
		state = environment.getInt("state", STATE_STOP);
		startTime = environment.getLong("startTime", 0);
		time = environment.getLong("time", 0);

		marks = new ArrayList<Long>();
		SharedPreferences Marks = getSharedPreferences("marks", MODE_PRIVATE);
		Map<String, Long> marklist = (Map<String, Long>) Marks.getAll();
		for (int i = 0; i < marklist.size(); i++) {
			Long mark = marklist.get("" + i);
			marks.add(mark);
		}

		laptimes = new ArrayList<Long>();
		SharedPreferences LapTimes = getSharedPreferences("laptimes", MODE_PRIVATE);
		Map<String, Long> lptimes = (Map<String, Long>) LapTimes.getAll();
		for (int i = 0; i < lptimes.size(); i++) {
			Long lptime = lptimes.get("" + i);
			laptimes.add(lptime);
		}
	}

	/**
	 * Write failures are printed and ignored, so the on-screen state stays as it is.
	 */
	private void saveEnvironment() {
		try {
			SharedPreferences environment = getSharedPreferences("environment", MODE_PRIVATE);
			SharedPreferences.Editor environmentedit = environment.edit();
			environmentedit.putInt("state", state);
			environmentedit.putLong("time", time);
			environmentedit.putLong("startTime", startTime);
			environmentedit.commit();

			SharedPreferences Marks = getSharedPreferences("marks", MODE_PRIVATE);
			SharedPreferences.Editor markedit = Marks.edit();
			// Clearing first drops keys left from a longer earlier list; for example, after five
			// marks and then a reset and two marks, keys 2 to 4 would otherwise stay and be read
			// back as marks.
			markedit.clear();
			for (int i = 0; i < marks.size(); i++) {
				markedit.putLong("" + i, marks.get(i));
			}
			markedit.commit();

			SharedPreferences LapTimes = getSharedPreferences("laptimes", MODE_PRIVATE);
			SharedPreferences.Editor laptimesedit = LapTimes.edit();
			laptimesedit.clear();
			for (int i = 0; i < laptimes.size(); i++) {
				laptimesedit.putLong("" + i, laptimes.get(i));
			}
			laptimesedit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPause() {
		super.onPause();
		if (state == STATE_RUNNING) {
			// The tick is stopped while the activity is hidden; the saved startTime lets onResume
			// continue from the wall clock with no lost time.
			handler.removeCallbacks(timeRunnable);
			saveEnvironment();
		}
		if (state == STATE_PAUSE) {
			saveEnvironment();
		}
		MobclickAgent.onPause(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (adLayout != null)
		adLayout.onDestroy();
		AdManager.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		if (state == STATE_RUNNING) {
			// Restarts the tick chain that onPause removed, or starts it after a restore into the
			// running state.
			handler.post(timeRunnable);
		}
		MobclickAgent.onResume(this);
	}

	protected void onResetClick(View v) {
		state = STATE_STOP;
		if (state == STATE_RUNNING) {
			handler.removeCallbacks(timeRunnable);
		}
		marks = new ArrayList<Long>();
		laptimes = new ArrayList<Long>();
		refreshMarkList();
		// time is cleared so the next Start sets startTime to the current clock and counting
		// begins at zero.
		time = 0;
		setDefaultTime();
		setButtons();
		saveEnvironment();
	}

	protected void onPauseClick(View v) {
		if (state == STATE_RUNNING) {
			handler.removeCallbacks(timeRunnable);
		}
		state = STATE_PAUSE;
		setButtons();
	}

	protected void onStartClick(View v) {
		// Backdating the start by the time already counted lets the next tick resume rather than
		// restart; if paused at 5000 ms, startTime becomes now − 5000, so a tick 10 ms later shows
		// 5010.
		startTime = new Date().getTime() - time;
		handler.post(timeRunnable);
		state = STATE_RUNNING;
		setButtons();
	}

	protected void onMarkClick(View v) {
		// Marks at zero elapsed time are ignored, so a mark before the first tick adds nothing.
		if (time != 0) {
			marks.add(0, time);
			Long previoustime=0l;
			// The first lap has no earlier mark, so its duration equals its total. Later laps
			// subtract the previous mark, now at index 1: with marks [5000] and time 8000, marks
			// becomes [8000, 5000] and lap 3000 is placed first.
			if (laptimes.size() == 0) {
				Log.i("firstlap", "" + time);
			}
			else {previoustime = marks.get(1);}
			laptimes.add(0, marks.get(0) - previoustime);
			refreshMarkList();
		}
	}

	private void refreshMarkList() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Row numbers count down from the list size, so the newest lap, at index 0, gets the
		// highest number.
		int no = marks.size();
		Log.i("!!!!!!!!!!!!!!!", "mark的大小为" + no);
		for (int i = 0; i < marks.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("no", getString(R.string.lap) + no + ":");
			// Formatting failures for a row are printed; that row is still added, with only the
			// fields set before the failure.
			try {
				map.put("laptime", getFormatTime(laptimes.get(i), FLAG_TWO));
				Log.i("!!!!!!!!!!!!!!!!!!!", "运行到第" + i + "次");
				map.put("mark", getFormatTime(marks.get(i), FLAG_TWO));
				Log.i("!!!!!!!!!!!!!!!!!!!", "结束到第" + i + "次");
			} catch (Exception e) {
				e.printStackTrace();
			}
			no--;
			data.add(map);
		}
		String[] from = { "no", "laptime", "mark" };
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.lap_time_row, from, new int[] { R.id.no1, R.id.lap_time, R.id.total_time });
		listView.setAdapter(adapter);
	}

	/**
	 * Splits milliseconds into hh:mm:ss plus a fraction, padding each part to two digits by
	 * prefixing "00" and keeping the last two characters. Hours above 99 keep only their last two
	 * digits.
	 */
	private String getFormatTime(long time, int flag) {
		long millisecond = time % 1000;
		long second = time / 1000 % 60;
		long minute = time / 1000 / 60;
		long hour = minute / 60;

		String strMillisecond = "";
		if (flag == 0)
			strMillisecond = "" + millisecond / 100;
		else if (flag == FLAG_TWO) {
			// With FLAG_TWO the tenths digit is joined to the centisecond count and only the last
			// two characters are kept, which gives hundredths. For 3723456 ms: 456 gives "4"+"45"
			// = "445", then "45"; 3723 s gives 3 s and 62 min, so the result is "01:02:03:45".
			strMillisecond = "" + millisecond / 100 + millisecond / 10;
			strMillisecond = ("00" + strMillisecond).substring(("00" + strMillisecond).length() - 2);
		}
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);
		String strMinute = ("00" + minute % 60).substring(("00" + minute % 60).length() - 2);
		String strHour = ("00" + hour).substring(("00" + hour).length() - 2);
		return strHour + ":" + strMinute + ":" + strSecond + ":" + strMillisecond;
	}

	private Runnable timeRunnable = new Runnable() {
		public void run() {
			int accuracy = 10;
			// The next tick is scheduled before the display update, so it repeats every 10 ms
			// until removeCallbacks is called.
			handler.postDelayed(timeRunnable, accuracy);
			// Reading the wall clock on every tick means late or skipped ticks cause no drift.
			time = new Date().getTime() - startTime;
			setTime(time);
		}
	};

	public void inittimeview() {
		hour1 = findViewById(R.id.hour1);
		hour2 = findViewById(R.id.hour2);
		min1 = findViewById(R.id.min1);
		min2 = findViewById(R.id.min2);
		sec1 = findViewById(R.id.sec1);
		sec2 = findViewById(R.id.sec2);
		msec1 = findViewById(R.id.msec1);
		msec2 = findViewById(R.id.msec2);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/UnidreamLED.ttf");
		hour1.setTypeface(font);
		hour2.setTypeface(font);
		min1.setTypeface(font);
		min2.setTypeface(font);
		sec1.setTypeface(font);
		sec2.setTypeface(font);
		msec1.setTypeface(font);
		msec2.setTypeface(font);

		spliter1 = findViewById(R.id.spliter1);
		spliter2 = findViewById(R.id.spliter2);
		spliter3 = findViewById(R.id.spliter3);
		spliter1.setTypeface(font);
		spliter2.setTypeface(font);
		spliter3.setTypeface(font);

	}

	/**
	 * Sizes come from screen width alone: the digit width is width/8 and the text is twice that in
	 * pixels. At width 720, each digit is 90 px wide with 180 px text, and the fraction digits are
	 * 45 px wide with 90 px text.
	 */
	private void setViewAndStringsize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int width = display.getWidth();
		int height = display.getHeight();

		int fontSize = adjustFontSize(width, height);
		hour1.setWidth(fontSize);
		hour2.setWidth(fontSize);
		min1.setWidth(fontSize);
		min2.setWidth(fontSize);
		sec1.setWidth(fontSize);
		sec2.setWidth(fontSize);
		msec1.setWidth(fontSize / 2);
		msec2.setWidth(fontSize / 2);

		hour1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * fontSize);
		hour2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * fontSize);
		min1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * fontSize);
		min2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * fontSize);
		sec1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * fontSize);
		sec2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * fontSize);
		msec1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		msec2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		
		spliter1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		spliter2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		spliter3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

	private void setDefaultTime() {
		hour1.setText("0");
		hour2.setText("0");
		min1.setText("0");
		min2.setText("0");
		sec1.setText("0");
		sec2.setText("0");
		msec1.setText("0");
		msec2.setText("0");
	}

	/**
	 * Height is accepted but not used in the result.
	 */
	public int adjustFontSize(int width, int height) {
		return width / 8;
	}

	/**
	 * The digit values are taken from whole hundredths. For 3723456 ms: time2 is 372345, so the
	 * hundredths digit is 5 and tenths is 4. Then 3723 s leaves 3 seconds, and 62 minutes leaves 2
	 * minutes and 1 hour, giving 01:02:03.45. Negative inputs are clamped to zero first.
	 */
	public void setTime(long time) {
		if (time < 0) {
			time = 0;
		}
		// reset everything once 100 hours are reached
		if (time >= 360000000) {
			// Passing the limit puts the watch into the same stopped, empty state as onResetClick
			// and saves it.
			if (state == STATE_RUNNING) {
				handler.removeCallbacks(timeRunnable);
			}
			state = STATE_STOP;
			marks = new ArrayList<Long>();
			laptimes = new ArrayList<Long>();
			refreshMarkList();
			this.time = 0;
			setDefaultTime();
			setButtons();
			saveEnvironment();
			return;
		}
		// split into single digits: hundredths, tenths, seconds, minutes, hours
		long time2 = time/10;
		int c1 = (int) (time2 % 10);
		time2 /= 10;
		int c2 = (int) (time2 % 10);
		time2 /= 10;
		int s2 = (int) (time2 % 60);
		int s1 = s2 % 10;
		s2 = s2 / 10;
		time2 = time2 / 60;
		int m2 = (int) (time2 % 60);
		int m1 = m2 % 10;
		m2 = m2 / 10;
		time2 = time2 / 60;
		// The hour is reduced mod 100 because only two digit views exist; the limit above keeps it
		// below 100.
		int h2 = (int) (time2 % 100);
		int h1 = h2 % 10;
		h2 = h2 / 10;
		hour1.setText(String.valueOf(h2));
		hour2.setText(String.valueOf(h1));
		min1.setText(String.valueOf(m2));
		min2.setText(String.valueOf(m1));
		sec1.setText(String.valueOf(s2));
		sec2.setText(String.valueOf(s1));
		msec1.setText(String.valueOf(c2));
		msec2.setText(String.valueOf(c1));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the values that onOptionsItemSelected switches on.
		MenuItem item1 = menu.add(Menu.NONE, 0, Menu.NONE, R.string.about);
		item1.setIcon(getResources().getDrawable(R.drawable.ic_menu_about));

		MenuItem item2 = menu.add(Menu.NONE, 1, Menu.NONE, R.string.feedback);
		item2.setIcon(getResources().getDrawable(R.drawable.ic_menu_feedback));

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			showAbout();
			break;
		case 1:
			feedback();
			break;
		}
		return true;
	}

	private void feedback() {
		new AlertDialog.Builder(this).setTitle(getText(R.string.feedback_title)).setMessage(getText(R.string.feedback_info))
				.setPositiveButton(getText(R.string.feedback_send), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						feedbackSend();
					}
				}).setNegativeButton(getText(R.string.feedback_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Opens a mail composer addressed to the feedback string resource, with device maker, model
	 * and SDK level in the body. Any failure to start it, for example with no mail app present, is
	 * silently ignored.
	 */
	private void feedbackSend() {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
			Uri uri = Uri.parse("mailto:" + getResources().getString(R.string.feedback_email));
			intent.setData(uri);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Stopwatch feedback");

			StringBuffer bodyBuffer = new StringBuffer();
			bodyBuffer.append("\nPhone Model:\n");
			bodyBuffer.append(android.os.Build.MANUFACTURER).append("_");
			bodyBuffer.append(android.os.Build.MODEL).append("_");
			bodyBuffer.append(android.os.Build.VERSION.SDK).append("_");
			bodyBuffer.append(android.os.Build.VERSION.RELEASE).append("\n");
			bodyBuffer.append(this.getText(R.string.feedback_declaration));

			intent.putExtra(android.content.Intent.EXTRA_TEXT, bodyBuffer.toString());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void showAbout() {
		// about box
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.about_layout, null);
		TextView textView_ProductVersion = view.findViewById(R.id.aboutProductVersion);
		TextView textView_MoreProduct = view.findViewById(R.id.aboutMoreProduct);
		TextView textView_RateMe = view.findViewById(R.id.aboutRateMe);

		// Shown if the package's own version cannot be looked up.
		String appVer = "Unknown";
		try {
			appVer = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		Resources res = getResources();
		textView_ProductVersion.setText(res.getString(R.string.about_product_version) + appVer);

		textView_MoreProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
				intent.setData(uri);
				startActivity(intent);
			}
		});

		textView_RateMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID;
				try {
					// The store page is found by this app's package name.
					appID = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).packageName;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + appID));
					startActivity(intent);
				} catch (PackageManager.NameNotFoundException e1) {
				}
			}
		});

		new AlertDialog.Builder(this).setTitle(R.string.about_product_name).setCancelable(true).setView(view).setNegativeButton(R.string.about_button_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();
	}

	/**
	 * Volume Up toggles between starting and pausing, and Volume Down marks a lap while running or
	 * resets otherwise. Both return true, which consumes the key so the system volume does not
	 * change.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			switch (state) {
			case STATE_STOP:
				onStartClick(startButton);
				break;
			case STATE_RUNNING:
				onPauseClick(pauseButton);
				break;
			case STATE_PAUSE:
				onStartClick(startButton);
				break;
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			switch (state) {
			case STATE_STOP:
				onResetClick(resetButton);
				break;
			case STATE_RUNNING:
				onMarkClick(markButton);
				break;
			case STATE_PAUSE:
				onResetClick(resetButton);
				break;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
