/*
 * Shows memo rows from a cursor as list items with a days badge, title, date line and icons for
 * picture, alarm, repeat and special types. getView reads the columns for the position, then binds
 * them into a recycled row through ViewHolder. Each view's visibility is set on both branches so
 * nothing carries over from the row the view last showed. A boolean array parallel to the rows
 * holds check marks, shown only while delete mode is on and exchanged through getCheckedItems and
 * setCheckedItems.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.DaysDistanceManager;

import java.io.File;
import java.util.Calendar;

/**
 * 日记的BaseAdapter的适配器
 */
public class MemoBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Cursor cursor;
	private Context context;
	/**
	 * Reused across getView calls only to pass the row's time to DateFormatManager.getWeek; it is
	 * overwritten before each use.
	 */
	private Calendar calendar = Calendar.getInstance();
	private DaysDistanceManager daysDistanceManager;
	/**
	 * One flag per row, sized from the cursor count when the adapter is built. getView indexes it
	 * by position, so an array passed to setCheckedItems must hold at least getCount() entries.
	 */
	private boolean[] checked;
	/**
	 * When true every row shows its check box.
	 */
	private boolean isDelete = false;

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean[] getCheckedItems() {
		return checked;
	}

	/**
	 * Keeps the given array itself, not a copy, so the caller's later changes show on the next
	 * redraw.
	 */
	public void setCheckedItems(boolean[] checked) {
		this.checked = checked;
	}

	/**
	 * The cursor must be non-null here because its count sizes checked, even though the other
	 * methods allow a null cursor.
	 */
	public MemoBaseAdapter(Context c, Cursor cursor) {
		this.context = c;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
		checked = new boolean[cursor.getCount()];
	}

	@Override
	public int getCount() {
		return null != cursor ? cursor.getCount() : 0;

	}

	@Override
	public Object getItem(int position) {
		if (null != cursor) {
			cursor.moveToPosition(position);
			// Returns the shared cursor moved to that row, so the caller must read it before
			// another call moves it.
			return cursor;
		}
		return null;
	}

	/**
	 * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		ImageView cakeView;
		ImageView alarmView;
		ImageView restartView;
		TextView retimeView;
		TextView titleView;
		TextView alltimeView;
		RelativeLayout layout;
		CheckBox checkView;
	}

	public static boolean flag;

	@Override
	public long getItemId(int position) {
		// Returns 0 when there is no cursor or the position is out of range.
		return null != cursor ? cursor.moveToPosition(position) ? cursor
				.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) : 0 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		daysDistanceManager = new DaysDistanceManager();
		boolean hasPic = false;
		// The cursor stays on this row for the rest of the call; the title rebuild below reads it
		// again.
		cursor.moveToPosition(position);
		long memo_longTime = cursor.getLong(cursor
				.getColumnIndex("memo_longTime"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String dbtime = cursor.getString(cursor.getColumnIndex("time"));
		long longTime = cursor.getLong(cursor.getColumnIndex("longtime"));
		String date = cursor.getString(cursor.getColumnIndex("date"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		int memoalarm = cursor.getInt(cursor
				.getColumnIndex("memoalarm"));
		int memorestart = cursor.getInt(cursor
				.getColumnIndex("memorestart"));
		// 0 shows "今天" and -1 clears the text. Any other value shows the number above "天".
		int days = daysDistanceManager.getNearDays(longTime, true);
		ViewHolder viewHolder = null;
		String picPath =cursor.getString(cursor.getColumnIndex("picpath"));
		// Several picture paths are stored separated by '|'
		if(picPath != null){
			// A path counts only if it is non-empty and the file exists; "|/a.jpg" splits into ""
			// and "/a.jpg", and the icon shows if /a.jpg exists.
			String[] picPathArray = picPath.split("\\|");
			for(int i = 0; i < picPathArray.length; i++){
				if(picPathArray[i] != null && ! "".equals(picPathArray[i]) && new File(picPathArray[i]).exists()){
					hasPic = true;
					break;
				}
			}
		}
		
		// Only a new row is inflated and tagged; a recycled row reuses its holder, so every view
		// below is set explicitly.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adaptor_memoshow, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.cakeView = (ImageView) convertView
					.findViewById(R.id.cake);
			viewHolder.alarmView = (ImageView) convertView
					.findViewById(R.id.alarm);
			viewHolder.restartView = (ImageView) convertView
					.findViewById(R.id.restart);
			viewHolder.retimeView = (TextView) convertView
					.findViewById(R.id.retime);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.alltimeView = (TextView) convertView
					.findViewById(R.id.alltime);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.memoshowitembackground);
			viewHolder.checkView = (CheckBox) convertView
					.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (days == 0) {
			viewHolder.retimeView.setText("今天");
		} else {
			if (days == -1) {
				viewHolder.retimeView.setText("");
			} else {
				if (days < 10) {
					viewHolder.retimeView.setText(days + "\n" + "天");
				} else {
					viewHolder.retimeView.setText(days + "\n" + "天");
				}
			}
		}

		if (isDelete) {
			viewHolder.checkView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkView.setVisibility(View.GONE);
		}
		// Indexes by position, so checked must cover every row.
		if (checked[position]) {
			viewHolder.checkView.setChecked(true);
		} else {
			viewHolder.checkView.setChecked(false);
		}

		// Type 0 gets the blue badge. Type 1 and above get the red badge, and type 2 and above
		// also show the cake icon and may extend the title.
		if (type >= 1) {
			viewHolder.retimeView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.file_red));
			if (type >= 2) {
				viewHolder.cakeView.setVisibility(View.VISIBLE);
				if (type == 2) {
					// When getFlag on the event time is non-negative, the shown age is one less
					// than getAge of memo_longTime; with getAge 30 the title gets "  29岁生日",
					// otherwise "  30岁生日".
					if (daysDistanceManager.getFlag(longTime) >= 0) {

						title = cursor.getString(cursor.getColumnIndex("title"))
								+ "  "
								+ (daysDistanceManager.getAge(memo_longTime) - 1)
								+ "岁生日";
					} else {
						title = cursor.getString(cursor.getColumnIndex("title"))
								+ "  "
								+ daysDistanceManager.getAge(memo_longTime)
								+ "岁生日";
					}
				} else if (type == 3) {
					if (daysDistanceManager.getFlag(longTime) >= 0) {
						title = cursor.getString(cursor.getColumnIndex("title"))
								+ "  "
								+ (daysDistanceManager.getAge(memo_longTime) - 1)
								+ "周年纪念日";
					} else {
						title = cursor.getString(cursor.getColumnIndex("title"))
								+ "  "
								+ daysDistanceManager.getAge(memo_longTime)
								+ "周年纪念日";
					}
				} else if (type == 3) {
					if (daysDistanceManager.getFlag(longTime) >= 0) {

						title = cursor.getString(cursor.getColumnIndex("title"))
								+ "  "
								+ (daysDistanceManager.getAge(memo_longTime) - 1)
								+ "周年纪念日";
					} else {
						title = cursor.getString(cursor.getColumnIndex("title"))
								+ "  "
								+ daysDistanceManager.getAge(memo_longTime)
								+ "周年纪念日";
					}
				} else if (type == 4) {
					if (daysDistanceManager.getFlag(longTime) >= 0) {

						title = cursor.getString(cursor.getColumnIndex("title"));
					} else {
						title = cursor.getString(cursor.getColumnIndex("title"));
					}
				}

			} else {
				viewHolder.cakeView.setVisibility(View.GONE);
			}

		} else {
			viewHolder.cakeView.setVisibility(View.GONE);
			viewHolder.retimeView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.file_blue));
		}

		// The repeat icon follows memorestart alone; memoalarm only controls the alarm icon.
		if (memoalarm != 0) {
			viewHolder.alarmView.setVisibility(View.VISIBLE);
			if (memorestart != 0) {
				viewHolder.restartView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.restartView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.alarmView.setVisibility(View.GONE);
			if (memorestart != 0) {
				viewHolder.restartView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.restartView.setVisibility(View.GONE);
			}
		}
		
		
		if(hasPic)
			viewHolder.imageView.setVisibility(View.VISIBLE);
		else
			viewHolder.imageView.setVisibility(View.GONE);

		
		viewHolder.titleView.setText(title);
		// time holds the month at characters 4–5 and the day from character 6 on; a value ending
		// in "0712" starts the line "07月12日", followed by the date column and the week name.
		String month = dbtime.substring(4, 6);
		String day = dbtime.substring(6);
		calendar.setTimeInMillis(longTime);
		viewHolder.alltimeView.setText(month + "月" + day + "日 " + date + " "
				+ DateFormatManager.getWeek(context, calendar));
		
		return convertView;

	}

}
