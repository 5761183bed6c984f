/*
 * Drives MainActivity through its backup page, the memo list, the side menu's rating and update
 * items and the alarm clock service. It checks the toasts, dialogs, database rows, files and
 * alarms they leave. Each test starts from AppStart.launch, and page switches the main pane by
 * index, so later steps read whichever page is showing. Results that come from a worker thread are
 * polled through the latest toast or dialog between short settles, and bounded loops keep a
 * missing result from hanging the run.
 */
package cn.bridera.calendarhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.service.SetAlarmClockService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class BackupAndUpdateTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Asks MainActivity to show the page at the index through yiji, then returns the view of the
	 * pane now shown; in these tests 5 is the backup page and 2 the memo list.
	 */
	private static View page(MainActivity main, int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		main.yiji(bundle);
		return MainActivityTest.pane(main).getView();
	}

	/** Waits for the toast that the worker thread's result brings. */
	private static String awaitToast(String text) throws InterruptedException {
		// Gives up after 100 rounds of settle(100). The latest text is returned either way, so a
		// failing assertion shows the toast that did come instead of a timeout.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			MainActivityTest.settle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void restoreBringsBackADeletedImportantMemoAndItsAlarm() throws Exception {
		MainActivity main = AppStart.launch(false);
		CreateMemoActivity memo = MemoTest.newMemoFromNotes(main);
		MemoTest.fill(memo, "交房租", "", 0, 8);
		memo.findViewById(R.id.ll_start).performClick();
		shadowOf(memo).clickMenuItem(android.R.id.home);
		Cursor saved = new MemoService(context).findAll();
		saved.moveToFirst();
		int id = saved.getInt(0);
		long when = saved.getLong(saved.getColumnIndex("longtime"));
		assertEquals(1, saved.getInt(saved.getColumnIndex("type")));

		View backup = page(main, 5);
		backup.findViewById(R.id.backup_btn_backup).performClick();
		assertEquals("备份数据成功", awaitToast("备份数据成功"));

		ListView memos = (ListView) page(main, 2).findViewById(R.id.memoshow);
		// Long-pressing the first row and confirming deletes the only memo. The two checks below
		// show its row and its alarm are gone before the restore runs.
		memos.getOnItemLongClickListener().onItemLongClick(memos, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new MemoService(context).findAll().getCount());
		assertNull(MemoTest.memoAlarm(id));

		page(main, 5).findViewById(R.id.backup_btn_revert).performClick();
		assertEquals("还原数据成功", awaitToast("还原数据成功"));
		Cursor restored = new MemoService(context).findAll();
		restored.moveToFirst();
		assertEquals("交房租", restored.getString(restored.getColumnIndex("title")));
		// The restored alarm is checked against the saved longtime: one hour (60 × 60 × 1000 =
		// 3,600,000 ms) earlier, 800 ms less again, and with interval 0 it does not repeat.
		assertEquals(when - 60 * 60 * 1000 - 800, MemoTest.memoAlarm(id).triggerAtTime);
		assertEquals(0, MemoTest.memoAlarm(id).interval);
	}

	@Test
	public void restoreWithoutABackupSaysSo() throws Exception {
		MainActivity main = AppStart.launch(false);
		page(main, 5).findViewById(R.id.backup_btn_revert).performClick();
		// No waiting here: with no backup, the toast is already the latest one when the click
		// returns.
		assertEquals("未备份数据", ShadowToast.getTextOfLatestToast());
	}

	private static void menu(MainActivity main, int position) throws InterruptedException {
		ListView menu = (ListView) main.findViewById(R.id.list_menu);
		menu.performItemClick(null, position, position);
		MainActivityTest.settle(800);
	}

	@Test
	public void ratingNeedsANetwork() throws Exception {
		MainActivity main = AppStart.launch(false);
		// The network is dropped only after launch, so start-up still sees a connection and only
		// the rating item meets the offline state.
		AppStart.connect(false);
		menu(main, 8);
		assertEquals("还没联网哦~请联网后重试!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theUpdateCheckShowsANewerVersionAndRefusesAForeignPackage() throws Exception {
		MainActivity main = AppStart.launch(false);
		menu(main, 9);
		AlertDialog update = null;
		// Polls up to 50 times for the dialog that the check shows once the server's answer
		// arrives.
		for (int i = 0; i < 50 && update == null; i++) {
			MainActivityTest.settle(100);
			update = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("有新版本！", shadowOf(update).getTitle().toString());
		assertEquals("新增黄历宜忌详情\n修正天气刷新", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("下载失败", awaitToast("下载失败"));
		// The package came whole and was refused for being another app's.
		File served = new File(System.getProperty("basedir"), "stubs/server/www/apk/calendarhd/calendarhd.apk");
		assertEquals(served.length(), new File(Environment.getExternalStorageDirectory(), "calendarhd/apk/calendarhd.apk").length());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theUpdateCheckSaysTheNewestAndWorksOffline() throws Exception {
		MainActivity main = AppStart.launch(false);
		// Raising the installed versionCode to 2 makes the same server answer count as not newer,
		// so the check reports the newest version instead of opening the dialog.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
		menu(main, 9);
		assertEquals("当前版本是最新版本，无须更新！", awaitToast("当前版本是最新版本，无须更新！"));
		AppStart.connect(false);
		menu(main, 9);
		assertEquals("请连接网络！", awaitToast("请连接网络！"));
	}

	@Test
	public void theAlarmClockServiceOpensTheDeviceClock() {
		// create and then startCommand with flags 0 and start id 1 run the service as a start
		// would; the activity it opens is read from the application.
		Robolectric.buildService(SetAlarmClockService.class).create().startCommand(0, 1);
		Intent clock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(clock);
		assertEquals("com.android.deskclock.AlarmClock", clock.getComponent().getClassName());
	}
}
