/*
 * Holds one explanation record, an id and six text fields, and is serializable so it can be passed
 * as one object. The static getExplain factory turns the current row of a database cursor into an
 * instance. It looks up each column by name, so column order in the query does not matter, but it
 * reads each index without checking it.
 */
package cn.bridera.calendarhd.domian;

import android.database.Cursor;

import java.io.Serializable;

public class Explain implements Serializable{

	/**
	 * Fixed version id: changing it makes Explain objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private Integer _id;
	private String name;
	private String alphname;
	private String englishname;
	private String time;
	private String isholiday;
	private String explain;
	
	public Explain() {
		super();
	}
	
	/**
	 * All six text parameters are Strings in a row, so swapped arguments still compile and
	 * silently put values into the wrong fields.
	 */
	public Explain(Integer id, String name,String alphname, String englishname,
			String time, String isholiday, String explain) {
		super();
		this._id = id;
		this.name = name;
		this.alphname = alphname;
		this.englishname = englishname;
		this.time = time;
		this.isholiday = isholiday;
		this.explain = explain;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer id) {
		this._id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishname() {
		return englishname;
	}

	public void setEnglishname(String englishname) {
		this.englishname = englishname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsholiday() {
		return isholiday;
	}

	public void setIsholiday(String isholiday) {
		this.isholiday = isholiday;
	}


	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setAlphname(String alphname) {
		this.alphname = alphname;
	}

	public String getAlphname() {
		return alphname;
	}

	/**
	 * Static factory, separate from the instance getter of the same name. It reads the row the
	 * cursor already points at and never moves the cursor. It reads explain before time, but
	 * passes the values in the constructor's order, where time and isholiday come before explain.
	 */
	public static Explain getExplain(Cursor cursor) {
		// Read as a primitive int and boxed to Integer by the constructor, so an Explain built
		// from a row never has a null id.
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String alphname= cursor.getString(cursor.getColumnIndex("alphname"));
		String englishname = cursor.getString(cursor.getColumnIndex("englishname"));
		String explain = cursor.getString(cursor.getColumnIndex("explain"));
		String time = cursor.getString(cursor.getColumnIndex("time"));
		String isholiday = cursor.getString(cursor.getColumnIndex("isholiday"));
		return new Explain(_id, name, alphname,englishname,time,isholiday,explain);
	}

}
