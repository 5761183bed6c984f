/*
 * Binds memo rows from a database cursor to list rows. Each row shows the title, a
 * month/day/date/week line, and icons for an attached picture, an attached recording, an active
 * alarm and a repeat flag. getView moves the cursor to the requested position, reads every column
 * it needs, and checks the '|'-separated picture and recording paths against the file system. Each
 * alarm time is compared with a moment fixed when the adapter is constructed. The owner toggles
 * delete mode, which shows checkboxes, and reads or replaces checkedItems, indexed like the cursor
 * rows.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

import java.io.File;
import java.util.Calendar;

/**
 * 查看所有笔记适配器类
 */
public class AllMemoBaseAdapter extends BaseAdapter {

	private Cursor cursor;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Taken once at construction, so an alarm that passes while the list stays open still counts
	 * as pending until a new adapter is built.
	 */
	private Calendar calendar;

	/**
	 * Read on every getView, so a change shows only after the list redraws its rows.
	 */
	private boolean isDelete = false;
	/**
	 * One flag per cursor row, sized at construction. A replacement passed to setCheckedItems must
	 * match the current cursor count, or getView indexes past its end.
	 */
	private boolean[] checkedItems;

	public static boolean flag = false;

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean[] getCheckedItems() {
		return checkedItems;
	}

	public void setCheckedItems(boolean[] checkedItems) {
		this.checkedItems = checkedItems;
	}

	public AllMemoBaseAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
		// The cursor must be non-null here, even though getCount, getItem and getItemId tolerate a
		// null cursor.
		checkedItems = new boolean[cursor.getCount()];
		calendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		if (cursor != null) {
			return cursor.getCount();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (cursor != null) {
			// Returns the shared cursor positioned on the row; the caller must read it before
			// anything moves the cursor again.
			cursor.moveToPosition(position);
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Yields 0 for a null cursor or a position the cursor cannot move to.
		if (cursor != null && cursor.moveToPosition(position)) {
			return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isPic = false ; 
		boolean isMic = false ; 
		// getView assumes a non-null cursor and a valid position; it does not check the
		// moveToPosition result.
		cursor.moveToPosition(position);
		long longtime=cursor.getLong(cursor.getColumnIndex("longtime"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String dbtime = cursor.getString(cursor.getColumnIndex("time"));
		String date = cursor.getString(cursor.getColumnIndex("date"));
		String week = cursor.getString(cursor.getColumnIndex("week"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		// 闹钟开启
		int memoalarm= cursor.getInt(cursor.getColumnIndex("memoalarm"));
		int memorestart= cursor.getInt(cursor.getColumnIndex("memorestart"));
		String micpath= cursor.getString(cursor.getColumnIndex("micpath"));
		String picpath= cursor.getString(cursor.getColumnIndex("picpath"));
		
		if(micpath!=null){
			// split() takes a regex, so the pipe is escaped. Example: "|a.amr|b.amr" yields "",
			// "a.amr" and "b.amr". The empty part is skipped, and the first path whose file exists
			// sets the flag.
			String[] micPaths = micpath.split("\\|");
			for(int i = 0 ; i < micPaths.length ; i++){
				if(micPaths[i]!=null&&!"".equals(micPaths[i])&&new File(micPaths[i]).exists()){
					isMic= true ; 
					break ; 
				}
			}
		}
		if(picpath!=null){
			String[] picPaths = picpath.split("\\|");
			for(int i = 0 ; i < picPaths.length ; i++){
				if(picPaths[i]!=null&&!"".equals(picPaths[i])&&new File(picPaths[i]).exists()){
					isPic= true ; 
					break ; 
				}
			}
		}
		//判断闹钟时间是否已过
		boolean isFinish = false ; 
		// Strictly greater, so an alarm time equal to the construction moment still counts as
		// pending.
		if(calendar.getTimeInMillis()>longtime){
			isFinish = true ; 
		}

		ViewHolder viewHolder = null ;
			// Views are inflated and looked up once per row view; recycled rows restore their
			// holder from the tag. Every view is set in both branches below, so no state carries
			// over from a reused row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adaptor_filememoshow,
						null);
				viewHolder = new ViewHolder();
				viewHolder.imageView =(ImageView) convertView.findViewById(R.id.image);
				viewHolder.recordView =(ImageView) convertView.findViewById(R.id.record);
				viewHolder.alarmView =(ImageView) convertView.findViewById(R.id.alarm);
				viewHolder.restartView =(ImageView) convertView.findViewById(R.id.restart);
				viewHolder.alltimeView = (TextView) convertView
						.findViewById(R.id.alltime);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.checkView = (CheckBox) convertView
						.findViewById(R.id.check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(isDelete){
				viewHolder.checkView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.checkView.setVisibility(View.GONE);
			}
			if(checkedItems[position]){
				viewHolder.checkView.setChecked(true);
			}else{
				viewHolder.checkView.setChecked(false);
			}
			// A type of 1 or more shows a red title; 0 or below shows black.
			if (type >= 1) {
				viewHolder.titleView.setTextColor(Color.RED);
			} else {
				viewHolder.titleView.setTextColor(Color.BLACK);
			}
			//设置闹钟是否开启标志
			if(memoalarm!=0){
				if(memorestart!=0){
					viewHolder.restartView.setVisibility(View.VISIBLE);
					viewHolder.alarmView.setVisibility(View.VISIBLE);
				}else{
					if(isFinish){
						viewHolder.alarmView.setVisibility(View.GONE);
					}else{
						viewHolder.alarmView.setVisibility(View.VISIBLE);
					}
					viewHolder.restartView.setVisibility(View.GONE);
				}
			}else{
				viewHolder.alarmView.setVisibility(View.GONE);
				if(memorestart!=0){
					viewHolder.restartView.setVisibility(View.VISIBLE);
				}else{
					viewHolder.restartView.setVisibility(View.GONE);
				}
			}
			
			//设置是否有图片
			if(isPic){
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageView.setVisibility(View.GONE);
			}
			//设置是否有录音
			if(isMic){
				viewHolder.recordView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.recordView.setVisibility(View.GONE);
			}
			
			viewHolder.titleView.setText(title);
			// Characters 4–5 become the month and everything from index 6 the day, so the stored
			// time must have at least 6 characters or substring throws.
			String month = dbtime.substring(4, 6);
			String day = dbtime.substring(6);
			viewHolder.alltimeView.setText(month + "月" + day + "日 " + date + " "
					+ week);
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView alltimeView;
		ImageView imageView ; 
		ImageView recordView ; 
		ImageView alarmView ; 
		ImageView restartView ; 
		TextView titleView;
		CheckBox checkView;
	}

}
