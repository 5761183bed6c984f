/*
 * Fills a grid of cycle-tracking cells from three parallel arrays indexed by position: cycle picks
 * each cell's phase look, month gives the day number and today marks the current day. cycle's
 * length sets the cell count, so month and today must be at least that long. Rows are recycled, so
 * the overlays are hidden on every call before the phase switch and the today check show them
 * again.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

public class MensesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int[] cycle,month,today;
	public MensesAdapter(Context context,int[] cycle,int[] month,int[] today) {
		inflater=LayoutInflater.from(context);
		this.cycle=cycle;
		this.month=month;
		this.today=today;
	}
	@Override
	public int getCount() {
		return cycle.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.adapter_menses, null);
		}
		FrameLayout grid_frame=(FrameLayout)convertView.findViewById(R.id.grid_frame);
		TextView grid_text=(TextView)convertView.findViewById(R.id.grid_text);
		ImageView background=(ImageView)convertView.findViewById(R.id.background);
		ImageView ovulation=(ImageView)convertView.findViewById(R.id.ovulation);
		ImageView todayImageView=(ImageView)convertView.findViewById(R.id.today);
		
		// A value of zero or less hides the frame and clears the text, leaving a blank cell.
		if (month[position]>0) {
			grid_frame.setVisibility(View.VISIBLE);
			grid_text.setText(month[position]+"");	
		}else {
			grid_frame.setVisibility(View.INVISIBLE);
			grid_text.setText("");	
		}
		ovulation.setVisibility(View.INVISIBLE);
		todayImageView.setVisibility(View.INVISIBLE);
		
		// Codes: 0 is white text on the safe image, 1 is white text on red, 2 is menses_safe
		// coloured text on white, and 3 matches 2 plus the ovulation icon; any other code keeps
		// the text colour and background the recycled view already had.
		switch (cycle[position]) {
		case 0:
			grid_text.setTextColor(Color.WHITE);
			background.setImageResource(R.drawable.menses_safe);
			break;
		case 1:
			grid_text.setTextColor(Color.WHITE);
			background.setImageResource(R.drawable.menses_red);
			break;
		case 3:
			ovulation.setVisibility(View.VISIBLE);
			ovulation.setImageResource(R.drawable.menses_ovulation);
			// falls through: ovulation days use the safe-day look as well
		case 2:
			grid_text.setTextColor(convertView.getResources().getColor(R.color.menses_safe));
			background.setImageResource(R.drawable.menses_white);
			break;
		}
		// Only the value 1 shows the marker; it was hidden above, so any other value leaves it
		// hidden.
		if (today[position]==1) {
			todayImageView.setVisibility(View.VISIBLE);
			todayImageView.setImageResource(R.drawable.image_today);
		}
		return convertView;
	}
}
