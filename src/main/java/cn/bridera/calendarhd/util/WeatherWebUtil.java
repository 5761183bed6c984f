/*
 * Downloads a weather JSON feed for the stored city code on a background thread, then parses it on
 * the UI thread into the "weatherentry" preferences (current conditions, a six-day forecast, a
 * dress index and a publish time) and broadcasts "action_weather_display". Separately,
 * getTodayData writes today's date strings and a short label of memos, festivals and seasonal
 * periods into "daywidgetinfo", checking today, then tomorrow, then the day after. getData and its
 * helpers append to the shared holidayName field, so the caller must reset its prefix before each
 * call. addNotificaction reads both preference files to build an ongoing status-bar notification.
 */
package cn.bridera.calendarhd.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the preference files and editors opened by the constructor; only the "info" preferences
 * are opened later, on each call to getInternationalHoliday.
 */
public class WeatherWebUtil {
	private Context context;
	private SharedPreferences preferencesinfo;
	private SharedPreferences preferencesdaywidgetinfo;
	private SharedPreferences preference;
	private SharedPreferences.Editor myEditor ;
	private Memo_RestartService memo_RestartService;
	private Cursor fCursor;
	private Calendar calendarToday;
	private LunarManager lunar;
	private String holidayName;
	private String[] dressindex;
	/**
	 * Inclusive ranges of the average daily temperature in ℃. Row index n selects dressindex[n],
	 * so this table and that resource array must stay the same length and order.
	 */
	private	int [][] temps = new int[][] {{-100,0},{1,5},{6,10},{11,15},{16,20},{21,25},{26,30},{31,100}};
	/**
	 * A new task is built on every checkNet call, because an AsyncTask instance can be executed
	 * only once.
	 */
	private MyAsyncTask myAsyncTask;
	private SharedPreferences preferenceweather;
	private SharedPreferences.Editor editorweather;
	private String [] weekNames;
	private String [] insArray;
	private String [] inwArray;

	/**
	 * Opens the daywidget, weather and city preference files once and loads the week-name and
	 * dress-index string arrays used later by parsing.
	 */
	public WeatherWebUtil(Context context) {
		this.context=context;
		preferencesdaywidgetinfo = context.getSharedPreferences("daywidgetinfo", Context.MODE_PRIVATE);
        myEditor=preferencesdaywidgetinfo.edit();
 	 	preferenceweather = context.getSharedPreferences("weatherentry", Context.MODE_PRIVATE);
	        editorweather = preferenceweather.edit();
	        preference=context.getSharedPreferences("cityfirst", Context.MODE_PRIVATE);
	        weekNames=context.getResources().getStringArray(R.array.week_name);
	        dressindex =     context.getResources().getStringArray(R.array.dressindex);
	}

	/**
	 * Starts a weather refresh only when an active network reports itself connected; otherwise it
	 * shows a toast and logs. It must run on the UI thread, because both AsyncTask.execute and
	 * Toast need it.
	 */
	public void checkNet(){
		//判断网络是否可用
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// The prefix for today; getTodayData sets it again on each call and relies on its
		// three-character length.
		holidayName="今天:";
		
		if(networkinfo!=null && networkinfo.isConnected()){//如果网络可用
			Log.i("calendar","开始抓取天气");
			// If no city code has been saved yet, the literal default code is used.
			myAsyncTask = new WeatherWebUtil.MyAsyncTask(preference.getString("citycode", "101010100"));
			myAsyncTask.execute();
	        }else{
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			Log.e("calendar","网络不可用");
		}
	}
	
