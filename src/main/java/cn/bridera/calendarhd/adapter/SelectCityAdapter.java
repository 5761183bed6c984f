/*
 * Shows city names in a list and decides for each row whether the delete icon appears. When
 * allDeletable is true every row gets the icon. Otherwise each row's own Boolean picks between an
 * icon row and a plain name row with the city background. Each row is tagged with a ViewHolder
 * holding its views.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows come from maps holding "cityname" and, when allDeletable is false, a Boolean under "flag".
 */
public class SelectCityAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> cityList;
	private LayoutInflater inflater;
	/**
	 * When true, every row is in delete mode and the per-row flag is never read.
	 */
	private boolean allDeletable;

	public SelectCityAdapter(Context context,
			List<HashMap<String, Object>> cityList, boolean allDeletable) {
		this.context = context;
		this.cityList = cityList;
		this.allDeletable = allDeletable;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever cityList changes.
		return position;
	}
	public static class ViewHolder{
		ImageView delete;
		TextView tv;
		LinearLayout ll_cityname;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is discarded, so every row is inflated fresh. When allDeletable is true, all
		// rows show the delete icon, the city background and the name.
		if (allDeletable) {
			convertView=inflater.inflate(R.layout.adaptor_selectcity, null);
			ViewHolder vh=new ViewHolder();
			vh.ll_cityname=(LinearLayout) convertView.findViewById(R.id.ll_cityname);
			vh.ll_cityname.setBackgroundResource(R.drawable.city);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_cityname);
			vh.delete = (ImageView) convertView.findViewById(R.id.iv_citydelete);
			convertView.setTag(vh);
			// String concatenation turns a missing cityname into the text "null".
			vh.tv.setText(cityList.get(position).get("cityname") + "");
			vh.delete.setVisibility(View.VISIBLE);
		} else if (!allDeletable) {
			// The flag is unboxed, so a row without a flag value throws a NullPointerException
			// here.
			Boolean del =(Boolean) cityList.get(position).get("flag");
			if(del){
				// A flagged row shows the delete icon but sets neither the name nor the city
				// background, leaving both as the layout defines them.
				convertView=inflater.inflate(R.layout.adaptor_selectcity, null);
				ViewHolder vh=new ViewHolder();
				vh.ll_cityname=(LinearLayout) convertView.findViewById(R.id.ll_cityname);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_cityname);
				vh.delete = (ImageView) convertView.findViewById(R.id.iv_citydelete);
				vh.delete.setVisibility(View.VISIBLE);
				convertView.setTag(vh);
				
			}else{
				convertView=inflater.inflate(R.layout.adaptor_selectcity, null);
				ViewHolder vh=new ViewHolder();
				vh.ll_cityname=(LinearLayout) convertView.findViewById(R.id.ll_cityname);
				vh.ll_cityname.setBackgroundResource(R.drawable.city);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_cityname);
				vh.delete = (ImageView) convertView.findViewById(R.id.iv_citydelete);
				vh.delete.setVisibility(View.GONE);
				convertView.setTag(vh);
				vh.tv.setText(cityList.get(position).get("cityname") + "");
			}
		}
		return convertView;
	}
}
