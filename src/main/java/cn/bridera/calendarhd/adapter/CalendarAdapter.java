/*
 * Binds a calendar grid of day cells from parallel arrays, all indexed by cell position. The
 * arrays hold the solar and lunar texts, memo marks, work/leave marks, today, solar-term and
 * holiday flags. Every array must have at least solars.length entries, since getCount uses that
 * length and getView indexes the others with the same position. A cell with empty solar text is
 * padding and is hidden. Otherwise it gets its texts, colours and markers, and the today/selection
 * image is sized from the cell dimensions passed in.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

/**
 * 日历适配器
 */
public class CalendarAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Grid position drawn with the selected-cell image.
	 */
	private int selection;
	private SpannableString[] solars;
	private SpannableString[] lunars;
	
	//备忘录标记：0无备忘录，1红色标记，2蓝色标记
	private int[] memos;
	//某天班加情况：0为放假1为工作日
	private int[] banjias;
	//农历显示为绿色的位置
	private int[] termStrings;
	/**
	 * 1 marks today's cell.
	 */
	private int[] todays;
	/**
	 * 1 turns the lunar text red.
	 */
	private int[] holidays;
	
	/**
	 * Minimum cell height; the today image also takes 9/10 of it.
	 */
	private int height;
	private int width;

	// 构造方法
	public CalendarAdapter(Context context, SpannableString[] solars,
			SpannableString[] lunars, int[] memos, int[] banjias,
			int[] todays, int[] termStrings,int[] holidays,int height,int width) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.solars = solars;
		this.lunars = lunars;
		this.memos = memos;
		this.banjias = banjias;
		this.todays = todays;
		this.termStrings = termStrings;
		this.holidays = holidays;
		this.height = height;
		this.width = width;
		// Starts at 42, which matches no cell when the grid has 42 cells or fewer (positions
		// 0–41), so nothing shows as selected until setSelection.
		this.selection = 42;
	}

	/**
	 * Takes effect only on the next getView, so the grid must be redrawn to show it.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
	}

	@Override
	public int getCount() {
		return solars.length;
	}

	@Override
	public Object getItem(int position) {
		return solars[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_calendar_gridview,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.grid = (FrameLayout)convertView.findViewById(R.id.grid_frame);
			viewHolder.day_solar = (TextView) convertView
					.findViewById(R.id.day_solar);
			viewHolder.day_lunar = (TextView) convertView
					.findViewById(R.id.day_lunar);
			viewHolder.banjia = (TextView) convertView
					.findViewById(R.id.banjiaText);
			viewHolder.memo = (ImageView) convertView.findViewById(R.id.memo);
			viewHolder.today = (ImageView) convertView.findViewById(R.id.today);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ViewGroup.LayoutParams layoutParams = viewHolder.today.getLayoutParams();
		// Integer arithmetic truncates: a width of 75 gives 67.
		layoutParams.width = width * 9 / 10;
		layoutParams.height = height * 9 / 10;
		viewHolder.today.setLayoutParams(layoutParams);
		// A null or zero-length solar text marks a padding cell, so every child view is hidden and
		// the minimum height dropped.
		if(TextUtils.isEmpty(solars[position])){
			viewHolder.grid.setMinimumHeight(0);
			viewHolder.grid.setBackgroundColor(0);
			viewHolder.grid.setVisibility(View.GONE);
			viewHolder.banjia.setVisibility(View.GONE);
			viewHolder.memo.setVisibility(View.GONE);
			viewHolder.today.setVisibility(View.GONE);
			viewHolder.day_solar.setVisibility(View.GONE);
			viewHolder.day_lunar.setVisibility(View.GONE);
		}else{
			viewHolder.grid.setVisibility(View.VISIBLE);
			viewHolder.banjia.setVisibility(View.VISIBLE);
			viewHolder.day_solar.setVisibility(View.VISIBLE);
			viewHolder.day_lunar.setVisibility(View.VISIBLE);
			viewHolder.grid.setMinimumHeight(height);
			//设定显示为红色的日期
			if(position % 7 == 0 || (position - 6) % 7 == 0){
				viewHolder.day_solar.setTextColor(context.getResources().getColor(R.color.red));
			}
			//公历设置
			viewHolder.day_solar.setText(solars[position]);
			//阴历设置
			viewHolder.day_lunar.setText(lunars[position]);

			// A cell that is both today and selected shows as today; the selected-image branch is
			// skipped.
			if (todays[position] == 1) {
				viewHolder.today.setVisibility(View.VISIBLE);
			}else if(position == selection){
				viewHolder.today.setVisibility(View.VISIBLE);
				viewHolder.today.setImageResource(R.drawable.image_selected);
			}else{
				viewHolder.today.setVisibility(View.GONE);
			}
			// The holiday check runs after this one, so a cell flagged as both ends with red lunar
			// text.
			if(termStrings[position] == 1){
				viewHolder.day_lunar.setTextColor(context.getResources().getColor(R.color.green));
			}
			if (memos[position] == 1) {
				viewHolder.memo.setImageResource(R.drawable.calendar_memo_red);
				viewHolder.memo.setVisibility(View.VISIBLE);
			}else if( memos[position] == 2){
				viewHolder.memo.setImageResource(R.drawable.calendar_memo_blue);
				viewHolder.memo.setVisibility(View.VISIBLE);
			}else{
				viewHolder.memo.setVisibility(View.GONE);
			}
			if (holidays[position] == 1) {
				viewHolder.day_lunar.setTextColor(context.getResources().getColor(R.color.red));
			}
		}
		// 设置班加
		if (banjias[position] == 1) {
			viewHolder.banjia.setText("班");
			viewHolder.day_solar.setTextColor(context.getResources().getColor(R.color.blue));
			viewHolder.banjia.setTextColor(context.getResources().getColor(R.color.blue));
		} else if (banjias[position] == 0) {
			viewHolder.day_solar.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.banjia.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.banjia.setText("假");
		}else{
			viewHolder.banjia.setText("");
		}

		return convertView;
	}

	static class ViewHolder {
		FrameLayout grid;
		TextView day_solar;
		TextView day_lunar;
		TextView banjia;
		ImageView memo;
		ImageView today;
	}
}
