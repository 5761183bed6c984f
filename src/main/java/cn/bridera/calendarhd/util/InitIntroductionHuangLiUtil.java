/*
 * Sets up a pager with one page per day, where the page index counts whole days from 1 January
 * 1901. The pager opens on the page for the given calendar, and each page's fragment comes from
 * HuangliFragment.create with its index and the pager. initView must run before vp is read. It
 * derives the entry day at midnight and remembers its page index, and each page change recomputes
 * mCalendar from that day plus the page offset.
 */
package cn.bridera.calendarhd.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.fragment.HuangliFragment;
import cn.bridera.calendarhd.util.initview.InitViewParents;

import java.util.Calendar;

public class InitIntroductionHuangLiUtil extends InitViewParents {
	private View view;
	private Calendar calendar;
	private Calendar startCalendar;
	private Calendar todayCalendar;
	/**
	 * 进入时计算的到实际日期
	 */
	private Calendar mCalendar;

	private Calendar entryDay;
	private int currentIndex;

	public ViewPager vp;
	private Fragment fragment;

	/**
	 * Only stores the view, calendar and fragment; the context is not kept, and nothing is read
	 * from them until initView.
	 */
	public InitIntroductionHuangLiUtil(Context context, View view,
			Calendar calendar, Fragment fragment) {
		this.view = view;
		this.calendar = calendar;
		this.fragment = fragment;
	}

	@Override
	public void initView() {
		// 初始化父类里面的通用的东西
		super.initView(calendar);
		// super.initView above receives the calendar before this null fallback to the current
		// time.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		mCalendar = (Calendar) calendar.clone();
		// Milliseconds are dropped first because Calendar.set with six fields leaves the
		// millisecond field as it was; e.g. 12:30:45.678 ends as 00:00:00.000 of the same day.
		mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() / 1000 * 1000);
		mCalendar.set(mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), 0,
				0, 0);
		entryDay = (Calendar) mCalendar.clone();
		startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() / 1000
				* 1000);
		// Day zero of the page numbering.
		startCalendar.set(1901, 0, 1, 0, 0, 0);
		todayCalendar = Calendar.getInstance();
		todayCalendar.setTimeInMillis(todayCalendar.getTimeInMillis() / 1000
				* 1000);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);

		// Whole days between 1901-01-01 midnight and the given calendar, with integer division
		// dropping the time of day; e.g. 1901-01-03 10:00 is 2 days and 10 hours later, giving
		// index 2.
		currentIndex = (int) ((calendar.getTimeInMillis() - startCalendar
				.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		vp = (ViewPager) view.findViewById(R.id.viewpager);
		// Uses the manager that holds the host fragment, so the page fragments are added beside
		// it.
		MyPagerAdapter adapter = new MyPagerAdapter(fragment.getFragmentManager());
		vp.setAdapter(adapter);
		vp.setCurrentItem(currentIndex);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Always restarts from the entry-day midnight in entryDay, so mCalendar
				// becomes that day plus the pages moved from currentIndex.
				mCalendar.setTimeInMillis(entryDay.getTimeInMillis());
				mCalendar.add(Calendar.DATE, position - currentIndex);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		LayoutInflater inflater;
		Calendar calendar;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed page count; ViewPager clamps a larger current item to the last page.
			return 54787;
		}

		@Override
		public Fragment getItem(int position) {

			// Builds a new fragment for the index on each call; FragmentStatePagerAdapter may drop
			// pages and ask again as the user swipes.
			return HuangliFragment.create(position,vp);
		}
	}
}
