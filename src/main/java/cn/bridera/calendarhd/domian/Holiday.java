/*
 * Plain serializable holder for one holiday entry: year, country, festival, days off, and the
 * start and end of a consecutive break. There is no cursor factory, so callers fill it through the
 * full constructor or the setters. All dates and the consecutive-break flag are kept as unparsed
 * Strings.
 */
package cn.bridera.calendarhd.domian;

import java.io.Serializable;

public class Holiday implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so the id stays null after the no-arg constructor until it is set.
	 */
	private Integer _id;
	private int year; //年
	private String country; //国家
	private String festival; //节令
	/**
	 * Primitive, so it reads 0 rather than null when never set.
	 */
	private int day; //天数(放假天数)
	private String festivalstart; //节令开始日
	/**
	 * A String rather than a boolean; nothing here fixes which values mean yes or no.
	 */
	private String isdayoff; //是否连休
	private String dayoffstart; //连休开始
	private String dayoffend; //连休结束
	
	
	/**
	 * Leaves _id and every String null, and year and day at 0.
	 */
	public Holiday() {
		super();
	}
	
	/**
	 * year and day are the only int parameters; the others are Strings in a row, so swapping two
	 * of them compiles without error.
	 */
	public Holiday(Integer _id, int year, String country, String festival,
			int day, String festivalstart, String isdayoff,
			String dayoffstart, String dayoffend) {
		super();
		this._id = _id;
		this.year = year;
		this.country = country;
		this.festival = festival;
		this.day = day;
		this.festivalstart = festivalstart;
		this.isdayoff = isdayoff;
		this.dayoffstart = dayoffstart;
		this.dayoffend = dayoffend;
	}


	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getFestival() {
		return festival;
	}
	public void setFestival(String festival) {
		this.festival = festival;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public String getFestivalstart() {
		return festivalstart;
	}
	public void setFestivalstart(String festivalstart) {
		this.festivalstart = festivalstart;
	}
	public String getIsdayoff() {
		return isdayoff;
	}
	public void setIsdayoff(String isdayoff) {
		this.isdayoff = isdayoff;
	}
	public String getDayoffstart() {
		return dayoffstart;
	}
	public void setDayoffstart(String dayoffstart) {
		this.dayoffstart = dayoffstart;
	}
	public String getDayoffend() {
		return dayoffend;
	}
	public void setDayoffend(String dayoffend) {
		this.dayoffend = dayoffend;
	}

	
}
