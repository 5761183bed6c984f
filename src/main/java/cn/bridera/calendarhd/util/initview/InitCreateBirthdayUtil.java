/*
 * Drives a form that creates or edits a birthday, anniversary or festival memo. The chosen date
 * lives in one shared Calendar and the reminder moment in a separate one. initView must run first:
 * it binds the widgets and wires the handlers, then loads the memo carried in the fragment
 * arguments, or starts a new memo dated today. Three picker dialogs rewrite the calendars and
 * labels for a solar date, a lunar date or the reminder offset. Confirming copies the form into
 * the memo, saves or updates it, writes one repeat row per year, and schedules a NotifyService
 * alarm.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.domian.Memo_Restart;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InitCreateBirthdayUtil extends InitViewParents {

	private Context context;
	private View view;
	private View ensure;
	private View cancle;
	/**
	 * Fragment arguments. Null means a new memo is being created; otherwise they hold the memo to
	 * edit under the key "birthday". Saving and scheduling both branch on this.
	 */
	private Bundle data;
	private Memo memo;
	private MemoService memoService;
	private Memo_RestartService memo_RestartService;

	private EditText titleView;
	private EditText phone;
	private TextView tel;
	private ImageButton add;
	private TextView timeView;
	private TextView nltimeView;
	private TextView alarmTimeView;
	private TextView contextView;
	private TextView nameView;
	private TextView saveTimeView;

	private Button birthdayView;
	private Button anniversaryView;
	private Button festivalView;
	private ImageView check_NView;
	private ImageView check_YView;

	private WheelDataInitManger wheelDataInitManger;
	private View alarmtime_click;
	private View nltime_click;
	private View time_click;

	private View birthday;
	private View anniversary;
	private View festival;

	private View beizhu;

	private LunarManager lunarManager;
	private String nlYear;
	private String nlMonth;
	private String nlDay;

	/**
	 * Chosen date and time. The pickers write to it, saving reads it, and startRemind later moves
	 * its date to today.
	 */
	private Calendar calendar;
	/**
	 * Reminder moment: the chosen date minus remindday days, at the same hour and minute.
	 */
	private Calendar calendarRemind;
	private Dialog dialog;

	/**
	 * 2 is birthday, 3 anniversary and 4 festival, matching the three type methods; the value is
	 * stored through setType.
	 */
	private int memoType = 2;
	private int dateType = 0;// 0:为公历生日，1：农历生日
	/**
	 * Days before the date to remind, read from the reminder wheel; the labels cover 0 to 3.
	 */
	private int remindday = 0;
	private int _id;
	private int memo_id;

	private AlarmManager alarmManager;
	/**
	 * One instance is reused for every repeat row; its time fields are overwritten before each
	 * save.
	 */
	private Memo_Restart memo_Restart;
	/**
	 * Gregorian instants of the memo's lunar date in 2012 to 2015. getLongTime_nl fills them, and
	 * createMemo_RestartTable and startRemind read them for lunar memos.
	 */
	private long Time_2012;
	private long Time_2013;
	private long Time_2014;
	private long Time_2015;

	public InitCreateBirthdayUtil(Context context, View view, Fragment frag) {
		this.view = view;
		this.context = context;
		this.data = frag.getArguments();
	}

	@Override
	public void initView() {
		super.initView();

		calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 8, 30);// 默认为当天8:30提醒
		// A clone, so later changes to the reminder never move the chosen date and the reverse.
		calendarRemind = (Calendar) calendar.clone();
		wheelDataInitManger = new WheelDataInitManger();

		memoService = new MemoService(context);
		memo_RestartService = new Memo_RestartService(context);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Replaced by getLunarString whenever the form is loaded; the lunar picker reads this
		// field.
		lunarManager = new LunarManager(calendar.getTimeInMillis(), context);

		cancle = view.findViewById(R.id.cancle);
		ensure = view.findViewById(R.id.ensure);

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-blank title lets the memo be written; otherwise the user sees a
				// toast.
				if (titleView.getText().toString().trim() != null
						&& !titleView.getText().toString().trim().equals("")) {

					// Every field is copied from the form on each confirm, so a loaded memo is
					// fully overwritten.
					memo.setType(memoType);
					memo.setLongTime(calendar.getTimeInMillis());
					memo.setTime(DateFormatManager.getTime(false, calendar));
					memo.setWeek(DateFormatManager.getWeek(context, calendar));
					memo.setDate(DateFormatManager.getDate(calendar));
					memo.setTitle(titleView.getText().toString());
					memo.setContext(contextView.getText().toString());
					memo.setPhone(phone.getText().toString().trim());
					memo.setRemindtime(calendarRemind.getTimeInMillis());
					memo.setRemindday(remindday);

					memo.setMemoalarm(1);
					// getLongTime_nl reads memo.getLongTime(), so setLongTime above must already
					// have run. memorestart 4 marks a solar memo and 5 a lunar one.
					if (dateType != 1) {
						memo.setMemorestart(4);
					} else {
						getLongTime_nl();
						memo.setMemorestart(5);
					}

					if (data == null)// 新建
					{
						// The save must come first: createMemo_RestartTable finds the new row's id
						// by looking up its long time with find4ID.
						memoService.save(memo);// 保存
						createMemo_RestartTable();

						// Reloads the cached memo maps so other screens see the new row.
						SetManager.getHashMapMemo(context);
						SetManager.getHashMapMemo_Important(context);
					} else {// 更新
						// The id from find4MemoId becomes the memo's id for the update, the
						// repeat-row delete, the cancelled alarm and the alarm startRemind sets.
						_id = memo.get_id();
						memo_id = memo_RestartService.find4MemoId(_id);
						memo.set_id(memo_id);
						memoService.update(memo);
						// Old repeat rows are dropped before new ones are written, so the rows
						// follow the edited date.
						memo_RestartService.delete(memo_id);
						createMemo_RestartTable();

						SetManager.getHashMapMemo(context);
						SetManager.getHashMapMemo_Important(context);

						// PendingIntent matching ignores extras, so this bare intent with request
						// code memo_id matches the one startRemind built earlier.
						Intent i = new Intent(context, NotifyService.class);
						PendingIntent pi = PendingIntent
								.getService(context, Integer
										.parseInt(String.valueOf(memo_id)), i,
										0);
						alarmManager.cancel(pi);
					}

					// Runs last because it changes calendar's date to today after reading its hour
					// and minute.
					startRemind();

				} else {
					Toast.makeText(context, "请输入称呼", Toast.LENGTH_SHORT).show();
				}
			}

		});

		// 生日按钮点击
		birthday = view.findViewById(R.id.birthday);
		// birthday and birthdayView are the same widget; the listener is set on one and the
		// styling on the other.
		birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBirthdayType();

			}
		});

		// 纪念日按钮点击
		anniversary = view.findViewById(R.id.anniversary);
		anniversary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAnniversaryType();
			}
		});

		// 节日按钮点击
		festival = view.findViewById(R.id.festival);
		festival.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFestivalType();
			}
		});

		// 生日时间点击
		time_click = view.findViewById(R.id.time_click);
		time_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A solar date was picked, so dateType 0 and the solar check mark are shown before
				// the picker opens.
				dateType = 0;
				check_YView.setVisibility(View.VISIBLE);
				check_NView.setVisibility(View.INVISIBLE);
				showDateTimePicker();
			}

		});

		// 农历时间点击
		nltime_click = view.findViewById(R.id.nltime_click);
		nltime_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the lunar picker sets dateType 1, which later selects the lunar repeat
				// rows and the lunar alarm.
				dateType = 1;
				check_YView.setVisibility(View.INVISIBLE);
				check_NView.setVisibility(View.VISIBLE);
				showDateTimePicker_nltime();
			}
		});

		// 提醒时间点击
		alarmtime_click = view.findViewById(R.id.alarmtime_click);
		alarmtime_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateTimePicker_date();
			}
		});

		// 备注点击
		beizhu = view.findViewById(R.id.context);
		beizhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Listeners above run only on later clicks, so binding these widgets after them is enough.
		titleView = (EditText) view.findViewById(R.id.title);
		tel = (TextView) view.findViewById(R.id.tel);
		phone = (EditText) view.findViewById(R.id.phone);
		add = (ImageButton) view.findViewById(R.id.add);
		timeView = (TextView) view.findViewById(R.id.time);
		nltimeView = (TextView) view.findViewById(R.id.nltime);
		alarmTimeView = (TextView) view.findViewById(R.id.alarmtime);
		contextView = (TextView) view.findViewById(R.id.context);
		nameView = (TextView) view.findViewById(R.id.name);
		saveTimeView = (TextView) view.findViewById(R.id.savetime);

		birthdayView = (Button) view.findViewById(R.id.birthday);
		anniversaryView = (Button) view.findViewById(R.id.anniversary);
		festivalView = (Button) view.findViewById(R.id.festival);
		check_NView = (ImageView) view.findViewById(R.id.check_N);
		check_YView = (ImageView) view.findViewById(R.id.check_Y);

		titleView.setMaxWidth(titleView.getWidth());
		contextView.setMaxWidth(titleView.getWidth());
		contextView.setMaxHeight(titleView.getHeight());

		memo_Restart = new Memo_Restart();

		if (data != null) {
			memo = (Memo) data.getSerializable("birthday");

			titleView.setText(memo.getTitle());// 标题

			// calendar must be set before getLunarString, which builds its lunar date from
			// calendar.
			calendar.setTimeInMillis(memo.getLongTime());// 时间

			calendarRemind.setTimeInMillis(memo.getRemindtime());// 提醒

			getLunarString();// 获取农历日期

			phone.setText(memo.getPhone());// 电话

			timeView.setText(DateFormatManager.getTime(true, calendar));
			nltimeView.setText(new StringBuilder().append(nlYear).append("年")
					.append(nlMonth).append("月").append(nlDay).toString());

			calendarRemind.setTimeInMillis(memo.getRemindtime());
			// Rebuilds the reminder label from the stored day offset; any value other than 0 to 3
			// leaves the label as the layout had it.
			switch (memo.getRemindday()) {
			case 0:
				alarmTimeView
						.setText("当天  "
								+ DateFormatManager
										.getRemindDate(calendarRemind)
								+ "提醒");
				break;
			case 1:
				alarmTimeView
						.setText("提前一天  "
								+ DateFormatManager
										.getRemindDate(calendarRemind)
								+ "提醒");
				break;
			case 2:
				alarmTimeView
						.setText("提前两天  "
								+ DateFormatManager
										.getRemindDate(calendarRemind)
								+ "提醒");
				break;
			case 3:
				alarmTimeView
						.setText("提前三天   "
								+ DateFormatManager
										.getRemindDate(calendarRemind)
								+ "提醒");
				break;
			}
			contextView.setText(memo.getContext());

			// Any other type value keeps the default birthday styling and memoType 2.
			if (memo.getType() == 2)// 若是生日
			{
				setBirthdayType();
			} else if (memo.getType() == 3) {
				setAnniversaryType();
			} else if (memo.getType() == 4) {
				setFestivalType();
			}

			// memorestart 5 marks a lunar memo. The lunar check mark and dateType are restored
			// from it, and any other value keeps the solar default.
			if (memo.getMemorestart() == 5) {
				dateType = 1;
				check_YView.setVisibility(View.INVISIBLE);
				check_NView.setVisibility(View.VISIBLE);
			}

		} else {
			// A new memo starts from the 8:30 default set at the top of initView.
			memo = new Memo();
			getLunarString();
			timeView.setText(DateFormatManager.getTime(true, calendar));
			nltimeView.setText(new StringBuilder().append(nlYear).append("年")
					.append(nlMonth).append("月").append(nlDay).toString());
		}

	}

	/**
	 * Styles the form for an anniversary: hides the phone row, highlights the anniversary button,
	 * relabels the name and date fields, and sets memoType 3.
	 */
	private void setAnniversaryType() {

		tel.setVisibility(View.GONE);
		phone.setVisibility(View.GONE);
		add.setVisibility(View.GONE);

		birthdayView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_anniversary));
		birthdayView.setTextColor(context.getResources().getColor(
				R.color.day_color));
		festivalView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_anniversary));
		festivalView.setTextColor(context.getResources().getColor(
				R.color.day_color));
		anniversaryView.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.button_birthday));
		anniversaryView.setTextColor(context.getResources().getColor(
				R.color.isToday_day_color));

		nameView.setText("纪念日");
		saveTimeView.setText("创立时间");
		memoType = 3;
	}

	/**
	 * Styles the form for a birthday: shows the phone row and add button, highlights the birthday
	 * button, and sets memoType 2.
	 */
	private void setBirthdayType() {

		tel.setVisibility(View.VISIBLE);
		phone.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);

		birthdayView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_birthday));
		birthdayView.setTextColor(context.getResources().getColor(
				R.color.isToday_day_color));
		anniversaryView.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.button_anniversary));
		anniversaryView.setTextColor(context.getResources().getColor(
				R.color.day_color));
		festivalView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_anniversary));
		festivalView.setTextColor(context.getResources().getColor(
				R.color.day_color));

		nameView.setText("称呼");
		saveTimeView.setText("出生时间");
		memoType = 2;
	}

	/**
	 * Styles the form for a festival the same way as an anniversary, but highlights the festival
	 * button, uses festival labels and sets memoType 4.
	 */
	private void setFestivalType() {

		tel.setVisibility(View.GONE);
		phone.setVisibility(View.GONE);
		add.setVisibility(View.GONE);

		festivalView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_birthday));
		festivalView.setTextColor(context.getResources().getColor(
				R.color.isToday_day_color));
		birthdayView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_anniversary));
		birthdayView.setTextColor(context.getResources().getColor(
				R.color.day_color));
		anniversaryView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.button_anniversary));
		anniversaryView.setTextColor(context.getResources().getColor(
				R.color.day_color));

		nameView.setText("节日名称");
		saveTimeView.setText("节日时间");
		memoType = 4;

	}

	/**
	 * Replaces the shared lunarManager with one built from calendar and caches the lunar year,
	 * month and day text for the date label.
	 */
	private void getLunarString() {

		lunarManager = new LunarManager(calendar.getTimeInMillis(), context);
		nlYear = new StringBuilder().append(lunarManager.getLunarYear())
				.toString();// 农历年
		nlMonth = lunarManager.getLunarMonthString();// 农历月
		nlDay = lunarManager.getSLunarDayString();// 农历日
	}

	/**
	 * Converts the memo's lunar month and day into Gregorian times for each of 2012 to 2015 at
	 * calendar's hour and minute. The converted times go into the Time_ fields.
	 */
	private void getLongTime_nl() {

		lunarManager = new LunarManager(memo.getLongTime(), context);
		Time_2012 = wheelDataInitManger.getTimeByNlDate(lunarManager, 2012,
				lunarManager.getLunarMonth(), lunarManager.getLunarDay(),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
				.getTimeInMillis();
		Time_2013 = wheelDataInitManger.getTimeByNlDate(lunarManager, 2013,
				lunarManager.getLunarMonth(), lunarManager.getLunarDay(),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
				.getTimeInMillis();
		Time_2014 = wheelDataInitManger.getTimeByNlDate(lunarManager, 2014,
				lunarManager.getLunarMonth(), lunarManager.getLunarDay(),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
				.getTimeInMillis();
		Time_2015 = wheelDataInitManger.getTimeByNlDate(lunarManager, 2015,
				lunarManager.getLunarMonth(), lunarManager.getLunarDay(),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
				.getTimeInMillis();

	}

	/**
	 * Writes the yearly repeat rows for the memo. It first looks up the stored memo's id by its
	 * long time, so the memo must already be saved.
	 */
	private void createMemo_RestartTable() {
		Calendar currentCalendar = Calendar.getInstance();
		int id = memoService.find4ID(memo.getLongTime());
		memo_Restart.setMemo_id(id);// memo_id

		if (dateType != 1) {
			// Calendar is lenient by default, so a 29 February date set in 2005 rolls to 1 March
			// and stays 1 March in the later years.
			currentCalendar.set(2005, calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
			// Starts at 2005 and steps one year at a time, saving only years above 2005. That
			// gives one row for each year from 2006 to 2019, 14 rows in all.
			while (currentCalendar.get(Calendar.YEAR) < 2020) {
				if (currentCalendar.get(Calendar.YEAR) > 2005) {
					memo_Restart.setLongTime(currentCalendar.getTimeInMillis());
					memo_Restart.setTime(DateFormatManager.getTime(false,
							currentCalendar));
					memo_RestartService.save(memo_Restart);
				}
				currentCalendar.add(Calendar.YEAR, 1);
			}

		} else {
			// Lunar dates fall on different Gregorian days each year, so four rows are written
			// from the times precomputed by getLongTime_nl.
			currentCalendar.setTimeInMillis(Time_2012);
			memo_Restart.setLongTime(Time_2012);
			memo_Restart.setTime(DateFormatManager.getTime(false,
					currentCalendar));
			memo_RestartService.save(memo_Restart);

			currentCalendar.setTimeInMillis(Time_2013);
			memo_Restart.setLongTime(Time_2013);
			memo_Restart.setTime(DateFormatManager.getTime(false,
					currentCalendar));
			memo_RestartService.save(memo_Restart);

			currentCalendar.setTimeInMillis(Time_2014);
			memo_Restart.setLongTime(Time_2014);
			memo_Restart.setTime(DateFormatManager.getTime(false,
					currentCalendar));
			memo_RestartService.save(memo_Restart);

			currentCalendar.setTimeInMillis(Time_2015);
			memo_Restart.setLongTime(Time_2015);
			memo_Restart.setTime(DateFormatManager.getTime(false,
					currentCalendar));
			memo_RestartService.save(memo_Restart);
		}

	}

	/**
	 * Schedules the NotifyService alarm with the memo id as request code and in the extras. For a
	 * new memo the id is looked up by calendar's time, so this must run before calendar is moved
	 * below.
	 */
	private void startRemind() {
		Calendar currentCalendar = Calendar.getInstance();

		int id;
		if (data == null) {
			id = memoService.find4ID(calendar.getTimeInMillis());
		} else {
			id = memo.get_id();
		}
		Bundle data = new Bundle();
		data.putInt("type", 1);
		data.putInt("id", id);

		Intent i = new Intent(context, NotifyService.class);
		i.putExtras(data);
		PendingIntent pi = PendingIntent
				.getService(context, Integer.parseInt(String.valueOf(id)), i,
						0);

		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Keeps the chosen hour and minute but moves calendar to today's date; the solar branch
		// then schedules from today.
		calendar.set(currentCalendar.get(Calendar.YEAR),
				currentCalendar.get(Calendar.MONTH),
				currentCalendar.get(Calendar.DAY_OF_MONTH), hours, minute);

		if (dateType != 1)// 生日是公历
		{
			if (currentCalendar.getTimeInMillis() < calendar.getTimeInMillis())// 今天的提醒时间还未到
			{
				// The alarm first fires today because today's time is still ahead, then one every
				// 86,400,000 ms.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), 24 * 3600 * 1000, pi);
			} else {
				// Today's time has passed, so the first alarm is tomorrow, 800 ms early. For
				// example, at 10:00 with an 8:30 reminder, it first fires just before 8:30
				// tomorrow, then daily.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis() + 24 * 3600 * 1000 - 800,
						24 * 3600 * 1000, pi);// 每天一次
			}
		} else {
			// One-shot alarm remindday days before the 2013 date, 800 ms early. For remindday 2
			// that is 2 × 86,400,000 = 172,800,000 ms before Time_2013. The int product stays
			// below 2^31 for 0 to 3 days.
			alarmManager.set(AlarmManager.RTC_WAKEUP, Time_2013 - remindday * 24
					* 60 * 60 * 1000 - 800, pi);
			System.out.println(
					"开启提醒--Time_2012_remind"
							+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
									.format(Time_2012));
			System.out.println(
					"开启提醒--currentCalendar"
							+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
									.format(currentCalendar.getTimeInMillis()));

			// The 2012 date only gets an alarm if its reminder moment is still in the future.
			if (currentCalendar.getTimeInMillis() < Time_2012 - remindday * 24
					* 60 * 60 * 1000) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, Time_2012 - remindday
						* 24 * 60 * 60 * 1000 - 800, pi);
			}
		}
	}

	/**
	 * Opens the reminder dialog, using init mode 6 on the view_remind layout.
	 */
	private void showDateTimePicker_date() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_remind, null);
		wheelDataInitManger.init(view, calendar, 6,
				(Activity) context);
		final Button btn_sure = (Button) view
				.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The wheel index is the day offset directly: item 0 means the same day and item 3
				// means three days early.
				remindday = wheelDataInitManger.wv_remindday.getCurrentItem();
				System.out.println("date--wheel-hour=="
						+ wheelDataInitManger.wv_hours.getCurrentItem());
				// 同时设置提醒时间
				calendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE),
						wheelDataInitManger.wv_hours.getCurrentItem(),
						wheelDataInitManger.wv_mins.getCurrentItem());

				// Calendar normalises a day below 1. For example, 1 March with remindday 1 gives
				// day 0, which becomes the last day of February.
				calendarRemind.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE) - remindday,
						wheelDataInitManger.wv_hours.getCurrentItem(),
						wheelDataInitManger.wv_mins.getCurrentItem());

				System.out.println("date-hour==" + calendar.get(Calendar.HOUR_OF_DAY));
				// Labels exist only for offsets 0 to 3; other wheel values leave the previous
				// label text.
				switch (remindday) {
				case 0:
					alarmTimeView.setText("当天  "
							+ DateFormatManager
									.getRemindDate(calendarRemind) + "提醒");
					break;
				case 1:
					alarmTimeView.setText("提前一天  "
							+ DateFormatManager
									.getRemindDate(calendarRemind) + "提醒");
					break;
				case 2:
					alarmTimeView.setText("提前两天  "
							+ DateFormatManager
									.getRemindDate(calendarRemind) + "提醒");
					break;
				case 3:
					alarmTimeView.setText("提前三天   "
							+ DateFormatManager
									.getRemindDate(calendarRemind) + "提醒");
					break;
				}
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 农历时间选择
	 */
	private void showDateTimePicker_nltime() {
		// Opens the lunar picker on view_time, seeded from calendar and the shared lunarManager.
		dialog = new Dialog(context);
		dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_time, null);
		wheelDataInitManger.init_nl(view, calendar, lunarManager,
				(Activity) context);
		final Button btn_sure = (Button) view
				.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The year wheel index is an offset from WheelDataInitManger.START_YEAR; the month
				// and day text comes from getItem_Month and getItem_Day.
				String str_year = String.valueOf(WheelDataInitManger.START_YEAR
						+ wheelDataInitManger.wv_year.getCurrentItem());
				String str_month = wheelDataInitManger.getItem_Month(
						wheelDataInitManger.wv_month.getCurrentItem(),
						Integer.parseInt(str_year), lunarManager);
				String str_day = wheelDataInitManger.getItem_Day(
						wheelDataInitManger.wv_day.getCurrentItem(),
						lunarManager);

				nltimeView.setText(new StringBuilder().append(str_year)
						.append("年").append(str_month).append("月")
						.append(str_day).toString());

				System.out.println(
						"nl-hour==" + calendar.get(Calendar.HOUR_OF_DAY));

				// Replaces calendar with a new object converted from the lunar wheels, keeping the
				// hour and minute. calendarRemind is not recomputed here.
				calendar = wheelDataInitManger
						.getTimeByNlTime(lunarManager,
								wheelDataInitManger.wv_year.getCurrentItem(),
								wheelDataInitManger.wv_month.getCurrentItem(),
								wheelDataInitManger.wv_day.getCurrentItem(),
								calendar.get(Calendar.HOUR_OF_DAY),
								calendar.get(Calendar.MINUTE));
				System.out.println(
						"选择完农历后："
								+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
										.format(calendar.getTime()));

				// The solar label is refreshed from the converted date so both labels agree.
				timeView.setText(DateFormatManager.getTime(true, calendar));

				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 阳历时间选择
	 */
	private void showDateTimePicker() {
		// Opens the solar picker on view_time in WheelDataInitManger.TIME mode.
		dialog = new Dialog(context);
		dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_time, null);
		wheelDataInitManger.init(view, calendar, WheelDataInitManger.TIME,
				(Activity) context);
		final Button btn_sure = (Button) view
				.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The month index is 0-based like Calendar.MONTH, but the day wheel is 0-based
				// while DAY_OF_MONTH starts at 1, hence + 1; index 0 gives day 1. The hour and
				// minute are kept.
				calendar.set(
						WheelDataInitManger.START_YEAR
								+ wheelDataInitManger.wv_year.getCurrentItem(),
						wheelDataInitManger.wv_month.getCurrentItem(),
						wheelDataInitManger.wv_day.getCurrentItem() + 1);

				// The reminder follows the new date, using the current remindday offset.
				calendarRemind.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE) - remindday,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));

				// A local instance used only for the lunar label; the shared lunarManager field
				// that the lunar picker reads keeps its earlier value.
				LunarManager lunarManager = new LunarManager(
						calendar.getTimeInMillis(), context);

				timeView.setText(DateFormatManager.getTime(true, calendar));

				nltimeView.setText(new StringBuilder()
						.append(lunarManager.getLunarYear()).append("年")
						.append(lunarManager.getLunarMonthString()).append("月")
						.append(lunarManager.getSLunarDayString()).toString());

				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
