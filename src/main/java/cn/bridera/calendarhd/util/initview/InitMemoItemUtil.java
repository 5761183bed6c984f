/*
 * Drives a two-page memo screen in a ViewPager: page 0 lists memos from getCursorFData, and page 1
 * pairs a category list with a memo list filtered by the chosen category. initView must run first,
 * because it inflates both pages and both bottom popups, wires every listener, and then calls
 * initData to reload both lists. While a page's popup is showing, tapping a row toggles its check
 * instead of opening the memo, and the popup's select, cancel and delete entries act on those
 * checks. Deleting removes each checked memo through both services and then re-queries both lists,
 * so the two pages stay in step. The static isPop flag, read through isPop(), is shared by every
 * instance of this class.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bridera.calendarhd.CreateMemoActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllMemoBaseAdapter;
import cn.bridera.calendarhd.adapter.FileBaseAdapter;
import cn.bridera.calendarhd.adapter.MemoBaseAdapter;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.util.DisplayMetricsUtil;
import cn.bridera.calendarhd.util.SetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 备忘切换界面的响应事件
 * ViewPager+PagerAdapter实现
 * */
@SuppressWarnings("deprecation")
public class InitMemoItemUtil extends InitViewParents {
	/**
	 * Static, so one value is shared by all instances; initView and every popup cancel and delete
	 * handler set it back to false.
	 */
	private static boolean isPop = false;//标记弹窗是否显示
	private MemoService memoService;
	private Memo_RestartService memo_RestartService;
	/**
	 * Both adapters are replaced with new instances whenever a list is reloaded. The listeners
	 * read these fields at click time, so they always act on the adapter the list currently shows.
	 */
	private MemoBaseAdapter fAdapter;
	private AllMemoBaseAdapter hAdapter;
	private Cursor fCursor,hCursor;
	private ListView fMemoShowView,fileView,hMemoShowView;
	private ImageButton fDeleteButton,hDeleteButton;
	private TextView fselectView,fcancleView,fdeleteView,hselectView,hcancleView,hdeleteView;
	//弹窗
	private PopupWindow fPopupWindow;
	private PopupWindow hPopupWindow;
	//分类弹窗adapter
	private FileBaseAdapter fileAdapter;
	private Cursor fileCursor;
	//全选用
	private boolean checkAllNext = true;
	//分类用，记录选择状态
	private String fileName="随记";
	//viewPager+adapter
    private ViewPager myViewPager;
    private MyPagerAdapter myAdapter;
    private List<View> mListViews;
    private ImageView secondView,thirdView;
    private LayoutInflater mInflater;
    private View view,layout_f = null,layout_h = null;
    private Context context;
    private DisplayMetricsUtil dmUtil;
    
	/**
	 * 初始化数据
	 * */
	public InitMemoItemUtil(Context context,View view,Fragment fragment){
		this.view = view;
		this.context = context;
		// The context is cast to Activity here, so passing any other Context fails at
		// construction.
		dmUtil = new DisplayMetricsUtil((Activity)context);
	}
	
