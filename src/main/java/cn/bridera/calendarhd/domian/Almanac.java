package cn.bridera.calendarhd.domian;

/**
 * Holds a row of the almanac table.
 */
public class Almanac {

	private int _id;
	private String name;
	private String alphname;
	private String explain;

	public Almanac(int _id, String name, String alphname, String explain) {
		super();
		this._id = _id;
		this.name = name;
		this.alphname = alphname;
		this.explain = explain;
	}
}
