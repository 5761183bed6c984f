package cn.bridera.calendarhd.domian;

/**
 * Holds a row of the mingzhong table.
 */
public class MingZhong {

	private int _id;
	private String title;
	private String poem;
	private String explain;

	public MingZhong(int _id, String title, String poem, String explain) {
		super();
		this._id = _id;
		this.title = title;
		this.poem = poem;
		this.explain = explain;
	}
}
