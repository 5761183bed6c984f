/*
 * Serializable memo record with a type, a time kept both as a Long and as text, date, week, title,
 * body text, alarm and restart flags, file, picture and audio paths, a phone value, and a reminder
 * time and day. Three constructors fill different subsets. The 16-argument one builds on the
 * 14-argument one, and the 11-argument one assigns its fields directly. The static getMemo factory
 * reads all sixteen columns of the cursor's current row and uses the 16-argument constructor, so a
 * memo loaded from the database always carries its reminder values.
 */
package cn.bridera.calendarhd.domian;

import android.database.Cursor;

import java.io.Serializable;

public class Memo implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer _id;       
	private int type;           
	/**
	 * Boxed Long, so it can be null on a memo built by hand, unlike the primitive remindtime.
	 */
	private Long longTime;        
	private String time;         
	private String date;         
	private String week;         
	private String title;        
	private String context;      
	private int memoalarm;      
	private int memorestart;   
	private String file;         

	private String picPath;       
	private String micPath; 
	private String phone;
    /**
     * Primitive, and set only by the 16-argument constructor or the setter; every other
     * constructor leaves it at 0.
     */
    private long remindtime;
    private int remindday;
	public int getRemindday() {
		return remindday;
	}

	public void setRemindday(int remindday) {
		this.remindday = remindday;
	}

	public long getRemindtime() {
		return remindtime;
	}

	public void setRemindtime(long remindtime) {
		this.remindtime = remindtime;
	}

	public Memo() {
		super();
	}
	
  
	/**
	 * Does not touch remindtime or remindday, so both stay 0.
	 */
	public Memo(Integer _id, int type, Long longTime, String time, String date,
			String week, String title, String context, int memoalarm,
			int memorestart, String file, String picPath, String micPath,
			String phone) {
		super();
		this._id = _id;
		this.type = type;
		this.longTime = longTime;
		this.time = time;
		this.date = date;
		this.week = week;
		this.title = title;
		this.context = context;
		this.memoalarm = memoalarm;
		this.memorestart = memorestart;
		this.file = file;
		this.picPath = picPath;
		this.micPath = micPath;
		this.phone = phone;
	}
	/**
	 * The call to the 14-argument constructor must be the first statement. The reminder values are
	 * set after it, so nothing it does can overwrite them.
	 */
	public Memo(Integer _id, int type, Long longTime, String time, String date,
			String week, String title, String context, int memoalarm,
			int memorestart, String file, String picPath, String micPath,
			String phone,long remindtime,int remindday) {
		this(_id, type, longTime, time, date,
				week, title, context, memoalarm,
				memorestart, file, picPath, micPath,
				phone);
		this.remindtime = remindtime;
		this.remindday = remindday;
	}
	


	/**
	 * Leaves picPath, micPath and phone null and both reminder fields 0. It copies its assignments
	 * instead of chaining, so a change to the shared fields must be made here too.
	 */
	public Memo(Integer _id, int type, Long longTime, String time, String date,
			String week, String title, String context, int memoalarm,
			int memorestart, String file) {
		super();
		this._id = _id;
		this.type = type;
		this.longTime = longTime;
		this.time = time;
		this.date = date;
		this.week = week;
		this.title = title;
		this.context = context;
		this.memoalarm = memoalarm;
		this.memorestart = memorestart;
		this.file = file;
	}
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Long getLongTime() {
		return longTime;
	}
	public void setLongTime(Long longTime) {
		this.longTime = longTime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public int getMemoalarm() {
		return memoalarm;
	}
	public void setMemoalarm(int memoalarm) {
		this.memoalarm = memoalarm;
	}
	public int getMemorestart() {
		return memorestart;
	}
	public void setMemorestart(int memorestart) {
		this.memorestart = memorestart;
	}
	
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}

	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getMicPath() {
		return micPath;
	}
	public void setMicPath(String micPath) {
		this.micPath = micPath;
	}

	/**
	 * Lists all sixteen fields in declaration order, including phone and the reminder pair, which
	 * have no other combined view.
	 */
	@Override
	public String toString() {
		return "Memo [_id=" + _id + ", type=" + type + ", longTime="
				+ longTime + ", time=" + time + ", date=" + date + ", week="
				+ week + ", title=" + title + ", context=" + context
				+ ", memoalarm=" + memoalarm + ", memorestart=" + memorestart
				+ ", file=" + file + ", picPath=" + picPath + ", micPath="
				+ micPath + ", phone=" + phone + ", remindtime=" + remindtime+", remindday="+remindday+ "]";
	}

	/**
	 * 从Cursor中获取一个Memo实体
	 * @param cursor
	 * @return
	 */
	public static Memo getMemo(Cursor cursor) {
		// Column names are looked up by exact text. Some differ in case from the fields, such as
		// longtime, picpath and micpath, so the query must select those names.
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		// The text time column is stored as dbtime and passed as the time argument, separate from
		// the numeric longtime column.
		String dbtime = cursor.getString(cursor.getColumnIndex("time"));
		// Read as a primitive long and boxed by the constructor, so longTime on a loaded memo is
		// never null.
		long longTime = cursor.getLong(cursor.getColumnIndex("longtime"));
		String date = cursor.getString(cursor.getColumnIndex("date"));
		String week = cursor.getString(cursor.getColumnIndex("week"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String context = cursor.getString(cursor.getColumnIndex("context"));
		int memoalarm = cursor.getInt(cursor.getColumnIndex("memoalarm"));
		int memorestart = cursor.getInt(cursor.getColumnIndex("memorestart"));
		String file = cursor.getString(cursor.getColumnIndex("file"));
		String picPath = cursor.getString(cursor.getColumnIndex("picpath"));
		String micPath = cursor.getString(cursor.getColumnIndex("micpath"));
		String phone= cursor.getString(cursor.getColumnIndex("phone"));
		long remindtime =  cursor.getLong(cursor.getColumnIndex("remindtime"));
		int remindday = cursor.getInt(cursor.getColumnIndex("remindday"));
		// Argument order must follow the 16-argument constructor: dbtime goes after longTime even
		// though it was read first.
		return new Memo(_id, type, longTime, dbtime, date, week, title, context,
				memoalarm, memorestart, file, picPath, micPath,phone,remindtime,remindday);
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}

	
}