	/**
	 * 获得控件
	 * 并设置好适配器
	 * */
	@Override
	public void initView() {
		super.initView();
		isPop = false;
		mInflater = LayoutInflater.from(context);
		View fselectItem = mInflater.inflate(R.layout.pop_fselect, null);  
		View hselectItem = mInflater.inflate(R.layout.pop_hselect, null);  
		// Both popups span the full screen width and wrap their content's height.
		fPopupWindow = new PopupWindow(fselectItem,dmUtil.getWidthPixels(),LayoutParams.WRAP_CONTENT);
		hPopupWindow = new PopupWindow(hselectItem,dmUtil.getWidthPixels(),LayoutParams.WRAP_CONTENT);
		secondView = (ImageView) view.findViewById(R.id.second);
		thirdView = (ImageView) view.findViewById(R.id.third);
	    // The order added here fixes the page indexes: 0 is the four-quadrant page and 1 the
	    // category page. MyPagerAdapter and MyPageChangeListener's dot switching both depend on
	    // it.
	    mListViews = new ArrayList<View>();
	    layout_f = mInflater.inflate(R.layout.activity_fmemoshow, null);
	    layout_h = mInflater.inflate(R.layout.activity_hmemoshow2, null);
	    mListViews.add(layout_f);
	    mListViews.add(layout_h);
	    myAdapter = new MyPagerAdapter();
	    myViewPager = (ViewPager) view.findViewById(R.id.viewpagerLayout);
	    myViewPager.setAdapter(myAdapter);
	    myViewPager.setOnPageChangeListener(new MyPageChangeListener());
	    
	    // Opens on the category page rather than the four-quadrant page.
	    myViewPager.setCurrentItem(1);
		
        memoService = new MemoService(context);
		memo_RestartService = new Memo_RestartService(context);
		//四象限
		fMemoShowView = (ListView) layout_f.findViewById(R.id.memoshow);
		fDeleteButton = (ImageButton) layout_f.findViewById(R.id.fdelete);
		fCursor = memo_RestartService.getCursorFData();
		// With no rows there is nothing to delete, so the delete button is hidden.
		if(fCursor.getCount()<=0){fDeleteButton.setVisibility(View.INVISIBLE);}
		fAdapter = new MemoBaseAdapter(context, fCursor);
		fMemoShowView.setAdapter(fAdapter);
		fMemoShowView.setCacheColorHint(0);
		fMemoShowView.setVerticalScrollBarEnabled(false);//是否需要垂直滚动条
		fMemoShowView.setOnItemClickListener(new FItemClickListener());
		
		//分类列表
		fileView = (ListView) layout_h.findViewById(R.id.file);
		fileCursor = memo_RestartService.getFileData();
		
		fileAdapter = new FileBaseAdapter(context, fileCursor);
		fileView.setAdapter(fileAdapter);
		fileView.setCacheColorHint(0);
		fileView.setVerticalScrollBarEnabled(false);//是否需要垂直滚动条
		fileView.setOnItemClickListener(new FileClickListener());
		//列表
		hMemoShowView = (ListView) layout_h.findViewById(R.id.memoshow);
		hDeleteButton = (ImageButton) layout_h.findViewById(R.id.hdelete);
		// This first query uses the initial fileName; initData runs again at the end of initView
		// and repeats it.
		hCursor = memo_RestartService.getCursorByFile(fileName);
		if(hCursor.getCount()<=0){hDeleteButton.setVisibility(View.INVISIBLE);}
		hAdapter = new AllMemoBaseAdapter(context, hCursor);
		hMemoShowView.setAdapter(hAdapter);
		hMemoShowView.setCacheColorHint(0);
		hMemoShowView.setVerticalScrollBarEnabled(false);//是否需要垂直滚动条
		hMemoShowView.setOnItemClickListener(new HItemClickListener());
		
		fselectView = (TextView) fselectItem.findViewById(R.id.select);
		fcancleView = (TextView) fselectItem.findViewById(R.id.cancle);
		fdeleteView = (TextView) fselectItem.findViewById(R.id.delete);
		hselectView = (TextView) hselectItem.findViewById(R.id.select);
		hcancleView = (TextView) hselectItem.findViewById(R.id.cancle);
		hdeleteView = (TextView) hselectItem.findViewById(R.id.delete);
		//popupWindow响应
		//四象限弹窗
		fselectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkAllNext true means the next tap checks every row. Both popups share this one
				// flag, so cancel and delete reset it to true.
				if(checkAllNext){
					fselectView.setText(R.string.allnoselect);
					setAdaptorB(fAdapter, true);
					checkAllNext = false;
				}else{
					fselectView.setText(R.string.allselect);
					setAdaptorB(fAdapter, false);
					checkAllNext = true;
				}
				fAdapter.notifyDataSetChanged();
			}
		});
		fcancleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves delete mode and clears every check. The label returns to "select all" to
				// match checkAllNext.
				isPop=false;
				checkAllNext=true;
				fAdapter.setDelete(false);
				setAdaptorB(fAdapter, false);
				fselectView.setText(R.string.allselect);
				fAdapter.notifyDataSetChanged();
				fPopupWindow.dismiss();
			}
		});
		fdeleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked array is indexed by list position. Rows are read from the old cursor
				// inside the loop, and both lists are re-queried only after the loop, so every
				// index still points at the row that was checked.
				boolean[] checked = fAdapter.getCheckedItems();
				for(int index=0;index<checked.length;index++){
					if(checked[index]){
						Cursor cursor = (Cursor) fMemoShowView.getItemAtPosition(index);
						// The row's _id is mapped to a memo id through find4MemoId. That id is
						// deleted from both services, and SetManager's memo maps are rebuilt after
						// each deletion.
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						int memo_id = memo_RestartService.find4MemoId(_id);
						memoService.delete(memo_id);
						memo_RestartService.delete(memo_id);
						SetManager.getHashMapMemo(context);
						SetManager.getHashMapMemo_Important(context);
					}
				}
				// After deletion the history list is reloaded from getCursorHData, then the
				// quadrant list. The fresh adapters overwrite the hAdapter and fAdapter fields,
				// and each delete button is hidden if its list came back empty.
				hCursor = memo_RestartService.getCursorHData();
				if(hCursor.getCount()<=0){
					hDeleteButton.setVisibility(View.INVISIBLE);
				}
				hAdapter = new AllMemoBaseAdapter(context, hCursor);
				hMemoShowView.setAdapter(hAdapter);
				
				fCursor = memo_RestartService.getCursorFData();
				if(fCursor.getCount()<=0){
					fDeleteButton.setVisibility(View.INVISIBLE);
				}
				fAdapter = new MemoBaseAdapter(context, fCursor);
				fMemoShowView.setAdapter(fAdapter);
				
				// This reset matches cancel, so the next time the popup opens it starts in the
				// select-all state.
				isPop=false;
				checkAllNext=true;
				fselectView.setText(R.string.allselect);
				fPopupWindow.dismiss();
			}
		});
		//history弹窗
		hselectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkAllNext){
					hselectView.setText(R.string.allnoselect);
					setAdaptorB(hAdapter, true);
					checkAllNext = false;
				}else{
					hselectView.setText(R.string.allselect);
					setAdaptorB(hAdapter, false);
					checkAllNext = true;
				}
				hAdapter.notifyDataSetChanged();
			}
		});
		hcancleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPop=false;
				checkAllNext=true;
				setAdaptorB(hAdapter, false);
				hselectView.setText(R.string.allselect);
				hAdapter.setDelete(false);
				hAdapter.notifyDataSetChanged();
				hPopupWindow.dismiss();
			}
		});
		hdeleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the quadrant delete, applied to the history list. Afterwards both
				// lists are rebuilt, the quadrant list first.
				boolean[] checked = hAdapter.getCheckedItems();
				for(int index=0;index<checked.length;index++){
					if(checked[index]){
						Cursor cursor = (Cursor) hMemoShowView.getItemAtPosition(index);
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						int memo_id = memo_RestartService.find4MemoId(_id);
						memoService.delete(memo_id);
						memo_RestartService.delete(memo_id);
						SetManager.getHashMapMemo(context);
						SetManager.getHashMapMemo_Important(context);
					}
				}
				
				fCursor = memo_RestartService.getCursorFData();
				if(fCursor.getCount()<=0){
					fDeleteButton.setVisibility(View.INVISIBLE);
				}
				fAdapter = new MemoBaseAdapter(context, fCursor);
				fMemoShowView.setAdapter(fAdapter);
				fAdapter.notifyDataSetChanged();
				
				hCursor = memo_RestartService.getCursorHData();
				if(hCursor.getCount()<=0){
					hDeleteButton.setVisibility(View.INVISIBLE);
				}
				hAdapter = new AllMemoBaseAdapter(context, hCursor);
				hMemoShowView.setAdapter(hAdapter);
				hAdapter.notifyDataSetChanged();
				
				isPop=false;
				checkAllNext=true;
				hselectView.setText(R.string.allselect);
				hPopupWindow.dismiss();
			}
		});
		
		//初始化数据
		initData();
	}
	
	/**
	 * 加载数据
	 * */
	private void initData(){
		// Both branches set the delete button's visibility from the row count. This lets it
		// reappear after memos are added, unlike the delete handlers, which only hide it.
		if("全部".equals(fileName)){
			//列表
			hCursor = memo_RestartService.getCursorHData();
			if(hCursor.getCount()<=0){hDeleteButton.setVisibility(View.INVISIBLE);}
			else{hDeleteButton.setVisibility(View.VISIBLE);}
			hAdapter = new AllMemoBaseAdapter(context, hCursor);
			hMemoShowView.setAdapter(hAdapter);
			hAdapter.notifyDataSetChanged();
		}else{
			//列表
			hCursor = memo_RestartService.getCursorByFile(fileName);
			if(hCursor.getCount()<=0){hDeleteButton.setVisibility(View.INVISIBLE);}
			else{hDeleteButton.setVisibility(View.VISIBLE);}
			hAdapter = new AllMemoBaseAdapter(context, hCursor);
			hMemoShowView.setAdapter(hAdapter);
			hAdapter.notifyDataSetChanged();
		}
		//四象限
		fCursor = memo_RestartService.getCursorFData();
		if(fCursor.getCount()<=0){fDeleteButton.setVisibility(View.INVISIBLE);}
		else{fDeleteButton.setVisibility(View.VISIBLE);}
		fAdapter = new MemoBaseAdapter(context, fCursor);
		fMemoShowView.setAdapter(fAdapter);
		fAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 四象限单击事件
	 * 启动创建备忘界面
	 * */
	private class FItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A showing popup means delete mode. The tap flips that row's check (false becomes
			// true and true becomes false), writes the array back, and redraws the list.
			if(fPopupWindow.isShowing()){
				MemoBaseAdapter adapter = (MemoBaseAdapter) parent.getAdapter();
				boolean[] checked = adapter.getCheckedItems();
				if(checked[position]){
					checked[position]=false;
				}else{
					checked[position]=true;
				}
				adapter.setCheckedItems(checked);
				adapter.notifyDataSetChanged();
			}else{
				// Outside delete mode the tapped row is turned into a Memo. Only types below 2
				// start CreateMemoActivity, which receives the memo as a Serializable under
				// "creatememo".
				Cursor cursor = (Cursor) fMemoShowView.getItemAtPosition(position);
				Memo memo = Memo.getMemo(cursor);
				if(memo.getType()<2){
					Bundle creatememodata=new Bundle(); 
					creatememodata.putSerializable("creatememo", memo);
					Intent creatememo=new Intent(context, CreateMemoActivity.class);
					creatememo.putExtras(creatememodata);
					context.startActivity(creatememo);
				}else{
					memo.setLongTime(cursor.getLong(cursor.getColumnIndex("memo_longTime")));
					Bundle creatememodata=new Bundle();
					creatememodata.putSerializable("creatememo", memo);
				}
			}
		}
	}

	/**
	 * 筛选分类
	 * */
	private class FileClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 loads the full history through getCursorHData. Row fileCursor.getCount()+1
			// opens CreateMemoActivity with no extras; for example, with 3 categories, row 4 opens
			// it and rows 1 to 3 filter the list. FileBaseAdapter.SELECTED is static and marks the
			// highlighted row.
			if(position==0){
				FileBaseAdapter.SELECTED= position;
				fileAdapter.notifyDataSetChanged();
				fileName = ((TextView)view.findViewById(R.id.filetitle)).getText().toString();
				//历史列表
				hCursor = memo_RestartService.getCursorHData();
				hAdapter = new AllMemoBaseAdapter(context, hCursor);
				hMemoShowView.setAdapter(hAdapter);
				hAdapter.notifyDataSetChanged();
			}else if(position == fileCursor.getCount()+1){
				Intent intent=new Intent();
				intent.setClass(context, CreateMemoActivity.class);
				context.startActivity(intent);
			}else{
				FileBaseAdapter.SELECTED= position;
				fileAdapter.notifyDataSetChanged();
				fileName = ((TextView)view.findViewById(R.id.filetitle)).getText().toString();
				// fileName keeps the row's title text for initData, while this query uses the
				// cursor's "filename" column.
				Cursor cursor = (Cursor) fileView.getItemAtPosition(position);
				String fileName1 = cursor.getString(cursor.getColumnIndex("filename"));
				//历史列表
				hCursor = memo_RestartService.getCursorByFile(fileName1);
				hAdapter = new AllMemoBaseAdapter(context, hCursor);
				hMemoShowView.setAdapter(hAdapter);
				hAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 单击事件
	 * 启动创建备忘界面
	 * */
	private class HItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same toggle-or-open logic as FItemClickListener, applied to the history list.
			if(hPopupWindow.isShowing()){
				AllMemoBaseAdapter adapter = (AllMemoBaseAdapter) parent.getAdapter();
				boolean[] checked = adapter.getCheckedItems();
				if(checked[position]){
					checked[position]=false;
				}else{
					checked[position]=true;
				}
				adapter.setCheckedItems(checked);
				adapter.notifyDataSetChanged();
			}else{
				Cursor cursor = (Cursor) hMemoShowView.getItemAtPosition(position);
				Memo memo = Memo.getMemo(cursor);
				if(memo.getType()<2){
					Bundle creatememodata=new Bundle(); 
					creatememodata.putSerializable("creatememo", memo);
					Intent creatememo=new Intent(context, CreateMemoActivity.class);
					creatememo.putExtras(creatememodata);
					context.startActivity(creatememo);
				}
			}
		}
	}
	
	/**
	 * 四象限全选
	 * */
	private static void setAdaptorB(MemoBaseAdapter fAdapter,boolean b){  
		boolean[] checked = fAdapter.getCheckedItems();
		for(int index=0;index<checked.length;index++){
			checked[index] = b;
		}
		fAdapter.setCheckedItems(checked);
	}
	/**
	 * 所有备忘全选
	 * */
	private static void setAdaptorB(AllMemoBaseAdapter fAdapter,boolean b){
		boolean[] checked = fAdapter.getCheckedItems();
		for(int index=0;index<checked.length;index++){
			checked[index] = b;
		}
		fAdapter.setCheckedItems(checked);
	}

	/**
	 * ViewPager的PagerAdapter实现
	 * */
	private class MyPagerAdapter extends PagerAdapter {
	    /**
	     * Uses the View-based PagerAdapter overloads, which is why the class suppresses
	     * deprecation warnings.
	     */
	    @Override
	    public void destroyItem(View container, int position, Object object) {
	    	((ViewPager) container).removeView(mListViews.get(position));
	    }
	    @Override
	    public void finishUpdate(View container) {}
	    @Override
	    public int getCount() {
	    	return mListViews.size();
	    }
	    @Override
	    public Object instantiateItem(View container, int position) {
	    	((ViewPager) container).addView(mListViews.get(position), 0);
	    	return mListViews.get(position);
	    }
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	    	return view == object;
	    }
	    @Override
	    public void restoreState(Parcelable state, ClassLoader loader) {}
	    @Override
	    public Parcelable saveState() {
	    	return null;
	    }
	    @Override
	    public void startUpdate(View container) {}
	}
	private class MyPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			// Page 0 turns the second dot blue and page 1 turns the third dot blue; other indexes
			// leave the dots unchanged.
			switch (arg0) {
				case 0:
					secondView.setImageResource(R.drawable.image_dot_blue);
					thirdView.setImageResource(R.drawable.image_dot_white);
					break;
				case 1:
					secondView.setImageResource(R.drawable.image_dot_white);
					thirdView.setImageResource(R.drawable.image_dot_blue);
					break;
			}
		}
	}
	/**
	 * Static accessor for the shared popup flag.
	 */
	public static boolean isPop(){
		return isPop;
	}
}
