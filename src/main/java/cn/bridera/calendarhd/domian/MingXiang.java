/*
 * Serializable holder for seven values, a primitive int id and six Strings. Its only constructor
 * takes every value, so there is no empty instance. Java serialization still works, because it
 * uses the no-arg constructor of Object, the first superclass that is not serializable.
 */
package cn.bridera.calendarhd.domian;

import java.io.Serializable;

public class MingXiang implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, unlike the boxed ids of the other records, so it can never be null.
	 */
	private int _id;
	private String name;       
	private String sheng;        
	private String ke;         
	private String zhu;          
	private String yue;         
	private String xingge;            
	
	/**
	 * All six text parameters are adjacent Strings, so swapped arguments compile and silently put
	 * values into the wrong fields.
	 */
	public MingXiang(int _id, String name, String sheng, String ke, String zhu,
			String yue, String xingge) {
		super();
		this._id = _id;
		this.name = name;
		this.sheng = sheng;
		this.ke = ke;
		this.zhu = zhu;
		this.yue = yue;
		this.xingge = xingge;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public String getKe() {
		return ke;
	}

	public void setKe(String ke) {
		this.ke = ke;
	}

	public String getZhu() {
		return zhu;
	}

	public void setZhu(String zhu) {
		this.zhu = zhu;
	}

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

	public String getXingge() {
		return xingge;
	}

	public void setXingge(String xingge) {
		this.xingge = xingge;
	}

}
