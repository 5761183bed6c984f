/*
 * Shows one settings panel on the right side, chosen by the integer "index" argument. onCreateView
 * inflates the layout for that index and, for every index except -1, builds the matching
 * InitViewParents helper and calls its initView to fill the view. The helper stays in a field so
 * that onDestroy can call its save before the fragment goes away. Callers pass the index through
 * newInstance, and getShownIndex reads it back for onCreateView.
 */
package cn.bridera.calendarhd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.util.initview.InitAppBellUtil;
import cn.bridera.calendarhd.util.initview.InitBackgroundUtil;
import cn.bridera.calendarhd.util.initview.InitCompanyUtil;
import cn.bridera.calendarhd.util.initview.InitFestivalFirstUtil;
import cn.bridera.calendarhd.util.initview.InitFestivalShowUtil;
import cn.bridera.calendarhd.util.initview.InitHolidayShowUtil;
import cn.bridera.calendarhd.util.initview.InitLocalMusiceUtil;
import cn.bridera.calendarhd.util.initview.InitMemoSetUtil;
import cn.bridera.calendarhd.util.initview.InitSetBellUtil;
import cn.bridera.calendarhd.util.initview.InitSystemBellUtil;
import cn.bridera.calendarhd.util.initview.InitViewParents;

/**
 * 右侧内容fragment
 */

public class RightFragment extends Fragment {
    /**
     * Helper for the current panel; it stays null for index -1, so only real panels get saved in
     * onDestroy.
     */
    private  InitViewParents initViewParentsUtil;
    /**
     * Built by onCreateView and returned from it; it is never reset, so an index with no case
     * returns whatever was inflated before, or null the first time.
     */
    private View view;
    public static final int INTENT_CROP = 10001;
    @Override
    public void onDestroy() {
        // Null when the default page was shown or no panel was built, so save runs only after a
        // panel helper exists.
        if (initViewParentsUtil != null) {
            initViewParentsUtil.save();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否有之前保存的实例
        if (savedInstanceState != null) {
            System.out.println("savedInstanceState!=null");
            int index = savedInstanceState.getInt("index");
            RightFragment details = new RightFragment();
            Bundle args = new Bundle();
            args.putInt("index", index);
            details.setArguments(args);
        }
        // Lets the framework call onCreateOptionsMenu and onOptionsItemSelected below, which only
        // forward to the base class.
        setHasOptionsMenu(true);
    }

    /**
     * Puts the index in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment; constructor fields would be lost.
     */
    public static RightFragment newInstance(int index) {
        RightFragment details = new RightFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        details.setArguments(args);
        return details;
    }

    /**
     * No arguments gives -1 (the default page), but arguments without an "index" key give 0; for
     * example, an empty Bundle shows the festival display panel.
     */
    public int getShownIndex() {
        return getArguments() == null ? -1 : getArguments().getInt("index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Indexes 7 to 9, and any value above 12 or below -1, match no case, so no layout is
        // inflated and the view field is returned unchanged.
        switch (getShownIndex()) {
            case -1: //没有选择
                view = inflater.inflate(R.layout.defaultfragment, container, false);
                break;
            case 0: //节日显示
                view = inflater.inflate(R.layout.activity_festivalshow, container, false);
                initViewParentsUtil = new InitFestivalShowUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 1://节日响铃1
                // Panels 1 to 4 and 10 to 12 all use the activity_allset layout; only the helper
                // class decides what each one shows.
                view = inflater.inflate(R.layout.activity_allset, container, false);
                initViewParentsUtil = new InitFestivalFirstUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 2://节日显示
                view = inflater.inflate(R.layout.activity_allset, container, false);
                initViewParentsUtil = new InitHolidayShowUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 3://纪念日
                view = inflater.inflate(R.layout.activity_allset, container, false);
                initViewParentsUtil = new InitMemoSetUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 4://重要事件
                view = inflater.inflate(R.layout.activity_allset, container, false);
                // Only this panel's helper also receives the fragment itself, not just the
                // activity and view.
                initViewParentsUtil = new InitSetBellUtil(getActivity(), view,this);
                initViewParentsUtil.initView();
                break;
            case 5: //修改主题背景
                view = inflater.inflate(R.layout.activity_background_setting, container, false);
                initViewParentsUtil = new InitBackgroundUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 6: //公司信息以及版本
                view = inflater.inflate(R.layout.activity_company, container, false);
                initViewParentsUtil = new InitCompanyUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 10: //选择闹钟
                view = inflater.inflate(R.layout.activity_allset, container, false);
                initViewParentsUtil = new InitAppBellUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 11: //选择音乐
                view = inflater.inflate(R.layout.activity_allset, container, false);
                initViewParentsUtil = new InitLocalMusiceUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
            case 12: //系统音乐
                view = inflater.inflate(R.layout.activity_allset, container, false);
                initViewParentsUtil = new InitSystemBellUtil(getActivity(), view);
                initViewParentsUtil.initView();
                break;
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the key that onCreate reads when savedInstanceState is not null.
        outState.putInt("index", 1);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
