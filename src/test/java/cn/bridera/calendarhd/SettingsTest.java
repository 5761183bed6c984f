/*
 * Robolectric tests that change settings in SetingActivity's right-hand pages and check both what
 * lands in the "info" and "setting" SharedPreferences and how the main screen then looks. page()
 * swaps in a settings page by index and returns its list, and several values are only checked
 * after a different page has been opened, since leaving a page is when its choice is stored. A
 * fake media provider answers sound queries with fixed rows, and the background tests wait on a
 * download by polling the stored path. The festival and background tests reopen MainActivity to
 * see the settings applied to its month grid and root view.
 */
package cn.bridera.calendarhd;

import static cn.bridera.calendarhd.ScheduleAndAlmanacTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendarhd.adapter.AllSetBaseAdapter;
import cn.bridera.calendarhd.util.SetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TABLET)
public class SettingsTest {
	/**
	 * Both fields read the same application-wide store that the activities write to, so assertions
	 * see their saved values.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences info = context.getSharedPreferences("info", 0);

	/** Stands in for one of the device's providers that the app only reads. */
	public abstract static class QueryProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Stands in for the device's sound library: two songs on external storage, one ringtone inside. */
	public static class Media extends QueryProvider {
		/**
		 * Returns id, title, title key and file path columns; URIs whose first path segment is
		 * "external" get two songs on storage, and any other volume gets a single ringtone from
		 * the system folder.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.Media.DATA });
			if (uri.getPathSegments().get(0).equals("external")) {
				cursor.addRow(new Object[] { 1, "甜蜜蜜", "a", "/sdcard/Music/sweet.mp3" });
				cursor.addRow(new Object[] { 2, "月亮代表我的心", "b", "/sdcard/Music/moon.mp3" });
			} else {
				cursor.addRow(new Object[] { 1, "晨光", "a", "/system/media/audio/ringtones/dawn.ogg" });
			}
			return cursor;
		}
	}

	/**
	 * Shows the settings page with the given index in the right pane, idles so its fragment view
	 * exists, and returns that page's list.
	 */
	private static ListView page(SetingActivity settings, int index) {
		settings.setRightFragment(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) settings.getSupportFragmentManager().findFragmentById(R.id.right).getView().findViewById(R.id.allset);
	}

	@Test
	public void chosenFestivalGroupsShowInTheMonthGrid() throws Exception {
		AppStart.launch(false);
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		ListView groups = page(settings, 0);
		// Clicks at positions 0 and 10 toggle those two groups; the stored string then has only
		// flag 10 set, so group 0 ends up off.
		groups.performItemClick(null, 0, 0);
		groups.performItemClick(null, 10, 10);
		// Opening another page before the assertion is needed because the group choices are stored
		// once that page is left.
		page(settings, 1);
		assertEquals("000000000010", info.getString("festivalshow", ""));

		MainActivity main = AppStart.launch(false);
		GridView grid = MainActivityTest.monthGrid(main, 2014, 8);
		// August 2014 starts on a Friday, so the 15th sits at cell 19 and the 1st ("建军节") at cell 5.
		assertEquals("光复节", text(grid.getAdapter().getView(19, null, grid), R.id.day_lunar));
		// With its group off, the 1st keeps showing its lunar day instead of a festival name.
		assertEquals("初六", text(grid.getAdapter().getView(5, null, grid), R.id.day_lunar));
	}

	/** Picks the second background on the background page and waits for its download. */
	private GridView chooseBackground(SetingActivity settings) throws InterruptedException {
		// Page 5 is the background chooser; the click at position 2 starts a download.
		settings.setRightFragment(5);
		shadowOf(Looper.getMainLooper()).idle();
		GridView backgrounds = (GridView) settings.findViewById(R.id.gridview);
		backgrounds.performItemClick(null, 2, 2);
		SharedPreferences setting = context.getSharedPreferences("setting", 0);
		// Polls up to 50 times, 100 ms apart, until the stored "bg" path ends with "bg2.png"; the
		// loop gives up silently, so later assertions are the ones that fail.
		for (int i = 0; i < 50 && !setting.getString("bg", "").endsWith("bg2.png"); i++) {
			MainActivityTest.settle(100);
		}
		return backgrounds;
	}

