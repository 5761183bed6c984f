/*
 * Collects app-wide constants: the package name and data path used by DBManager, database file
 * names, action strings, integer request and result codes, settings and direction flags, and base
 * locations for remote images. Because this is an interface, its fields are implicitly public,
 * static and final, so any class can read them directly or by implementing it.
 */
package cn.bridera.calendarhd.util;

import android.os.Environment;

/**
 * 公共类(常量设置)
 * 
 */
public interface Info {

	/**
	 * 公共变量
	 */
	public static final String PACKAGE_NAME = "cn.bridera.calendarhd";
	/**
	 * Environment.getDataDirectory() is normally /data, which gives
	 * /data/data/cn.bridera.calendarhd. DBManager copies its files into the databases folder
	 * under it.
	 */
	public static final String DB_PATH = "/data"+Environment.getDataDirectory().getAbsolutePath() + "/"+PACKAGE_NAME;		
	/**
	 * DBManager has a copy-and-open method for each of these files except the constellation,
	 * message and widget holiday ones.
	 */
	public static final String DB_NAME_ALMANAC = "bridera_almanac.db";
	public static final String DB_NAME_YIJI = "bridera_yiji.db";
	public static final String DB_NAME_BANJIA = "bridera_banjia.db";
	public static final String DB_NAME_CONSTELLATION="constellation.db";
	public static final String DB_NAME_EXPLAIN = "bridera_explain.db";
	public static final String DB_NAME_MESSAGE = "bridera_message.db";
	public static final String DB_NAME_HOLIDAY = "bridera_holiday.db";
	public static final String DB_NAME_JIEQI = "bridera_jieqi.db";
	public static final String DB_NAME_WIDGET_HOLIDAY = "bridera_widget_holiday.db";
	public static final String DB_NAME_TODAYINHISTORY = "bridera_todayinhistory.db";
	public static final String DB_NAME_SHENGCHEN = "bridera_shengchen.db";
	public static final String DB_NAME_HUMOROUS = "bridera_humorous.db";
	public static final String DB_NAME_CITYCODE = "citycode.db";
	public static final String ACTION_WEATHER_HIDDEN = "action_weather_hidden";
	public static final String ACTION_WEATHER_DISPLAY = "action_weather_display";
	public static final String ACTION_CALENDAR_UPDATE = "action_calendar_update";
	public static final String ACTION_ITEM_CREATE = "EDITE";
	public static final String ACTION_MAIN_CREATE = "CREATE";
	public final static String STANDARD = "1891-01-20"; //农历最早时间
	
	
	/**
	 * Screen request codes whose values overlap other groups here: 10 and 11 are also
	 * right-fragment codes, 3 is also MEMOSET, and 7 is also ALARMBELLSTYLE and SETCHAJIANZITI. A
	 * value therefore has meaning only within the flow that checks it.
	 */
	public static final int GOTO_SCHEDULE = 0;
	public static final int GOTO_DETAIL_WEATHER = 1;
	public static final int GOTO_HMEMOITEM = 2;
	public static final int GOTO_FMEMOITEM = 3;
	public static final int GOTO_CREATEBIRTHDAY = 4;
	public static final int GOTO_BACKUP = 5;
	public static final int GOTO_SETTING = 6;
	public static final int GOTO_EXPLAIN = 7;
	public static final int GOTO_SELECT_PROVINCE = 8;
	public static final int GOTO_SELECT_TOWN = 9;
	public static final int GOTO_SELECT_CITY = 10;
	public static final int GOTO_TODAYINHisotry = 11;
	/**
	 * Result codes, a separate group from the request codes even though 1 and 2 also occur there.
	 */
	public static final int RESULTCODE_MAIN_CREATEMEMO_ADD = 1;
	public static final int RESULTCODE_MAIN_CREATEMEMO_DELETE = 2;
	public static final int GOTO_RIGHTFRAGMENT_APPBELL = 10;
	public static final int GOTO_RIGHTFRAGMENT_LOCALMUSIC = 11;
	public static final int GOTO_RIGHTFRAGMENT_SYSTEMBELL = 12;
	
	public static final int MEMOSET = 3; 
	public static final int HOLIDAY = 2;
	//铃声相关标识
	public static final int ALARMBELL = 4;
	public static final int ALARMBELL_LOCALMUSIC = 5;
	public static final int ALARMBELL_SYSTEM = 6;
	public static final int ALARMBELLSTYLE = 7;
	public static final int GOTO_FESTIVALITEM = 13;
	//节气、节日、黄历介绍页面
	public static final int GOTO_INTRODUCTION_JIEQI = 14;
	public static final int GOTO_INTRODUCTION_JIERI = 15;
	public static final int GOTO_INTRODUCTION_huangli = 16;
	public static final int FESTIVALSHOW = 0;
	public static final int FESTIVALFIRST = 1;
	
	
	//标识设置界面加载响应的文件
	public static final  int SETCHAJIANZITI = 7;
	public static final int SETWEATHERUPDATETIME = 8;
	
	public static final int LEFT_TO_RIGHT = 0;
	public static final int RIGHT_TO_LEFT = 1;
	
	/**
	 * Each image base below ends with a slash, and URL_LAST holds the .jpg extension.
	 */
	public static final String URL_HISTORY = "http://www.app-images.example/images/histroy/";
	public static final String URL_JIERI ="http://www.app-images.example/images/jieri/";
	public static final String URL_JIEQI = "http://www.app-images.example/images/jieqi/";
	public static final String URL_LAST = ".jpg";
	
}
