/*
 * Shows one calendar day in detail and redraws it whenever the date changes. Every label and memo
 * list exists twice, once plain and once with a _2 suffix, and both copies get the same text.
 * initView binds the views, loads the animations, creates the database services and wires the date
 * pickers, the menu buttons and horizontal swipes. Each of those ends in initData, which fills the
 * labels for the shared calendar field. That covers the memo list, the yi/ji text, the lunar date
 * and the fu/jiu period label. Swipes and the wheel picker call close() before changing the date,
 * so the cursors held in fields are released first.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bridera.calendarhd.BirthdayShowActivity;
import cn.bridera.calendarhd.CreateMemoActivity;
import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.SchMemoBaseAdapter;
import cn.bridera.calendarhd.dbservice.ExplainService;
import cn.bridera.calendarhd.dbservice.JieQiService;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.dbservice.YiJiService;
import cn.bridera.calendarhd.domian.Explain;
import cn.bridera.calendarhd.domian.JieQi;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.domian.YiJi;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;

import java.util.Calendar;

/**
 * initView must run before any other method, because every view and service field is null until it
 * does.
 */
public class InitScheduleUtil extends InitViewParents {
	/**
	 * Set on ACTION_DOWN and read on the matching ACTION_UP, so a swipe is measured from the point
	 * the finger touched.
	 */
	private float startX;
	private Context context;
	private View view;
	/**
	 * Each label is duplicated so that either page the flipper shows already holds the current
	 * day's text after showNext().
	 */
	private TextView fujiu, fujiu_2, time, week, weeks, gztime, nltime,s,
			time_2, week_2, weeks_2, gztime_2, nltime_2,s_2;

	private TextView yi, ji,c, yi_2, ji_2,c_2;
	private ViewFlipper viewFlipper;
	private Animation in_lefttoright2, out_lefttoright2, in_righttoleft2,
			out_righttoleft2, in_alpha, out_alpha;
	private YiJiService yiJiService;
	private Memo_RestartService memo_RestartService;
	private YiJi yiJi;
	private Calendar calendar;
	private MemoService memoService;
	private WheelDataInitManger wheelDataInitManger;
	private Dialog dialog;
	private Fragment fragment;
	private ExplainService explainService;
	private JieQiService jieQiService;
	private Cursor cursor_explain,cursor_jieqi;
	private SchMemoBaseAdapter adapter;
	private LinearLayout imageBtn1, imageBtn2,yiji_click;
	private Cursor cursor;
	/**
	 * Holds the 24 solar-term names back to back, two characters each. The item click handler
	 * tests a holiday name against it with contains(), a substring test.
	 */
	private String jieqiStr = "小寒大寒立春雨水惊蛰春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪冬至";
	
	private ListView schMemoView,schMemoView_2;
private ImageView todayInHistory1,todayInHistory2;
	/**
	 * Only stores references and loads nothing. The calendar passed in may be null; initView
	 * replaces it with the current time.
	 */
	public InitScheduleUtil(Context context, View view, Calendar calendar,
			Fragment fragment) {
		this.context = context;
		this.view = view;
		this.calendar = calendar;
		this.fragment = fragment;
	}

