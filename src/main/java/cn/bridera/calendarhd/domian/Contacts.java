package cn.bridera.calendarhd.domian;

import java.io.Serializable;

/**
 * Holds a contact picked for a birthday; the birthday reads "yyyy-MM-dd".
 */
public class Contacts implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String tel;
	private String birthday;

	public Contacts(String name, String tel, String birthday) {
		super();
		this.name = name;
		this.tel = tel;
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getBirthday() {
		return birthday;
	}
}
