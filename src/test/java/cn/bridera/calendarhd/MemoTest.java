/*
 * Drives memos through the real screens: creating them from the notes page, editing, deleting,
 * folders, the countdown page, alarms, re-arming at boot and pictures. Static helpers open a new
 * memo from the notes page, pick alarm or repeat items from the memo's list dialog, fill a memo
 * dated one year ahead, and find a memo's alarm by request code. Results are read back from the
 * database through MemoService and DBOpenHelper, and from the pages MainActivity shows. Many steps
 * idle the main looper because dialogs and fragments apply their changes through posted work.
 */
package cn.bridera.calendarhd;

import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.open;
import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import cn.bridera.calendarhd.adapter.MemoBaseAdapter;
import cn.bridera.calendarhd.broadcastreceiver.BootReceiver;
import cn.bridera.calendarhd.dbservice.DBOpenHelper;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.fragment.CalendarFragment;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class MemoTest {
	/**
	 * The application context and its AlarmManager back the tests' database and alarm checks;
	 * memoAlarm reads the same AlarmManager's shadow.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/** Taps the notes page's "新建记事" button, as MainActivity shows it. */
	static CreateMemoActivity newMemoFromNotes(MainActivity main) throws Exception {
		Bundle notes = new Bundle();
		notes.putInt("index", 2);
		main.yiji(notes);
		// The notes page's button starts an intent that AppStart.follow turns into the running
		// CreateMemoActivity.
		MainActivityTest.pane(main).getView().findViewById(R.id.creatememo).performClick();
		return AppStart.follow(shadowOf(main).getNextStartedActivity());
	}

	/** Picks an item of the memo's alarm or repeat list. */
	static void choose(CreateMemoActivity memo, int menu, int item) {
		shadowOf(memo).clickMenuItem(menu);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_alarm_and_restart);
		// item is the position in the dialog's list and is passed as both position and id.
		list.performItemClick(null, item, item);
	}

	/** Fills the memo with a folder item, an alarm item and the date a year ahead on the wheels. */
	static void fill(CreateMemoActivity memo, String title, String text, int folder, int alarm) {
		((EditText) memo.findViewById(R.id.title)).setText(title);
		((EditText) memo.findViewById(R.id.context)).setText(text);
		// Tapping the folder name opens an item list in which folder is a position; 2 gives "购物",
		// as the first test checks.
		memo.findViewById(R.id.fileName).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(folder);
		// With alarm item 8 the tests expect a trigger one hour and 800 ms before the memo's time.
		choose(memo, R.id.alarm, alarm);
		memo.findViewById(R.id.ll_drop).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) wheels.findViewById(R.id.year);
		// One step forward on the year wheel dates the memo a year ahead, so its alarm lies in the
		// future.
		year.setValue(year.getValue() + 1);
		wheels.findViewById(R.id.btn_datetime_sure).performClick();
		// Idling applies the wheel dialog's confirm before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the alarm set for the memo, or null. */
	static ShadowAlarmManager.ScheduledAlarm memoAlarm(int id) {
		Context context = RuntimeEnvironment.getApplication();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// Festival alarms fail the class-name check, and among NotifyService alarms the
			// request code is compared with the memo's _id.
			if (intent.getComponent().getClassName().endsWith("NotifyService")
					&& shadowOf(alarm.operation).getRequestCode() == id) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void aNewMemoShowsInItsFolderOnItsDayAndSetsItsAlarm() throws Exception {
		MainActivity main = AppStart.launch(false);
		int alarmsBefore = shadowOf(alarms).getScheduledAlarms().size();
		CreateMemoActivity memo = newMemoFromNotes(main);
		fill(memo, "买菜", "两斤青菜", 2, 8);
		// The home button saves and finishes. Result code 1 follows a save, while the deletion
		// tests expect 2.
		shadowOf(memo).clickMenuItem(android.R.id.home);
		assertEquals(1, shadowOf(memo).getResultCode());
		assertTrue(memo.isFinishing());

		Cursor saved = new MemoService(context).findAll();
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("购物", saved.getString(saved.getColumnIndex("file")));
		long when = saved.getLong(saved.getColumnIndex("longtime"));
		assertEquals(alarmsBefore + 1, shadowOf(alarms).getScheduledAlarms().size());
		// With alarm item 8 the trigger is longtime minus one hour and 800 ms. For example, a memo
		// at 10:00:00.000 rings at 08:59:59.200.
		assertEquals(when - 60 * 60 * 1000 - 800, memoAlarm(saved.getInt(saved.getColumnIndex("_id"))).triggerAtTime);

		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(when);
		View schedule = open(main, 0, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
		ListView rows = (ListView) schedule.findViewById(R.id.schmemo);
		// The day's list has two rows, and the memo is at position 1 behind the row 0 that
		// FestivalTest taps for festivals.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("买菜", text(rows.getAdapter().getView(1, null, rows), R.id.dbtitle));
		Cursor row = (Cursor) rows.getAdapter().getItem(1);
		// The adapter's items are cursors on their row, and getItemId must return that row's _id.
		assertEquals(row.getLong(row.getColumnIndexOrThrow("_id")), rows.getAdapter().getItemId(1));
	}

	@Test
	public void weeklyAndYearlyRowsStartAtTheMemosOwnDate() throws Exception {
		MainActivity main = AppStart.launch(false);
		// Repeat item 2 gives memorestart 2, checked by weekday below; item 4 is checked by month
		// and date.
		for (int repeat : new int[] { 2, 4 }) {
			CreateMemoActivity memo = newMemoFromNotes(main);
			fill(memo, "买菜", "", 0, 1);
			choose(memo, R.id.restart, repeat);
			shadowOf(memo).clickMenuItem(android.R.id.home);
		}
		Cursor rows = new DBOpenHelper(context).getReadableDatabase().rawQuery("select memo.longtime, memo_restart.longtime,"
				+ " memorestart, memo_restart._id = (select min(_id) from memo_restart where memo_id = memo._id)"
				+ " from memo, memo_restart where memo._id = memo_id", null);
		// The join must yield 54 memo_restart rows across both memos; only the total is checked.
		assertEquals(52 + 2, rows.getCount());
		Calendar memo = Calendar.getInstance();
		Calendar row = Calendar.getInstance();
		while (rows.moveToNext()) {
			memo.setTimeInMillis(rows.getLong(0));
			row.setTimeInMillis(rows.getLong(1));
			// Column 3 is 1 only on each memo's lowest memo_restart _id, its first row, which must
			// equal the memo's own time.
			if (rows.getInt(3) == 1) {
				assertEquals(memo, row);
			}
			// memorestart 2 rows must share the memo's weekday; the others, the item 4 rows here,
			// must share its month and date.
			int[] fields = rows.getInt(2) == 2 ? new int[] { Calendar.DAY_OF_WEEK } : new int[] { Calendar.MONTH, Calendar.DATE };
			for (int field : fields) {
				assertEquals(memo.get(field), row.get(field));
			}
		}
	}

	/** Saves a memo through the notes page and gives the memo row. */
	private Cursor saveMemo(MainActivity main, String title, int alarm) throws Exception {
		CreateMemoActivity memo = newMemoFromNotes(main);
		fill(memo, title, "两斤青菜", 2, alarm);
		shadowOf(memo).clickMenuItem(android.R.id.home);
		Cursor saved = new MemoService(context).findAll();
		// The last row of findAll is taken as the memo just saved, and callers read column 0 as
		// its _id.
		saved.moveToLast();
		return saved;
	}

	/** Opens the first memo of the "购物" folder, as a tap on the notes page does. */
	private CreateMemoActivity openFromFolder(MainActivity main) throws Exception {
		Bundle notes = new Bundle();
		notes.putInt("index", 2);
		main.yiji(notes);
		View page = MainActivityTest.pane(main).getView();
		ListView files = (ListView) page.findViewById(R.id.file);
		// Row 3 of the folder list is clicked with a real row view; the same row's background is
		// what later marks it as chosen.
		files.performItemClick(files.getAdapter().getView(3, null, files), 3, 3);
		ListView memos = (ListView) page.findViewById(R.id.memoshow);
		// Exactly one memo must be in the folder, so this helper fits tests that saved a single
		// shopping memo.
		assertEquals(1, memos.getAdapter().getCount());
		memos.performItemClick(null, 0, 0);
		return AppStart.follow(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void editingChangesTheMemoAndDeletingRemovesItWithItsAlarm() throws Exception {
		MainActivity main = AppStart.launch(false);
		// Column 0 of the saved row is the memo's _id, the same number memoAlarm matches as a
		// request code.
		int id = saveMemo(main, "买菜", 8).getInt(0);
		CreateMemoActivity edit = openFromFolder(main);
		assertEquals("买菜", ((EditText) edit.findViewById(R.id.title)).getText().toString());
		((EditText) edit.findViewById(R.id.title)).setText("买水果");
		shadowOf(edit).clickMenuItem(android.R.id.home);
		Cursor memos = new MemoService(context).findAll();
		assertEquals(1, memos.getCount());
		memos.moveToFirst();
		assertEquals("买水果", memos.getString(memos.getColumnIndex("title")));
		// Changing only the title keeps the memo's alarm scheduled.
		assertTrue(memoAlarm(id) != null);

		CreateMemoActivity delete = openFromFolder(main);
		shadowOf(delete).clickMenuItem(R.id.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Result code 2 reports a deletion, against 1 for a save.
		assertEquals(2, shadowOf(delete).getResultCode());
		assertEquals(0, new MemoService(context).findAll().getCount());
		// The deletion also cancels the memo's alarm.
		assertNull(memoAlarm(id));
	}

	@Test
	public void theTextNamesAnUntitledMemoWhichShowsAtOnceAndAnEmptyOneIsNotSaved() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateMemoActivity empty = newMemoFromNotes(main);
		// With nothing typed, the home button finishes without inserting a row.
		shadowOf(empty).clickMenuItem(android.R.id.home);
		assertTrue(empty.isFinishing());
		assertEquals(0, new MemoService(context).findAll().getCount());

		CreateMemoActivity untitled = newMemoFromNotes(main);
		((EditText) untitled.findViewById(R.id.context)).setText("记得交电费");
		shadowOf(untitled).clickMenuItem(android.R.id.home);
		Cursor saved = new MemoService(context).findAll();
		saved.moveToFirst();
		// The title falls back to the text's first three characters: "记得交电费" gives "记得交", as
		// "明天去银行" gives "明天去" in the shared-text test. The folder falls back to "随记".
		assertEquals("记得交", saved.getString(saved.getColumnIndex("title")));
		assertEquals("随记", saved.getString(saved.getColumnIndex("file")));

		// Back on the main screen, the notes list and the month grid show it.
		shadowOf(main).receiveResult(untitled.getIntent(), shadowOf(untitled).getResultCode(), shadowOf(untitled).getResultIntent());
		ListView notes = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.memoshow);
		assertEquals(1, notes.getAdapter().getCount());
		CalendarFragment calendar = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.calendar);
		GridView grid = (GridView) calendar.getView().findViewById(R.id.calendar_grid_previous);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		// Today's cell follows the same rule as marksToday: the 1st's DAY_OF_WEEK minus 2 plus the
		// date.
		int date = Calendar.getInstance().get(Calendar.DATE), cell = first.get(Calendar.DAY_OF_WEEK) - 2 + date;
		View today = grid.getAdapter().getView(cell, null, grid);
		// The lunar line of a day with a memo shows the memo's title.
		assertEquals("记得交", text(today, R.id.day_lunar));
		assertEquals(View.VISIBLE, today.findViewById(R.id.memo).getVisibility());
		// A recycled cell shows the marker only on the memo's day, and a padding cell's view shows
		// a day's number again.
		View other = grid.getAdapter().getView(date > 1 ? cell - 1 : cell + 1, today, grid);
		assertEquals(View.GONE, other.findViewById(R.id.memo).getVisibility());
		// Cell 41 is the last of six seven-day rows and a padding cell here; today drawn into its
		// view must show its number again.
		View padding = grid.getAdapter().getView(41, null, grid);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(cell, padding, grid).findViewById(R.id.day_solar).getVisibility());
	}

	@Test
	public void theNotesPageListsTheChosenFolderAfterABatchDelete() throws Exception {
		MainActivity main = AppStart.launch(false);
		int shopping = saveMemo(main, "买菜", 8).getInt(0);
		assertNotNull(memoAlarm(shopping));
		CreateMemoActivity other = newMemoFromNotes(main);
		// A second memo goes to folder item 1, so one memo survives the shopping folder's batch
		// delete.
		fill(other, "开会", "", 1, 1);
		shadowOf(other).clickMenuItem(android.R.id.home);
		Bundle notes = new Bundle();
		notes.putInt("index", 2);
		main.yiji(notes);
		View page = MainActivityTest.pane(main).getView();
		View delete = page.findViewById(R.id.hdelete);
		// The delete button stays invisible until a folder is chosen.
		assertEquals(View.INVISIBLE, delete.getVisibility());
		ListView files = (ListView) page.findViewById(R.id.file);
		files.performItemClick(files.getAdapter().getView(3, null, files), 3, 3);
		assertEquals(View.VISIBLE, delete.getVisibility());
		ListView memos = (ListView) page.findViewById(R.id.memoshow);
		// A long press asks to delete and opens nothing.
		assertTrue(memos.getOnItemLongClickListener().onItemLongClick(memos, null, 0, 0));

		batchDelete(main, delete);
		assertEquals(0, memos.getAdapter().getCount());
		assertEquals(1, new MemoService(context).findAll().getCount());
		// The batch delete also cancels the removed memo's alarm.
		assertNull(memoAlarm(shopping));

		// Opened again, the page shows "随记" chosen.
		main.yiji(notes);
		files = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.file);
		// A null background on row 3 means the shopping folder is no longer shown as chosen.
		assertNull(files.getAdapter().getView(3, null, files).getBackground());
	}

	/** Taps the page's delete button, then the popup's select-all and delete. */
	private static void batchDelete(MainActivity main, View delete) {
		delete.performClick();
		// The popup is not part of the activity's view tree, so it is found among the window
		// manager's views, taking the one added last.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View popup = windows.get(windows.size() - 1);
		popup.findViewById(R.id.select).performClick();
		popup.findViewById(R.id.delete).performClick();
	}

	@Test
	public void addsAFolderAndRefusesAnEmptyProtectedOrDuplicateName() throws Exception {
		MainActivity main = AppStart.launch(false);
		Bundle notes = new Bundle();
		notes.putInt("index", 2);
		main.yiji(notes);
		ListView files = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.file);
		// The folder list's last row is the add entry.
		int add = files.getAdapter().getCount() - 1;
		String[] refused = { "", "随记", "购物" };
		String[] errors = { "文件夹名称不能为空", "该文件夹受保护", "文件夹已存在" };
		// Each refused name leaves the dialog showing, with an error on the field: empty, the
		// protected "随记" and the existing "购物".
		for (int i = 0; i < 3; i++) {
			files.performItemClick(files.getAdapter().getView(add, null, files), add, add);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText name = (EditText) dialog.findViewById(R.id.editFileName);
			name.setText(refused[i]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(errors[i], name.getError().toString());
			assertTrue(dialog.isShowing());
			// The negative button closes the dialog before the next try opens a new one.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		files.performItemClick(files.getAdapter().getView(add, null, files), add, add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editFileName)).setText("旅行");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		files = (ListView) MainActivityTest.pane(main).getView().findViewById(R.id.file);
		// Before, the count was add + 1; one new folder makes it add + 2.
		assertEquals(add + 2, files.getAdapter().getCount());
		// The new folder takes the add entry's old position, and the add entry moves down one.
		assertEquals("旅行", text(files.getAdapter().getView(add, null, files), R.id.filetitle));
	}

	@Test
	public void theCountdownPageShowsTheDaysLeftAndDeletesTheChosenMemos() throws Exception {
		MainActivity main = AppStart.launch(false);
		Cursor saved = saveMemo(main, "买菜", 8);
		// Column 2 of the findAll row is read as the memo's time.
		long when = saved.getLong(2);
		Bundle countdown = new Bundle();
		countdown.putInt("index", 3);
		main.yiji(countdown);
		View page = MainActivityTest.pane(main).getView();
		ListView list = (ListView) page.findViewById(R.id.memoshow);
		assertEquals(1, list.getAdapter().getCount());
		// Days are counted between local dates, so the time of day does not matter; a memo a year
		// ahead gives 365 or 366.
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
				java.time.Instant.ofEpochMilli(when).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
		// The row shows the count and "天" on two lines.
		assertEquals(days + "\n天", text(list.getAdapter().getView(0, null, list), R.id.retime));
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));

		batchDelete(main, page.findViewById(R.id.fdelete));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new MemoService(context).findAll().getCount());
		assertNull(memoAlarm(saved.getInt(0)));
	}

	@Test
	public void aRecycledCountdownRowDropsTheCakeAndTheDayCount() {
		// A MatrixCursor supplies the columns MemoBaseAdapter reads, without a database.
		MatrixCursor rows = new MatrixCursor(new String[] { "_id", "memo_longTime", "type", "longtime", "time", "date",
				"title", "memoalarm", "memorestart", "picpath" });
		// Now plus three days gives "3\n天", and now minus three days is a past time.
		long later = System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_DAY;
		long earlier = System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY;
		rows.addRow(new Object[] { 1, later, 2, later, "20310505", "", "小明", 0, 4, null });
		rows.addRow(new Object[] { 2, later, 1, later, "20310505", "", "交房租", 0, 0, null });
		rows.addRow(new Object[] { 3, earlier, 0, earlier, "20310505", "", "买菜", 0, 0, null });
		ListView list = new ListView(context);
		MemoBaseAdapter adapter = new MemoBaseAdapter(context, rows);
		// Row 0 (type 2, memorestart 4) shows the cake. Rows 1 and 2 reuse its view: the cake must
		// hide on type 1, and a past time must leave the count empty.
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cake).getVisibility());
		assertEquals("3\n天", text(row, R.id.retime));
		assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.cake).getVisibility());
		assertEquals("", text(adapter.getView(2, row, list), R.id.retime));
	}

	@Test
	public void theAlarmOpensTheMemoOnlyOnAMatchingDayAndItsDeleteDeletesThatMemo() throws Exception {
		// Every media source reports a 1000 ms length, so playing the alarm sound succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity main = AppStart.launch(false);
		CreateMemoActivity nextYear = newMemoFromNotes(main);
		// "年会" is a year ahead with weekly repeat. "周会" gets no date change, so it falls on today.
		fill(nextYear, "年会", "", 0, 1);
		choose(nextYear, R.id.restart, 2);
		shadowOf(nextYear).clickMenuItem(android.R.id.home);
		CreateMemoActivity today = newMemoFromNotes(main);
		((EditText) today.findViewById(R.id.title)).setText("周会");
		choose(today, R.id.alarm, 1);
		choose(today, R.id.restart, 2);
		shadowOf(today).clickMenuItem(android.R.id.home);
		Cursor memos = new MemoService(context).findAll();
		memos.moveToFirst();
		int other = memos.getInt(0);
		memos.moveToNext();
		int weekly = memos.getInt(0);

		// The date a year ahead is 365 or 366 days away, a weekday shift of one or two, so that
		// memo's alarm today starts nothing.
		Robolectric.buildService(NotifyService.class, shadowOf(memoAlarm(other).operation).getSavedIntent()).create().startCommand(0, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Robolectric.buildService(NotifyService.class, shadowOf(memoAlarm(weekly).operation).getSavedIntent()).create().startCommand(0, 1);
		Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// follow gives the NotifyActivity, whose dialog message begins with the ringing memo's
		// title.
		NotifyActivity activity = AppStart.follow(notify);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("周会"));
		// The positive button opens the memo in CreateMemoActivity and finishes the alert
		// activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CreateMemoActivity memo = AppStart.follow(shadowOf(activity).getNextStartedActivity());
		assertEquals("周会", ((EditText) memo.findViewById(R.id.title)).getText().toString());
		assertTrue(activity.isFinishing());

		// "删除" there deletes the memo that rang, with its alarm.
		shadowOf(memo).clickMenuItem(R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		memos = new MemoService(context).findAll();
		assertEquals(1, memos.getCount());
		memos.moveToFirst();
		// The surviving row is the other memo, whose alarm stays scheduled.
		assertEquals(other, memos.getInt(0));
		assertNull(memoAlarm(weekly));
		assertTrue(memoAlarm(other) != null);
	}

	@Test
	public void bootReArmsRepeatingAndOneOffMemos() throws Exception {
		MainActivity main = AppStart.launch(false);
		Cursor oneOff = saveMemo(main, "买菜", 8);
		int later = oneOff.getInt(0);
		long when = oneOff.getLong(oneOff.getColumnIndex("longtime"));
		// The alarm is cancelled by hand, so the later check shows that boot set it again.
		alarms.cancel(memoAlarm(later).operation);
		CreateMemoActivity daily = newMemoFromNotes(main);
		((EditText) daily.findViewById(R.id.title)).setText("吃药");
		choose(daily, R.id.alarm, 1);
		// Repeat item 1 shows up as a one-day interval once boot re-arms the alarm.
		choose(daily, R.id.restart, 1);
		shadowOf(daily).clickMenuItem(android.R.id.home);
		Cursor memos = new MemoService(context).findAll();
		memos.moveToLast();
		int id = memos.getInt(0);
		alarms.cancel(memoAlarm(id).operation);
		assertNull(memoAlarm(id));

		// BootReceiver re-arms from the stored memos: the daily one repeats each day, and the
		// one-off gets its original trigger.
		new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(AlarmManager.INTERVAL_DAY, memoAlarm(id).interval);
		assertEquals(when - 60 * 60 * 1000 - 800, memoAlarm(later).triggerAtTime);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesThatCannotBeReadAreLeftOut() throws Exception {
		AppStart.launch(false);
		// A real PNG is written so the native graphics mode can decode it.
		File kept = new File(Environment.getExternalStorageDirectory(), "kept.png");
		FileOutputStream out = new FileOutputStream(kept);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Memo saved = new Memo();
		saved.setLongTime(new java.util.GregorianCalendar(2031, 4, 5, 9, 0).getTimeInMillis());
		// picPath is a "|"-separated list, here a missing file and then the real one with a
		// trailing separator. Only the readable file stays, so row 0 is the real picture.
		saved.setPicPath(new File(kept.getParent(), "gone.png").getPath() + "|" + kept.getPath() + "|");
		Bundle extras = new Bundle();
		extras.putSerializable("creatememo", saved);
		CreateMemoActivity memo = Robolectric.buildActivity(CreateMemoActivity.class, new Intent().putExtras(extras)).setup().get();
		((ListView) memo.findViewById(R.id.picListView)).performItemClick(null, 0, 0);
		// Item 0 of the picture dialog opens the viewer with the file path under "bitmap".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(kept.getPath(), shadowOf(memo).getNextStartedActivity().getStringExtra("bitmap"));

		// An album entry that gives no file path adds nothing.
		shadowOf(memo).clickMenuItem(R.id.album);
		// The album result comes back as RESULT_OK with a content URI, and the list stays at one
		// picture.
		shadowOf(memo).receiveResult(shadowOf(memo).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pictures.example/1")));
		assertEquals(1, ((ListView) memo.findViewById(R.id.picListView)).getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedTextBecomesAMemoAndAPictureIsAddedAndDeleted() throws Exception {
		AppStart.launch(false);
		// A plain-text share fills the memo's text, and saving titles it with the first three
		// characters.
		CreateMemoActivity shared = Robolectric.buildActivity(CreateMemoActivity.class, new Intent(Intent.ACTION_SEND)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, "明天去银行")).setup().get();
		shadowOf(shared).clickMenuItem(android.R.id.home);
		Cursor memos = new MemoService(context).findAll();
		memos.moveToFirst();
		assertEquals("明天去", memos.getString(memos.getColumnIndex("title")));
		assertEquals("明天去银行", memos.getString(memos.getColumnIndex("context")));

		File picture = new File(Environment.getExternalStorageDirectory(), "photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CreateMemoActivity withPicture = Robolectric.buildActivity(CreateMemoActivity.class, new Intent(Intent.ACTION_SEND)
				.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup().get();
		ListView pictures = (ListView) withPicture.findViewById(R.id.picListView);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent view = shadowOf(withPicture).getNextStartedActivity();
		assertEquals(picture.getPath(), view.getStringExtra("bitmap"));
		PicViewActivity viewer = AppStart.follow(view);
		viewer.findViewById(R.id.delete).performClick();
		assertTrue(viewer.isFinishing());
		// Delete in the viewer finishes it with a result; handed back, that result empties the
		// picture list.
		shadowOf(withPicture).receiveResult(view, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(0, ((ListView) withPicture.findViewById(R.id.picListView)).getAdapter().getCount());
	}
}
