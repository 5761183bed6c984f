/*
 * Loads calendar display data into static fields that the rest of the app reads: festival string
 * lists picked by saved preference flags, holiday and day-off maps for one chosen region, memo
 * maps split by importance, and lookup tables from string resources. Each loader reads the "info"
 * preferences, a database service or resources, and rebuilds its target fields from scratch.
 * getFestival must run before the festival getters, which return null until it has built the
 * lists. It fills the plain lists and the sorted near sets, then merges same-key entries in the
 * sets. close releases whichever database services the latest loader calls left in the fields.
 */
package cn.bridera.calendarhd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.HolidayService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

public class SetManager {
	/**
	 * Reassigned by every loader that reads preferences; it only ever holds the latest handle.
	 */
	private static SharedPreferences preferences;
	private static HolidayService holidayService;
	public static Memo_RestartService memo_RestartService;
	/**
	 * Each loader opens, drains, closes and nulls its own cursor, so between calls these are null.
	 */
	private static Cursor cursor_holiday, cursor_memo, cursor_memo_important;

	/**
	 * Two flags, overwritten by getMemoSet from the saved "memoset" string.
	 */
	public static boolean[] memoSet = new boolean[2];

	/**
	 * Plain lists keep resource order and duplicates, with the first-choice group placed in front.
	 */
	private static ArrayList<String> sList, lList, wList, pList;
	/**
	 * Near sets are sorted and drop exact duplicates; combine depends on the sorting to make
	 * entries with the same key adjacent.
	 */
	private static TreeSet<String> sList_near, lList_near, wList_near,
			pList_near;

