/*
 * Covers the festival, solar-term and history pages reached from a day's schedule, plus the
 * festival reminder service and its activity, on a tablet configuration. Days are opened through
 * ScheduleAndAlmanacTest.open, and the right-hand pane is read through MainActivityTest's helpers,
 * which idle the main looper first. Pictures load off the UI thread, so the picture tests poll
 * with settle until the loading drawable is replaced. The reminder tests find the alarm set at
 * launch and run its service with Calendar.getInstance pinned to 09:00 on a chosen day.
 */
package cn.bridera.calendarhd;

import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.open;
import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;

import cn.bridera.calendarhd.service.FestivalRemindService;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class FestivalTest {

	/**
	 * Taps row 0 of the day's memo list, the row the festival tests expect to lead to the festival
	 * or solar-term page. The row view is built from the adapter so the click listener receives a
	 * real view.
	 */
	private static void clickFestivalRow(MainActivity main, View schedule) {
		ListView row = (ListView) schedule.findViewById(R.id.schmemo);
		row.performItemClick(row.getAdapter().getView(0, null, row), 0, 0);
	}

	@Test
	public void aDayWithTwoFestivalsListsThemAndANameOpensItsPage() throws Exception {
		MainActivity main = AppStart.launch(false);
		// 14 February 2014 carries two festivals, and tapping its row opens the festival list at
		// pane index 13.
		clickFestivalRow(main, open(main, 0, 2014, 2, 14));
		assertEquals(13, MainActivityTest.paneIndex(main));
		ListView list = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.fesitem);
		assertEquals(2, list.getAdapter().getCount());
		// The test does not fix the order of the two names, so it looks up the lantern festival's
		// position instead of assuming it.
		int lantern = "元宵节".equals(list.getAdapter().getItem(0)) ? 0 : 1;
		// A null view is passed, so only the position reaches the list's click listener.
		list.performItemClick(null, lantern, lantern);
		assertEquals(15, MainActivityTest.paneIndex(main));
		View page = MainActivityTest.pane(main).getView();
		assertEquals("元宵节", text(page, R.id.title));
		assertTrue(text(page, R.id.content).contains("赏花灯"));

		page.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the real send intent under EXTRA_INTENT. Its text starts with the
		// "[今日节日]" tag, the festival name and the start of its explanation.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("[今日节日]元宵节:元宵节是新年"));
		assertEquals("image/*", send.getType());
		// The stream URI must point to a file that exists with a non-zero length, so the share
		// writes a picture before starting the chooser.
		assertTrue(new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// A name without an explanation, such as a festival memo's own, opens nothing.
		Bundle own = new Bundle();
		own.putInt("index", 13);
		// "fesitemdata" holds space-separated names; MainActivityTest's "春节 情人节" gives two rows,
		// and this single name gives one.
		own.putString("fesitemdata", "家庭日");
		main.yiji(own);
		// yiji replaces the pane, so the list is looked up again; the earlier reference belongs to
		// the old view.
		list = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.fesitem);
		list.performItemClick(null, 0, 0);
		assertEquals(13, MainActivityTest.paneIndex(main));
	}

	@Test
	public void aSolarTermOpensItsPageWithItsPicture() throws Exception {
		MainActivity main = AppStart.launch(false);
		// 4 February 2014 is 立春, a solar term, so its row opens pane 14 rather than the festival
		// list.
		clickFestivalRow(main, open(main, 0, 2014, 2, 4));
		assertEquals(14, MainActivityTest.paneIndex(main));
		View page = MainActivityTest.pane(main).getView();
		assertEquals("立春", text(page, R.id.title));
		ImageView picture = (ImageView) page.findViewById(R.id.netImage);
		// Polls at most 40 times, and each settle(100) runs two 50 ms rounds, so the load has
		// about 4 seconds to leave the loading drawable.
		for (int i = 0; i < 40 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.net_loading; i++) {
			MainActivityTest.settle(100);
		}
		// A created-from resource id of -1 means the drawable was not made from a resource, so a
		// decoded picture replaced the placeholder.
		assertEquals(-1, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void todayInHistoryShowsTheDateAndTheFailureImageForAMissingPicture() throws Exception {
		MainActivity main = AppStart.launch(false);
		// The today button on the 1 October 2013 schedule opens the history page (pane 11) with
		// that date's entry as its title.
		open(main, 0, 2013, 10, 1).findViewById(R.id.todayButton).performClick();
		assertEquals(11, MainActivityTest.paneIndex(main));
		assertEquals("1949年10月1日 中华人民共和国成立", text(MainActivityTest.pane(main).getView(), R.id.title));

		// Opening pane 11 directly for 5 March 2013 gives a page whose title is only the date.
		View plain = open(main, 11, 2013, 3, 5);
		assertEquals("3月5日", text(plain, R.id.title));
		ImageView picture = (ImageView) plain.findViewById(R.id.netImage);
		for (int i = 0; i < 40 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.net_loading; i++) {
			MainActivityTest.settle(100);
		}
		// For this day the load ends on the net_default drawable instead of a decoded picture.
		assertEquals(R.drawable.net_default, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Gives the festival that the reminder's alarm names at 09:00 on the day, with the groups that
	 * festivalshow shows, or null.
	 */
	private static String remindOn(Intent alarm, int year, int month, int day, String festivalshow) {
		Context app = RuntimeEnvironment.getApplication();
		// The setting is written with commit, not apply, so it is on disk before the service reads
		// it.
		app.getSharedPreferences("info", 0).edit().putString("festivalshow", festivalshow).commit();
		// The arguments take 1-based months, hence month - 1. For example, (2031, 12, 25) gives 25
		// December 2031 at 09:00.
		Calendar nine = new GregorianCalendar(year, month - 1, day, 9, 0);
		// CALLS_REAL_METHODS keeps every other Calendar static real, and only getInstance is
		// redirected. Try-with-resources closes the mock, so later code sees the real clock again.
		try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
			// Each call gets its own clone, so a caller that changes its Calendar cannot shift the
			// pinned instant for the next call.
			clock.when(Calendar::getInstance).thenAnswer(invocation -> nine.clone());
			Robolectric.buildService(FestivalRemindService.class, alarm).create().startCommand(0, 1);
		}
		// Activities started by the service are recorded on the application's shadow, so the next
		// started intent is read there.
		Intent reminder = shadowOf((Application) app).getNextStartedActivity();
		// A null intent means the service started nothing for that day and settings.
		return reminder == null ? null : reminder.getStringExtra("festivalname");
	}

	@Test
	public void theReminderStartsOnAFestivalDayOnly() throws Exception {
		AppStart.launch(false);
		Context app = RuntimeEnvironment.getApplication();
		Intent alarm = null;
		// Scans the alarms scheduled at launch and keeps the one whose saved intent targets
		// FestivalRemindService.
		for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(scheduled.operation).getSavedIntent();
			if (intent.getComponent().getClassName().endsWith("FestivalRemindService")) {
				alarm = intent;
			}
		}
		// The international group (character 11) is on, then off.
		for (String show : new String[] { "100000000001", "100000000000" }) {
			// The same names are expected with the group on and off. 27 November 2031 is the
			// fourth Thursday of November, and 16 December 2031 is expected to have no shown
			// festival.
			assertEquals("圣诞节", remindOn(alarm, 2031, 12, 25, show));
			assertEquals("感恩节", remindOn(alarm, 2031, 11, 27, show));
			assertEquals("世界艾滋病日", remindOn(alarm, 2031, 12, 1, show));
			assertNull(remindOn(alarm, 2031, 12, 16, show));
		}
	}

	@Test
	public void theReminderOpensTheFestivalPageAndBackClosesIt() throws Exception {
		// The device plays any sound it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A first reminder activity is set up only to show that cancelling its dialog finishes it.
		FestivalRemindActivity back = Robolectric.buildActivity(FestivalRemindActivity.class,
				new Intent().putExtra("festivalname", "中秋节")).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// The finish can be posted, so the main looper is idled before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(back.isFinishing());

		FestivalRemindActivity remind = Robolectric.buildActivity(FestivalRemindActivity.class,
				new Intent().putExtra("festivalname", "中秋节")).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("中秋节", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle(100) runs two sleep-and-idle rounds so the start of the main screen arrives
		// before the intent is read.
		MainActivityTest.settle(100);
		Intent open = shadowOf(remind).getNextStartedActivity();
		// Index 15 is the festival explanation page, the same pane a tap in the festival list
		// opens.
		assertEquals(15, open.getIntExtra("index", 0));
		// AppStart.follow takes the started intent and returns the MainActivity it leads to, whose
		// pane then shows 中秋节.
		MainActivity main = AppStart.follow(open);
		assertEquals("中秋节", text(MainActivityTest.pane(main).getView(), R.id.title));
	}
}
