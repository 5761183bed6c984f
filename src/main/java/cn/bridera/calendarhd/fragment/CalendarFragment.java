/*
 * Shows one month as a 42-cell, 7-column grid in which each cell carries a solar day, a label
 * (lunar day, solar term, festival or memo title) and flags for memos, banjia lookups, today,
 * terms and holidays. initCalendarData fills parallel arrays from LunarManager, MemoService and
 * BanjiaService. initCalendar or initCalendarByReceiver then wraps those arrays in a new
 * CalendarAdapter, which two GridViews inside a ViewFlipper share. shownDay is the shared state:
 * flings move it by a month, the header's date picker sets it, tapping a cell sets its day, and an
 * "action_calendar_update" broadcast replaces it with the current date.
 */
package cn.bridera.calendarhd.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.CalendarAdapter;
import cn.bridera.calendarhd.dbservice.BanjiaService;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.DisplayMetricsUtil;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Month currently displayed; its day-of-month also seeds the date picker, and it is mutated in
     * place by flings and the picker.
     */
    private Calendar shownDay = Calendar.getInstance();

    private TextView calendar_date;

    private GridView calendar_grid_previous;

    private GridView calendar_grid_next;

    private ViewFlipper viewFlipper;

    private CalendarAdapter calendar_adapter;

    private GestureDetector gestureDetector;

    private int grid_height;

    private int grid_width;

    /**
     * Header text format, year and month only.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月");

    private MainActivity main;

    private BanjiaService banjiaService;

    private MemoService memoService;

    private CalendarReceiver calendarReceiver;

    private Calendar todayCalendar = Calendar.getInstance();

    /**
     * Span instances shared by every cell: the solar day number is drawn larger and the label
     * smaller.
     */
    private RelativeSizeSpan glSpan = new RelativeSizeSpan(1.3f);
    private RelativeSizeSpan nlSpan = new RelativeSizeSpan(0.8f);

    /**
     * All per-cell arrays have 42 slots, six rows of seven days, indexed by grid position; blank
     * cells keep the reset values from initCalendarData.
     */
    private SpannableString solars[] = new SpannableString[42];

    private SpannableString lunars[] = new SpannableString[42];

    /**
     * 0 for no memo, 1 when the memo's type is 1 or more, 2 for any other memo.
     */
    private int memos[] = new int[42];

    /**
     * Result of banjiaService.find for the cell's date, or -1 for blank cells.
     */
    private int banjias[] = new int[42];

    /**
     * 1 only for the cell whose date matches todayCalendar, which is captured once when the
     * fragment is created.
     */
    private int todays[] = new int[42];

    /**
     * 1 when the label shows a solar term; cleared by a different festival or by a memo.
     */
    private int termStrings[] = new int[42];

    private int holidays[] = new int[42];

    private Memo memo;

    private DisplayMetricsUtil dmUtil;

    private float calendar_date_height;

    private float calendar_week_height;

    private int daysInMonth;

    private int firstWeekday;

    /**
     * Number of grid rows (4, 5 or 6) actually used; computeHeight divides the available height by
     * it.
     */
    private int lines;

    /**
     * heightNumerator/heightDenominator scales the usable screen height and
     * widthNumerator/widthDenominator the usable width, set per device class and orientation in
     * onCreate.
     */
    private int heightNumerator = 1, heightDenominator = 1;

    private int widthNumerator = 1, widthDenominator = 1;

    /**
     * Pixel dimensions read once in onCreate and subtracted from the height in computeHeight.
     */
    private float abs__action_bar_default_height;

    private boolean isPort;

    private boolean isPad;

    /**
     * Scratch values reused for each cell inside initCalendarData; they hold meaning only during
     * that loop.
     */
    private String label;

    private String termString;

    private String holiday;

    /**
     * Unpadded date key used both for banjiaService lookups and for the today comparison, so the
     * time of day never affects the match.
     */
    public static final SimpleDateFormat SDF2 = new SimpleDateFormat("yyyy-M-d");

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (MainActivity) getActivity();
        dmUtil = new DisplayMetricsUtil(getActivity());
        calendar_date_height = getResources().getDimension(R.dimen.calendar_date_textsize);
        calendar_week_height = getResources().getDimension(R.dimen.calendar_week_textsize);
        abs__action_bar_default_height = getResources().getDimension(
                R.dimen.abs__action_bar_default_height);
        banjiaService = new BanjiaService(getActivity());
        isPort = getResources().getBoolean(R.bool.isPort);
        isPad = getResources().getBoolean(R.bool.isPad);
        // The fractions chosen here are read by computeHeight and computeWidth every time the grid
        // is rebuilt, so they must be set before onCreateView triggers the first initCalendar.
        if (isPad) {
            if (isPort) {
                heightNumerator = 2;
                heightDenominator = 5;
                widthNumerator = 3;
                widthDenominator = 5;
            } else {
                heightNumerator = 3;
                heightDenominator = 5;
                widthNumerator = 2;
                widthDenominator = 5;
            }
        } else {
            if (isPort) {
                heightNumerator = 2;
                heightDenominator = 3;
                widthNumerator = 1;
                widthDenominator = 1;
            } else {
                heightNumerator = heightDenominator = 1;
                widthNumerator = 3;
                widthDenominator = 5;
            }
        }
    }

    @Override
    public void onDestroy() {
        // banjiaService opened in onCreate is used by every initCalendarData call, so it is closed
        // only when the fragment is destroyed.
        banjiaService.close();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        calendar_date = (TextView) view.findViewById(R.id.calendar_date);
        calendar_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                // The dialog's month is zero-based, matching Calendar.MONTH, so it
                                // can be passed to set unchanged.
                                shownDay.set(year, monthOfYear, dayOfMonth);
                                calendar_date.setText(SDF.format(shownDay.getTime()));
                                initCalendar(shownDay);
                                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                                        getActivity(), R.anim.calendar_push_right_in));
                                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                                        getActivity(), R.anim.calendar_push_right_out));
                                // Both grids share one adapter, so flipping merely plays the slide
                                // animation over the already rebuilt data.
                                viewFlipper.showNext();
                            }
                        }, shownDay.get(Calendar.YEAR), shownDay.get(Calendar.MONTH),
                        shownDay.get(Calendar.DATE));
                dateDialog.show();
            }
        });
        calendar_grid_previous = (GridView) view.findViewById(R.id.calendar_grid_previous);
        calendar_grid_next = (GridView) view.findViewById(R.id.calendar_grid_next);
        // A transparent cache hint and selector stop the grid from drawing its default press
        // highlight; the selected cell is marked through the adapter instead.
        calendar_grid_previous.setCacheColorHint(0);
        calendar_grid_next.setCacheColorHint(0);
        calendar_grid_previous.setSelector(new ColorDrawable(0));
        calendar_grid_next.setSelector(new ColorDrawable(0));
        // Runs before viewFlipper and gestureDetector are assigned, which works because
        // initCalendar touches neither.
        initCalendar(shownDay);
        calendar_grid_previous.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's onDown returns false, so a plain tap still reaches the grid as an
                // item click, while a fling returns true and consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });
        calendar_grid_next.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        calendar_grid_previous.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                // The copy matters because dayAt may have just stored this same object into
                // shownDay; without it the receiver of the bundle would share the fragment's
                // state.
                bundle.putSerializable("calendar", (Calendar) dayAt(position).clone());
                main.yiji(bundle);
                // Selection is a grid position; it lasts only until the next rebuild creates a new
                // adapter.
                calendar_adapter.setSelection(position);
                calendar_adapter.notifyDataSetChanged();
            }
        });
        calendar_grid_next.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putSerializable("calendar", (Calendar) dayAt(position).clone());
                main.yiji(bundle);
                calendar_adapter.setSelection(position);
                calendar_adapter.notifyDataSetChanged();
            }
        });
        viewFlipper = (ViewFlipper) view.findViewById(R.id.calendar_flipper);
        // Created after the touch listeners are attached; they read the field only when a touch
        // arrives, by which point it is set.
        gestureDetector = new GestureDetector(getActivity(), this);
        viewFlipper.setLongClickable(true);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        calendarReceiver = new CalendarReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_calendar_update");
        // Registered against the activity here and unregistered in onDetach, so broadcasts only
        // rebuild the grid while the fragment is attached.
        activity.registerReceiver(calendarReceiver, intentFilter);
        super.onAttach(activity);
    }

    /**
     * Maps a grid position to a day of month. With firstWeekday = 3 the first day sits at position
     * 2, so 2 - 2 + 1 = 1. Positions before it give 0 or less, which a lenient Calendar moves into
     * the previous month; such a blank cell gives that day but leaves shownDay in the shown month.
     */
    private Calendar dayAt(int position) {
        Calendar day = (Calendar) shownDay.clone();
        day.set(Calendar.DAY_OF_MONTH, position - (firstWeekday - 1) + 1);
        if (day.get(Calendar.MONTH) == shownDay.get(Calendar.MONTH)) {
            // Storing the tapped day keeps the date picker opening on that day; a blank cell
            // leaves shownDay unchanged.
            shownDay = day;
        }
        return day;
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(calendarReceiver);
        super.onDetach();
    }

    class CalendarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A fresh Calendar moves the view to the current month regardless of which month was
            // being shown.
            initCalendarByReceiver(Calendar.getInstance());
        }
    }

    private void initCalendarByReceiver(Calendar calendar) {
        // A new MemoService is created before every fill because initCalendarData reads memos
        // through this field.
        memoService = new MemoService(getActivity());
        initCalendarData(calendar);
        // Unlike initCalendar, this replaces shownDay, so later swipes start from the current
        // month.
        shownDay = calendar;
        calendar_date.setText(SDF.format(shownDay.getTime()));
        grid_height = computeHeight();
        grid_width = computeWidth();
        // A new adapter is built on every refresh, which also resets any earlier cell selection.
        calendar_adapter = new CalendarAdapter(getActivity(), solars, lunars, memos, banjias,
                todays, termStrings, holidays, grid_height, grid_width);
        calendar_grid_previous.setAdapter(calendar_adapter);
        calendar_grid_next.setAdapter(calendar_adapter);
    }

    private void initCalendar(Calendar calendar) {
        memoService = new MemoService(getActivity());
        initCalendarData(calendar);
        // The header is formatted from shownDay, not from the argument; every caller passes
        // shownDay.
        calendar_date.setText(SDF.format(shownDay.getTime()));
        grid_height = computeHeight();
        grid_width = computeWidth();
        calendar_adapter = new CalendarAdapter(getActivity(), solars, lunars, memos, banjias,
                todays, termStrings, holidays, grid_height, grid_width);
        calendar_grid_previous.setAdapter(calendar_adapter);
        calendar_grid_next.setAdapter(calendar_adapter);
    }

    /**
     * Fills the 42 cell arrays for the month containing calendar. firstWeekday is DAY_OF_WEEK of
     * the 1st (Sunday = 1), so the first firstWeekday - 1 cells are blank and the month ends at
     * index daysInMonth + firstWeekday - 2.
     */
    private void initCalendarData(Calendar calendar) {
        final Calendar tempCalendar = (Calendar) calendar.clone();
        // Starting from the 1st lets the loop advance one day per filled cell; tempCalendar is
        // never advanced on blank cells.
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
        daysInMonth = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        firstWeekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
        // grid index of the last day of the month
        final int lastDayIndex = daysInMonth + firstWeekday - 2;
        // Examples: a 28-day month starting on Sunday has lastDayIndex 28 + 1 - 2 = 27, giving 4
        // rows; a 31-day month starting on Saturday gives 31 + 7 - 2 = 36, giving 6 rows.
        if (lastDayIndex > 34) {
            lines = 6;
        } else if (lastDayIndex > 27 && lastDayIndex <= 34) {
            lines = 5;
        } else {
            lines = 4;
        }
        Log.i("calendar", "" + lines);
        for (int i = 0; i < 42; i++) {
            solars[i] = null;
            lunars[i] = null;
            memos[i] = 0;
            banjias[i] = -1;
            todays[i] = 0;
            termStrings[i] = 0;
            holidays[i] = 0;
            // Built for every index, but its results are used only for cells within the month,
            // where tempCalendar holds that cell's date.
            final LunarManager lunar = new LunarManager(tempCalendar.getTime(), getActivity());
            if (i >= firstWeekday - 1 && i <= lastDayIndex) {
                final SpannableString ss1 = new SpannableString(tempCalendar.get(Calendar.DATE)
                        + "");
                label = lunar.getLunarDayString();
                // On the first lunar day the cell shows the lunar month name instead, with two
                // month names swapped for their short forms.
                if (label.equals("初一")) {
                    label = lunar.getLunarMonthString() + "月";
                    label = label.replace("十一", "冬");
                    label = label.replace("十二", "腊");
                }
                memo = memoService.find(DateFormatManager.getTime(false, tempCalendar));
                lunar.isFestival();
                holiday = lunar.getFestivalName();
                termString = lunar.getTermString();
                // Label precedence is lunar day, then solar term, then festival, then memo title,
                // each later match overwriting the earlier one.
                if (termString != null && !termString.equals("")) {
                    termStrings[i] = 1;
                    label = termString;
                }
                if (holiday != null && !holiday.equals("")) {
                    label = holiday;
                    termStrings[i] = 0;
                    holidays[i] = 1;
                    if (termString != null && !termString.equals("")) {
                        // When the festival name equals the term name the cell is flagged as a
                        // term rather than a holiday.
                        if (holiday.equals(termString)) {
                            termStrings[i] = 1;
                            holidays[i] = 0;
                        }
                    }
                }
                if (memo != null) {
                    label = memo.getTitle();
                    // A memo clears the term flag but leaves the holiday flag as set above.
                    termStrings[i] = 0;
                    if (memo.getType() >= 1) {
                        memos[i] = 1;
                    } else {
                        memos[i] = 2;
                    }
                }
                final SpannableString ss2 = new SpannableString(label);
                ss1.setSpan(glSpan, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss2.setSpan(nlSpan, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                solars[i] = ss1;
                lunars[i] = ss2;
                banjias[i] = banjiaService.find(SDF2.format(tempCalendar.getTime()), 1);
                // Comparing formatted dates rather than Calendar objects ignores the hour and
                // minute differences between the two instances.
                if (SDF2.format(todayCalendar.getTime()).equals(SDF2.format(tempCalendar.getTime()))) {
                    todays[i] = 1;
                }
                // Advanced only inside the month branch, so after the last day the loop still runs
                // to 42 but only resets the remaining cells.
                tempCalendar.add(Calendar.DATE, 1);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal travel of more than 120 px counts as a swipe: leftward shows the next
        // month, rightward the previous one. add clamps the day, so a month's 31st lands on the
        // last day of a shorter next month.
        if (e1.getX() - e2.getX() > 120) {
            shownDay.add(Calendar.MONTH, 1);
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.calendar_push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.calendar_push_left_out));
            initCalendar(shownDay);
            viewFlipper.showNext();
        } else if (e2.getX() - e1.getX() > 120) {
            shownDay.add(Calendar.MONTH, -1);
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.calendar_push_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.calendar_push_right_out));
            initCalendar(shownDay);
            viewFlipper.showPrevious();
        }
        // The fling is always reported as consumed, even when the travel is under 120 px and
        // nothing changes.
        return true;
    }

    private int computeHeight() {
        // The arithmetic is integer up to the division by heightDenominator. For example, with
        // 1280 px height and 80dp = 160 px, (1280 - 160) * 2 / 3 = 746 before the header, week row
        // and action bar heights are subtracted and the result is split across lines.
        return (int) (((dmUtil.getHeightPixels() - Utils.dip2px(getActivity(), 80.0f))
                * heightNumerator / heightDenominator - calendar_date_height - calendar_week_height
                - abs__action_bar_default_height) / lines);
    }

    private int computeWidth() {
        // Integer arithmetic throughout. For example, with 720 px width, 80 dp converting to 160
        // px and the phone-portrait 1/1 ratio, (720 - 160) * 1 / 1 / 7 = 80 px per column.
        return (dmUtil.getWidthPixels() - Utils.dip2px(getActivity(), 80.0f)) * widthNumerator
                / widthDenominator / 7;
    }

}