	@Override
	public void initView() {
		// The parent receives the field before the null default below is applied, so it can be
		// handed null.
		super.initView(calendar);
		
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		imageBtn1 = (LinearLayout) view.findViewById(R.id.ib_drop1);
		imageBtn2 = (LinearLayout) view.findViewById(R.id.ib_drop2);
		// Both drop buttons open the same picker, starting on the day currently shown.
		// Calendar.MONTH and DatePickerDialog both number months from 0, so values pass straight
		// through in both directions.
		imageBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new DatePickerDialog(context, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Mutates the same Calendar object in place. initData(false) then redraws
						// from it without cloning.
						calendar.set(year, monthOfYear, dayOfMonth);

						initData(false, calendar);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE)).show();

			}
		});
		imageBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new DatePickerDialog(context, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						calendar.set(year, monthOfYear, dayOfMonth);

						initData(false, calendar);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE)).show();

			}
		});
		
		yiji_click = (LinearLayout) view.findViewById(R.id.yiji_click);
		yiji_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Assumes the fragment is attached to a MainActivity. The "index" value tells
				// MainActivity.yiji which screen to show: 16 here, 11 for the two history buttons
				// and 13 to 15 in the item click handler.
				MainActivity main = (MainActivity) fragment.getActivity();
				Bundle bundle = new Bundle();
				bundle.putInt("index", 16);
				bundle.putSerializable("calendar", calendar);
				main.yiji(bundle);
			}
		});
		todayInHistory1=(ImageView)view.findViewById(R.id.todayButton);
		todayInHistory2=(ImageView)view.findViewById(R.id.todayButton2);
		todayInHistory1.setOnClickListener(new OnClickListener(){
			@Override
				public void onClick(View v) {
					MainActivity main = (MainActivity) fragment.getActivity();
					Bundle bundle = new Bundle();
					bundle.putInt("index", 11);
					bundle.putSerializable("calendar", calendar);
					main.yiji(bundle);
				}
		});
		todayInHistory2.setOnClickListener(new OnClickListener(){
			@Override
				public void onClick(View v) {
					MainActivity main = (MainActivity) fragment.getActivity();
					Bundle bundle = new Bundle();
					bundle.putInt("index", 11);
					bundle.putSerializable("calendar", calendar);
					main.yiji(bundle);
				}
		});

		fujiu = (TextView) view.findViewById(R.id.fujiu);
		time = (TextView) view.findViewById(R.id.time);
		week = (TextView) view.findViewById(R.id.week);
		weeks = (TextView) view.findViewById(R.id.weeks);
		nltime = (TextView) view.findViewById(R.id.nltime);
		gztime = (TextView) view.findViewById(R.id.gztime);
		
		yi = (TextView) view.findViewById(R.id.yi);
		ji = (TextView) view.findViewById(R.id.ji);
		c = (TextView) view.findViewById(R.id.c);
		s = (TextView) view.findViewById(R.id.s);
		schMemoView=(ListView)view.findViewById(R.id.schmemo);
		
		
		fujiu_2 = (TextView) view.findViewById(R.id.fujiu_2);
		time_2 = (TextView) view.findViewById(R.id.time_2);
		week_2 = (TextView) view.findViewById(R.id.week_2);
		weeks_2 = (TextView) view.findViewById(R.id.weeks_2);
		nltime_2 = (TextView) view.findViewById(R.id.nltime_2);
		gztime_2 = (TextView) view.findViewById(R.id.gztime_2);
		
		yi_2 = (TextView) view.findViewById(R.id.yi_2);
		ji_2 = (TextView) view.findViewById(R.id.ji_2);
		c_2 = (TextView) view.findViewById(R.id.c_2);
		s_2 = (TextView) view.findViewById(R.id.s_2);
		schMemoView_2=(ListView)view.findViewById(R.id.schmemo_2);

		// The flipper receives the touch events. Both swipe directions and the wheel picker call
		// showNext(); only the animations differ.
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

		in_lefttoright2 = AnimationUtils.loadAnimation(context,
				R.anim.enter_lefttoright2);
		out_lefttoright2 = AnimationUtils.loadAnimation(context,
				R.anim.out_lefttoright2);

		in_righttoleft2 = AnimationUtils.loadAnimation(context,
				R.anim.enter_righttoleft2);
		out_righttoleft2 = AnimationUtils.loadAnimation(context,
				R.anim.out_righttoleft2);

		in_alpha = AnimationUtils.loadAnimation(context, R.anim.enter_alpha);
		out_alpha = AnimationUtils.loadAnimation(context, R.anim.out_alpha);
		yiJiService = new YiJiService(context);
		memo_RestartService = new Memo_RestartService(context);
		memoService = new MemoService(context);
		explainService = new ExplainService(context);
		jieQiService = new JieQiService(context);
		wheelDataInitManger = new WheelDataInitManger();

		// Horizontal swipe: right swipe goes to the previous day, left swipe to the next day
		viewFlipper.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					startX = event.getX();

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					float endX = event.getX();
					// A horizontal move of more than 25 pixels counts as a swipe. Smaller moves
					// change nothing. For example, from x=100 to x=130 goes back one day, and to
					// x=110 does nothing.
					if (endX > startX + 25) {
						moveFLeft();
					} else if(endX < startX -25){
						moveFRight();
					}
				}  

				// Returning true consumes every touch, including the DOWN event, so that the UP
				// event is delivered to this listener.
				return true;
			}
		});

		// The first load passes init=true, which replaces the field with a clone. From then on,
		// date changes no longer touch the Calendar the caller passed in.
		initData(true, calendar);
	}

	/**
	 * Redraws the whole day from calendar. When init is false it uses the field as it already is,
	 * so callers change the field before calling.
	 */
	private void initData(boolean init, Calendar newcalendar) {
		if (init) {
			calendar = (Calendar) newcalendar.clone();
		}
		// The memo cursor is kept in a field so close() can release it. Both lists below share
		// this one adapter and cursor.
		cursor=memo_RestartService.find4Cursor(DateFormatManager.getTime(false, calendar));
		
		adapter=new SchMemoBaseAdapter(context,cursor,calendar);
		
		schMemoView.setAdapter(adapter);
		schMemoView.setCacheColorHint(0);
		schMemoView.setVerticalScrollBarEnabled(false);
		schMemoView.setOnItemClickListener(new MyOnItemClickListener());
		
		
		schMemoView_2.setAdapter(adapter);
		schMemoView_2.setCacheColorHint(0);
		schMemoView_2.setVerticalScrollBarEnabled(false);
		schMemoView_2.setOnItemClickListener(new MyOnItemClickListener());
		
		
		// The yi/ji record is looked up by the same date string as the memos. A null result means
		// no record, which selects the placeholder branch further down.
		yiJi = yiJiService.find(DateFormatManager.getTime(false, calendar));
		LunarManager lunar = new LunarManager(calendar.getTimeInMillis(),
				context);
		
		time.setText(DateFormatManager.getTime(true, calendar));
		week.setText(DateFormatManager.getWeek(context, calendar));
		// WEEK_OF_YEAR follows the Calendar's locale rules for the first day of the week. For
		// example, it shows 第10周 in the tenth week.
		weeks.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
		nltime.setText("农历" + lunar.getLunarMonthString() + "月"
				+ lunar.getSLunarDayString());
		gztime
				.setText(lunar
						.getCyclicalDateString());

		time_2.setText(DateFormatManager.getTime(true, calendar));
		week_2.setText(DateFormatManager.getWeek(context, calendar));
		weeks_2.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
		nltime_2.setText("农历" + lunar.getLunarMonthString() + "月"
				+ lunar.getSLunarDayString());
		gztime_2
				.setText(lunar
						.getCyclicalDateString());

		String string_yi = "";
		String string_ji = "";
		
		if (yiJi != null) {
			string_yi = yiJi.getYi();
			string_ji = yiJi.getJi();
		} 

		// A null yiJi leaves both strings empty. The empty-string check then writes the fallback
		// text, but the yiJi == null branch below overwrites it with the placeholder anyway.
		char[] charArray_yi = string_yi.toCharArray();
		char[] charArray_ji = string_ji.toCharArray();
		StringBuilder str_yi = new StringBuilder();
		StringBuilder str_ji = new StringBuilder();

		if (string_yi.trim() != null && !string_yi.trim().equals("")) {
			for (int i = 0; i < charArray_yi.length; i++) {
				// Each character of the stored code is one key into SetManager.hashMap_yiji. Its
				// mapped word is appended with a trailing space, so a code of three characters
				// yields three words.
				String string = SetManager.hashMap_yiji
						.get(charArray_yi[i]);
				str_yi.append(string + " ");
			}
		} else {
			str_yi.append("诸事不宜"); 
		}
		if (string_ji.trim() != null && !string_ji.trim().equals("")) {
			for (int i = 0; i < charArray_ji.length; i++) {
				String string = SetManager.hashMap_yiji
						.get(charArray_ji[i]);
				str_ji.append(string + " ");
			}
		} else {
			str_ji.append("诸事不宜");
		}
		
		// The duplicate labels are filled from the same builders, so both pages match.
		if(yiJi != null){
			yi.setText(str_yi.toString());
			ji.setText(str_ji.toString());
			// Only the first character of the chong and sha values is looked up in its map.
			c.setText("冲"+SetManager.hashMap_cs.get(yiJi.getChong().charAt(0)));
			s.setText("煞"+SetManager.hashMap_s.get(yiJi.getSha().charAt(0)));
			
			yi_2.setText(str_yi.toString());
			ji_2.setText(str_ji.toString());
			c_2.setText("冲"+SetManager.hashMap_cs.get(yiJi.getChong().charAt(0)));
			s_2.setText("煞"+SetManager.hashMap_s.get(yiJi.getSha().charAt(0)));
		}else{
			yi.setText("暂无信息");
			ji.setText("暂无信息");
			c.setText("暂无");
			s.setText("信息");
			
			yi_2.setText("暂无信息");
			ji_2.setText("暂无信息");
			c_2.setText("暂无");
			s_2.setText("信息");
		}
			
		// Label for the sanfu (dog days) and sanjiu (nine-nines) periods
		if (!LunarManager.SDF.format(calendar.getTime()).equals(
				LunarManager.SDF.format(LunarManager.sanfuCalendarF.getTime()))
				&& !(calendar.after(LunarManager.sanfuCalendarF)
						&& calendar.before(LunarManager.sanfuCalendarS) && LunarManager
						.getDays(LunarManager.sanfuCalendarF, calendar) < 10)) {

			// Second check, reached only when the first period did not match. It covers the day
			// sanfuCalendarS falls on and the days after it up to the day before sanfuCalendarL.
			// The counter starts at 1 on the start day.
			if (!LunarManager.SDF.format(calendar.getTime()).equals(
					LunarManager.SDF.format(LunarManager.sanfuCalendarS
							.getTime()))
					&& !(calendar.after(LunarManager.sanfuCalendarS)
							&& calendar.before(LunarManager.sanfuCalendarL) && LunarManager
							.getDays(LunarManager.sanfuCalendarS, calendar) < LunarManager
							.getDays(LunarManager.sanfuCalendarS,
									LunarManager.sanfuCalendarL))) {

				// Third check, for the last fu period: the sanfuCalendarL day itself and up to
				// nine later days, while getDays stays below 10.
				if (!LunarManager.SDF.format(calendar.getTime()).equals(
						LunarManager.SDF.format(LunarManager.sanfuCalendarL
								.getTime()))
						&& !(calendar.after(LunarManager.sanfuCalendarL) && LunarManager
								.getDays(LunarManager.sanfuCalendarL, calendar) < 10)) {
					// Fourth check, for the nine-nines period: the sanjiuCalendarS day and the
					// days after it, up to but excluding sanjiuCalendarE. When this check also
					// fails, both labels are cleared.
					if (!LunarManager.SDF.format(calendar.getTime()).equals(
							LunarManager.SDF.format(LunarManager.sanjiuCalendarS
									.getTime()))
							&& !(calendar.after(LunarManager.sanjiuCalendarS) && calendar.before(LunarManager.sanjiuCalendarE))) {
				fujiu.setText("");
				fujiu_2.setText("");
					}else{
						// The day offset from sanjiuCalendarS is split into nine-day blocks. The
						// block picks the Sanjiu name and the remainder plus 1 gives the day
						// within it. For example, offset 20 gives index 2 with [3].
						fujiu.setText(LunarManager.Sanjiu[LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar)/9]+"["+((LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar)%9)+1)+"]");
						fujiu_2.setText(LunarManager.Sanjiu[LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar)/9]+"["+((LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar)%9)+1)+"]");
					}
				} else {
					// Shows the day within the last fu period, counted from sanfuCalendarL, so the
					// start day reads [1].
					fujiu.setText("末伏["
							+ (LunarManager.getDays(LunarManager.sanfuCalendarL,
									calendar) + 1) + "]");
					fujiu_2.setText("末伏["
							+ (LunarManager.getDays(LunarManager.sanfuCalendarL,
									calendar) + 1) + "]");
				}
			} else {

				// Shows the day within the middle fu period, counted from sanfuCalendarS. This
				// period's length is getDays(S, L), not a fixed 10.
				fujiu.setText("中伏["
						+ (LunarManager.getDays(LunarManager.sanfuCalendarS,
								calendar) + 1) + "]");
				fujiu_2.setText("中伏["
						+ (LunarManager.getDays(LunarManager.sanfuCalendarS,
								calendar) + 1) + "]");
			}
		} else {

			// Reached when the first check matches: the sanfuCalendarF day itself, or later days
			// before sanfuCalendarS with fewer than 10 days since F. The formatted-date equality
			// catches the start day whatever its time fields hold. A plain after() would miss it
			// if calendar falls earlier that day.
			fujiu.setText("初伏["
					+ (LunarManager.getDays(LunarManager.sanfuCalendarF,
							calendar) + 1) + "]");
			fujiu_2.setText("初伏["
					+ (LunarManager.getDays(LunarManager.sanfuCalendarF,
							calendar) + 1) + "]");
		}
	}

	/**
	 * Builds a title-less dialog with year, month and day wheels set to the current date. The
	 * context must be an Activity, because it is cast for the wheel setup.
	 */
	private void showDateTimePicker() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = factory.inflate(R.layout.view_time, null);

		wheelDataInitManger.init(view, calendar, WheelDataInitManger.TIME,
				(Activity) context);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				close();
				// Wheel positions are offsets. The year item is added to START_YEAR, the month
				// item is already the 0-based Calendar month, and the day item is 0-based, so 1 is
				// added. For example, items 10, 0 and 4 give January 5 of START_YEAR + 10.
				calendar.set(wheelDataInitManger.wv_year.getCurrentItem()
						+ WheelDataInitManger.START_YEAR,
						wheelDataInitManger.wv_month.getCurrentItem(),
						wheelDataInitManger.wv_day.getCurrentItem() + 1);

				initData(false, calendar);
				viewFlipper.setInAnimation(in_alpha);
				viewFlipper.setOutAnimation(out_alpha);
				viewFlipper.showNext();

				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * Triggered by a swipe to the right and shows the previous day, with the left-to-right slide
	 * animations.
	 */
	private void moveFLeft() {
		close();
		// Calendar is lenient by default, so day 0 rolls back into the previous month. For
		// example, March 1 becomes the last day of February, and January 1 becomes December 31 of
		// the previous year.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		initData(false, calendar);
		viewFlipper.setInAnimation(in_lefttoright2);
		viewFlipper.setOutAnimation(out_lefttoright2);
		viewFlipper.showNext();
	}

	/**
	 * Triggered by a swipe to the left and shows the next day. Day overflow rolls into the next
	 * month, so January 31 becomes February 1.
	 */
	private void moveFRight() {
		close();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) + 1);
		initData(false, calendar);
		viewFlipper.setInAnimation(in_righttoleft2);
		viewFlipper.setOutAnimation(out_righttoleft2);
		viewFlipper.showNext();
	}
	
	
    /**
     * One instance is set on each list. Position 0 is the holiday row named by the adapter. Every
     * other position is a memo row from the cursor.
     */
    private final class MyOnItemClickListener implements OnItemClickListener {     
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {    
        	if(position!=0){
        		// Reads from schMemoView even when the click came from schMemoView_2. This gives
        		// the same row, because both lists share one adapter.
        		Cursor cursor_memo=(Cursor)schMemoView.getItemAtPosition(position);
        		Memo memo=Memo.getMemo(cursor_memo);
            	
        		Bundle creatememodata=new Bundle();
                // Types below 2 open CreateMemoActivity for editing. Any other type opens
                // BirthdayShowActivity. Both use request code 1, so the activity's
                // onActivityResult cannot tell them apart by that code.
                if(memo.getType()<2){	
        		creatememodata.putSerializable("creatememo", memo);
            	Intent creatememo=new Intent(context,CreateMemoActivity.class);
                creatememo.putExtras(creatememodata);
                creatememo.setAction("CREATE");
                 ((Activity) context).startActivityForResult(creatememo, 1);
                }else{
                	// The row carries the repeat-instance id. It is mapped back to the base memo,
                	// whose long time is copied onto the row's memo before it is shown.
                	int memoId=memo_RestartService.find4MemoId(memo.get_id());
                	Cursor cursor_birthday=memoService.findById(memoId);
                	  cursor_birthday.moveToFirst();
                	Memo memo_birthday=Memo.getMemo(cursor_birthday);
                	memo.setLongTime(memo_birthday.getLongTime());
                	
                	 creatememodata.putSerializable("creatememo", memo);
                     Intent creatememo=new Intent(context,BirthdayShowActivity.class);
                     creatememo.putExtras(creatememodata);
                     creatememo.setAction("CREATE");
                      ((Activity) context).startActivityForResult(creatememo, 1);
                }
        	}else{
        		// Read from the clicked list's adapter, which is the shared one, so getHolidayName
        		// and isJieQi describe the day being shown.
        		SchMemoBaseAdapter adapter=(SchMemoBaseAdapter)a.getAdapter();
        		String name=adapter.getHolidayName();
        		// A name containing a space is treated as several festivals at once. It goes as
        		// one string to index 13, and only single names are looked up in the database.
        		if(!name.contains(" ")){
        			if(adapter.isJieQi()){
        					// The cursor is kept in a field so close() releases it on the next day
        					// change. When find returns no row, the click does nothing.
        					cursor_jieqi = jieQiService.find(name.trim());
        				if(cursor_jieqi!=null&&cursor_jieqi.moveToFirst()){
        					cursor_jieqi.moveToFirst();
        					JieQi jieqi=JieQi.getJieQi(cursor_jieqi);
        					Bundle bundle=new Bundle();
        					bundle.putSerializable("jieqidata", jieqi);
        					bundle.putInt("index", 14);
        					MainActivity main = (MainActivity) fragment.getActivity();
        					main.yiji(bundle);
        				}
        				
        			}else{
        				// Solar-term names can reach this branch while isJieQi is false, so the
        				// substring test against jieqiStr sends them to the solar-term lookup
        				// anyway. Other names go to the explanation table and index 15.
        				if(jieqiStr.contains(name.trim())){
        					cursor_jieqi = jieQiService.find(name.trim());
            				if(cursor_jieqi!=null&&cursor_jieqi.moveToFirst()){
            					cursor_jieqi.moveToFirst();
            					JieQi jieqi=JieQi.getJieQi(cursor_jieqi);
            					Bundle bundle=new Bundle();
            					bundle.putSerializable("jieqidata", jieqi);
            					bundle.putInt("index", 14);
            					MainActivity main = (MainActivity) fragment.getActivity();
            					main.yiji(bundle);
            				}
        				}else{
            				cursor_explain = explainService.find(name.trim());
            				if(cursor_explain!=null&&cursor_explain.moveToFirst()){
            					cursor_explain.moveToFirst();
            					Explain explain=Explain.getExplain(cursor_explain);
            					Bundle bundle=new Bundle();
            					bundle.putSerializable("explaindata", explain);
            					bundle.putInt("index", 15);
            					MainActivity main = (MainActivity) fragment.getActivity();
            					main.yiji(bundle);
            				}
            			}
        			}
        		}else{
        			// isJieQi is passed along so that the receiving screen can treat a combined
        			// name that includes a solar term differently.
        			Bundle bundle=new Bundle();
        			bundle.putString("fesitemdata", name);
        			bundle.putBoolean("isjieqi", adapter.isJieQi());
        			bundle.putInt("index", 13);
					MainActivity main = (MainActivity) fragment.getActivity();
					main.yiji(bundle);
        		}
        	}
        }
    }
    
    /**
     * Each cursor is closed and set to null, so calling this twice in a row does nothing the
     * second time.
     */
    private void close() {
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		if(cursor_explain!=null){
			cursor_explain.close();
			cursor_explain= null;
		}
		if(cursor_jieqi != null){
			cursor_jieqi.close();
			cursor_jieqi = null;
		}
	}

}
