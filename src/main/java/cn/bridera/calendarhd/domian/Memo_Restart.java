/*
 * Serializable record tying a time to a memo through memo_id, with the time held both as a Long
 * and as text. The static getMemo_Restart factory builds one from the cursor's current row by
 * reading four named columns.
 */
package cn.bridera.calendarhd.domian;

import android.database.Cursor;

import java.io.Serializable;

public class Memo_Restart implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer _id;       
	private Integer memo_id;           
	private Long longTime;        
	private String time;         
	
	public Memo_Restart() {
		super();
	}

	public Memo_Restart(Integer _id, Integer memo_id, Long longTime, String time) {
		super();
		this._id = _id;
		this.memo_id = memo_id;
		this.longTime = longTime;
		this.time = time;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public void setMemo_id(Integer memo_id) {
		this.memo_id = memo_id;
	}

	public Integer getMemo_id() {
		return memo_id;
	}

	public void setLongTime(Long longTime) {
		this.longTime = longTime;
	}

	public Long getLongTime() {
		return longTime;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
	
	/**
	 * Reads the row the cursor already points at without moving it. The ids and time are read as
	 * primitives and boxed by the constructor, so an instance loaded this way never has null _id,
	 * memo_id or longTime. The numeric time comes from the lowercase longtime column.
	 */
	public static Memo_Restart getMemo_Restart(Cursor cursor) {
		 int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		 int memo_id = cursor.getInt(cursor.getColumnIndex("memo_id"));
		 long longTime = cursor.getLong(cursor.getColumnIndex("longtime"));
		 String time = cursor.getString(cursor.getColumnIndex("time"));
		 return new Memo_Restart(_id, memo_id, longTime, time);
    }
}
