package cn.bridera.calendarhd.domian;

/**
 * Holds a day of JYDATA (the codes of yi, ji, chong and sha) or a row of yiji (yi and ji as
 * text).
 */
public class YiJi {

	private String jydate;
	private String y;
	private String j;
	private String c;
	private String s;

	public YiJi(String jydate, String y, String j, String c, String s) {
		super();
		this.jydate = jydate;
		this.y = y;
		this.j = j;
		this.c = c;
		this.s = s;
	}

	public YiJi(String y, String j) {
		super();
		this.y = y;
		this.j = j;
	}

	public String getY() {
		return y;
	}

	public String getJ() {
		return j;
	}

	public String getC() {
		return c;
	}

	public String getS() {
		return s;
	}
}
