/*
 * Shows a weather panel filled by InitWeatherUtil, and opens a detail page when tapped by passing
 * a Bundle with index 1 to MainActivity.yiji. While attached, it listens for the
 * "action_weather_display" and "action_weather_hidden" broadcasts and redraws the panel through
 * the same helper. The receiver is registered in onAttach and removed in onDetach. Its onReceive
 * needs the helper that onCreateView sets.
 */
package cn.bridera.calendarhd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.initview.InitViewParents;
import cn.bridera.calendarhd.util.initview.InitWeatherUtil;

/**
 * 天气预报
 */
public class WeatherFragment extends Fragment {
    private InitViewParents initViewParents;
    private View weather_view;
    /**
     * The activity stored in onAttach, used both to register the receiver and as the context for
     * InitWeatherUtil.
     */
    private Context context;
    private WeatherReceiver weatherReceiver;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=activity;
        weatherReceiver=new WeatherReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("action_weather_display");
        filter.addAction("action_weather_hidden");
        // Registered on the activity until onDetach.
        context.registerReceiver(weatherReceiver,filter);
    }

    @Override
    public void onDetach() {
        // Must use the same context and receiver instance as onAttach, since unregisterReceiver
        // throws for a receiver that is not registered.
        context.unregisterReceiver(weatherReceiver);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        weather_view=inflater.inflate(R.layout.fragment_weather,container,false);
        initViewParents=new InitWeatherUtil(context,weather_view);
        initViewParents.initView();
        // The cast needs the host activity to be a MainActivity; it is final so the click listener
        // can capture it.
        final MainActivity main=(MainActivity)getActivity();
        weather_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Index 1 is the weather detail case in YijiFragment's index switch.
                bundle.putInt("index",1);
                main.yiji(bundle);
            }
        });
        return weather_view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

   /**
    * A non-static inner class, so onReceive can reach the fragment's initViewParents field.
    */
   class WeatherReceiver extends BroadcastReceiver{
       @Override
       public void onReceive(Context context, Intent intent) {
           // Both actions redraw the panel from the stored weather, because the action is not
           // checked. A new InitWeatherUtil would fetch again, and so broadcast again, without end.
           initViewParents.initView();
       }
   }
}
