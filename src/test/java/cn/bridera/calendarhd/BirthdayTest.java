/*
 * Fills CreateBirthdayActivity's form from the side menu and checks what it leaves in the memo
 * table, in memo_restart and among the scheduled alarms. It then follows a birthday into
 * BirthdayShowActivity, its edit and delete, the reminder screen and contact import. Dialog wheels
 * are turned by item index, numbered as WheelDataInitManger numbers them, and confirmed through
 * wheels. Each started activity is opened with AppStart.follow, and its result is handed back with
 * receiveResult. People stands in for the contacts provider, and one test fakes
 * Calendar.getInstance to test DaysDistanceManager against a fixed now.
 */
package cn.bridera.calendarhd;

import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.open;
import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.bridera.calendarhd.broadcastreceiver.BootReceiver;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.util.DaysDistanceManager;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;
import cn.bridera.calendarhd.view.WheelView;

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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class BirthdayTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Opens the side menu's "生日管家". */
	private static CreateBirthdayActivity fromMenu(MainActivity main) throws Exception {
		// Position 4 of the side menu is the birthday entry; after the settle, the activity it
		// started is opened as the system would open it.
		ListView menu = (ListView) main.findViewById(R.id.list_menu);
		menu.performItemClick(null, 4, 4);
		MainActivityTest.settle(800);
		return AppStart.follow(shadowOf(main).getNextStartedActivity());
	}

	/** Turns the open dialog's wheels to the items and confirms. */
	private static void wheels(int[] ids, int[] items) {
		// The latest dialog is the one the caller's click just opened. NumberPicker.setValue does
		// not notify value-change listeners, so the day list is not rebuilt for the new year and
		// month, and each index must fit the list already shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < ids.length; i++) {
			((WheelView) dialog.findViewById(ids[i])).setValue(items[i]);
		}
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the form from the menu and fills in 小明, born on 17 May 1990. */
	private static CreateBirthdayActivity xiaoMing(MainActivity main) throws Exception {
		CreateBirthdayActivity birthday = fromMenu(main);
		((EditText) birthday.findViewById(R.id.title)).setText("小明");
		birthday.findViewById(R.id.time_click).performClick();
		// Indices count from START_YEAR, from 0 for months and from 0 for the 1st: 1990 - 1901 =
		// 89, month 4 is May and day 16 is the 17th.
		wheels(new int[] { R.id.year, R.id.month, R.id.day }, new int[] { 1990 - WheelDataInitManger.START_YEAR, 4, 16 });
		return birthday;
	}

	private static Cursor rows(Context context) {
		return new MemoService(context).findAll();
	}

	@Test
	public void aSolarBirthdayIsStoredWithItsYearsAndItsReminder() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateBirthdayActivity birthday = xiaoMing(main);
		birthday.findViewById(R.id.alarmtime_click).performClick();
		// On the reminder wheels, item 1 is "提前一天", one day ahead, and the time is 09:00.
		wheels(new int[] { R.id.remindday, R.id.hour, R.id.min }, new int[] { 1, 9, 0 });
		assertTrue(text(birthday.getWindow().getDecorView(), R.id.alarmtime).startsWith("提前一天"));
		// The "备注" field is there to tap.
		assertTrue(birthday.findViewById(R.id.context).getHeight() >= 48);
		birthday.findViewById(R.id.context).performClick();
		Intent note = shadowOf(birthday).getNextStartedActivity();
		InputActivity input = AppStart.follow(note);
		((EditText) input.findViewById(R.id.beizhu)).setText("喜欢篮球");
		input.findViewById(R.id.ensure).performClick();
		// receiveResult hands InputActivity's result code and intent back to the form as an
		// activity result, which is how the note reaches the context field.
		shadowOf(birthday).receiveResult(note, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		birthday.findViewById(R.id.ensure).performClick();
		assertEquals(1, shadowOf(birthday).getResultCode());

		Cursor memo = rows(context);
		memo.moveToFirst();
		assertEquals(2, memo.getInt(memo.getColumnIndex("type")));
		assertEquals(4, memo.getInt(memo.getColumnIndex("memorestart")));
		assertEquals(1, memo.getInt(memo.getColumnIndex("remindday")));
		assertEquals("喜欢篮球", memo.getString(memo.getColumnIndex("context")));
		int id = memo.getInt(0);
		// memo_restart holds one row per yearly date of the memo, with its time as yyyyMMdd. Six
		// years before the current one, the current year and seven after make 6 + 1 + 7 = 14 rows.
		Cursor years = context.openOrCreateDatabase("bridera.db", 0, null)
				.rawQuery("select time from memo_restart where memo_id = ? order by time", new String[] { id + "" });
		assertEquals(14, years.getCount());
		years.moveToFirst();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals((year - 6) + "0517", years.getString(0));
		years.moveToLast();
		assertEquals((year + 7) + "0517", years.getString(0));
		boolean armed = false;
		// An alarm counts only if its PendingIntent carries the memo id as request code and type 1
		// as an extra; any other scheduled alarm leaves armed false.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			armed |= shadowOf(alarm.operation).getRequestCode() == id
					&& shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0) == 1;
		}
		assertTrue(armed);

	}

	@Test
	public void aLunarBirthdayStoresTheSolarDaysOfItsLunarDate() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateBirthdayActivity birthday = fromMenu(main);
		((EditText) birthday.findViewById(R.id.title)).setText("奶奶");
		birthday.findViewById(R.id.nltime_click).performClick();
		// Year index 1950 - 1901 = 49. Month 0 is always the common first month, since a leap
		// month is listed after its own common month. Day 0 is 初一.
		wheels(new int[] { R.id.year, R.id.month, R.id.day }, new int[] { 1950 - WheelDataInitManger.START_YEAR, 0, 0 });
		assertEquals("1950年正月初一", text(birthday.getWindow().getDecorView(), R.id.nltime));
		birthday.findViewById(R.id.ensure).performClick();
		Cursor memo = rows(context);
		memo.moveToFirst();
		assertEquals(5, memo.getInt(memo.getColumnIndex("memorestart")));
		java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd");
		// remindtime keeps the solar day of the chosen lunar date, here the day on which lunar
		// 1950 began.
		assertEquals("1950-02-17", date.format(memo.getLong(memo.getColumnIndex("remindtime"))));
		Cursor years = context.openOrCreateDatabase("bridera.db", 0, null)
				.rawQuery("select longtime from memo_restart order by longtime", null);
		assertEquals(4, years.getCount());
		Calendar now = Calendar.getInstance();
		long next = 0;
		// Each of the 4 stored times must map back to lunar month 1, day 1 of consecutive lunar
		// years starting at the current solar year. next becomes the first of them still after
		// now.
		for (int i = 0; years.moveToNext(); i++) {
			LunarManager lunar = new LunarManager(years.getLong(0), context);
			assertEquals(now.get(Calendar.YEAR) + i, lunar.getLunarYear());
			assertEquals(1, lunar.getLunarMonth());
			assertEquals(1, lunar.getLunarDay());
			if (next == 0 && years.getLong(0) > now.getTimeInMillis()) {
				next = years.getLong(0);
			}
		}
		// Its alarm waits for its next date, and a reboot arms it there again.
		assertEquals(next - 800, MemoTest.memoAlarm(memo.getInt(0)).triggerAtTime);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(MemoTest.memoAlarm(memo.getInt(0)).operation);
		// The alarm was cancelled through its own PendingIntent, so the equal trigger time after
		// BootReceiver shows that the boot broadcast scheduled it anew.
		new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(next - 800, MemoTest.memoAlarm(memo.getInt(0)).triggerAtTime);
	}

	@Test
	public void theShowPageGivesAgeAnimalAndSignAndEditChangesIt() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateBirthdayActivity birthday = xiaoMing(main);
		birthday.findViewById(R.id.ensure).performClick();

		// This year's day lists it.
		ListView day = (ListView) open(main, 0, Calendar.getInstance().get(Calendar.YEAR), 5, 17).findViewById(R.id.schmemo);
		// The caller passes a 1-based month, so 5 and 17 open 17 May; position 1 of the day's list
		// is the birthday.
		assertEquals(2, day.getAdapter().getCount());
		day.performItemClick(null, 1, 1);
		BirthdayShowActivity show = AppStart.follow(shadowOf(main).getNextStartedActivity());
		View page = show.getWindow().getDecorView();
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 17 May encodes as 4 × 100 + 17 = 417. On 16 May (416)
		// the birthday is still ahead and one year is taken off; from 17 May on, it is not.
		int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DATE) < 417 ? 1 : 0);
		assertEquals("小明的生日", text(page, R.id.headtitle));
		assertEquals(age + "岁", text(page, R.id.age));
		assertEquals((age + 1) + "岁", text(page, R.id.nlage));
		assertEquals("马", text(page, R.id.animal));
		assertEquals("金牛座", text(page, R.id.constellation));
		assertEquals("1990年四月廿三", text(page, R.id.nltime));

		page.findViewById(R.id.edit).performClick();
		CreateBirthdayActivity edit = AppStart.follow(shadowOf(show).getNextStartedActivity());
		assertEquals("小明", ((EditText) edit.findViewById(R.id.title)).getText().toString());
		((EditText) edit.findViewById(R.id.title)).setText("明明");
		edit.findViewById(R.id.ensure).performClick();
		Cursor memo = rows(context);
		// The count staying at 1 shows that editing rewrites the existing row instead of adding a
		// second one.
		assertEquals(1, memo.getCount());
		memo.moveToFirst();
		assertEquals("明明", memo.getString(memo.getColumnIndex("title")));
	}

	@Test
	public void editingFromTheReminderChangesTheBirthdayThatRang() throws Exception {
		MainActivity main = AppStart.launch(false);
		for (String name : new String[] { "小明", "小红" }) {
			CreateBirthdayActivity birthday = fromMenu(main);
			((EditText) birthday.findViewById(R.id.title)).setText(name);
			// Neither form sets a date, so both rows keep the form's starting values and only the
			// title tells them apart.
			birthday.findViewById(R.id.ensure).performClick();
		}
		Cursor memos = rows(context);
		memos.moveToLast();
		// The reminder is opened with the later row's id, and the edit it leads to must change
		// that row alone.
		NotifyActivity notify = AppStart.follow(new Intent(context, NotifyActivity.class).putExtra("id", memos.getInt(0)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BirthdayShowActivity show = AppStart.follow(shadowOf(notify).getNextStartedActivity());
		show.findViewById(R.id.edit).performClick();
		CreateBirthdayActivity edit = AppStart.follow(shadowOf(show).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.title)).setText("小红红");
		edit.findViewById(R.id.ensure).performClick();
		memos = rows(context);
		memos.moveToFirst();
		assertEquals("小明", memos.getString(memos.getColumnIndex("title")));
		memos.moveToNext();
		assertEquals("小红红", memos.getString(memos.getColumnIndex("title")));
	}

	/** Stands in for the device's contacts: "王芳" with her phone number and birthday. */
	public static class People extends SettingsTest.QueryProvider {
		/**
		 * Ignores the uri, selection, arguments and order, and returns two rows with 7 in the
		 * first column. addRow needs as many values as the projection has columns, so the caller
		 * must ask for exactly four, and the values come in this order whatever the names.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 7, "王芳", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13800138000" });
			cursor.addRow(new Object[] { 7, "王芳", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1988-09-21" });
			return cursor;
		}
	}

	@Test
	public void dayCountsAndAgesKeepTodayAsNowWhicheverCallCameFirst() {
		Calendar now = new GregorianCalendar(2031, 4, 5, 15, 0);
		DaysDistanceManager days;
		// Calendar.getInstance is faked only while the manager is built, and each call gets its
		// own clone, so no caller can shift the fixed now. After the block the real clock is back,
		// so the asserts pass only if the manager keeps the moment it was built with.
		try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
			clock.when(Calendar::getInstance).thenAnswer(invocation -> now.clone());
			days = new DaysDistanceManager();
		}
		long born = new GregorianCalendar(2000, 4, 5, 9, 0).getTimeInMillis();
		assertEquals("金牛座", days.getConstellation(born, context));
		assertEquals(32, days.getAge(born));
		assertEquals(1, days.getNearDays(new GregorianCalendar(2031, 4, 6, 9, 0).getTimeInMillis(), true));
		// With true, 9:00 the next day gives 1, while 9:00 the same day, already past at the fixed
		// 15:00, gives -1.
		assertEquals(-1, days.getNearDays(new GregorianCalendar(2031, 4, 5, 9, 0).getTimeInMillis(), true));
		// The next birthday is today, and from 4 May it is 4 May 2032, 365 days on.
		assertEquals(0, days.getNearDays(born, false));
		// The span to the next 4 May crosses a 29 February, so a full year from 5 May would be 366
		// days, and one day less is 365.
		assertEquals(365, days.getNearDays(new GregorianCalendar(2000, 4, 4, 9, 0).getTimeInMillis(), false));
	}

	@Test
	public void plusImportsAContact() throws Exception {
		// The provider is registered before launch, so each query to the contacts authority
		// reaches People.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, Robolectric.setupContentProvider(People.class));
		MainActivity main = AppStart.launch(false);
		CreateBirthdayActivity birthday = fromMenu(main);
		birthday.findViewById(R.id.add).performClick();
		Intent pick = shadowOf(birthday).getNextStartedActivity();
		ContactsActivity contacts = AppStart.follow(pick);
		ListView list = contacts.getListView();
		// People returns two rows for the one contact, a phone and a birthday, and the list shows
		// them as a single entry.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(contacts.isFinishing());
		shadowOf(birthday).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("王芳", ((EditText) birthday.findViewById(R.id.title)).getText().toString());
		assertEquals("13800138000", ((EditText) birthday.findViewById(R.id.phone)).getText().toString());
		assertTrue(text(birthday.getWindow().getDecorView(), R.id.time).startsWith("1988年9月21日"));
	}

	@Test
	public void theTrashButtonDeletesAnAnniversaryAndItsAlarm() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateBirthdayActivity anniversary = fromMenu(main);
		// anniversary switches the form's kind before the title is typed. No date is set, yet the
		// memo shows on today's page below.
		anniversary.findViewById(R.id.anniversary).performClick();
		((EditText) anniversary.findViewById(R.id.title)).setText("结婚");
		anniversary.findViewById(R.id.ensure).performClick();
		Cursor memo = rows(context);
		memo.moveToFirst();
		int id = memo.getInt(0);
		assertTrue(MemoTest.memoAlarm(id) != null);
		Calendar today = Calendar.getInstance();
		ListView day = (ListView) open(main, 0, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)).findViewById(R.id.schmemo);
		day.performItemClick(null, 1, 1);
		BirthdayShowActivity show = AppStart.follow(shadowOf(main).getNextStartedActivity());
		show.findViewById(R.id.delete1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(show.isFinishing());
		// Deleting finishes the show page with result code 2, and both the row and the memo's
		// alarm are gone.
		assertEquals(2, shadowOf(show).getResultCode());
		assertEquals(0, rows(context).getCount());
		assertNull(MemoTest.memoAlarm(id));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateBirthdayActivity birthday = fromMenu(main);
		// With the title left empty, saving only shows the toast: the form stays open and no row
		// is written.
		birthday.findViewById(R.id.ensure).performClick();
		assertEquals("请输入称呼", ShadowToast.getTextOfLatestToast());
		assertFalse(birthday.isFinishing());
		assertEquals(0, rows(context).getCount());
	}
}
