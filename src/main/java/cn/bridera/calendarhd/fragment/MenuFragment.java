/*
 * Builds the side menu as a list of ten labelled icons and turns a tap into an action on the host
 * MainActivity. Each tap first calls main.back(). A new thread then waits half a second and acts
 * on the list position: it starts an activity, posts the rating check to the UI thread, runs an
 * update check, or passes the position to main.yiji. assess opens the store page only when mobile
 * data or Wi-Fi is connected or connecting.
 */
package cn.bridera.calendarhd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.bridera.calendarhd.CreateBirthdayActivity;
import cn.bridera.calendarhd.EditTextActivity;
import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.SetingActivity;
import cn.bridera.calendarhd.adapter.MenuListAdapter;
import cn.bridera.calendarhd.util.CheckUpdate;

public class MenuFragment extends Fragment implements View.OnClickListener {

    private MenuListAdapter menuListAdapter;
    private ListView list_menu;

            /**
             * Labels and imageIds are parallel arrays: index i gives a row's text and icon, and
             * the same index is the position tested in the click handler, so reordering an entry
             * means changing all three together.
             */
            private String[] menus = {"首页", "天气预报", "分类记事", "倒数日", "生日管家", "备份还原", "系统设置", "邮件反馈", "给我们评价", "检查更新"};
            private int[] imageIds = {R.drawable.image_menu_index, R.drawable.image_menu_yun, R.drawable.image_menu_jishi, R.drawable.image_menu_tixin, R.drawable.image_menu_cake,
                    R.drawable.image_menu_bei, R.drawable.image_menu_set, R.drawable.image_menu_email, R.drawable.image_menu_ping, R.drawable.image_menu_update};
    
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // attachToRoot is false: the container supplies only layout parameters, and the
                // framework adds the view itself.
                View fragView = inflater.inflate(R.layout.fragment_menu, container, false);
                menuListAdapter = new MenuListAdapter(getActivity(), menus, imageIds);
                list_menu = (ListView)fragView.findViewById(R.id.list_menu);
                list_menu.setAdapter(menuListAdapter);
                // A zero cache color hint keeps the list from filling with an opaque color while
                // it scrolls.
                list_menu.setCacheColorHint(0);
    
                list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> objAdapterView, View objView, final int position, long id) {
                        // The cast assumes the host activity is MainActivity.
                        final MainActivity main = (MainActivity)getActivity();
                        main.back();
                        // The half-second wait runs on its own thread, so the UI thread stays free
                        // between main.back() and the chosen action.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if(position == 4){
                                    //生日管家
                                    Intent birthdayIntent = new Intent(main, CreateBirthdayActivity.class);
                                    main.startActivityForResult(birthdayIntent, 1);
                                }else if(position == 6){
                                    //系统设置
                                    Intent intent = new Intent(main, SetingActivity.class);
                                    main.startActivity(intent);
                                }else if(position == 7){
                                    //邮件反馈
                                    Intent intent = new Intent(main, EditTextActivity.class);
                                    main.startActivity(intent);
                                }else if(position == 8){
                                    //给我们评价，Toast 需在主线程显示
                                    main.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            assess();
                                        }
                                    });
                                }else if(position == 9){
                                    //检查更新
                                    CheckUpdate checkUpdate = new CheckUpdate(main, true);
                                    checkUpdate.checkUpdate();
                                }else{
                                    // Positions 0 to 3 and 5 (首页, 天气预报, 分类记事, 倒数日, 备份还原) all reach
                                    // here and pass the raw position to main.yiji.
                                    main.yiji(position);
                                }
                            }
                        }.start();
                    }
                });
                return fragView;
            }
    
            public void assess(){

                // The store link uses the fixed package id cn.bridera.calendar rather than the
                // running app's package name.
                Uri uri = Uri.parse("market://details?id=" + "cn.bridera.calendar");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // 获取GPRS状态，无移动网络的设备返回 null
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State state = mobileInfo != null ? mobileInfo.getState() : null;
                // 获取WIFI状态
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State state2 = wifiInfo != null ? wifiInfo.getState() : null;
                // GPRS或WIFI任一已连接或正在连接
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING
                        || state2 == NetworkInfo.State.CONNECTED || state2 == NetworkInfo.State.CONNECTING) {
                    getActivity().startActivity(intent);
                } else {
                    // Reached when neither network is connected or connecting, including when both
                    // lookups return null; the click handler posts this method to the UI thread so
                    // the toast can show.
                    Toast.makeText(getActivity(), "还没联网哦~请联网后重试!", Toast.LENGTH_SHORT).show();
                }
            }
    
            @Override
            public void onStart() {
                super.onStart();
    
    
            }
    
            @Override
            public void onAttach(Activity activity) {
                super.onAttach(activity);
    
            }
    
            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
    
            }
    
            @Override
            public void onClick(View v) {
        
            }
}
