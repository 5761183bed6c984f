package cn.bridera.calendarhd.util.initview;

import cn.bridera.calendarhd.myinterface.InitView;

import java.util.Calendar;

/**
 * @ClassName InitViewParents
 * @Description 主要用作使用InitView后的父类，防止大量空方法的编写
 */
public class InitViewParents implements InitView {

	/**
	 * 初始化视图方法，将View交给InitView控制，由InitView初始化
	 */
	@Override
	public void initView() {
	}

	/**
	 * 初始化视图方法，InitView初始化并同时传入Calendar对象
	 */
	@Override
	public void initView(Calendar calendar) {
	}

	/**
	 * InitView回收方法，当InitView对象可能需要保存数据时实现这个方法
	 */
	@Override
	public void save() {
	}

}
