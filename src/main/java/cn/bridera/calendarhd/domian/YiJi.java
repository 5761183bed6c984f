package cn.bridera.calendarhd.domian;

/**
 * Holds a day of JYDATA (the codes of yi, ji, chong and sha) or a row of yiji (yi and ji as
 * text).
 */
public class YiJi {

	private String jydate;
	private String yi;
	private String ji;
	private String chong;
	private String sha;

	public YiJi(String jydate, String yi, String ji, String chong, String sha) {
		super();
		this.jydate = jydate;
		this.yi = yi;
		this.ji = ji;
		this.chong = chong;
		this.sha = sha;
	}

	public YiJi(String yi, String ji) {
		super();
		this.yi = yi;
		this.ji = ji;
	}

	public String getYi() {
		return yi;
	}

	public String getJi() {
		return ji;
	}

	public String getChong() {
		return chong;
	}

	public String getSha() {
		return sha;
	}
}
