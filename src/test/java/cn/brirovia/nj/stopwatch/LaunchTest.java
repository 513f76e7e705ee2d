package cn.brirovia.nj.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.widget.TextView;

import net.adlayout.ad.AdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, under Robolectric: finds the manifest's MAIN/LAUNCHER activity,
 * starts it and prints what its screen shows. As a test it checks what a fresh start shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensTheStopwatchAtZero() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, launcher.activityInfo.name);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();

		System.out.println(launcher.activityInfo.name + " shows " + MainActivityTest.display(activity) + " " + MainActivityTest.buttons(activity));
		assertEquals("00:00:00.00", MainActivityTest.display(activity));
		assertEquals("[Start, Reset]", MainActivityTest.buttons(activity).toString());
		assertEquals(0, MainActivityTest.rows(activity).size());
		TextView hour = activity.findViewById(R.id.hour1);
		assertNotEquals(Typeface.DEFAULT, hour.getTypeface());
		// The default screen is 320 pixels wide: big digits 320 / 8 wide with twice that as text size.
		assertEquals(40, hour.getWidth());
		assertEquals(80f, hour.getTextSize(), 0);
		assertTrue(activity.findViewById(R.id.adlayout) instanceof AdLayout);
	}
}
