/*
 * Creates or edits a yearly memo for a birthday, anniversary or festival, on a solar or lunar
 * date, and schedules its reminder. onCreate fills the form from a Memo passed under "birthday",
 * or defaults to today at 08:30. The pickers and the contact chooser change the shared calendar,
 * calendarRemind, remindday, dateType and memoType fields. The ensure button writes the memo
 * through MemoService, rebuilds its repeat rows through Memo_RestartService, refreshes the
 * SetManager maps and arms an AlarmManager alarm for NotifyService. For lunar memos,
 * getLongTime_nl must fill the four lunar times before createMemo_RestartTable and startRemind
 * read them.
 */
package cn.bridera.calendarhd;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Contacts;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.domian.Memo_Restart;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;

import java.util.Calendar;

public class CreateBirthdayActivity extends Activity {
	
	/**
	 * Both services are created in onCreate and closed in onDestroy, so they are only usable while
	 * the activity lives.
	 */
	private MemoService memoService;
	private Memo_RestartService memo_RestartService;
	/**
	 * Either the Memo read from the launch extras or a fresh one; the ensure branch fills every
	 * field it saves.
	 */
	private Memo memo;
	/**
	 * One instance is reused for every repeat row: createMemo_RestartTable changes its time fields
	 * and saves it again for each year.
	 */
	private Memo_Restart memo_Restart;
	
	private LunarManager lunarManager;
	private WheelDataInitManger wheelDataInitManger;
	/**
	 * calendar holds the event date and time. calendarRemind holds the reminder moment, remindday
	 * days earlier at the same hour and minute.
	 */
	private Calendar calendar, calendarRemind;
	private int _id, memo_id;
	/**
	 * Solar epoch millis of the memo's lunar month and day in the current year and the next three
	 * years. They are set by getLongTime_nl and read by createMemo_RestartTable and startRemind.
	 */
	private long lunarTimeThisYear, lunarTimeNextYear, lunarTimeIn2Years, lunarTimeIn3Years;
	/**
	 * Lunar label parts for calendar, rebuilt by getLunarString.
	 */
	private String nlYear, nlMonth, nlDay;

