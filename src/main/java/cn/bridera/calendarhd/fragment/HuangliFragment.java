/*
 * Shows one day of a Chinese almanac as a page of a ViewPager, where the page number counts days
 * from 1901-01-01. create stores the page number in the arguments, onCreate turns it into the page
 * date in mCalendar through getCalendar, and onCreateView binds the views and fills them through
 * init. init reads the solar and lunar dates, the 伏/九 period, the 宜/忌 text, the clash data and the
 * per-hour 吉凶 for that date from LunarManager and YiJiService. The date picker maps a chosen date
 * back to a page number with the same 1901-01-01 origin and moves the pager there.
 */
package cn.bridera.calendarhd.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.YiJiService;
import cn.bridera.calendarhd.domian.YiJi;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HuangliFragment extends Fragment
{

    /**
     * Argument key for the page number; onCreate reads it back to pick the page date.
     */
    public static final String ARG_PAGE = "page";

    private ImageView back;
    private TextView huangli_date;
    private TextView huangli_solar_date;
    private TextView huangli_lunar_date;
    private TextView huangli_lunar_string;
    private TextView huangli_week;
    private TextView huangli_weeks;
    private TextView huangli_gz;
    private TextView huangli_yi;
    private TextView huangli_ji;
    private TextView huangli_chongji;
    private TextView huangli_shaxi;
    private TextView huangli_hd;
    private TextView huangli_caishen;
    private TextView huangli_xishen;
    private TextView huangli_fushen;
    private TextView huangli_nan;
    private TextView huangli_nv;

    private TextView huangli_pzbj;

    private TextView huangli_xingxiu;

    private TextView huangli_js_01;
    private TextView huangli_js_02;
    private TextView huangli_js_03;
    private TextView huangli_js_04;
    private TextView huangli_js_05;
    private TextView huangli_js_06;
    private TextView huangli_js_07;
    private TextView huangli_js_08;
    private TextView huangli_js_09;
    private TextView huangli_js_10;
    private TextView huangli_js_11;
    private TextView huangli_js_12;

    private LinearLayout huangli_drop;
    private ImageView huangli_share;
    /**
     * The date this page shows, at local midnight: getCalendar sets it, init and getDayOffset read
     * it, and the picker clones it.
     */
    private Calendar mCalendar;
    private Calendar cursorCalendar;
    /**
     * Midnight on 1901-01-01, the date of page 0; the picker counts days from it to get a page
     * number.
     */
    private Calendar startCalendar;
    private Dialog dialog;
    private WheelDataInitManger wheelDataInitManger;
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月");
    /**
     * Reference day for the 冲/煞 cycles; init sets it to 1891-01-20 before getDayOffset measures
     * from it.
     */
    private Calendar standard = Calendar.getInstance();

    /**
     * Captured once when the fragment is created, so its hour picks the highlighted 时辰 on every
     * page, not only on today's page.
     */
    private Calendar today = Calendar.getInstance();


    private String[] chong;
    private String[] sha;
    private LunarManager lunar;
    private YiJiService yiJiService;
    private YiJi yiJi;

    private String[] jx = {"凶", "吉"};

    /**
     * Earthly branches in hour order; entry i labels hour cell i, whose two-hour slot begins at
     * hour 2i-1, so 子 starts at 23.
     */
    private String[] diZhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    View view;
    /**
     * Pager the date picker moves; set by the constructor and again from the container in
     * onCreateView.
     */
    private ViewPager vp;

    /**
     * Empty constructor the framework uses when it recreates the fragment; such an instance gets
     * vp only in onCreateView.
     */
    public HuangliFragment(){}

    /**
     * The page number goes into the arguments rather than a field so it is kept when the framework
     * recreates the fragment; onCreate reads it back.
     */
    public static Fragment create(int pageNumber, ViewPager vp)
    {
        HuangliFragment fragment = new HuangliFragment(vp);
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public HuangliFragment(ViewPager vp)
    {
        this();
        this.vp = vp;
    }
    RelativeLayout huangli;
    /**
     * Hour of day, 0 to 23, taken from today and used to pick the highlighted 时辰 cell.
     */
    private int time;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCalendar = Calendar.getInstance();
        cursorCalendar = Calendar.getInstance();
        // Calendar.set below leaves MILLISECOND unchanged, so the milliseconds are dropped first;
        // otherwise the date sits some milliseconds past midnight and day differences may not come
        // out whole.
        mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() / 1000 * 1000);
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() / 1000 * 1000);
        // Page 0's date, truncated the same way so it is an exact midnight and the page offsets in
        // the picker divide evenly.
        startCalendar.set(1901, 0, 1, 0, 0, 0);
        // Must run before LunarManager is built below, since it moves mCalendar from today to this
        // page's date.
        getCalendar(getArguments().getInt(ARG_PAGE));
        lunar = new LunarManager(mCalendar.getTimeInMillis(), getActivity());
        yiJiService = new YiJiService(getActivity());
        wheelDataInitManger = new WheelDataInitManger();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The pager that holds this page; a page the framework rebuilt has no other reference.
        vp = (ViewPager) container;
        view = inflater.inflate(R.layout.activity_huangli, null);
        huangli_date = (TextView) view.findViewById(R.id.huangli_date);
        huangli_solar_date = (TextView) view.findViewById(R.id.huangli_solar_date);
        huangli_lunar_date = (TextView) view.findViewById(R.id.huangli_lunar_date);
        huangli_lunar_string = (TextView) view.findViewById(R.id.huangli_lunar_string);
        huangli_week = (TextView) view.findViewById(R.id.huangli_week);
        huangli_weeks = (TextView) view.findViewById(R.id.huangli_weeks);
        huangli_gz = (TextView) view.findViewById(R.id.huangli_gz);
        huangli_yi = (TextView) view.findViewById(R.id.huangli_yi);
        huangli_ji = (TextView) view.findViewById(R.id.huangli_ji);
        huangli_chongji = (TextView) view.findViewById(R.id.huangli_chongji);
        huangli_shaxi = (TextView) view.findViewById(R.id.huangli_shaxi);
        huangli_hd = (TextView) view.findViewById(R.id.huangli_hd);
        huangli_caishen = (TextView) view.findViewById(R.id.huangli_caishen);
        huangli_xishen = (TextView) view.findViewById(R.id.huangli_xishen);
        huangli_fushen = (TextView) view.findViewById(R.id.huangli_fushen);
        huangli_nan = (TextView) view.findViewById(R.id.huangli_nan);
        huangli_nv = (TextView) view.findViewById(R.id.huangli_nv);
        huangli_pzbj = (TextView) view.findViewById(R.id.huangli_pzbj);
        huangli_xingxiu = (TextView) view.findViewById(R.id.huangli_xingxiu);
        huangli_js_01 = (TextView) view.findViewById(R.id.huangli_js_01);
        huangli_js_02 = (TextView) view.findViewById(R.id.huangli_js_02);
        huangli_js_03 = (TextView) view.findViewById(R.id.huangli_js_03);
        huangli_js_04 = (TextView) view.findViewById(R.id.huangli_js_04);
        huangli_js_05 = (TextView) view.findViewById(R.id.huangli_js_05);
        huangli_js_06 = (TextView) view.findViewById(R.id.huangli_js_06);
        huangli_js_07 = (TextView) view.findViewById(R.id.huangli_js_07);
        huangli_js_08 = (TextView) view.findViewById(R.id.huangli_js_08);
        huangli_js_09 = (TextView) view.findViewById(R.id.huangli_js_09);
        huangli_js_10 = (TextView) view.findViewById(R.id.huangli_js_10);
        huangli_js_11 = (TextView) view.findViewById(R.id.huangli_js_11);
        huangli_js_12 = (TextView) view.findViewById(R.id.huangli_js_12);

        back = (ImageView) view.findViewById(R.id.huangli_back);
        huangli_share = (ImageView) view.findViewById(R.id.huangli_share);
        huangli_drop = (LinearLayout) view.findViewById(R.id.huangli_drop);
        huangli = (RelativeLayout)view.findViewById(R.id.main);

        // Fills the views bound above, so it has to come after the findViewById calls.
        init(mCalendar);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity main = (MainActivity)getActivity();
                main.goBack();
            }
        });

        huangli_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker();
            }
        });

        huangli_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    private void init(Calendar calendar)
    {
        huangli_date.setText(SDF.format(calendar.getTime()));
        lunar = new LunarManager(calendar.getTime(), getActivity());
        yiJiService = new YiJiService(getActivity());
        // Picks the 宜/忌 record by the day's 吉凶 and 干支 values from LunarManager.
        yiJi = yiJiService.find(lunar.getJx(), lunar.getGz());
        huangli_solar_date.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        huangli_lunar_date.setText(lunar.getLunarMonthString() + "月" + lunar.getSLunarDayString());

        // 三伏、数九
        if(LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanfuCalendarF.getTime()))
                || (calendar.after(LunarManager.sanfuCalendarF) && calendar.before(LunarManager.sanfuCalendarS) && LunarManager.getDays(LunarManager.sanfuCalendarF, calendar) < 10)){
            // 初伏 lasts ten days from sanfuCalendarF: the start day matches by formatted date,
            // later days need after/before and fewer than 10 days. Three days after the start
            // shows 初伏[4], since the count is getDays plus one.
            huangli_lunar_string.setText("初伏[" + (LunarManager.getDays(LunarManager.sanfuCalendarF,calendar) + 1) + "]");
        }else if (LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanfuCalendarS.getTime()))
                || (calendar.after(LunarManager.sanfuCalendarS) && calendar.before(LunarManager.sanfuCalendarL) && LunarManager.getDays(LunarManager.sanfuCalendarS,calendar) < LunarManager.getDays(LunarManager.sanfuCalendarS, LunarManager.sanfuCalendarL))){
            // 中伏 runs from its start until the day before 末伏. The length comes from the 中伏-to-末伏
            // distance, not from a fixed count.
            huangli_lunar_string.setText("中伏[" + (LunarManager.getDays(LunarManager.sanfuCalendarS,calendar) + 1) + "]");
        }else if (LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanfuCalendarL.getTime()))
                || (calendar.after(LunarManager.sanfuCalendarL) && LunarManager.getDays(LunarManager.sanfuCalendarL, calendar) < 10)){
            // 末伏 also lasts ten days but has no end date: 9 days after sanfuCalendarL shows
            // 末伏[10], and 10 days after it falls through to the 九 test.
            huangli_lunar_string.setText("末伏[" + (LunarManager.getDays(LunarManager.sanfuCalendarL,calendar) + 1) + "]");
        }else if (LunarManager.SDF.format(calendar.getTime()).equals(LunarManager.SDF.format(LunarManager.sanjiuCalendarS.getTime()))
                || (calendar.after(LunarManager.sanjiuCalendarS) && calendar.before(LunarManager.sanjiuCalendarE))){
            // The 九 periods are nine days each: the quotient picks the Sanjiu name and the
            // remainder plus one gives the day, so 20 days after sanjiuCalendarS shows Sanjiu[2]
            // with [3].
            huangli_lunar_string.setText(LunarManager.Sanjiu[LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar) / 9] + "[" + (LunarManager.getDays(LunarManager.sanjiuCalendarS, calendar) % 9 + 1) + "]");
        }else{
            // Outside all of these periods the label is cleared.
            huangli_lunar_string.setText("");
        }

        huangli_week.setText(DateFormatManager.getWeek(getActivity(), calendar));
        //当年第几周
        huangli_weeks.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
        huangli_gz.setText(lunar.getCyclicalDateString());
        huangli_yi.setText(yiJi.getYi());
        huangli_ji.setText(yiJi.getJi());

        try {
            // Parsed with LunarManager.SDF; on a parse failure standard keeps its previous time,
            // and the offsets below shift to match.
            standard.setTime(LunarManager.SDF.parse("1891-01-20"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        chong = getResources().getStringArray(R.array.huangli_chong);
        sha = getResources().getStringArray(R.array.huangli_sha);

        // getDayOffset measures mCalendar rather than the calendar parameter; onCreateView passes
        // mCalendar, so the two match there.
        int dayOffset = getDayOffset();
        // The clash text repeats every 12 days and the 煞 text every 4. For example, 12 days after
        // 1891-01-20 gives offset 12, which maps to chong[0] and sha[0] again.
        huangli_chongji.setText(chong[dayOffset%12]);
        huangli_shaxi.setText(sha[dayOffset%4]);
        lunar.initData();
        huangli_hd.setText(lunar.getDayHuangHeiString() + "  " + lunar.getJxString());
        huangli_caishen.setText(lunar.getDayCaiShen());
        huangli_xishen.setText(lunar.getDayXiShen());
        huangli_fushen.setText(lunar.getDayFuShen());
        huangli_nan.setText(lunar.getNanGuiRen());
        huangli_nv.setText(lunar.getNvGuiRen());
        huangli_pzbj.setText(lunar.getPZBJ());
        //二十八星宿
        huangli_xingxiu.setText(lunar.getXingxiuString());

        //时辰吉凶
        //当前时间
        int[] js = lunar.getShiHuangHei();
        time = today.get(Calendar.HOUR_OF_DAY);
        TextView[] tv = {huangli_js_01, huangli_js_02, huangli_js_03, huangli_js_04, huangli_js_05, huangli_js_06,
                        huangli_js_07, huangli_js_08, huangli_js_09, huangli_js_10, huangli_js_11, huangli_js_12};
        // The loop runs for js.length, while tv and diZhi hold twelve entries each.
        for(int i = 0 ; i < js.length ; i++){
            // Each cell is first reset to green with no background, so a later init on the same
            // views clears an earlier red text or highlight.
            tv[i].setTextColor(Color.parseColor("#2d8117"));
            tv[i].setBackgroundColor(0);
            tv[i].setText(diZhi[i] + jx[js[i]]);
            //jx[0] 是凶 jx[1] 是吉
            if(js[i] == 1){
                //吉
                tv[i].setTextColor(Color.parseColor("#cf3c14"));
            }
            // Each 时辰 spans two hours starting at an odd hour: 23:xx gives (24%24)/2 = 0 (子), 0:xx
            // gives 0, 1:xx gives 1 (丑), and 11:xx gives 6 (午).
            if(i == ((time + 1) % 24) / 2){
                //现在时辰
                tv[i].setTextColor(Color.WHITE);
                tv[i].setBackgroundColor(Color.parseColor("#f62727"));
            }
        }
    }

    /**
     * Whole days from standard to mCalendar. Integer division drops any part of a day, so both
     * calendars need the same time of day for an exact count.
     */
    int getDayOffset(){
        return (int) ((mCalendar.getTimeInMillis() - standard.getTimeInMillis()) / (1000 * 3600 * 24));
    }

    /**
     * Builds a fresh dialog on each call and keeps it in the field so the button listeners can
     * dismiss it.
     */
    private void showDateTimePicker()
    {
        dialog = new Dialog(getActivity(), R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_time, null);

        // The wheels are set up from mCalendar, the date of the page that is showing.
        wheelDataInitManger.init(view, mCalendar, WheelDataInitManger.TIME, getActivity());

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

        btn_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clone keeps mCalendar's midnight time, so only year, month and day change
                // and the day difference below stays whole.
                Calendar picked = (Calendar) mCalendar.clone();
                // Wheel values are indices: the year index is added to START_YEAR, the month index
                // is used as Calendar's 0-based month, and the day index is increased by one.
                picked.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManger.START_YEAR,
                        wheelDataInitManger.wv_month.getCurrentItem(), wheelDataInitManger.wv_day.getCurrentItem() + 1);
                // Uses the same origin as getCalendar, so the day count is the page index; picking
                // 1901-01-01 itself gives page 0.
                int offset = (int)((picked.getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000*3600*24));
                vp.setCurrentItem(offset);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    //根据页码从1901-01-01起推算当页日期
    private void getCalendar(int position)
    {
        Calendar standardCalendar = Calendar.getInstance();
        standardCalendar.setTimeInMillis(standardCalendar.getTimeInMillis() / 1000 * 1000);
        standardCalendar.set(1901, 0, 1, 0, 0, 0);

        // Days from 1901-01-01 to today's midnight. Adding position minus this count moves
        // mCalendar to 1901-01-01 plus position days, so page 365 lands on 1902-01-01.
        int currentIndex = (int) ((mCalendar.getTimeInMillis() - standardCalendar.getTimeInMillis()) / (1000 * 3600 * 24));
        mCalendar.add(Calendar.DAY_OF_MONTH, position - currentIndex);
        // cursorCalendar becomes the last millisecond of the page day: the +999 sets the
        // milliseconds, and the set calls below make the time 23:59:59.
        cursorCalendar.setTimeInMillis(mCalendar.getTimeInMillis() + 999);
        cursorCalendar.set(Calendar.HOUR_OF_DAY, 23);
        cursorCalendar.set(Calendar.MINUTE, 59);
        cursorCalendar.set(Calendar.SECOND, 59);
    }

    private Bitmap convertView(ViewGroup view)
    {
        // The view must already be laid out, because createBitmap rejects a zero width or height;
        // the bitmap captures the view as it is drawn now.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