	/**
	 * Rebuilds all festival lists and sets from the saved group flags, then merges same-key
	 * entries in the near sets.
	 */
	public static void getFestival(Context c) {
		preferences = c.getSharedPreferences("info", Context.MODE_PRIVATE);
		// One character per festival group, in the same order as the cases of getFestivalShow, so
		// it needs at least 12 characters.
		String str = preferences.getString("festivalshow", null);
		// Index of the group to put first; charAt below throws if it is not below the string's
		// length.
		int first = preferences.getInt("festivalfirst", 0);
		// With nothing saved, the lists keep their previous contents, which are null on the first
		// call.
		if (str == null) {
			return;
		} else {
			// Fresh containers on each call, so repeated calls don't pile up entries.
			sList = new ArrayList<String>();
			lList = new ArrayList<String>();
			wList = new ArrayList<String>();
			pList = new ArrayList<String>();
			sList_near = new TreeSet<String>();
			lList_near = new TreeSet<String>();
			wList_near = new TreeSet<String>();
			pList_near = new TreeSet<String>();
			// Any character other than '1' leaves its flag false; for example "100010000000"
			// enables groups 0 and 4.
			boolean[] b = new boolean[str.length()];
			char[] charArray = str.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] == '1') {
					b[i] = true;
				}
			}
			// With that example and first = 4, group 4 goes into the plain lists first;
			// getFestivalShow then adds groups 0 and 4 at their normal place because both flags
			// are set. The plain lists hold group 4, group 0, group 4, while the near sets hold
			// each entry once.
			if (str.charAt(first) == '1') {
				getFestivalFirst(c, first);
			}
			getFestivalShow(c, b);
			// Runs last so it sees the near sets after both fills.
			combine();
		}
	}

	/**
	 * switch (0) always enters at case 0 and, with no break until the end, falls through every
	 * case, so this is a plain in-order check of b[0] to b[11]. b must have at least 12 elements
	 * or indexing throws.
	 */
	public static void getFestivalShow(Context c, boolean[] b) {
		switch (0) {
		default:
		case 0:
			if (b[0]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.chsFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.chlFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.chwFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.chpFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.chsFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.chlFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.chwFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.chpFtv)));
			}
		case 1:
			// Group 1 contributes only to the l list and its near set.
			if (b[1]) {
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.fdlFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.fdlFtv)));
			}
		case 2:
			if (b[2]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.hksFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.hklFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.hkwFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.hkpFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.hksFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.hklFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.hkwFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.hkpFtv)));
			}
		case 3:
			if (b[3]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.tasFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.talFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.tawFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.tapFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.tasFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.talFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.tawFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.tapFtv)));
			}
		case 4:
			if (b[4]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.sisFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.silFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.siwFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.sipFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.sisFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.silFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.siwFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.sipFtv)));
			}
		case 5:
			if (b[5]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.ussFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.uslFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.uswFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.uspFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.ussFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.uslFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.uswFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.uspFtv)));
			}
		case 6:
			if (b[6]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.ensFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.enlFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.enwFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.enpFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.ensFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.enlFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.enwFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.enpFtv)));
			}
		case 7:
			if (b[7]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.ausFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.aulFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.auwFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.aupFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.ausFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.aulFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.auwFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.aupFtv)));
			}
		case 8:
			if (b[8]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.casFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.calFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.cawFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.capFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.casFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.calFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.cawFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.capFtv)));
			}
		case 9:
			if (b[9]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.masFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.malFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.mawFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.mapFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.masFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.malFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.mawFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.mapFtv)));
			}
		case 10:
			if (b[10]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.kosFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.kolFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.kowFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.kopFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.kosFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.kolFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.kowFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.kopFtv)));
			}
		case 11:
			if (b[11]) {
				sList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.insFtv)));
				lList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.inlFtv)));
				wList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.inwFtv)));
				pList.addAll(Arrays.asList(c.getResources().getStringArray(
						R.array.inpFtv)));
				sList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.insFtv)));
				lList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.inlFtv)));
				wList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.inwFtv)));
				pList_near.addAll(Arrays.asList(c.getResources()
						.getStringArray(R.array.inpFtv)));
			}
			// The single break; removing it changes nothing, but adding breaks to earlier cases
			// would skip later groups.
			break;
		}
	}

	/**
	 * Adds one group's arrays to the plain lists only, except group 1, which also feeds
	 * lList_near. A group outside 0 to 11 hits default and adds nothing.
	 */
	public static void getFestivalFirst(Context c, int group) {
		switch (group) {
		case 0:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.chsFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.chlFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.chwFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.chpFtv)));
			break;
		case 1:
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.fdlFtv)));
			// getFestivalShow adds the same array to this TreeSet again, and the set keeps a
			// single copy of each string.
			lList_near.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.fdlFtv)));
			break;
		case 2:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.hksFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.hklFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.hkwFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.hkpFtv)));
			break;
		case 3:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.tasFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.talFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.tawFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.tapFtv)));
			break;
		case 4:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.sisFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.silFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.siwFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.sipFtv)));
			break;
		case 5:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.ussFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.uslFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.uswFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.uspFtv)));
			break;
		case 6:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.ensFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.enlFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.enwFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.enpFtv)));
			break;
		case 7:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.ausFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.aulFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.auwFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.aupFtv)));
			break;
		case 8:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.casFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.calFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.cawFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.capFtv)));
			break;
		case 9:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.masFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.malFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.mawFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.mapFtv)));
			break;
		case 10:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.kosFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.kolFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.kowFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.kopFtv)));
			break;
		case 11:
			sList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.insFtv)));
			lList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.inlFtv)));
			wList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.inwFtv)));
			pList.addAll(Arrays.asList(c.getResources().getStringArray(
					R.array.inpFtv)));
			break;

		default:
			break;
		}
	}

	/**
	 * Festival start key mapped to a day count; null when the saved region value disables
	 * holidays.
	 */
	public static HashMap<String, Integer> hashMap_holiday;
	/**
	 * Day-off start mapped to day-off end; built from the same rows as hashMap_holiday and nulled
	 * with it.
	 */
	public static HashMap<String, String> hashMap_dayoff;

	/**
	 * Looks up the saved region, queries its holiday rows, and rebuilds both maps from them.
	 */
	public static void getHashMapHoliday(Context c) {
		preferences = c.getSharedPreferences("info", Context.MODE_PRIVATE);
		holidayService = new HolidayService(c);
		// Saved values 1 to 10 select a region name below; -1 means no value has been saved.
		int i = preferences.getInt("holiday", -1);
		String country = null;
		// With nothing saved, it uses the same region name as case 1.
		if (i == -1) {
			country = "中国";
			cursor_holiday = holidayService.find(country);
			hashMap_holiday = new HashMap<String, Integer>();
			hashMap_dayoff = new HashMap<String, String>();
			// Rows whose start keys repeat overwrite earlier rows, so the last row read wins.
			while (cursor_holiday.moveToNext()) {
				hashMap_holiday.put(cursor_holiday.getString(cursor_holiday
						.getColumnIndex("festivalstart")), cursor_holiday
						.getInt(cursor_holiday.getColumnIndex("day")));
				hashMap_dayoff.put(cursor_holiday.getString(cursor_holiday
						.getColumnIndex("dayoffstart")), cursor_holiday
						.getString(cursor_holiday.getColumnIndex("dayoffend")));
			}
		} else {
			switch (i) {
			case 1:
				country = "中国";
				break;
			case 2:
				country = "香港";
				break;
			case 3:
				country = "台湾";
				break;
			case 4:
				country = "新加坡";
				break;
			case 5:
				country = "美国";
				break;
			case 6:
				country = "英国";
				break;
			case 7:
				country = "澳大利亚";
				break;
			case 8:
				country = "加拿大";
				break;
			case 9:
				country = "澳门";
				break;
			case 10:
				country = "韩国";
				break;

			default:
				break;
			}
			// 0 and negatives other than -1 clear both maps to null, so readers must null-check
			// them. Values above 10 pass this test with country still null and query with it.
			if (i > 0) {
				cursor_holiday = holidayService.find(country);
				hashMap_holiday = new HashMap<String, Integer>();
				hashMap_dayoff = new HashMap<String, String>();
				while (cursor_holiday.moveToNext()) {
					hashMap_holiday.put(cursor_holiday.getString(cursor_holiday
							.getColumnIndex("festivalstart")), cursor_holiday
							.getInt(cursor_holiday.getColumnIndex("day")));
					hashMap_dayoff.put(cursor_holiday.getString(cursor_holiday
							.getColumnIndex("dayoffstart")), cursor_holiday
							.getString(cursor_holiday
									.getColumnIndex("dayoffend")));
				}
			} else {
				hashMap_holiday = null;
				hashMap_dayoff = null;
			}
		}
		// On the clearing path no cursor was opened, so the field is still null from the last
		// call.
		if (cursor_holiday != null) {
			cursor_holiday.close();
			cursor_holiday = null;
		}
	}

	
	/**
	 * Copies the saved "memoset" characters into memoSet, '1' as true and anything else as false.
	 */
	public static void getMemoSet(Context c) {
		preferences = c.getSharedPreferences("info", Context.MODE_PRIVATE);
		String str = preferences.getString("memoset", null);
		if (str != null) {
			char[] charArray = str.toCharArray();
			// memoSet has two slots, so a string longer than two characters throws, and a shorter
			// one leaves the remaining slots unchanged. For example "01" gives false, true.
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] == '1') {
					memoSet[i] = true;
				} else
					memoSet[i] = false;
			}
		}
		else{
			// Only slot 0 is set here; slot 1 keeps its earlier value, which is false on the first
			// load.
			memoSet[0]=true;// 未保存设置时默认开启第一项
		}
	}

	/**
	 * Non-important memos keyed by their time string.
	 */
	public static HashMap<String, Memo> hashMap_memo;

	/**
	 * Rebuilds hashMap_memo from every non-important memo row.
	 */
	public static void getHashMapMemo(Context c) {
		hashMap_memo = new HashMap<String, Memo>();
		// Replaces the shared service field, so close() acts only on the instance created last by
		// either memo loader.
		memo_RestartService = new Memo_RestartService(c);
		cursor_memo = memo_RestartService.findAll_UnImportant();
		// A null cursor is only logged, and the map stays empty.
		if (cursor_memo == null) {
			System.out.println("cursor_memo == null");
		}
		if (cursor_memo != null) {
			while (cursor_memo.moveToNext()) {
				// getMemo is called twice on the same cursor row, once for the key and once for
				// the value. Memos sharing a time string overwrite each other, and the last row
				// wins.
				hashMap_memo.put(Memo.getMemo(cursor_memo).getTime(),
						Memo.getMemo(cursor_memo));
			}
		}
		if (cursor_memo != null) {
			cursor_memo.close();
			cursor_memo = null;
		}
	}

	/**
	 * Important memos keyed by their time string, filled by getHashMapMemo_Important.
	 */
	public static HashMap<String, Memo> hashMap_memo_imporant;

	/**
	 * Same pattern as getHashMapMemo, but for important rows; it shares the same service field.
	 */
	public static void getHashMapMemo_Important(Context c) {
		hashMap_memo_imporant = new HashMap<String, Memo>();
		memo_RestartService = new Memo_RestartService(c);
		cursor_memo_important = memo_RestartService.findAll_Important();
		if (cursor_memo_important == null) {
			System.out.println("cursor_memo_important == null");
		}
		if (cursor_memo_important != null) {
			while (cursor_memo_important.moveToNext()) {
				hashMap_memo_imporant.put(Memo
						.getMemo(cursor_memo_important).getTime(), Memo
						.getMemo(cursor_memo_important));
			}
		}
		if (cursor_memo_important != null) {
			cursor_memo_important.close();
			cursor_memo_important = null;
		}
	}

	public static HashMap<Character, String> hashMap_yiji;

	/**
	 * Fills three lookup maps from string arrays: hashMap_yiji, hashMap_cs and hashMap_s.
	 */
	public static void getHashMapYiJi(Context c) {
		hashMap_yiji = new HashMap<Character, String>();
		String[] arr_yiji = c.getResources().getStringArray(R.array.yiji);
		for (int i = 0; i < arr_yiji.length; i++) {
			// The character at index 4 is the key and the text from index 5 is the value, so each
			// entry needs at least five characters. A repeated key keeps the later entry.
			hashMap_yiji.put(arr_yiji[i].charAt(4),
					arr_yiji[i].substring(5));
		}
		hashMap_cs = new HashMap<Character, String>();
		hashMap_s = new HashMap<Character, String>();
		String[] arr_cs = c.getResources().getStringArray(R.array.cs);
		String[] arr_s = c.getResources().getStringArray(R.array.s);
		for (int i = 0; i < arr_cs.length; i++) {
			// The cs and s arrays use the character at index 3 as key and the text from index 4 as
			// value.
			hashMap_cs
					.put(arr_cs[i].charAt(3), arr_cs[i].substring(4));
		}
		for (int i = 0; i < arr_s.length; i++) {
			hashMap_s
					.put(arr_s[i].charAt(3), arr_s[i].substring(4));
		}
	}

	/**
	 * Both maps are filled only by getHashMapYiJi.
	 */
	public static HashMap<Character, String> hashMap_cs;
	public static HashMap<Character, String> hashMap_s;

	/**
	 * Merges neighbouring entries that share a 4-character key (8 in p). The arrays come from
	 * TreeSets, so equal keys are adjacent. Both members of a pair get the same text, the later
	 * entry followed by a space and the earlier entry's tail. For example, "0101A" then "0101B"
	 * both become "0101B A". Rebuilding the TreeSets at the end then keeps one copy.
	 */
	private static void combine() {
		// The getters return fresh arrays, so the edits below don't touch the sets until they are
		// rebuilt. This runs only from getFestival after the sets exist, so none of these is null.
		String stv[] = getsFtv_near();
		String ltv[] = getlFtv_near();
		String wtv[] = getwFtv_near();
		String ptv[] = getpFtv_near();
		// Each array starts from a seed that no real entry starts with, so index 0 never matches
		// and nothing is written to index -1. Every entry needs at least 4 characters, and p
		// entries (yyyyMMdd keys) at least 8.
		String pre = "0000";
		for (int i = 0; i < stv.length; i++) {
			String now = stv[i];
			if (pre.substring(0, 4).equals(now.substring(0, 4))) {
				stv[i] = now + " " + pre.substring(4);
				stv[i - 1] = now + " " + pre.substring(4);
			}
			// pre takes the unmerged entry, so each merge joins only two neighbours. For "0101A",
			// "0101B", "0101C", indices 0 and 1 become "0101B A", then indices 1 and 2 become
			// "0101C B". The set ends with "0101B A" and "0101C B".
			pre = now;
		}
		pre = "0000";
		for (int i = 0; i < ltv.length; i++) {
			String now = ltv[i];
			if (pre.substring(0, 4).equals(now.substring(0, 4))) {
				ltv[i] = now + " " + pre.substring(4);
				ltv[i - 1] = now + " " + pre.substring(4);
			}
			pre = now;
		}
		pre = "0000";
		for (int i = 0; i < wtv.length; i++) {
			String now = wtv[i];
			if (pre.substring(0, 4).equals(now.substring(0, 4))) {
				wtv[i] = now + " " + pre.substring(4);
				wtv[i - 1] = now + " " + pre.substring(4);
			}
			pre = now;
		}
		// p entries are compared on their first 8 characters instead of 4.
		pre = "00000000";
		for (int i = 0; i < ptv.length; i++) {
			String now = ptv[i];
			if (pre.substring(0, 8).equals(now.substring(0, 8))) {
				ptv[i] = now + " " + pre.substring(8);
				ptv[i - 1] = now + " " + pre.substring(8);
			}
			pre = now;
		}
		// Only the near sets are rebuilt; the plain lists keep their unmerged entries.
		sList_near = new TreeSet<String>();
		wList_near = new TreeSet<String>();
		lList_near = new TreeSet<String>();
		pList_near = new TreeSet<String>();
		sList_near.addAll(Arrays.asList(stv));
		lList_near.addAll(Arrays.asList(ltv));
		wList_near.addAll(Arrays.asList(wtv));
		pList_near.addAll(Arrays.asList(ptv));
	}

	/**
	 * Each plain-list getter returns a new array copy, or null if getFestival has not yet built
	 * the lists from a saved string.
	 */
	public static String[] getsFtv() {
		return sList != null ? sList.toArray(new String[0]) : null;
	}

	public static String[] getlFtv() {
		return lList != null ? lList.toArray(new String[0]) : null;
	}

	public static String[] getwFtv() {
		return wList != null ? wList.toArray(new String[0]) : null;
	}

	public static String[] getpFtv() {
		return pList != null ? pList.toArray(new String[0]) : null;
	}

	/**
	 * Near getters return the merged entries in sorted order, or null before getFestival has run
	 * with a saved string.
	 */
	public static String[] getsFtv_near() {
		return sList_near != null ? sList_near.toArray(new String[0]) : null;
	}

	public static String[] getlFtv_near() {
		return lList_near != null ? lList_near.toArray(new String[0]) : null;
	}

	public static String[] getwFtv_near() {
		return wList_near != null ? wList_near.toArray(new String[0]) : null;
	}

	public static String[] getpFtv_near() {
		return pList_near != null ? pList_near.toArray(new String[0]) : null;
	}
	
	/**
	 * Closes the service instances currently held in the fields, skipping any that were never
	 * created.
	 */
	public static void close(){
		if(holidayService!=null){
			holidayService.close();
		}
		if(memo_RestartService!=null){
			memo_RestartService.close();
		}
	}
}