	private TextView contextView, nameView, saveTimeView, timeView, nltimeView, alarmTimeView;
	private ImageView check_YView, check_NView;
	private Button birthdayView, anniversaryView, festivalView;
	private EditText titleView, phone;
	private TextView tel;
	private ImageButton add;
	/**
	 * Launch extras. Non-null means an existing memo is being edited, which switches ensure from
	 * save to update and changes how startRemind finds the id.
	 */
	private Bundle data;
    private AlarmManager alarmManager;
	/**
	 * The picker currently shown; each picker method replaces it, and its buttons dismiss it.
	 */
	private Dialog dialog;
	/**
	 * memoType is the memo type, defaulting to birthday. dateType is 0 for a solar date and 1
	 * for a lunar one. remindday is how many days ahead to remind.
	 */
	private int memoType = 2, dateType = 0, remindday =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_createbirthday);
		calendar = Calendar.getInstance();
		// The five-argument set changes only year through minute, so the default event time is
		// 08:30 today and the current seconds are kept.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 8, 30);
		// A copy, not a shared reference, so changing the reminder never moves the event time;
		// with remindday 0 both start equal.
		calendarRemind = (Calendar) calendar.clone();
		wheelDataInitManger = new WheelDataInitManger();
		memoService = new MemoService(this);
		memo_RestartService = new Memo_RestartService(this);
		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Starts on today; getLunarString and getLongTime_nl replace it, and the lunar picker is
		// initialised from whichever instance is current.
		lunarManager = new LunarManager(calendar.getTimeInMillis(), this);
		titleView = (EditText) findViewById(R.id.title);
		tel = (TextView) findViewById(R.id.tel);
		phone = (EditText) findViewById(R.id.phone);
		add = (ImageButton) findViewById(R.id.add);
		timeView = (TextView) findViewById(R.id.time);
		nltimeView = (TextView) findViewById(R.id.nltime);
		alarmTimeView = (TextView) findViewById(R.id.alarmtime);
		contextView = (TextView) findViewById(R.id.context);
		nameView = (TextView) findViewById(R.id.name);
		saveTimeView = (TextView) findViewById(R.id.savetime);
		birthdayView = (Button) findViewById(R.id.birthday);
        anniversaryView = (Button) findViewById(R.id.anniversary);
        festivalView = (Button) findViewById(R.id.festival);
        
        check_NView = (ImageView) findViewById(R.id.check_N);
        check_YView = (ImageView) findViewById(R.id.check_Y);
        titleView.setMaxWidth(titleView.getWidth());
        contextView.setMaxWidth(titleView.getWidth());
        contextView.setMaxHeight(titleView.getHeight());
		memo_Restart = new Memo_Restart();
		// Any extras put the activity in edit mode; the "birthday" entry is then read as a Memo
		// without a null check.
		data = this.getIntent().getExtras();
		if(data != null){
			memo = (Memo) data.getSerializable("birthday");
			titleView.setText(memo.getTitle());
			calendar.setTimeInMillis(memo.getLongTime());
			calendarRemind.setTimeInMillis(memo.getRemindtime());
			/** get lunar date value*/
			getLunarString();
			phone.setText(memo.getPhone());
			timeView.setText(DateFormatManager.getTime(true, calendar));
			nltimeView.setText(nlYear + "\u5e74" + nlMonth + "\u6708" + nlDay);
			calendarRemind.setTimeInMillis(memo.getRemindtime());
			remindday = memo.getRemindday();
			// Only remindday 0 to 3 have a label; any other stored value leaves alarmTimeView
			// unchanged.
			switch (memo.getRemindday()) {
			case 0:
				alarmTimeView.setText("\u5f53\u5929  "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
				break;
			case 1:
				alarmTimeView.setText("\u63d0\u524d\u4e00\u5929  "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
				break;
			case 2:
				alarmTimeView.setText("\u63d0\u524d\u4e24\u5929  "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
				break;
			case 3:
				alarmTimeView.setText("\u63d0\u524d\u4e09\u5929   "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
				break;
			default:
				break;
			}
			
			contextView.setText(memo.getContext());
			// Type codes: 2 birthday, 3 anniversary, 4 festival. They are the same values that
			// memoType stores on save.
			if (memo.getType() == 2) {
				setBirthdayType();
			} else if(memo.getType() == 3) {
				setAnniversaryType();
			} else if(memo.getType() == 4) {
				setFestivalType();
			}
			 // Memorestart 5 is what ensure writes for lunar memos and 4 for solar ones, so 5
			 // restores lunar mode and moves the check mark to the lunar row.
			 if (memo.getMemorestart() == 5) {
					dateType = 1;
					check_YView.setVisibility(View.INVISIBLE);
					check_NView.setVisibility(View.VISIBLE);
				}
		}else{   	// App direct create memo
			// A new Memo with no saved row yet; ensure saves it and then finds its id by its long
			// time.
			memo = new Memo();
			/** get lunar date value*/
			getLunarString();
			timeView.setText(DateFormatManager.getTime(true, calendar));
			nltimeView.setText(nlYear + "\u5e74" + nlMonth + "\u6708" + nlDay);
		}
	}
	
	/**
	 * set anniversary soure
	 */
	private void setAnniversaryType() {
		// Hides the phone label, field and contact button, highlights only the anniversary button,
		// and sets the labels. memoType 3 is what ensure writes as the type.
		tel.setVisibility(View.GONE);
		phone.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
		birthdayView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_anniversary));
		birthdayView.setTextColor(getResources().getColor(R.color.day_color));
		festivalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_anniversary));
		festivalView.setTextColor(getResources().getColor(R.color.day_color));
		anniversaryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_birthday));
		anniversaryView.setTextColor(getResources().getColor(R.color.isToday_day_color));
		nameView.setText("\u7eaa\u5ff5\u65e5");
		saveTimeView.setText("\u521b\u7acb\u65f6\u95f4");
		memoType = 3;
	}
	
	/**
	 * set birthday source
	 */
	private void setBirthdayType() {
		// Shows the phone row and contact button again, since the other two types hide them;
		// memoType 2 is written on ensure.
		tel.setVisibility(View.VISIBLE);
		phone.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
		birthdayView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_birthday));
		birthdayView.setTextColor(getResources().getColor(R.color.isToday_day_color));
		anniversaryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_anniversary));
		anniversaryView.setTextColor(getResources().getColor(R.color.day_color));
		festivalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_anniversary));
		festivalView.setTextColor(getResources().getColor(R.color.day_color));
		nameView.setText("\u79f0\u547c");
		saveTimeView.setText("\u51fa\u751f\u65f6\u95f4");
		memoType = 2;
	}
	
	/**
	 * set festival source
	 */
	private void setFestivalType() {
		// Same pattern as the anniversary setter, with the festival button highlighted and
		// memoType 4.
		tel.setVisibility(View.GONE);
		phone.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
		festivalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_birthday));
		festivalView.setTextColor(getResources().getColor(R.color.isToday_day_color));
		birthdayView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_anniversary));
		birthdayView.setTextColor(getResources().getColor(R.color.day_color));
		anniversaryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_anniversary));
		anniversaryView.setTextColor(getResources().getColor(R.color.day_color));
		nameView.setText("\u8282\u65e5\u540d\u79f0");
		saveTimeView.setText("\u8282\u65e5\u65f6\u95f4");
		memoType = 4;
	}
	
	/**
	 * get lunar date value
	 */
	private void getLunarString() {
		// Rebuilt from calendar on each call, so the lunarManager field then matches the current
		// event date until a picker or getLongTime_nl replaces it.
		lunarManager = new LunarManager(calendar.getTimeInMillis(), this);
		nlYear = lunarManager.getLunarYear()+"";
		nlMonth = lunarManager.getLunarMonthString();
		nlDay = lunarManager.getSLunarDayString();
	}
	
	/*
	 * onClick
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.time_click:
			// dateType and the check marks change when the picker opens, so cancelling the dialog
			// still leaves solar mode selected.
			dateType = 0;
			check_YView.setVisibility(View.VISIBLE);
			check_NView.setVisibility(View.INVISIBLE);
			showDateTimePicker();
			break;
		case R.id.nltime_click:
			dateType = 1;
			check_YView.setVisibility(View.INVISIBLE);
			check_NView.setVisibility(View.VISIBLE);
			showDateTimePicker_nltime();
			break;
		case R.id.alarmtime_click:
			showDateTimePicker_date();
			break;
		case R.id.add:
			startActivityForResult(new Intent(this, ContactsActivity.class), 1);
			break;
		case R.id.context:
			Intent input = new Intent(this, InputActivity.class);
			input.putExtra("beizhu", contextView.getText().toString());
			this.startActivityForResult(input,0);
			break;
		case R.id.cancle:
			finish();
			break;
		case R.id.ensure:
			// Saves only when the title has non-blank text; otherwise a toast is shown and the
			// activity stays open.
			if(titleView.getText().toString().trim() != null && !titleView.getText().toString().trim().equals("")) {
				memo.setType(memoType);
				memo.setLongTime(calendar.getTimeInMillis());
				memo.setTime(DateFormatManager.getTime(false, calendar));
				memo.setWeek(DateFormatManager.getWeek(this, calendar));
				memo.setDate(DateFormatManager.getDate(calendar));
				memo.setTitle(titleView.getText().toString());
				memo.setContext(contextView.getText().toString());
				memo.setPhone(phone.getText().toString().trim());
				memo.setRemindtime(calendarRemind.getTimeInMillis());               
				memo.setRemindday(remindday);
				memo.setMemoalarm(1);
				if (dateType!=1) {
					memo.setMemorestart(4); 
				} else {	// new calendar setMemorestart 5 ;
					// Reads memo.getLongTime(), so it must come after setLongTime above; it fills
					// the four lunar times used by the two calls below.
					getLongTime_nl(); // get 4 time
					memo.setMemorestart(5);
				}
				// New memo: save first so createMemo_RestartTable and startRemind can look up its
				// id by long time. The SetManager maps are refreshed only after the repeat rows
				// exist.
				if (data == null) {
					memoService.save(memo);
					createMemo_RestartTable();
					SetManager.getHashMapMemo(this);
					SetManager.getHashMapMemo_Important(this);
				} else {
					// Edit path: the memo's _id is passed to find4MemoId and the result replaces
					// _id before update. That same value keys the deletion of the old repeat rows
					// and the request code of the alarm cancelled below.
					_id =  memo.get_id();
					memo_id = memo_RestartService.find4MemoId(_id); 
					memo.set_id(memo_id);
					memoService.update(memo);
					memo_RestartService.delete(memo_id);
					createMemo_RestartTable();
					SetManager.getHashMapMemo(this);
					SetManager.getHashMapMemo_Important(this);
					Intent intent = new Intent(this, NotifyService.class);
					// PendingIntent matching ignores extras, so this bare NotifyService intent
					// with request code memo_id matches the alarm startRemind made for that id.
					// Cancelling it lets startRemind arm a new one.
					PendingIntent pi = PendingIntent.getService(this, Integer.parseInt(String.valueOf(memo_id)), intent, 0);
					alarmManager.cancel(pi);
				}
				// Runs after every save because it moves calendar to today; later code must not
				// read calendar as the event date.
				startRemind();
				Intent intent = this.getIntent();
				// Result code 1 tells the caller a memo was saved; cancel finishes without setting
				// a result.
				this.setResult(1, intent);
				finish();
			} else {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u79f0\u547c", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.birthday:
			setBirthdayType();
			break;
		case R.id.anniversary:
			setAnniversaryType();
			break;
		case R.id.festival:
			setFestivalType();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		// Request 0 with result 0 is the note editor returning "beizhu"; request 1 with result 1
		// is ContactsActivity returning a Contacts.
		if(requestCode == 0 && resultCode == 0){
			if(intent != null){
				Bundle data = intent.getExtras();
				contextView.setText(data.getString("beizhu"));
			}
		} else if(requestCode == 1 && resultCode == 1) {
			/** get data */
			if(intent != null){
				Contacts contacts = (Contacts) intent.getExtras().getSerializable("contacts");
				if (contacts.getBirthday() != null) {
					// Expects digits at positions 0-3, 5-6 and 8-9, such as "1990-05-17" giving
					// 1990, 5 and 17. Month 5 minus 1 is Calendar's index 4, May. Hour and minute
					// stay, and calendarRemind is not recomputed here.
					int year = Integer.parseInt(contacts.getBirthday().substring(0, 4));
					int month = Integer.parseInt(contacts.getBirthday().substring(5, 7));
					int day = Integer.parseInt(contacts.getBirthday().substring(8, 10));
					calendar.set(year, month-1, day);
				}
				// A local LunarManager only builds the label; it uses getLunarDayString while the
				// other lunar labels use getSLunarDayString, and the lunarManager field is left
				// unchanged.
				LunarManager lunar = new LunarManager(calendar.getTimeInMillis(), this);
				timeView.setText(DateFormatManager.getTime(true, calendar));
				nltimeView.setText(lunar.getLunarYear()+"\u5e74"+lunar.getLunarMonthString()+"\u6708"+lunar.getLunarDayString());
				titleView.setText(contacts.getName());
				phone.setText(contacts.getTel());
			}
		}
	}
	
	/**
	 * get memo_restart four longTime value
	 */
	private void getLongTime_nl() {
		// All four years reuse the lunar month and day of the stored time, plus calendar's hour
		// and minute. lunarTimeThisYear to lunarTimeIn3Years hold this year and the next three.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Built from the saved long time, which equals calendar at ensure, so the lunar month and
		// day come from the event date, not from today.
		lunarManager = new LunarManager(memo.getLongTime(), this);
		lunarTimeThisYear = wheelDataInitManger.getTimeByNlDate(lunarManager, year, lunarManager.getLunarMonth(), lunarManager.getLunarDay(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).getTimeInMillis();
		lunarTimeNextYear = wheelDataInitManger.getTimeByNlDate(lunarManager, year + 1, lunarManager.getLunarMonth(), lunarManager.getLunarDay(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).getTimeInMillis();
		lunarTimeIn2Years = wheelDataInitManger.getTimeByNlDate(lunarManager, year + 2, lunarManager.getLunarMonth(), lunarManager.getLunarDay(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).getTimeInMillis();
		lunarTimeIn3Years = wheelDataInitManger.getTimeByNlDate(lunarManager, year + 3, lunarManager.getLunarMonth(), lunarManager.getLunarDay(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).getTimeInMillis();
	}

	/**
	 *  create memo_restart table sava some normal memo
	 */
	private void createMemo_RestartTable() {
		Calendar currentCalendar = Calendar.getInstance();
		// The repeat rows link to the memo row found by its long time, so this runs only after the
		// memo has been saved or updated.
		int id = memoService.find4ID(memo.getLongTime());
		memo_Restart.setMemo_id(id);
		//normal calendar
		if (dateType != 1) {
			// Starts seven years back but skips that year, so it writes one row per year from six
			// years back through seven ahead: 14 rows with the same month, day, hour and minute.
			int year = currentCalendar.get(Calendar.YEAR);
			currentCalendar.set(year - 7, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			while(currentCalendar.get(Calendar.YEAR) < year + 8){
				if(currentCalendar.get(Calendar.YEAR) > year - 7){
				// Each year overwrites the time fields of the same memo_Restart, then saves it.
				memo_Restart.setLongTime(currentCalendar.getTimeInMillis());
				memo_Restart.setTime(DateFormatManager.getTime(false, currentCalendar));
				memo_RestartService.save(memo_Restart);
				}
				currentCalendar.add(Calendar.YEAR, 1);
			}
		} else {	// new calendar
			// A lunar date falls on a different solar day each year, so the four precomputed times
			// for this year and the next three are stored instead of a yearly repeat.
			currentCalendar.setTimeInMillis(lunarTimeThisYear);
			// All four rows share the memo id set above; only the long time and formatted time
			// change.
			memo_Restart.setLongTime(lunarTimeThisYear);
			memo_Restart.setTime(DateFormatManager.getTime(false, currentCalendar));
			memo_RestartService.save(memo_Restart);

			currentCalendar.setTimeInMillis(lunarTimeNextYear);
			memo_Restart.setLongTime(lunarTimeNextYear);
			memo_Restart.setTime(DateFormatManager.getTime(false, currentCalendar));
			memo_RestartService.save(memo_Restart);

			currentCalendar.setTimeInMillis(lunarTimeIn2Years);
			memo_Restart.setLongTime(lunarTimeIn2Years);
			memo_Restart.setTime(DateFormatManager.getTime(false, currentCalendar));
			memo_RestartService.save(memo_Restart);
			
			currentCalendar.setTimeInMillis(lunarTimeIn3Years);
			memo_Restart.setLongTime(lunarTimeIn3Years);
			memo_Restart.setTime(DateFormatManager.getTime(false, currentCalendar));
			memo_RestartService.save(memo_Restart);
		}
	}
	
	/**
	 * start remind 
	 */
	private void startRemind() {
		Calendar currentCalendar = Calendar.getInstance();
		int id;
		// A new memo is found by calendar's millis, which still equal the saved long time here. An
		// edited memo uses the _id set earlier in the edit path, so it matches the request code of
		// the cancelled alarm.
		if(data == null){
			id = memoService.find4ID(calendar.getTimeInMillis());
		} else {
			id = memo.get_id();
		}
		Bundle restartData = new Bundle();
		restartData.putInt("type", 1);	//normal memo type = 1
		restartData.putInt("id", id);
		Intent intent = new Intent(CreateBirthdayActivity.this,NotifyService.class);
		intent.putExtras(restartData);
		// The request code is the memo id, so each memo owns one alarm slot and a later set for
		// the same id replaces the earlier one.
		PendingIntent pi = PendingIntent.getService(CreateBirthdayActivity.this,Integer.parseInt(String.valueOf(id)),intent,0);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Moves calendar to today at the event's hour and minute; the event date is no longer kept
		// in calendar after this.
		calendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE), hour, minute);
		if (dateType!=1) {
			// Solar memos get a daily repeating alarm at that hour and minute. For example, at
			// 09:00 with 08:30 chosen, the first alarm fires about 800 ms before 08:30 tomorrow;
			// at 08:00 it fires today at 08:30.
			if (currentCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
			} else {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY - 800, AlarmManager.INTERVAL_DAY, pi);
			}
		} else{	//new calendar
			// Only one lunar alarm is pending at a time. Setting it again with the same
			// PendingIntent replaces the earlier alarm, so this year's time wins only while it is
			// still ahead; otherwise next year's alarm stays. The day offset is int arithmetic: at
			// most 3 * 86,400,000 = 259,200,000 ms, which fits in an int.
			alarmManager.set(AlarmManager.RTC_WAKEUP, lunarTimeNextYear - remindday * 24 * 60 * 60 * 1000 - 800, pi);
			if (currentCalendar.getTimeInMillis() < lunarTimeThisYear - remindday * 24 * 60 * 60 * 1000) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, lunarTimeThisYear - remindday * 24 * 60 * 60 * 1000 - 800, pi);
			}
		}
	}
	
	/**
	 * show remind day and time picker
	 */
	private void showDateTimePicker_date() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_remind, null);
		// Fills the remind-day, hour and minute wheels from calendar, in the mode selected by the
		// third argument.
		wheelDataInitManger.init(view,calendar,6,this);
		final Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
    	final Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
    	btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel indexes are used directly as days ahead, hour and minute. Only calendar's
				// hour and minute change; its date stays.
				remindday = wheelDataInitManger.wv_remindday.getCurrentItem();
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), wheelDataInitManger.wv_hours.getCurrentItem(), wheelDataInitManger.wv_mins.getCurrentItem());
				// Day minus remindday relies on Calendar's lenient rollover: an event on the 1st
				// with remindday 1 gives the last day of the previous month.
				calendarRemind.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) - remindday, wheelDataInitManger.wv_hours.getCurrentItem(), wheelDataInitManger.wv_mins.getCurrentItem());   
				switch (remindday) {
				case 0:
					alarmTimeView.setText("\u5f53\u5929  "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
					break;
				case 1:
					alarmTimeView.setText("\u63d0\u524d\u4e00\u5929  "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
					break;
				case 2:
					alarmTimeView.setText("\u63d0\u524d\u4e24\u5929  "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
					break;
				case 3:
					alarmTimeView.setText("\u63d0\u524d\u4e09\u5929   "+DateFormatManager.getRemindDate(calendarRemind)+"\u63d0\u9192");
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
    	btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * show lunar date picker
	 */
	private void showDateTimePicker_nltime() {
    	dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_time, null);
		// Wheels start from the current lunarManager, which getLunarString set for the date shown
		// when the form was filled.
		wheelDataInitManger.init_nl(view,calendar,lunarManager,this);
		final Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
    	final Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
    	btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The year wheel counts from START_YEAR; month and day text come from lunarManager
				// so leap months and day names match the label format.
				int str_year = wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManger.START_YEAR;
				String str_month = wheelDataInitManger.getItem_Month(wheelDataInitManger.wv_month.getCurrentItem(),str_year,lunarManager);
				String str_day = wheelDataInitManger.getItem_Day(wheelDataInitManger.wv_day.getCurrentItem(),lunarManager);
				nltimeView.setText(str_year + "\u5e74" + str_month + "\u6708" + str_day);
				// calendar is replaced by a new Calendar built from the raw wheel indexes, keeping
				// the previous hour and minute. calendarRemind is then recomputed from it with the
				// current remindday.
				calendar = wheelDataInitManger.getTimeByNlTime(lunarManager,wheelDataInitManger.wv_year.getCurrentItem(), wheelDataInitManger.wv_month.getCurrentItem(), wheelDataInitManger.wv_day.getCurrentItem(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				calendarRemind.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) - remindday, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				timeView.setText(DateFormatManager.getTime(true, calendar));
				dialog.dismiss();
			}
		});
    	btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * show solar date picker
	 */
	private void showDateTimePicker() {
    	dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_time, null);
		// Fills the year, month and day wheels from calendar in TIME mode.
		wheelDataInitManger.init(view,calendar,WheelDataInitManger.TIME,this);  
		final Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
    	final Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
    	btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three-argument set keeps hour and minute. Month indexes are 0-based like
				// Calendar's, and the day index is 0-based, hence +1: indexes 0, 0, 0 give January
				// 1 of START_YEAR.
				calendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManger.START_YEAR,wheelDataInitManger.wv_month.getCurrentItem(), wheelDataInitManger.wv_day.getCurrentItem() + 1);
				calendarRemind.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) - remindday, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				// Only the label is rebuilt here; the lunarManager field keeps its earlier date
				// until getLunarString or getLongTime_nl replaces it.
				LunarManager lunar = new LunarManager(calendar.getTimeInMillis(), CreateBirthdayActivity.this);
				timeView.setText(DateFormatManager.getTime(true, calendar));
				nltimeView.setText(lunar.getLunarYear()+"\u5e74"+lunar.getLunarMonthString() + "\u6708" + lunar.getSLunarDayString());
				dialog.dismiss();
			}
		});
    	btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.setContentView(view);
        dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Closes both services once and nulls them, so a second close cannot happen; the ensure
		// path must not run after this.
		super.onDestroy();
		if(memoService != null){
			memoService.close();
			memoService = null;
		}
		if(memo_RestartService != null){
			memo_RestartService.close();
			memo_RestartService = null;
		}
	}
	
}