	/**
	 * 
	 * 根据网络地址获取网页内容（天气）
	 * */
	private String getWebContent(String httpUrl){
		// Performs a GET with 10-second connect and socket timeouts. It returns the body only for
		// status 200, and returns null with no network, on any other status, or on any exception.
		// The finally block shuts the client down on every path.
		String result = null;
		//判断网络是否可用
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			
		if(networkinfo!=null && networkinfo.isConnected()){//如果网络可用
			HttpGet httpRequest = new HttpGet(httpUrl);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);// 设置连接超时和 Socket 超时
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 取出响应字符串
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e){
				e.printStackTrace();
			}finally{
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * 按行读取网页内容（UTF-8）
	 * */
	private String getContent(String url){
		// Joins the lines of the response with no separators between them, decoded as UTF-8. It
		// returns null if the body is empty or any exception occurs.
		String str=null;
		try {
			URL newurl=new URL(url);
			URLConnection conn=newurl.openConnection();
			conn.connect();
			InputStream is=conn.getInputStream();
			InputStreamReader isr=new InputStreamReader(is,"utf-8");
			BufferedReader bf=new BufferedReader(isr);
			String s;
			while((s=bf.readLine())!=null){
				str=(str==null?"":str)+s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Fetches the raw feed for citycode in doInBackground, then parses and stores it in
	 * onPostExecute on the UI thread.
	 */
	class MyAsyncTask extends AsyncTask<Integer, Integer, String> {  
		private String citycode;  
		private JSONObject json,jsonsk; 
		public MyAsyncTask(String citycode){  
			super();  
			this.citycode = citycode; 
		}
		/**
		 * Posts the notification only when both json and jsonsk are non-null, and only when
		 * publishProgress triggers this callback.
		 */
		@Override 
		protected void onProgressUpdate(Integer... values) { 

			if(json!=null&&jsonsk!=null){
				addNotificaction(context);
				super.onProgressUpdate(values); 
			}
		}

		@Override 
		protected void onPreExecute() { 
		} 

		/**
		 * Does nothing for a null or empty result, so a failed download leaves the stored weather
		 * unchanged. Each JSON entry writes the same keys, so the last entry in "weather" wins.
		 * Any exception stops parsing, but values committed before it remain, and the display
		 * broadcast is still sent.
		 */
		@Override 
		protected void onPostExecute(String result) { 
			super.onPostExecute(result); 
			if(!TextUtils.isEmpty(result) ){		
				try {
					JSONObject jsonObject=new JSONObject(result);
					String cityName=null;
					int value=0;
					String date,week,tempsk,weatherday,weathernight,templow,temphight,wd,temp1,publishtime;
					JSONArray weather = jsonObject.getJSONArray("weather");
					for(int i=0; i<weather.length(); i++){
						JSONObject weatherObject = (JSONObject)weather.get(i);
						cityName = weatherObject.getString("city_name");
						editorweather.putString("city", cityName);
						JSONObject  nowObject = weatherObject.getJSONObject("now");
						wd = nowObject.getString("wind_direction");
						editorweather.putString("wd", wd+context.getString(R.string.wind));
						// Parsing wind_scale as an int means a non-numeric scale aborts the whole
						// parse at this point.
						int wds = Integer.parseInt(nowObject.getString("wind_scale"));
						editorweather.putString("ws", wds+context.getString(R.string.wind_ji));
						tempsk = nowObject.getString("temperature");
						editorweather.putString("tempsk", tempsk+"℃");
						String humidity = nowObject.getString("humidity");
						editorweather.putString("SD", context.getString(R.string.shidu)+humidity+"%");
						Calendar calendar = Calendar.getInstance();  
						// The fetch time is stored as epoch milliseconds under "refresh_time".
						long mil = calendar.getTimeInMillis();
						editorweather.putLong("refresh_time", mil);
						JSONArray futureArray = weatherObject.getJSONArray("future");
						// Exactly six future entries are read. A shorter array throws at get(j),
						// after the earlier days have already been committed.
						for(int j=0;j<6;j++){
							calendar = Calendar.getInstance();  
						
							JSONObject futureObject=(JSONObject) futureArray.get(j);
							weatherday="";
							weathernight="";
							String text=futureObject.getString("text");
							// Text of the form "day/night" is split into the two halves, while
							// text without a slash is used for both. Any half containing the windy
							// keyword is replaced by that keyword alone.
							if(text.contains("/")){
								String[] texts=text.split("/");
								weatherday=texts[0];
								if(weatherday.contains(context.getString(R.string.windy))) weatherday=context.getString(R.string.windy);
								editorweather.putString("weatherday"+j, weatherday);

								weathernight=texts[1];
								if(weathernight.contains(context.getString(R.string.windy))) weathernight=context.getString(R.string.windy);
								editorweather.putString("weathernight"+j, weathernight);
							}else{
								weatherday=text;
								if(weatherday.contains(context.getString(R.string.windy))) weatherday=context.getString(R.string.windy);
								editorweather.putString("weatherday"+j, weatherday);

								weathernight=text;
								if(weathernight.contains(context.getString(R.string.windy))) weathernight=context.getString(R.string.windy);
								editorweather.putString("weathernight"+j, weathernight);
							}
							 templow= futureObject.getString("low");
							 temphight= futureObject.getString("high");
							// Missing temperatures are derived from the other values. For example,
							// low "x" with high "20" stores high 20 and low 15, and low "10" with
							// high "x" stores high 15. If neither parses and tempsk is "20", it
							// stores low 18 and high 23. If tempsk is also not numeric, the
							// exception leaves this loop.
							try{
								value=Integer.parseInt(templow);
								editorweather.putString("templow"+j, templow);
								try{
									value=Integer.parseInt(temphight);
									editorweather.putString("temphight"+j, temphight);
								}catch(Exception e2){
									value=Integer.parseInt(templow)+5;
									editorweather.putString("temphight"+j, value+"");
								}
							}catch(Exception e){
								try{
									value=Integer.parseInt(temphight);
									editorweather.putString("temphight"+j, temphight);
									value=Integer.parseInt(temphight)-5;
									editorweather.putString("templow"+j, value+"");
								}catch(Exception e3){
									value=Integer.parseInt(tempsk)-2;
									editorweather.putString("templow"+j, value+"");
									value=Integer.parseInt(tempsk)+3;
									editorweather.putString("temphight"+j, value+"");
								}
							}
							SimpleDateFormat dayDate=new SimpleDateFormat("dd",Locale.SIMPLIFIED_CHINESE); 
							// j days are added in milliseconds; at j=5 this is 432,000,000, which
							// still fits in an int. Only the day of the month is kept, followed by
							// the 日 suffix.
							date = dayDate.format(System.currentTimeMillis()+j*24*60*60*1000)+"日";
							editorweather.putString("date"+j, date);

							// The lenient Calendar rolls date+j over into the next month or year.
							// weekNames is indexed by DAY_OF_WEEK−1, so index 0 corresponds to
							// Calendar.SUNDAY.
							calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)+j);
							if(j==0){
								week=context.getString(R.string.today);
							}else if(j==1){
								week=context.getString(R.string.tomorrows);
							}else{
								week = context.getString(R.string.zhou) + weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
							}
							
							editorweather.putString("week"+j, week);
							editorweather.commit();
						}
						// These values are read back from preferences, so the commit in the loop
						// must come first. They are always numeric here, because each stored value
						// came from a successful parse.
						templow=preferenceweather.getString("templow0", "-1");
						temphight=preferenceweather.getString("temphight0", "-1");
						temp1=Integer.parseInt(templow)+"℃~"+Integer.parseInt(temphight)+"℃";
						editorweather.putString("temp1", temp1);
						editorweather.commit();
						// Integer division of the midpoint truncates toward zero. For example, low
						// 12 and high 19 give 15, which falls in row {11,15} and selects
						// dressindex[3]. Midpoints outside −100..100 match no row and leave the
						// old index_d in place.
						int tempsuq=(Integer.parseInt(templow)+Integer.parseInt(temphight))/2;
						for (int leve = 0; leve < temps.length; leve++) {
							if(temps[leve][0]<=tempsuq&&temps[leve][1]>=tempsuq){
								editorweather.putString("index_d", dressindex[leve]);
								editorweather.commit();
								break;
							}
						}
						
						
						
						publishtime = weatherObject.getString("last_update");
						Log.i("calendar", "实时天气刷新时间："+publishtime);
						// Keeps the first 16 characters, so an ISO-style "yyyy-MM-ddTHH:mm..."
						// value becomes "yyyy-MM-dd HH:mm". A shorter string throws and is caught
						// below.
						publishtime=context.getString(R.string.fabu_date)+publishtime.substring(0, 16).replace("T", " ");
						editorweather.putString("publishtime", publishtime);
						editorweather.commit();
					}
				} catch (Exception e) {
					Log.i("calendar", "解析异常"+e.toString());
				}
				context.sendBroadcast(new Intent("action_weather_display"));
			}   
		} 

		/**
		 * Runs off the UI thread. Only a 5-second read timeout is set. An IOException before the
		 * buffer is created returns null, while one during reading returns whatever bytes had
		 * arrived. The bytes are decoded with the platform default charset.
		 */
		@Override 
		protected String doInBackground(Integer... arg0) {
			String result=null;
			//判断网络是否可用
			ConnectivityManager connectivityManager = (ConnectivityManager) 
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();

			if(networkinfo!=null && networkinfo.isConnected()){//如果网络可用
				String urlStr = "http://www.weatherdata.example/weather/"+citycode+".txt";

				ByteArrayOutputStream outStream=null;

				try {

					URL url=new URL(urlStr);
					HttpURLConnection conn=(HttpURLConnection)url.openConnection();
					conn.setReadTimeout(5*1000);
					conn.setRequestMethod("GET");
					InputStream  inStream=conn.getInputStream();


					outStream=new ByteArrayOutputStream();//内存流

					byte[] buffer=new byte[1024];
					int len=0;
					while (( len=inStream.read(buffer))!=-1) {
						outStream.write(buffer, 0, len);

					}
					inStream.close();
				} catch (IOException e) { 
					Log.i("msg", "IO流异常"+e.toString());
				}


				if(outStream!=null){
					byte[] data = outStream.toByteArray();//二进制数据
					result=new String(data);
				}

			}

			return result; 
		} 

	}

	/**
	 * The icon is chosen by keyword in a fixed order, so the first match wins; for example, text
	 * containing both the thunderstorm and the rain keyword gets the thunderstorm icon. Clouds and
	 * clear sky have separate day and night icons, and anything unmatched falls back to the
	 * overcast icon.
	 */
	@SuppressWarnings("deprecation")
	private void addNotificaction(Context context) {
		NotificationManager mNotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();  
		RemoteViews rview = new RemoteViews(context.getPackageName(), R.layout.notification_weather_layout);
		Calendar today=Calendar.getInstance();
		// set() leaves the seconds and milliseconds at their current values, so the day/night
		// switch happens within the first minute after 18:00.
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE),18,0);//今天18点		
		String temp=null;
		Calendar now=Calendar.getInstance();
		if(today.after(now)){//18点之前显示为白天
			temp = preferenceweather.getString("weatherday0", "");
			if(temp.contains("雷阵雨")){
				notification.icon = R.drawable.wlei;
				rview.setImageViewResource(R.id.pic, R.drawable.wlei);
			}else if(temp.contains("雪") ||temp.contains("冰") ||temp.contains("霜") ){
				notification.icon = R.drawable.wxue;
				rview.setImageViewResource(R.id.pic, R.drawable.wxue);
			}else if(temp.contains("阴") ||temp.contains("雾") ){
				notification.icon = R.drawable.wyin;
				rview.setImageViewResource(R.id.pic, R.drawable.wyin);
			}else if(temp.contains("雨")){
				notification.icon = R.drawable.wyu;
				rview.setImageViewResource(R.id.pic, R.drawable.wyu);
			}else if(temp.contains("云")){
				notification.icon = R.drawable.wdd;
				rview.setImageViewResource(R.id.pic, R.drawable.wdd);
			} else  if(temp.contains("晴")){
				notification.icon = R.drawable.wdq;
				rview.setImageViewResource(R.id.pic, R.drawable.wdq);
			}else{
				notification.icon = R.drawable.wyin;
				rview.setImageViewResource(R.id.pic, R.drawable.wyin);
			}
		}else{//18点之后显示为黑夜
			temp = preferenceweather.getString("weathernight0", "");
			if(temp.contains("雷阵雨")){
				notification.icon = R.drawable.wlei;
				rview.setImageViewResource(R.id.pic, R.drawable.wlei);
			}else if(temp.contains("雪") ||temp.contains("冰") ||temp.contains("霜") ){
				notification.icon = R.drawable.wxue;
				rview.setImageViewResource(R.id.pic, R.drawable.wxue);
			}else if(temp.contains("阴") ||temp.contains("雾") ){
				notification.icon = R.drawable.wyin;
				rview.setImageViewResource(R.id.pic, R.drawable.wyin);
			}else if(temp.contains("雨")){
				notification.icon = R.drawable.wyu;
				rview.setImageViewResource(R.id.pic, R.drawable.wyu);
			}else if(temp.contains("云")){
				notification.icon = R.drawable.wnd;
				rview.setImageViewResource(R.id.pic, R.drawable.wnd);
			} else  if(temp.contains("晴")){
				notification.icon = R.drawable.wnq;
				rview.setImageViewResource(R.id.pic, R.drawable.wnq);
			}else{
				notification.icon = R.drawable.wyin;
				rview.setImageViewResource(R.id.pic, R.drawable.wyin);
			}
		}
		rview.setTextViewText(R.id.weather, temp); 
		rview.setTextViewText(R.id.tempsk, preferenceweather.getString("tempsk", "")); 
		rview.setTextViewText(R.id.wind, preferenceweather.getString("wd", ""));
		rview.setTextViewText(R.id.windji, preferenceweather.getString("ws", "")); 
		rview.setTextViewText(R.id.temp, preferenceweather.getString("temp1", "")); 
		rview.setTextViewText(R.id.city, preferenceweather.getString("city", "")); 
		rview.setTextViewText(R.id.day, preferencesdaywidgetinfo.getString("day", "")+" "+preferencesdaywidgetinfo.getString("weekday", "")); 
		String holiday=preferencesdaywidgetinfo.getString("holiday", "");
		// Labels longer than 12 characters are cut to 10 characters plus "...". For example, a
		// 15-character label becomes 13 characters; lengths of 11 and 12 are left as they are.
		if(holiday.length()>12)
			holiday=holiday.substring(0, 10)+"...";
		
		rview.setTextViewText(R.id.holiday, holiday); 


		notification.audioStreamType= Notification.STREAM_DEFAULT;
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,  
				intent, PendingIntent.FLAG_ONE_SHOT);  
		// The notification is ongoing, and it always uses the id R.id.main, so each refresh
		// replaces the previous one instead of adding another. The PendingIntent is one-shot.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = pendingIntent; 
		notification.contentView=rview;
		notification.when = System.currentTimeMillis();  
		mNotificationManager.notify(R.id.main, notification);
	}


	/**
	 * Stores the Gregorian date, the lunar date and the weekday, then finds the nearest non-empty
	 * label. A label of length 5 or more means getData appended at least one entry to the
	 * three-character prefix. Otherwise it moves one day forward with a new prefix, up to the day
	 * after tomorrow, and stores an empty label if all three days are empty. Every value is saved
	 * by the single commit at the end.
	 */
	public void getTodayData(){
		//获取今天的日期、第几周、农历日期
		calendarToday =  Calendar.getInstance();
		holidayName="今天:";
		lunar =  new LunarManager(calendarToday.getTimeInMillis(), context);
		Map<String , String> tDate=new HashMap<String , String>();
		tDate.put("day", (calendarToday.get(Calendar.MONTH) + 1) + "月" + 
				calendarToday.get(Calendar.DATE) + "日");
		tDate.put("nlday",lunar.getLunarMonthString()+"月"+lunar.getSLunarDayString());
		tDate.put("weekday", DateFormatManager.getWeek(context, calendarToday));
		myEditor.putString("day",tDate.get("day"));
		myEditor.putString("nlday",tDate.get("nlday"));
		myEditor.putString("weekday", tDate.get("weekday"));
		getData(calendarToday);
		//计算最近的一个节日(今天、明天、后天)
		if(holidayName.length()<5){//空
			// Relies on Calendar leniency, so the last day of a month advances to the first of the
			// next.
			calendarToday.set(calendarToday.get(Calendar.YEAR), calendarToday.get(Calendar.MONTH), calendarToday.get(Calendar.DATE)+1);
			holidayName="明天:";
			getData(calendarToday);
			if(holidayName.length()<5){//空
				calendarToday.set(calendarToday.get(Calendar.YEAR), calendarToday.get(Calendar.MONTH), calendarToday.get(Calendar.DATE)+1);
				holidayName="后天:";
				getData(calendarToday);
				if(holidayName.length()<5){//空
					holidayName="";
				}
			}
		}
		//假日
		myEditor.putString("holiday", holidayName);
		myEditor.commit();
		SetManager.getHashMapHoliday(context);
		SetManager.close();
		tDate.clear();
	}

	/**
	 * Appends to holidayName, in order: memos, festival names, international festivals, then any
	 * summer-period (伏) or winter-nine (九) day count. Memos match on month and day only, so they
	 * recur every year. Types 4, 2 and 3 add the title, the title plus 生日, and the title plus 纪念日;
	 * other types are ignored.
	 */
	public void getData(Calendar calendar) {
		memo_RestartService = new Memo_RestartService(context);
		fCursor = memo_RestartService.getCursorFData();
		Calendar memoTime = Calendar.getInstance();
		//查询备忘录表中的数据
		Memo html = null;
		while (fCursor != null && fCursor.moveToNext()) {
			html = Memo.getMemo(fCursor);
			memoTime.setTimeInMillis(html.getLongTime());
			if (calendar.get(Calendar.MONTH) == memoTime.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == memoTime.get(Calendar.DATE) ) {
				int type = fCursor.getInt(fCursor.getColumnIndex("type"));
				switch (type) {
				case 4:
					holidayName=holidayName+" "+html.getTitle();
					break;
				case 2:
					holidayName=holidayName+" "+html.getTitle()+"生日";
					break;
				case 3:
					holidayName=holidayName+" "+html.getTitle()+"纪念日";
					break;
				}
			}
		}
		Calendar calendartemp = Calendar.getInstance();
		calendartemp.set(calendartemp.get(Calendar.YEAR), calendartemp.get(Calendar.MONTH), calendartemp.get(Calendar.DATE));
		if(calendartemp.get(Calendar.YEAR)==calendar.get(Calendar.YEAR)&&calendartemp.get(Calendar.MONTH)==calendar.get(Calendar.MONTH)){
			int calendartempmm=calendartemp.get(Calendar.DATE);
			int calendarmm=calendar.get(Calendar.DATE);
		}

		memo_RestartService.close();
		SetManager.getFestival(context);
		SetManager.close();
		getHoliday(context,calendar);
		getInternationalHoliday(context,calendar);
		//三伏三九
		if(LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanfuCalendarF.getTime()))
				||(calendar.after(LunarManager.sanfuCalendarF)&&calendar.before(LunarManager.sanfuCalendarS)&&LunarManager.getDays(LunarManager.sanfuCalendarF, calendar)<10)){
			holidayName=holidayName+" "+"初伏["+(LunarManager.getDays(LunarManager.sanfuCalendarF, calendar)+1)+"]";
		}else if(LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanfuCalendarS.getTime()))
				||(calendar.after(LunarManager.sanfuCalendarS)&&calendar.before(LunarManager.sanfuCalendarL)&&LunarManager.getDays(LunarManager.sanfuCalendarS, calendar)<(LunarManager.getDays(LunarManager.sanfuCalendarS, LunarManager.sanfuCalendarL)))){
			holidayName=holidayName+" "+"中伏["+(LunarManager.getDays(LunarManager.sanfuCalendarS, calendar)+1)+"]";
		}else if(LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanfuCalendarL.getTime()))
				||(calendar.after(LunarManager.sanfuCalendarL)&&LunarManager.getDays(LunarManager.sanfuCalendarL, calendar)<10)){
			holidayName=holidayName+" "+"末伏["+(LunarManager.getDays(LunarManager.sanfuCalendarL, calendar)+1)+"]";
		}else if(LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanjiuCalendarS.getTime()))
				||(calendar.after(LunarManager.sanjiuCalendarS)&&calendar.before(LunarManager.sanjiuCalendarE))){

			// The day count since the winter start picks the nine-day period and the day within
			// it. For example, 20 days selects Sanjiu[2] and day 3.
			holidayName=holidayName+" "+LunarManager.Sanjiu[(LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar)/9)]+"["+(LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar)%9+1)+"]";
		}

		// Labels over 28 characters are cut to 25 characters plus "...", which gives exactly 28.
		if(holidayName.length()>28){
			holidayName =holidayName.substring(0, 25)+"...";
		}
	}

	/**
	 * Appends the festival found by findNearestFestival only when its day count is zero, meaning
	 * the festival falls on the given date.
	 */
	private void getHoliday(Context context,Calendar calendar) {
		LunarManager lunarManager = new LunarManager(calendar.getTimeInMillis(), context);
		lunarManager.findNearestFestival();
		int tempday = lunarManager.getDayNumber();
		if (tempday == 0) {
			holidayName+=" "+lunarManager.getFestivalName();
		}
	}

	private void getInternationalHoliday(Context context,Calendar calendar) {
		preferencesinfo=context.getSharedPreferences("info",Context.MODE_PRIVATE);
		String tempString = null;
		String holidayString=preferencesinfo.getString("festivalshow", null);
		if(holidayString!=null){
			// Character 11 of festivalshow (the international group, insFtv) set to '0' enables
			// international festivals here. A missing preference also enables them.
			if(holidayString.toCharArray()[11]=='0'){
				tempString=getIName(context, calendar);
			}
		}else{
			tempString=getIName(context, calendar);
		}

		if(tempString!=null){
			holidayName+=" "+tempString;
		}

	}

	/**
	 * Weekday rules have the form "MMwd name", meaning week w, weekday d (1=Sunday…7=Saturday) of
	 * month MM. Fixed rules have the form "MMDD name". Weekday matches do not stop the search, so
	 * a later match overwrites an earlier one. A fixed-date match stops its loop and overrides any
	 * weekday match. It returns null if nothing matches.
	 */
	private String getIName(Context context,Calendar calendar){
		String holidayName=null;
		Pattern sFreg = Pattern.compile("^(\\d{2})(\\d{2})(\\s*)(.+)$");
		Pattern wFreg = Pattern.compile("^(\\d{2})(\\d)(\\d)(\\s*)(.+)$");
		insArray = context.getResources().getStringArray(R.array.insFtv);
		inwArray = context.getResources().getStringArray(R.array.inwFtv);
		Pattern pattern;
		Matcher m;
		int i;
		// 当月的第一天 
		Calendar circleday = Calendar.getInstance();
		circleday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
		int temp = circleday.get(Calendar.DAY_OF_WEEK); // 1:Sunday 2:Monday .. 7:Saturday 

		// 国际节日 
		for (i = 0; i < inwArray.length; i++) {
			pattern = wFreg;
			m = pattern.matcher(inwArray[i]);
			if (m.find()) {
				if (calendar.get(Calendar.MONTH) + 1 == toInt(m.group(1))) {
					// 该月中第几个星期中的第几天 
					int w = toInt(m.group(2));
					int d = toInt(m.group(3));

					// 当月第一天不是星期日时，早于第一天星期的日子周数需加一
					if (temp != Calendar.SUNDAY) {
						if (calendar.get(Calendar.WEEK_OF_MONTH) == (d < temp ? w + 1 : w) && calendar.get(Calendar.DAY_OF_WEEK) == d) {
							holidayName=m.group(5);
						}
					} else {
						if (calendar.get(Calendar.WEEK_OF_MONTH) == w && calendar.get(Calendar.DAY_OF_WEEK) == d) {
							holidayName=m.group(5);
						}
					}
				}
			}
		}

		for (i = 0; i < insArray.length; i++) {
			pattern = sFreg;
			m = pattern.matcher(insArray[i]);
			if (m.find()) {
			
				if (calendar.get(Calendar.MONTH) + 1 == toInt(m.group(1)) && calendar.get(Calendar.DATE) == toInt(m.group(2))) {
					holidayName=m.group(4);
					break;
				}
			}
		}


		return holidayName;
	}
	
	/** 
	 * with no exception string to convert int 
	 */ 
	private int toInt(String str) { 
		// Returns −1 for text that is not an int, and that value never equals a month or day, so
		// such a rule never matches. The input "-1" gives the same result.
		int i = -1; 
		try { 
			i = Integer.parseInt(str); 
		} catch (Exception ex) { 
			return -1; 
		} 
		return i; 
	}

}
