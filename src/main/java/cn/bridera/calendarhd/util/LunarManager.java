package cn.bridera.calendarhd.util;

import android.content.Context;

import cn.bridera.calendarhd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Gives a day's lunar date, solar term, festivals and almanac.
 *
 * Lunar dates come from the month table (1900-2100), solar terms from the sun's apparent
 * longitude on Beijing time, festivals from SetManager's lists. An instance holds one day; the
 * sanfu and sanjiu statics are set for that day's year by the constructor.
 */
public class LunarManager {
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat SDF3 = new SimpleDateFormat("yyyyMMdd");
	public static final String[] Sanjiu = { "一九", "二九", "三九", "四九", "五九", "六九",
			"七九", "八九", "九九" };
	/** These are the first days of the three sanfu periods in the date's year. */
	public static Calendar sanfuCalendarF, sanfuCalendarS, sanfuCalendarL;
	/** These are the winter solstice that starts the current sanjiu and the day 81 days after it. */
	public static Calendar sanjiuCalendarS, sanjiuCalendarE;

	/**
	 * Holds the lunar years 1900 to 2100. Bits 0-3 give the leap month (0 for none), bits 4-15
	 * mark months 12 down to 1 that have 30 days, and bit 16 marks a leap month of 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8,0x04ae0,0x0a570,0x054d5,0x0d260,0x0d950,0x16554,0x056a0,0x09ad0,0x055d2,
			0x04ae0,0x0a5b6,0x0a4d0,0x0d250,0x1d255,0x0b540,0x0d6a0,0x0ada2,0x095b0,0x14977,
			0x04970,0x0a4b0,0x0b4b5,0x06a50,0x06d40,0x1ab54,0x02b60,0x09570,0x052f2,0x04970,
			0x06566,0x0d4a0,0x0ea50,0x16a95,0x05ad0,0x02b60,0x186e3,0x092e0,0x1c8d7,0x0c950,
			0x0d4a0,0x1d8a6,0x0b550,0x056a0,0x1a5b4,0x025d0,0x092d0,0x0d2b2,0x0a950,0x0b557,
			0x06ca0,0x0b550,0x15355,0x04da0,0x0a5b0,0x14573,0x052b0,0x0a9a8,0x0e950,0x06aa0,
			0x0aea6,0x0ab50,0x04b60,0x0aae4,0x0a570,0x05260,0x0f263,0x0d950,0x05b57,0x056a0,
			0x096d0,0x04dd5,0x04ad0,0x0a4d0,0x0d4d4,0x0d250,0x0d558,0x0b540,0x0b6a0,0x195a6,
			0x095b0,0x049b0,0x0a974,0x0a4b0,0x0b27a,0x06a50,0x06d40,0x0af46,0x0ab60,0x09570,
			0x04af5,0x04970,0x064b0,0x074a3,0x0ea50,0x06b58,0x05ac0,0x0ab60,0x096d5,0x092e0,
			0x0c960,0x0d954,0x0d4a0,0x0da50,0x07552,0x056a0,0x0abb7,0x025d0,0x092d0,0x0cab5,
			0x0a950,0x0b4a0,0x0baa4,0x0ad50,0x055d9,0x04ba0,0x0a5b0,0x15176,0x052b0,0x0a930,
			0x07954,0x06aa0,0x0ad50,0x05b52,0x04b60,0x0a6e6,0x0a4e0,0x0d260,0x0ea65,0x0d530,
			0x05aa0,0x076a3,0x096d0,0x04afb,0x04ad0,0x0a4d0,0x1d0b6,0x0d250,0x0d520,0x0dd45,
			0x0b5a0,0x056d0,0x055b2,0x049b0,0x0a577,0x0a4b0,0x0aa50,0x1b255,0x06d20,0x0ada0,
			0x14b63,0x09370,0x049f8,0x04970,0x064b0,0x168a6,0x0ea50,0x06b20,0x1a6c4,0x0aae0,
			0x0a2e0,0x0d2e3,0x0c960,0x0d557,0x0d4a0,0x0da50,0x05d55,0x056a0,0x0a6d0,0x055d4,
			0x052d0,0x0a9b8,0x0a950,0x0b4a0,0x0b6a6,0x0ad50,0x055a0,0x0aba4,0x0a5b0,0x052b0,
			0x0b273,0x06930,0x07337,0x06aa0,0x0ad50,0x14b55,0x04b60,0x0a570,0x054e4,0x0d160,
			0x0e968,0x0d520,0x0daa0,0x16aa6,0x056d0,0x04ae0,0x0a9d4,0x0a2d0,0x0d150,0x0f252,
			0x0d520 };

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	/** These are the 24 solar terms from xiaohan (285°) in 15° steps. */
	private static final String[] TERMS = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
			"立冬", "小雪", "大雪", "冬至" };
	/** These are the twelve day gods; GOD_JX holds 1 for a huangdao (lucky) god. */
	private static final String[] GODS = { "青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂",
			"天牢", "玄武", "司命", "勾陈" };
	private static final int[] GOD_JX = { 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0 };
	private static final String[] XINGXIU = { "角木蛟", "亢金龙", "氐土貉", "房日兔", "心月狐", "尾火虎",
			"箕水豹", "斗木獬", "牛金牛", "女土蝠", "虚日鼠", "危月燕", "室火猪", "壁水貐", "奎木狼", "娄金狗",
			"胃土雉", "昴日鸡", "毕月乌", "觜火猴", "参水猿", "井木犴", "鬼金羊", "柳土獐", "星日马", "张月鹿",
			"翼火蛇", "轸水蚓" };
	private static final String[] PZ_GAN = { "甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃",
			"丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
			"壬不汲水更难提防", "癸不词讼理弱敌强" };
	private static final String[] PZ_ZHI = { "子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝",
			"卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
			"申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎" };
	/** These are the directions of the twelve branches, from zi to hai. */
	private static final String[] ZHI_DIRECTION = { "正北", "东北", "东北", "正东", "东南", "东南", "正南",
			"西南", "西南", "正西", "西北", "西北" };
	/** These are indexed by the day's stem, from jia to gui. */
	private static final String[] CAISHEN = { "东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东",
			"正南", "正南" };
	private static final String[] XISHEN = { "东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南",
			"正南", "东南" };
	private static final String[] FUSHEN = { "东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南",
			"西北", "西北" };
	/** These are the branches of the yang and yin noble, indexed by the day's stem. */
	private static final int[] YANG_GUI = { 7, 8, 9, 11, 1, 0, 1, 2, 3, 5 };
	private static final int[] YIN_GUI = { 1, 0, 11, 9, 7, 8, 7, 6, 5, 3 };

	private static final int BASE_JDN = jdn(1900, 1, 31);
	private static final HashMap<Integer, int[]> TERM_DAYS = new HashMap<Integer, int[]>();
	private static String[][] defaultFestivals;

	private final Context context;
	private final int year, month, day, jdn;
	private final int lunarYear, lunarMonth, lunarDay;
	private final boolean leap;
	private String festivalName = "";
	private int dayNumber = -1;
	private String huangHei, jxString, caiShen, xiShen, fuShen, nanGuiRen, nvGuiRen, pzbj, xingxiu;

	public LunarManager(long millis, Context context) {
		this(new Date(millis), context);
	}

	public LunarManager(Date date, Context context) {
		this.context = context;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		jdn = jdn(year, month, day);
		int[] l = toLunar(jdn);
		lunarYear = l[0];
		lunarMonth = l[1];
		lunarDay = l[2];
		leap = l[3] == 1;
		setSeasons();
	}

	public int getLunarYear() {
		return lunarYear;
	}

	public int getLunarMonth() {
		return lunarMonth;
	}

	public int getLunarDay() {
		return lunarDay;
	}

	public boolean isLeap() {
		return leap;
	}

	/** Gives the month's name, with the leap prefix before a leap month. */
	public String getLunarMonthString() {
		return (leap ? "闰" : "") + MONTHS[lunarMonth - 1];
	}

	public String getLunarDayString() {
		return dayName(lunarDay);
	}

	public String getSLunarDayString() {
		return getLunarDayString();
	}

	/** Gives the year, month and day pillars; the year changes at lichun, the month at each jie term. */
	public String getCyclicalDateString() {
		int[] terms = termDays(year);
		int y = jdn >= terms[2] ? year : year - 1;
		int passed = 0;
		for (int k = 0; k < 24; k += 2) {
			if (jdn >= terms[k]) {
				passed++;
			}
		}
		return cyclical(y - 1900 + 36) + "年 " + cyclical(13 + (year - 1900) * 12 + passed - 1) + "月 "
				+ cyclical(getGz()) + "日";
	}

	public String getAnimalString() {
		return ANIMALS[(lunarYear - 1900) % 12];
	}

	/** Gives the solar term on its day, or "" on other days. */
	public String getTermString() {
		int[] terms = termDays(year);
		for (int k = 0; k < 24; k++) {
			if (terms[k] == jdn) {
				return TERMS[k];
			}
		}
		return "";
	}

	public String getTermString2() {
		return getTermString();
	}

	/** Sets this day's festivals (SetManager's lists) as the festival name. */
	public void isFestival() {
		String[][] lists = { SetManager.getsFtv(), SetManager.getlFtv(), SetManager.getwFtv(),
				SetManager.getpFtv() };
		festivalName = festivals(jdn, lists);
	}

	/**
	 * Finds the next festival day on or after this one, a year ahead at most, with its names and
	 * the days to it (0 today, -1 none).
	 */
	public void findNearestFestival() {
		String[][] lists = { SetManager.getsFtv_near(), SetManager.getlFtv_near(),
				SetManager.getwFtv_near(), SetManager.getpFtv_near() };
		for (int i = 0; i <= 384; i++) {
			String names = festivals(jdn + i, lists);
			if (names.length() > 0) {
				festivalName = names;
				dayNumber = i;
				return;
			}
		}
		festivalName = "";
		dayNumber = -1;
	}

	public String getFestivalName() {
		return festivalName;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	/** Gives the day's sexagenary index, 0 for jiazi. */
	public int getGz() {
		return (jdn + 49) % 60;
	}

	/** Gives 1 on a huangdao (lucky) day and 0 on a heidao day. */
	public int getJx() {
		return GOD_JX[dayGod()];
	}

	/** Sets the almanac fields of the day. */
	public void initData() {
		int gan = getGz() % 10, zhi = getGz() % 12;
		huangHei = GODS[dayGod()];
		jxString = getJx() == 1 ? "黄道吉日" : "黑道凶日";
		caiShen = CAISHEN[gan];
		xiShen = XISHEN[gan];
		fuShen = FUSHEN[gan];
		nanGuiRen = ZHI_DIRECTION[YANG_GUI[gan]];
		nvGuiRen = ZHI_DIRECTION[YIN_GUI[gan]];
		pzbj = PZ_GAN[gan] + " " + PZ_ZHI[zhi];
		xingxiu = XINGXIU[(jdn + 11) % 28];
	}

	public String getDayHuangHeiString() {
		return huangHei;
	}

	public String getJxString() {
		return jxString;
	}

	public String getDayCaiShen() {
		return caiShen;
	}

	public String getDayXiShen() {
		return xiShen;
	}

	public String getDayFuShen() {
		return fuShen;
	}

	public String getNanGuiRen() {
		return nanGuiRen;
	}

	public String getNvGuiRen() {
		return nvGuiRen;
	}

	public String getPZBJ() {
		return pzbj;
	}

	public String getXingxiuString() {
		return xingxiu;
	}

	/**
	 * Gives the twelve double hours from zi to hai, 1 for a lucky one. Qinglong starts at shen on
	 * zi and wu days and two hours later each following day.
	 */
	public int[] getShiHuangHei() {
		int start = (8 + 2 * (getGz() % 12 % 6)) % 12;
		int[] js = new int[12];
		for (int h = 0; h < 12; h++) {
			js[h] = GOD_JX[(h - start + 12) % 12];
		}
		return js;
	}

	/** Counts the whole calendar days from one date to the other. */
	public static int getDays(Calendar from, Calendar to) {
		return jdn(to) - jdn(from);
	}

	/** Qinglong falls on zi in the yin and shen months and two branches later in each month after. */
	private int dayGod() {
		int[] terms = termDays(year);
		int passed = 0;
		for (int k = 0; k < 24; k += 2) {
			if (jdn >= terms[k]) {
				passed++;
			}
		}
		int monthZhi = (passed + 12) % 12;
		int start = (monthZhi - 2 + 12) % 6 * 2;
		return (getGz() % 12 - start + 12) % 12;
	}

	private void setSeasons() {
		int[] terms = termDays(year);
		int xiazhi = terms[11], liqiu = terms[14];
		sanfuCalendarF = calendar(xiazhi + gengAfter(xiazhi) + 20);
		sanfuCalendarS = calendar(xiazhi + gengAfter(xiazhi) + 30);
		sanfuCalendarL = calendar(liqiu + gengAfter(liqiu));
		int dongzhi = jdn >= terms[23] ? terms[23] : termDays(year - 1)[23];
		sanjiuCalendarS = calendar(dongzhi);
		sanjiuCalendarE = calendar(dongzhi + 81);
	}

	/** Counts the days from the given day to the first geng day on or after it. */
	private static int gengAfter(int jdn) {
		return (6 - (jdn + 49) % 10 + 10) % 10;
	}

	private String festivals(int jdn, String[][] lists) {
		if (lists[0] == null) {
			lists = defaultFestivals(context);
		}
		int[] solar = fromJdn(jdn);
		int[] lunar = toLunar(jdn);
		String s = String.format("%02d%02d", solar[1], solar[2]);
		String l = lunar[3] == 1 ? "" : String.format("%02d%02d", lunar[1], lunar[2]);
		// New Year's Eve is the day before the first day of the first month.
		String eve = lunar[1] == 12 && toLunar(jdn + 1)[2] == 1 ? "0100" : "";
		String w = String.format("%02d%d%d", solar[1], (solar[2] - 1) / 7 + 1, (jdn + 1) % 7 + 1);
		String p = String.format("%04d%s", solar[0], s);
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		String[] keys = { s, l, w, p };
		for (int t = 0; t < 4; t++) {
			for (String entry : lists[t]) {
				int n = t == 3 ? 8 : 4;
				if (entry.length() > n && (entry.startsWith(keys[t]) && keys[t].length() > 0
						|| t == 1 && entry.startsWith(eve) && eve.length() > 0)) {
					for (String name : entry.substring(n).trim().split(" ")) {
						names.add(name);
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() > 0 ? " " : "").append(name);
		}
		return sb.toString();
	}

	/** Gives the ch group, which the settings show as chosen while nothing is saved. */
	private static synchronized String[][] defaultFestivals(Context context) {
		if (defaultFestivals == null) {
			defaultFestivals = new String[][] {
					context.getResources().getStringArray(R.array.chsFtv),
					context.getResources().getStringArray(R.array.chlFtv),
					context.getResources().getStringArray(R.array.chwFtv),
					context.getResources().getStringArray(R.array.chpFtv) };
		}
		return defaultFestivals;
	}

	private static String cyclical(int i) {
		i = (i % 60 + 60) % 60;
		return GAN[i % 10] + ZHI[i % 12];
	}

	/** Gives the lunar year, month and day, and 1 for a leap month. */
	private static int[] toLunar(int jdn) {
		int offset = jdn - BASE_JDN;
		int y = 1900;
		while (y < 2100 && offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		int leapMonth = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		while (true) {
			int len = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < len) {
				break;
			}
			offset -= len;
			if (!isLeap && m == leapMonth) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		return new int[] { y, m, offset + 1, isLeap ? 1 : 0 };
	}

	/** Gives the day's name, from chuyi to sanshi. */
	static String dayName(int day) {
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DIGITS[day % 10];
	}

	/** Gives the Julian day number of a lunar date. */
	static int toJdn(int year, int month, boolean isLeap, int day) {
		int jdn = BASE_JDN;
		for (int y = 1900; y < year; y++) {
			jdn += yearDays(y);
		}
		for (int m = 1; m < month; m++) {
			jdn += monthDays(year, m) + (leapMonth(year) == m ? leapDays(year) : 0);
		}
		if (isLeap) {
			jdn += monthDays(year, month);
		}
		return jdn + day - 1;
	}

	static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	static int monthDays(int y, int m) {
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	static int yearDays(int y) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(y, m);
		}
		return sum + leapDays(y);
	}

	/** Gives the days (Julian day numbers, Beijing time) of the year's 24 terms from xiaohan. */
	private static synchronized int[] termDays(int y) {
		int[] days = TERM_DAYS.get(y);
		if (days == null) {
			days = new int[24];
			for (int k = 0; k < 24; k++) {
				double target = (285 + 15 * k) % 360;
				double jd = jdn(y, 1, 6) + k * 15.2184;
				for (int i = 0; i < 6; i++) {
					double diff = target - sunLongitude(jd);
					diff -= 360 * Math.floor((diff + 180) / 360);
					jd += diff / 0.98564736;
				}
				days[k] = (int) Math.floor(jd + 0.5 + 8 / 24.0);
			}
			TERM_DAYS.put(y, days);
		}
		return days;
	}

	/** Gives the sun's apparent longitude in degrees at a Julian day (low-precision solar theory). */
	private static double sunLongitude(double jd) {
		double t = (jd - 2451545.0) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		return l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
	}

	static int jdn(int y, int m, int d) {
		int a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
		return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
	}

	private static int jdn(Calendar c) {
		return jdn(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	/** Gives the year, month and day of a Julian day number. */
	static int[] fromJdn(int jdn) {
		int a = jdn + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
		int d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
		return new int[] { 100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10),
				e - (153 * m + 2) / 5 + 1 };
	}

	private static Calendar calendar(int jdn) {
		int[] ymd = fromJdn(jdn);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(ymd[0], ymd[1] - 1, ymd[2]);
		return c;
	}
}
