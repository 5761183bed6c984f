/*
 * Feeds a schedule list whose first row is a festival banner and whose other rows are memo records
 * from a database cursor, so list position p above 0 maps to cursor row p - 1. getView builds the
 * banner by calling getHoliday. getHoliday asks LunarManager about the date held in calendar and
 * stores the result in holidayName and dayCount, which getView then reads. Memo rows turn the
 * picture, alarm, repeat and type columns into icon visibility and title styling. A memo counts as
 * finished when its time is earlier than the time captured at construction. getIName matches the
 * date against festival string arrays, by month and day or by week and weekday, and
 * getInternationalHoliday merges a match into holidayName.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchMemoBaseAdapter extends BaseAdapter {
    private Cursor cursor;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's Calendar instance rather than a copy, so changes the caller
     * makes to it show the next time the banner is built.
     */
    private Calendar calendar;
    /**
     * Reference time for deciding whether a memo is finished; it never advances after
     * construction.
     */
    private Calendar now;
    /**
     * getHoliday forces this to 0 whenever LunarManager reports a solar term, whatever the term's
     * own day number.
     */
    private int dayCount;
    /**
     * Inside this class it is only ever set to true, by getHoliday when a solar term is present.
     */
    private boolean isJieQi = false;
    private String holidayName;
    /**
     * Date-based and week-based festival entries, reloaded from resources on every getIName call.
     */
    private String[] insArray;
    private String[] inwArray;

    public SchMemoBaseAdapter(Context c, Cursor cursor, Calendar dbcalendar) {
        calendar = dbcalendar;
        now = Calendar.getInstance();
        context = c;
        this.cursor = cursor;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra position holds the banner, so a null or empty cursor still yields a single
        // banner row.
        return cursor != null ? cursor.getCount() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        // Position 0 is the banner, which has no record, so a fresh placeholder object is returned
        // instead of null.
        if (position == 0) {
            o = new Object();
        } else {
            if (cursor != null) {
                cursor.moveToPosition(position - 1);
                // The shared cursor itself is returned, positioned at row position - 1, so callers
                // must read it before anything else moves it.
                o = cursor;
            }
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // For position 0, moveToPosition(-1) returns false, so the banner's id is 0; memo rows
        // report their _id column.
        return cursor != null && cursor.moveToPosition(position - 1) ? cursor.getLong(cursor.getColumnIndexOrThrow("_id")) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both layouts are inflated on every call and convertView is ignored; only the one that
        // matches the position is returned.
        View view_rangeHoliday = inflater.inflate(R.layout.part_sch, null);
        View view_memo = inflater.inflate(R.layout.adaptor_schedule, null);
        TextView juli, holiday, daynumber;
        juli = (TextView) view_rangeHoliday.findViewById(R.id.juli);
        holiday = (TextView) view_rangeHoliday.findViewById(R.id.holiday);
        daynumber = (TextView) view_rangeHoliday.findViewById(R.id.daynumber);

        TextView dbtitle, dbdate, dbcontext;
        dbtitle = (TextView) view_memo.findViewById(R.id.dbtitle);
        dbdate = (TextView) view_memo.findViewById(R.id.dbdate);
        dbcontext = (TextView) view_memo.findViewById(R.id.dbcontext);
        ImageView imageView = (ImageView) view_memo.findViewById(R.id.image);
        ImageView cakeView = (ImageView) view_memo.findViewById(R.id.cake);
        ImageView alarmView = (ImageView) view_memo.findViewById(R.id.alarm);
        ImageView restartView = (ImageView) view_memo.findViewById(R.id.restart);

        if (position == 0) {
            // Sets holidayName and dayCount; the branches below read dayCount 0 as today, -1 as no
            // festival, and any other value as the days remaining.
            getHoliday();
            if (dayCount == 0) {
                juli.setText("今天是");
                holiday.setText(holidayName);
                daynumber.setVisibility(View.INVISIBLE);

            } else if (dayCount == -1) {
                juli.setText("没有节日");
                holiday.setVisibility(View.INVISIBLE);
                daynumber.setVisibility(View.INVISIBLE);

            } else {
                juli.setText("距离");
                holiday.setText(holidayName);
                daynumber.setText("还有" + dayCount + "天");
            }
            return view_rangeHoliday;

        } else {
            if (cursor != null) {
                if (position != 0) {
                    boolean hasPic = false;
                    // The cursor row is position - 1 because position 0 is the banner.
                    cursor.moveToPosition(position - 1);
                    String pic = cursor.getString(cursor.getColumnIndex("picpath"));

                    if (pic != null) {
                        // picpath may hold several paths separated by '|'. The picture icon shows
                        // if at least one non-empty path exists on disk: for 'a.jpg||b.jpg' with
                        // only b.jpg present, hasPic is still set.
                        String[] picArray = pic.split("\\|");
                        for (int i = 0; i < picArray.length; i++) {
                            if (picArray[i] != null && !"".equals(picArray[i])) {
                                File file = new File(picArray[i]);
                                if (file.exists()) {
                                    hasPic = true;
                                    break;
                                }
                            }
                        }
                    }

                    int memoalarm = cursor.getInt(cursor.getColumnIndex("memoalarm"));
                    int memorestart = cursor.getInt(cursor.getColumnIndex("memorestart"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    long longtime = cursor.getLong(cursor.getColumnIndex("longtime"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    // This local shadows the context field, which is why the resource lookups
                    // below use this.context.
                    String context = cursor.getString(cursor.getColumnIndex("context"));
                    boolean isFinish;

                    // now is captured in the constructor, so "finished" means longtime is earlier
                    // than when the adapter was created, not when the row is drawn.
                    if (now.getTimeInMillis() > longtime) {
                        isFinish = true;
                    } else {
                        isFinish = false;
                    }

                    // With alarm and repeat both on, both icons show. With the alarm on and no
                    // repeat, the alarm icon is hidden once the memo is finished. With the alarm
                    // off, the alarm icon is hidden and the repeat icon shows only when repeat is
                    // set.
                    if (memoalarm != 0) {
                        if (memorestart != 0) {
                            restartView.setVisibility(View.VISIBLE);
                            alarmView.setVisibility(View.VISIBLE);
                        } else {
                            if (isFinish)
                                alarmView.setVisibility(View.GONE);
                            else
                                alarmView.setVisibility(View.VISIBLE);
                            restartView.setVisibility(View.GONE);
                        }
                    } else {
                        alarmView.setVisibility(View.GONE);
                        if (memorestart != 0) {
                            restartView.setVisibility(View.VISIBLE);
                        } else {
                            restartView.setVisibility(View.GONE);
                        }
                    }

                    // Types 1 to 4 colour the title, and 2, 3 and 4 also show the cake icon. Types
                    // 2 and 3 append a fixed suffix to the title. Any other type keeps the
                    // layout's default colour and no cake.
                    if (type == 1) {
                        dbtitle.setTextColor(this.context.getResources().getColor(R.color.sunday_saturday_color));
                        dbtitle.setText(title);
                    } else if (type == 2) {
                        cakeView.setVisibility(View.VISIBLE);
                        dbtitle.setTextColor(this.context.getResources().getColor(R.color.sunday_saturday_color));
                        dbtitle.setText(title + "的生日");
                    } else if (type == 3) {
                        cakeView.setVisibility(View.VISIBLE);
                        dbtitle.setTextColor(this.context.getResources().getColor(R.color.sunday_saturday_color));
                        dbtitle.setText(title + "纪念日");
                    } else if (type == 4) {
                        cakeView.setVisibility(View.VISIBLE);
                        dbtitle.setTextColor(this.context.getResources().getColor(R.color.sunday_saturday_color));
                        dbtitle.setText(title);
                    } else {
                        dbtitle.setText(title);
                    }
                    if (hasPic) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    dbdate.setText(date);
                    dbcontext.setText(context);
                    return view_memo;
                }
            }
        }
        // A null cursor gives a count of 1, so this is reached only if getView is asked for a
        // position above 0 while cursor is null.
        return null;
    }

    /**
     * With no solar-term string, the nearest festival and its day count are used. With a term
     * present, dayCount is forced to 0 and isJieQi is set. The festival name is appended only when
     * its day number is 0 and it does not already contain the term, for example term "A" and
     * festival "B" giving "A B".
     */
    private void getHoliday() {
        // Built from the adapter's date, not the current time, so the banner describes the date
        // the caller passed in.
        LunarManager calendar_lunar = new LunarManager(
                calendar.getTimeInMillis(), context);
        calendar_lunar.findNearestFestival();
        // An empty term string means the date has no solar term.
        if (calendar_lunar.getTermString2().equals("")) {
            holidayName = calendar_lunar.getFestivalName();
            dayCount = calendar_lunar.getDayNumber();
            Utils.showLogE("1 holiday--" + holidayName + holidayName.length());
        } else {
            if (calendar_lunar.getDayNumber() != 0) {
                holidayName = calendar_lunar.getTermString2();
                Utils.showLogE("2 holiday--" + holidayName + holidayName.length());
            } else {
                if (!calendar_lunar.getFestivalName().contains(calendar_lunar.getTermString2())) {
                    holidayName = calendar_lunar.getTermString2() + " "
                            + calendar_lunar.getFestivalName();
                    Utils.showLogE("3 holiday--" + holidayName + holidayName.length());
                } else {
                    holidayName = calendar_lunar.getFestivalName();
                    Utils.showLogE("4 holiday--" + holidayName + holidayName.length());
                }
            }
            // This applies to both term branches, so a term whose day number is not 0 still gets
            // the "today" wording in getView.
            dayCount = 0;
            setJieQi(true);
        }
        Utils.showLogE("5 holiday--" + holidayName + holidayName.length());
    }

    /**
     * 国际节日
     */
    private void getInternationalHoliday() {
        String internationalFestivalName = getIName();
        // With no match nothing changes. A match replaces holidayName and sets dayCount to 0
        // unless dayCount is already 0; in that case it is appended, so holidayName 'A' with match
        // 'B' becomes 'A B'. A dayCount of -1 takes the replacing branch.
        if (internationalFestivalName != null) {
            if (dayCount != 0) {
                holidayName = internationalFestivalName;
                dayCount = 0;
            } else {
                holidayName = holidayName + " " + internationalFestivalName;
            }
        }

    }

    /**
     * 国际节日名称
     *
     * @return 节日名
     */
    private String getIName() {
        int firstWeekday;
        String internationalFestivalName = null;
        // Date entries are a two-digit month, a two-digit day, optional spaces and then the name,
        // so '0101 X' would match January 1 with name 'X'.
        Pattern sFreg = Pattern.compile("^(\\d{2})(\\d{2})(\\s*)(.+)$");
        // Week entries are a two-digit month, a one-digit week, a one-digit weekday compared with
        // Calendar.DAY_OF_WEEK (1 is Sunday), optional spaces and then the name.
        Pattern wFreg = Pattern.compile("^(\\d{2})(\\d)(\\d)(\\s*)(.+)$");
        insArray = context.getResources().getStringArray(R.array.insFtv);
        inwArray = context.getResources().getStringArray(R.array.inwFtv);
        // Only the weekday of the month's first day is used; the time of day taken from
        // getInstance does not affect it.
        Calendar firstOfMonth = Calendar.getInstance();
        firstOfMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        firstWeekday = firstOfMonth.get(Calendar.DAY_OF_WEEK);
        int w, d;
        // This loop does not stop at a match, so the last matching week entry wins, and a later
        // date-entry match overrides it.
        for (int i = 0; i < inwArray.length; i++) {
            Matcher m = wFreg.matcher(inwArray[i]);
            if (m.find()) {
                if ((calendar.get(Calendar.MONTH) + 1) == toInt(m.group(1))) {
                    w = toInt(m.group(2));
                    d = toInt(m.group(3));
                    // When the month does not start on Sunday, entry week w must equal
                    // WEEK_OF_MONTH - 1, so w = 2 matches a date in WEEK_OF_MONTH 3. A month
                    // starting on Sunday compares w directly.
                    if (firstWeekday != 1) {
                        if ((calendar.get(Calendar.WEEK_OF_MONTH) == (w + 1)) && calendar.get(Calendar.DAY_OF_WEEK) == d) {
                            internationalFestivalName = m.group(5);
                        }
                    } else {
                        if ((calendar.get(Calendar.WEEK_OF_MONTH) == (w)) && calendar.get(Calendar.DAY_OF_WEEK) == d) {
                            internationalFestivalName = m.group(5);
                        }
                    }
                }
            }
        }
        // Date entries take precedence: the first match ends the search and replaces any
        // week-entry result.
        l:
        for (int i = 0; i < insArray.length; i++) {
            Matcher m = sFreg.matcher(insArray[i]);
            if (m.find()) {
                if ((calendar.get(Calendar.MONTH) + 1) == toInt(m.group(1))) {
                    if (calendar.get(Calendar.DAY_OF_MONTH) == toInt(m.group(2))) {
                        internationalFestivalName = m.group(4);
                        break l;
                    }
                }
            }
        }
        return internationalFestivalName;
    }

    /**
     * 将字符转换成数字，如果转换失败则返回－1
     *
     * @param str 数字字符串
     * @return 数字
     */
    private int toInt(String str) {
        // Callers pass digit-only regex groups. The -1 returned on failure can never equal a month
        // (1 to 12), a day of month or a weekday.
        int i = -1;
        try {
            i = Integer.parseInt(str);
        } catch (Exception e) {
            // ignore
        }
        return i;
    }

    /**
     * 返回节日名称
     */
    public String getHolidayName() {
        // Returns whatever getHoliday or getInternationalHoliday last stored; it stays null until
        // the banner row has been built.
        return holidayName;
    }

    public void setJieQi(boolean isJieQi) {
        this.isJieQi = isJieQi;
    }

    public boolean isJieQi() {
        return isJieQi;
    }


}