	@Test
	public void backFromSettingsTheMainScreenShowsWhatWasSet() throws Exception {
		AppStart.launch(false);
		// The same controller and grid are kept so the test can check that returning to the
		// activity refreshes views built before the settings changed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		GridView grid = MainActivityTest.monthGrid(main, 2026, 12);
		controller.pause().stop();
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		page(settings, 0).performItemClick(null, 9, 9);
		chooseBackground(settings);
		settings.finish();
		// Restarting and resuming the stopped activity is what triggers it to reread the festival
		// and background settings.
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// December 2026 starts on a Tuesday, so the 20th sits at cell 21.
		assertEquals("澳门回归纪念日", text(grid.getAdapter().getView(21, null, grid), R.id.day_lunar));
		assertTrue(main.findViewById(R.id.main).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void theRegionChosenLoadsItsHolidays() {
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		// Position 5 on the region page is stored as "holiday" = 5 once the page is left by
		// opening page 3.
		page(settings, 2).performItemClick(null, 5, 5);
		page(settings, 3);
		assertEquals(5, info.getInt("holiday", -1));
		// The holiday map is reloaded for the chosen region: it gains that region's holiday key
		// and lacks a key the assertion expects to be absent.
		assertEquals(Integer.valueOf(1), SetManager.hashMap_holiday.get("2025-7-4"));
		assertTrue(!SetManager.hashMap_holiday.containsKey("2025-10-1"));
	}

	@Test
	public void storesTheAppBellTheLocalSongAndTheSystemSound() {
		// Every media source reports a 1000 ms duration, so previewing any sound can prepare
		// without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Registering under the "media" authority routes MediaStore queries to the fake Media
		// provider.
		ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));
		AppStart.connect(true);
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		page(settings, 4).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The first item on the sound page opens page 10 in the right pane, as the new fragment's
		// "index" argument shows.
		assertEquals(10, settings.getSupportFragmentManager().findFragmentById(R.id.right).getArguments().getInt("index"));
		page(settings, 10).performItemClick(null, 3, 3);
		page(settings, 11).performItemClick(null, 1, 1);
		// The bell picked on page 10 is already stored with style 0, while the song just clicked
		// on page 11 is not stored until that page is left.
		assertEquals("城西", info.getString("alarmbell", ""));
		assertEquals(0, info.getInt("alarmbellstyle", -1));
		page(settings, 12);
		// Leaving page 11 stores the path of row 1, the second external song, with style 1.
		assertEquals("/sdcard/Music/moon.mp3", info.getString("alarmbell", ""));
		assertEquals(1, info.getInt("alarmbellstyle", -1));
		// Opened again, the page ticks the saved song.
		assertTrue(((AllSetBaseAdapter) page(settings, 11).getAdapter()).getCheckedItems()[1]);
		page(settings, 12).performItemClick(null, 0, 0);
		page(settings, 0);
		// Leaving page 12 stores the ringtone from the internal volume with style 2.
		assertEquals("/system/media/audio/ringtones/dawn.ogg", info.getString("alarmbell", ""));
		assertEquals(2, info.getInt("alarmbellstyle", -1));
	}

	@Test
	public void aDownloadedBackgroundIsAppliedAndTheDefaultClearsIt() throws Exception {
		AppStart.connect(true);
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		GridView backgrounds = chooseBackground(settings);
		// The chooser lists four backgrounds, and the chosen one must exist as a downloaded file
		// and be drawn as a bitmap on the root view.
		assertEquals(4, backgrounds.getAdapter().getCount());
		SharedPreferences setting = context.getSharedPreferences("setting", 0);
		assertTrue(new java.io.File(setting.getString("bg", "")).exists());
		assertTrue(settings.findViewById(R.id.main).getBackground() instanceof BitmapDrawable);

		// Position 0 is the default: it stores "error" as the path and puts the packaged
		// background drawable back.
		backgrounds.performItemClick(null, 0, 0);
		assertEquals("error", setting.getString("bg", ""));
		assertEquals(R.drawable.background, shadowOf(settings.findViewById(R.id.main).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theAboutPageLinkOpensMail() {
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		settings.setRightFragment(6);
		shadowOf(Looper.getMainLooper()).idle();
		TextView about = (TextView) settings.findViewById(R.id.tv2);
		Spanned text = (Spanned) about.getText();
		// Fires the first clickable span directly, standing in for a tap on the link.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(about);
		// The started activity is read from the application's shadow, which records intents rather
		// than launching them, and must be a mail composition intent.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());
	}
}
