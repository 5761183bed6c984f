package cn.bridera.calendarhd.domian;

/**
 * Holds a row of the todayinhistory table; the date reads "MMdd".
 */
public class TodayInHistory {

	private int id;
	private String date;
	private String dedate;
	private String title;
	private String content;

	public TodayInHistory(int id, String date, String dedate, String title, String content) {
		super();
		this.id = id;
		this.date = date;
		this.dedate = dedate;
		this.title = title;
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
