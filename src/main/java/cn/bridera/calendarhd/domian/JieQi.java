package cn.bridera.calendarhd.domian;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Holds a row of the jieqi (solar term) table.
 */
public class JieQi implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer _id;
	private String name;
	private String introduction;

	public JieQi(Integer _id, String name, String introduction) {
		super();
		this._id = _id;
		this.name = name;
		this.introduction = introduction;
	}

	public Integer get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduction() {
		return introduction;
	}

	/**
	 * Reads the row the cursor stands on.
	 */
	public static JieQi getJieQi(Cursor cursor) {
		return new JieQi(cursor.getInt(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("introduction")));
	}
}
