/*
 * Declares the view contract: build the view, optionally for a given Calendar, and save.
 */
package cn.bridera.calendarhd.myinterface;

import java.util.Calendar;

public interface InitView {
	
	/**
	 * 初始化视图
	 */
	public  void initView(Calendar calendar);
	
	public void initView();
	
	
	/**
	 * 保存数据
	 */
	public void save();
	

}
