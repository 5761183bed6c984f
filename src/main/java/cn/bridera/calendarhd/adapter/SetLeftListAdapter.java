/*
 * Renders a menu of strings and gives each row the lightskyblue background when the matching
 * selectedId entry is true, and the translucent one otherwise. The flags array is held by
 * reference and read on every getView. Changes to it, or a new array from setSelectedId, show once
 * rows are redrawn.
 */
package cn.bridera.calendarhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

public class SetLeftListAdapter extends BaseAdapter {

    private Context context;
    private String[] menus;
    private LayoutInflater inflater;
    /**
     * Must be at least as long as menus, because getView indexes it by the same position.
     */
    public boolean[] selectedId;


    public boolean[] getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(boolean[] selectedId) {
        this.selectedId = selectedId;
    }

    public SetLeftListAdapter(Context context, String[] menus,boolean[] selectedId) {
        inflater = LayoutInflater.from(context);
        this.menus = menus;
        this.selectedId = selectedId;
        this.context=context;
    }

    @Override
    public int getCount() {
        return menus.length;
    }

    @Override
    public Object getItem(int position) {
        return menus[position];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View layoutView = inflater.inflate(R.layout.adapter_setleft, null);
        TextView tv = (TextView) layoutView.findViewById(R.id.tv);
        tv.setText(menus[position]);

        if (selectedId[position]) {
            layoutView.setBackgroundColor(context.getResources().getColor(R.color.lightskyblue));
        } else {
            layoutView.setBackgroundColor(context.getResources().getColor(R.color.translucent_background));
        }
        return layoutView;
    }

}
