/*
 * Robolectric tests that pin LunarManager against known dates: Gregorian-to-lunar conversion,
 * sexagenary pillars, solar terms, sanfu and sanjiu dates, festival lookup and the festival
 * countdown, and the almanac day. Each case builds a manager through on(), which fixes the time at
 * 10:30 on the given day. The sanfu and sanjiu dates are static fields that constructing a manager
 * fills for that date's year. They are therefore read right after the constructor call and reflect
 * whichever manager was built last.
 */
package cn.bridera.calendarhd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * m is 1-based here and shifted for GregorianCalendar's 0-based months: on(2013, 2, 10) is 10
	 * Feb 2013.
	 */
	private LunarManager on(int y, int m, int d) {
		return new LunarManager(new GregorianCalendar(y, m - 1, d, 10, 30).getTimeInMillis(), context);
	}

	private static String date(Calendar c) {
		// SDF gives the form used in the asserts, e.g. 2013-07-13.
		return LunarManager.SDF.format(c.getTime());
	}

	@Test
	public void convertsAcrossTheYearBoundaryAndLeapMonths() {
		LunarManager newYear = on(2013, 2, 10);
		assertEquals(2013, newYear.getLunarYear());
		assertEquals("正", newYear.getLunarMonthString());
		assertEquals("初一", newYear.getLunarDayString());
		assertEquals("癸巳年 甲寅月 丁未日", newYear.getCyclicalDateString());
		assertEquals("蛇", newYear.getAnimalString());

		// The day before 正月初一 still belongs to lunar year 2012 and the dragon, so the year and the
		// animal switch at the lunar new year, not on 1 January.
		LunarManager eve = on(2013, 2, 9);
		assertEquals(2012, eve.getLunarYear());
		assertEquals("十二廿九", eve.getLunarMonthString() + eve.getSLunarDayString());
		assertEquals("龙", eve.getAnimalString());

		// 2014 has a leap ninth month: 23 Oct is the thirtieth of month 九, and 24 Oct opens 闰九.
		assertEquals("闰九初一", on(2014, 10, 24).getLunarMonthString() + on(2014, 10, 24).getLunarDayString());
		assertEquals("九三十", on(2014, 10, 23).getLunarMonthString() + on(2014, 10, 23).getLunarDayString());
		LunarManager leap = on(2023, 3, 22);
		assertEquals("闰二初一", leap.getLunarMonthString() + leap.getLunarDayString());
		// getLunarMonth gives 2 for 闰二 just as for 二, so only the month string marks the leap.
		assertEquals(2, leap.getLunarMonth());
		// Nine and nineteen days after 闰二初一 give 初十 and 二十.
		assertEquals("初十", on(2023, 3, 31).getLunarDayString());
		assertEquals("二十", on(2023, 4, 10).getLunarDayString());
	}

	@Test
	public void namesTheSolarTermOnlyOnItsDayAndChangesTheMonthPillarThere() {
		assertEquals("立春", on(2014, 2, 4).getTermString());
		assertEquals("", on(2014, 2, 3).getTermString2());
		// 22 Dec 2013 is 冬至, the day the sanjiu span below starts from.
		assertEquals("冬至", on(2013, 12, 22).getTermString());
		// 2014-02-03 lies after the lunar new year (31 Jan 2014) but before 立春, yet it keeps 癸巳
		// and 乙丑; the year and month pillars both turn at 立春, while the day pillar steps by one,
		// from 乙巳 to 丙午.
		assertEquals("甲午年 丙寅月 丙午日", on(2014, 2, 4).getCyclicalDateString());
		assertEquals("癸巳年 乙丑月 乙巳日", on(2014, 2, 3).getCyclicalDateString());
	}

	@Test
	public void countsTheDayPillarFromJiaZi() {
		LunarManager founding = on(1949, 10, 1);
		// 1 Oct 1949 is day 0 of the sixty-day cycle, and the next day is 1.
		assertEquals(0, founding.getGz());
		assertTrue(founding.getCyclicalDateString().endsWith("甲子日"));
		assertEquals(1, on(1949, 10, 2).getGz());
	}

	@Test
	public void setsSanfuAndSanjiuForTheYear() {
		// A manager for a 2013 date sets the static sanfu dates of 2013: 中伏 starts 10 days after
		// 初伏, and 末伏 starts 20 days after 中伏.
		on(2013, 7, 20);
		assertEquals("2013-07-13", date(LunarManager.sanfuCalendarF));
		assertEquals("2013-07-23", date(LunarManager.sanfuCalendarS));
		assertEquals("2013-08-12", date(LunarManager.sanfuCalendarL));

		// Built on 1 Jan 2014, the sanjiu span runs from the previous 冬至, 2013-12-22, to
		// 2014-03-13, which is 81 days (nine nines) later.
		on(2014, 1, 1);
		assertEquals("2013-12-22", date(LunarManager.sanjiuCalendarS));
		assertEquals("2014-03-13", date(LunarManager.sanjiuCalendarE));
	}

	@Test
	public void findsSolarLunarAndWeekRuleFestivals() {
		LunarManager national = on(2013, 10, 1);
		// isFestival runs before each getFestivalName call; the cases cover a fixed solar date, a
		// lunar date (中秋), a week rule (the second Sunday of May) and the last day of the lunar
		// year, and an ordinary day gives an empty name.
		national.isFestival();
		assertEquals("国庆节", national.getFestivalName());
		LunarManager midAutumn = on(2013, 9, 19);
		midAutumn.isFestival();
		assertEquals("中秋节", midAutumn.getFestivalName());
		LunarManager mothers = on(2013, 5, 12);
		mothers.isFestival();
		assertEquals("母亲节", mothers.getFestivalName());
		LunarManager eve = on(2014, 1, 30);
		eve.isFestival();
		assertEquals("除夕", eve.getFestivalName());
		LunarManager plain = on(2013, 5, 13);
		plain.isFestival();
		assertEquals("", plain.getFestivalName());
	}

	@Test
	public void countsTheDaysToTheNearestFestival() {
		LunarManager before = on(2013, 9, 15);
		// From 15 to 19 Sep 2013 is 4 days.
		before.findNearestFestival();
		assertEquals(4, before.getDayNumber());
		assertEquals("中秋节", before.getFestivalName());

		LunarManager onTheDay = on(2013, 12, 25);
		onTheDay.findNearestFestival();
		// On a festival day the count is 0.
		assertEquals(0, onTheDay.getDayNumber());

		LunarManager wraps = on(2013, 12, 26);
		// The search runs past the year end to 元旦: from 26 Dec to 1 Jan is 6 days.
		wraps.findNearestFestival();
		assertEquals(6, wraps.getDayNumber());
		assertEquals("元旦", wraps.getFestivalName());
	}

	@Test
	public void givesTheAlmanacDay() {
		// 2013-03-05 is a gengwu day in the mao month, where qinglong starts on yin, so wu falls on jinkui.
		LunarManager day = on(2013, 3, 5);
		// 2013-03-05 is 23166 days after 1949-10-01, and 23166 mod 60 is 6, which counting from 甲子
		// at 0 is 庚午.
		day.initData();
		assertEquals(6, day.getGz());
		assertEquals("金匮", day.getDayHuangHeiString());
		assertEquals("黄道吉日", day.getJxString());
	}
}
