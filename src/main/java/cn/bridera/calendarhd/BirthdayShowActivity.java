/*
 * Shows one saved Memo passed in the launching intent's extras under "creatememo", filling the
 * screen with its solar and lunar date, its reminder text and, by memo type, either birthday
 * details (zodiac animal, days left, solar and lunar age, constellation, notes) or anniversary and
 * festival details with the age column relabelled and two layouts hidden. All date values come
 * from LunarManager and DaysDistanceManager working on the memo's long time. The back, edit and
 * delete1 buttons route through click: back may reopen MainActivity, edit hands the memo to
 * CreateBirthdayActivity, and delete removes the entry from both database services and cancels its
 * alarm. Both services are opened in onCreate and closed in onDestroy.
 */
package cn.bridera.calendarhd;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.DaysDistanceManager;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;

import com.gfan.sdk.statitistics.GFAgent;

import java.util.Calendar;

/**
 * 显示生日具体信息
 *
 */
public class BirthdayShowActivity extends Activity {
	/**
	 * Filled once in onCreate; ageTitle is relabelled "周年" for every type except birthdays.
	 */
	private TextView headTitle, timeView, nltimeView, alarmTimeView,
			animalView, near2todayView, ageTitle, ageView, nlageView,
			constellationView, contextView;
	/**
	 * Extras of the launching intent, kept so click can read the "type" flag later.
	 */
	private Bundle data;
	private Calendar calendar;
	private MemoService memoService;
	private Memo_RestartService memo_RestartService;
	private DaysDistanceManager daysDistanceManager;
	/**
	 * The memo being shown; when absent the views keep their layout defaults. Edit and delete both
	 * act on it.
	 */
	private Memo memo;
	private LunarManager lunarManager;
	/**
	 * Lunar year, month and day strings set by getLunarString and joined into the lunar date line.
	 */
	private String nlYear;
	private String nlMonth;
	private String nlDay;
	/**
	 * Delete button: made invisible (still taking its space) for birthdays and visible for other
	 * types.
	 */
	private ImageButton delete1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthdayshow);
		delete1 = (ImageButton) findViewById(R.id.delete1);
		calendar = Calendar.getInstance();
		daysDistanceManager=new DaysDistanceManager();
		
		
		memoService = new MemoService(this);
		memo_RestartService=new Memo_RestartService(this);

		headTitle = (TextView) findViewById(R.id.headtitle);
		timeView = (TextView) findViewById(R.id.time);
		nltimeView = (TextView) findViewById(R.id.nltime);
		alarmTimeView = (TextView) findViewById(R.id.alarm_set);
		animalView = (TextView) findViewById(R.id.animal);
		near2todayView = (TextView) findViewById(R.id.near2today);
		ageTitle = (TextView) findViewById(R.id.agetitle);
		ageView = (TextView) findViewById(R.id.age);
		nlageView = (TextView) findViewById(R.id.nlage);
		constellationView = (TextView) findViewById(R.id.constellation);
		contextView = (TextView) findViewById(R.id.context);

		Intent intent = getIntent();
		data = intent.getExtras();
		// Precondition: the launching intent carries extras; the memo under "creatememo" may still
		// be missing.
		memo = (Memo) data.getSerializable("creatememo");
		
		if (memo != null) {
			lunarManager = new LunarManager(memo.getLongTime(), this);
			// calendar must hold the memo time before getLunarString runs, because the lunar
			// fields are derived from it.
			calendar.setTimeInMillis(memo.getLongTime());
			getLunarString();

			timeView.setText(DateFormatManager.getTime(true,calendar));
			nltimeView.setText(new StringBuilder(nlYear).append("年")
					.append(nlMonth).append("月").append(nlDay));
			// The reminder instant is separate from the event date; only what getRemindDate
			// formats from it appears in the text.
			Calendar remindCalendar=Calendar.getInstance();
			remindCalendar.setTimeInMillis(memo.getRemindtime());
			// remindday counts days before the event, 0 to 3; any other value leaves alarmTimeView
			// unchanged.
			switch (memo.getRemindday()) {
			
			case 0:
				alarmTimeView.setText("当天  "+DateFormatManager.getRemindDate(remindCalendar)+"提醒");
				break;
			case 1:
				alarmTimeView.setText("提前一天  "+DateFormatManager.getRemindDate(remindCalendar)+"提醒");
				break;
			case 2:
				alarmTimeView.setText("提前两天  "+DateFormatManager.getRemindDate(remindCalendar)+"提醒");
				break;
			case 3:
				alarmTimeView.setText("提前三天   "+DateFormatManager.getRemindDate(remindCalendar)+"提醒");
				break;
			default:
				break;
			}
			// 2: 生日, 3: 纪念日, 其他: 节日
			if(memo.getType()==2){
				delete1.setVisibility(View.INVISIBLE);
			headTitle.setText(memo.getTitle() + "的生日");
			animalView.setText(lunarManager.getAnimalString());
			near2todayView.setText(daysDistanceManager.getNear2Today(memo.getLongTime()) + "天");
			
			// With a positive getFlag the solar age is getAge minus 2 and the lunar age minus 1,
			// otherwise minus 1 and getAge itself, so the lunar age is always one above; e.g.
			// getAge 30 with a positive flag shows 28岁 and 29岁.
			if(daysDistanceManager.getFlag(memo.getLongTime())>0){
				ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-2) + "岁");
				nlageView.setText((daysDistanceManager.getAge(memo.getLongTime())-1) + "岁");
			}
			else{
				ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-1) + "岁");
				nlageView.setText((daysDistanceManager.getAge(memo.getLongTime())) + "岁");
			}
			// The constellation is worked out from the same event time.
			constellationView.setText(daysDistanceManager.getConstellation(memo.getLongTime(),this));
			contextView.setText(memo.getContext());
			}else if(memo.getType()==3){
				delete1.setVisibility(View.VISIBLE);
				headTitle.setText("纪念日");
				headTitle.setText(memo.getTitle() + "纪念日");
				ageTitle.setText("周年");
				
				// Anniversaries use the same offset rule as the birthday's solar age, e.g. getAge
				// 10 with a positive flag shows 8周年.
				if(daysDistanceManager.getFlag(memo.getLongTime())>0){
					ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-2) + "周年");
				}
				else{
					ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-1) + "周年");
				}
				near2todayView.setText(daysDistanceManager.getNear2Today(memo.getLongTime()) + "天");
				// The linear and conlinear blocks are hidden for anniversaries and festivals.
				LinearLayout linear=(LinearLayout)findViewById(R.id.linear);
				linear.setVisibility(View.GONE);
				LinearLayout conLinear=(LinearLayout)findViewById(R.id.conlinear);
				conLinear.setVisibility(View.GONE);
			}else{
				delete1.setVisibility(View.VISIBLE);
				headTitle.setText("节日");
				headTitle.setText(memo.getTitle());

				ageTitle.setText("周年");
				
				if(daysDistanceManager.getFlag(memo.getLongTime())>0){
					ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-2) + "周年");
				}
				else{
					ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-1) + "周年");
				}
			
				ageView.setText((daysDistanceManager.getAge(memo.getLongTime())-1) + "周年");
				near2todayView.setText(daysDistanceManager.getNear2Today(memo.getLongTime()) + "天");
				LinearLayout linear=(LinearLayout)findViewById(R.id.linear);
				linear.setVisibility(View.GONE);
				LinearLayout conLinear=(LinearLayout)findViewById(R.id.conlinear);
				conLinear.setVisibility(View.GONE);
			
				
			}
		}
	}

	/**
	 * Rebuilds lunarManager from calendar's time, which equals the memo time set just before the
	 * call, and reads the lunar year as a number and the month and day as strings.
	 */
	private void getLunarString() {
		lunarManager = new LunarManager(calendar.getTimeInMillis(), this);
		nlYear = String.valueOf(lunarManager.getLunarYear());
		nlMonth = lunarManager.getLunarMonthString();
		nlDay = lunarManager.getSLunarDayString();
	}

	public void click(View v) {

		switch (v.getId()) {
		case R.id.back:

			// Back opens MainActivity first only when the launcher put type 1 in the extras;
			// otherwise it simply returns to the previous screen.
			if(data!=null)
			if (data.getInt("type") == 1) {
				Intent cal = new Intent(this, MainActivity.class);
				startActivity(cal);
			}

			finish();
		
			break;
		case R.id.edit:
			Intent createbirthday = new Intent(this,
					CreateBirthdayActivity.class);
			Bundle createbirthdayData = new Bundle();
			// The memo goes out under "birthday", and this screen finishes so the edit screen
			// replaces it.
			createbirthdayData.putSerializable("birthday", memo);
			createbirthday.putExtras(createbirthdayData);
			startActivity(createbirthday);
			finish();
			
			break;
		case R.id.delete1:
			// A "纪念日" or "节日" entry is deleted with its rows and alarm, as CreateMemoActivity's
			// "删除" deletes a memo.
			new AlertDialog.Builder(this).setTitle("确认删除此条目？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The memo's _id is mapped to memo_id, and that one value drives both
							// deletes and the alarm's request code below.
							int memo_id = memo_RestartService.find4MemoId(memo.get_id());
							memoService.delete(memo_id);
							memo_RestartService.delete(memo_id);
							SetManager.getHashMapMemo(BirthdayShowActivity.this);
							SetManager.getHashMapMemo_Important(BirthdayShowActivity.this);
							((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getService(
									BirthdayShowActivity.this, memo_id,
									new Intent(BirthdayShowActivity.this, NotifyService.class), 0));
							// Result code 2 with the original intent is handed back to the caller
							// before the screen closes.
							setResult(2, getIntent());
							finish();
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the GFAgent statistics library.
		GFAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each service is closed once and dropped; the check skips one that was never created.
		if(memoService!=null){
			memoService.close();
			memoService=null;
		}
		if(memo_RestartService!=null){
			memo_RestartService.close();
			memo_RestartService=null;
		}
	}
}
