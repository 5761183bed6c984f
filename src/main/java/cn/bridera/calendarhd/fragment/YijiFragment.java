/*
 * Shows one detail page chosen by the "index" argument, such as the schedule, weather detail, memo
 * lists, backup, place pickers, history, festival and introduction pages. Callers build the
 * arguments Bundle themselves and pass it to newInstance. The getters read the extra values a page
 * needs, such as a Calendar, a city string, or Explain and JieQi objects. onCreateView inflates
 * the page layout, hands the view and the activity (and, for most pages, this fragment) to an
 * InitViewParents helper, then calls initView.
 */
package cn.bridera.calendarhd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.domian.Explain;
import cn.bridera.calendarhd.domian.JieQi;
import cn.bridera.calendarhd.util.InitIntroductionHuangLiUtil;
import cn.bridera.calendarhd.util.initview.InitBackupUtil;
import cn.bridera.calendarhd.util.initview.InitFestivalItemUtil;
import cn.bridera.calendarhd.util.initview.InitIntroductionJieQiUtil;
import cn.bridera.calendarhd.util.initview.InitIntroductionJieRiUtil;
import cn.bridera.calendarhd.util.initview.InitScheduleUtil;
import cn.bridera.calendarhd.util.initview.InitSelectProvinceUtil;
import cn.bridera.calendarhd.util.initview.InitTodayInHistoryUtil;
import cn.bridera.calendarhd.util.initview.InitViewParents;
import cn.bridera.calendarhd.util.initview.InitWeatherDetailUtil;
import cn.bridera.calendarhd.util.initview.InitfMemoItemUtil;
import cn.bridera.calendarhd.util.initview.InithMemoItemUtil;

import java.util.Calendar;

/**
 *显示宜忌之后的内容
 */
public class YijiFragment extends Fragment {
    /**
     * Stored in onAttach, which runs before onCreateView, and passed to each helper as its
     * context.
     */
    private Activity activity;
    /**
     * Returned by onCreateView; an index with no case leaves it as it was, which is null the first
     * time.
     */
    private View v;
    private InitViewParents initViewParentsUtil;
    @Override
    public void onAttach(Activity activity) {
        this.activity=activity;
        super.onAttach(activity);
    }

    /**
     * Keeps the caller's Bundle as the arguments, so it must hold "index" plus the extras that
     * page reads; for example, index 9 also needs "select_city_data".
     */
    public static YijiFragment newInstance(Bundle bundle){
        YijiFragment fragment=new YijiFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    public int getShownIndex() {
        // Unlike RightFragment, a missing "index" key also gives -1 here, so an empty Bundle shows
        // the default page.
        return getArguments() != null ? getArguments().getInt("index", -1) : -1;
    }
    public Calendar getCalendar(){
        // Gives null with no arguments or no "calendar" key; the cast throws ClassCastException if
        // the key holds another Serializable type.
        return getArguments() ==null ? null: (Calendar) getArguments().getSerializable("calendar");
    }
    public String getSelectCityData(){
        return getArguments() ==null ? null: getArguments().getString("select_city_data");
    }
    public boolean getIsJieQi(){
        // Missing arguments and a missing "isjieqi" key both give false.
        return getArguments() ==null ? false: getArguments().getBoolean("isjieqi");
    }
    public String getJieRiName(){
        // Callers must store the festival name under exactly the key "fesitemdata".
        return getArguments() ==null ? null: getArguments().getString("fesitemdata");
    }
    public Explain getExplain(){
        return getArguments() ==null ? null: (Explain) getArguments().getSerializable("explaindata");
    }

    public JieQi getJieQi(){
        return getArguments() ==null ? null: (JieQi) getArguments().getSerializable("jieqidata");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Indexes 4, 6, 7 and 12, and any value above 16 or below -1, match no case, so nothing is
        // inflated.
        switch (getShownIndex()){
            case -1: //什么都没选择
                v=inflater.inflate(R.layout.defaultfragment,container,false);
                break;
            case 0: //日程显示
                v=inflater.inflate(R.layout.schedule2,container,false);
                initViewParentsUtil=new InitScheduleUtil(activity,v,getCalendar(),this);
                initViewParentsUtil.initView();
                break;
            case 1: //天气详情
                v=inflater.inflate(R.layout.weather_detail,container,false);
                initViewParentsUtil=new InitWeatherDetailUtil(activity,v,this);
                initViewParentsUtil.initView();
                break;
            case 2: //重要事件
                v=inflater.inflate(R.layout.activity_hmemoshow2,container,false);
                initViewParentsUtil=new InithMemoItemUtil(activity,v,this);
                initViewParentsUtil.initView();
                break;
            case 3: //纪念日
                v=inflater.inflate(R.layout.activity_fmemoshow,container,false);
                initViewParentsUtil=new InitfMemoItemUtil(activity,v,this);
                initViewParentsUtil.initView();
                break;
            case 5: //备份还原
                v=inflater.inflate(R.layout.activity_backup,container,false);
                // Backup is the only page whose helper is not given this fragment.
                initViewParentsUtil=new InitBackupUtil(activity,v);
                initViewParentsUtil.initView();
                break;
            case 8: //选择省份
                v=inflater.inflate(R.layout.select_province,container,false);
                // Indexes 8, 9 and 10 share the select_province layout and helper, with the index
                // passed as the mode. Only the province level (8) starts with null city data; 9
                // and 10 read it from "select_city_data".
                initViewParentsUtil=new InitSelectProvinceUtil(activity,v,8,null,this);
                initViewParentsUtil.initView();
                break;
            case 9: //选择城市
                v=inflater.inflate(R.layout.select_province,container,false);
                initViewParentsUtil=new InitSelectProvinceUtil(activity,v,9,getSelectCityData(),this);
                initViewParentsUtil.initView();
                break;
            case 10: //选择地区
                v=inflater.inflate(R.layout.select_province,container,false);
                initViewParentsUtil=new InitSelectProvinceUtil(activity,v,10,getSelectCityData(),this);
                initViewParentsUtil.initView();
                break;
            case 11: //历史今天
                v=inflater.inflate(R.layout.activity_todayinhistory,container,false);
                initViewParentsUtil=new InitTodayInHistoryUtil(activity,v,getCalendar(),this);
                initViewParentsUtil.initView();
                break;
            case 13: //节日详细
                v=inflater.inflate(R.layout.activity_festivalitem,container,false);
                // The flag and name come from "isjieqi" and "fesitemdata"; with no arguments they
                // are false and null.
                initViewParentsUtil=new InitFestivalItemUtil(activity,v,getIsJieQi(),getJieRiName(),this);
                initViewParentsUtil.initView();
                break;
            case 14: //节气详情
                v=inflater.inflate(R.layout.activity_introduction_jieqi,container,false);
                initViewParentsUtil=new InitIntroductionJieQiUtil(activity,v,getJieQi(),this);
                initViewParentsUtil.initView();
                break;
            case 15: //节日简介
                v=inflater.inflate(R.layout.activity_introduction,container,false);
                initViewParentsUtil=new InitIntroductionJieRiUtil(activity,v,getExplain(),this);
                initViewParentsUtil.initView();
                break;
            case 16: //黄历详情
                v=inflater.inflate(R.layout.activity_introduction_huangli,container,false);
                // Like the schedule and history pages, this one reads the "calendar" argument, so
                // it gets null when the caller left that key out.
                initViewParentsUtil=new InitIntroductionHuangLiUtil(activity,v,getCalendar(),this);
                initViewParentsUtil.initView();
                break;
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
