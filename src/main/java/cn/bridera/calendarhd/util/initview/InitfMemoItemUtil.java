/*
 * Shows a list of memos from the cursor returned by Memo_RestartService.getCursorFData through a
 * MemoBaseAdapter, with two ways to delete: a long-press confirmation dialog for one row, and a
 * popup with select-all, cancel and delete actions for many rows. The delete button opens that
 * popup and puts the adapter in delete mode; while the popup is showing, tapping a row toggles its
 * check instead of opening the memo. Each deletion removes the memo through both services, cancels
 * its NotifyService alarm and refreshes SetManager's maps, then re-queries the cursor and installs
 * a new adapter. initView must run before any listener or initData, because it creates the
 * services, views and popup.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bridera.calendarhd.BirthdayShowActivity;
import cn.bridera.calendarhd.CreateMemoActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllMemoBaseAdapter;
import cn.bridera.calendarhd.adapter.MemoBaseAdapter;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.SetManager;

public class InitfMemoItemUtil extends InitViewParents{
	/**
	 * Static, so it is shared by all instances; it is set true when the delete button opens the
	 * popup and false in initView, on cancel and after a batch delete.
	 */
	private static boolean isPop=false;
	private Context context;
	private View view;
	private Cursor fCursor;
	private LayoutInflater mInflater;
	private MemoService memoService;
	private AlarmManager alarmManager;
	private Memo_RestartService memo_TimeService;
	
	private ListView fMemoShowView;
	private PopupWindow fPopupWindow;
	/**
	 * True means the next tap on the select view checks every row; cancel and batch delete reset
	 * it to true along with the allselect label so the two stay in step.
	 */
	private boolean checkAllNext = true;
	private TextView fselectView;
	private TextView fcancleView;
	private TextView fdeleteView;
	
	private ImageButton fDeleteButton;
	private MemoBaseAdapter fAdapter;
	
	/**
	 * Only stores the context and root view, so nothing else works until initView runs.
	 */
	public InitfMemoItemUtil(Context context,View view,Fragment fragment) {
		
		this.view=view;
		this.context=context;
	}
	@Override
	public void initView() {
		
		super.initView();
		// A freshly built view starts outside delete mode.
		isPop=false;
		mInflater=LayoutInflater.from(context);
		// The popup's content is inflated without a parent; its select, cancel and delete views
		// are looked up from it further down.
		View fselectItem = mInflater.inflate(R.layout.pop_fselect, null);
		fPopupWindow = new PopupWindow(fselectItem, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		memoService=new MemoService(context);
		memo_TimeService=new Memo_RestartService(context);
		alarmManager=(AlarmManager)context.getSystemService(context.ALARM_SERVICE);
		
		fMemoShowView = (ListView) view.findViewById(R.id.memoshow);
		fDeleteButton=(ImageButton) view.findViewById(R.id.fdelete);
		
		fCursor=memo_TimeService.getCursorFData();
		// With an empty cursor there is nothing to delete, so the button is hidden.
		if(fCursor.getCount()<=0){
			fDeleteButton.setVisibility(view.INVISIBLE);
		}
		fAdapter=new MemoBaseAdapter(context, fCursor);			
		fMemoShowView.setAdapter(fAdapter);
		fMemoShowView.setCacheColorHint(0);
		fMemoShowView.setVerticalScrollBarEnabled(false);
		fMemoShowView.setOnItemClickListener(new FItemClickListener());
		// setDelete(true) followed by notifyDataSetChanged redraws the rows in delete mode, and
		// the popup drops down under the pressed button.
		fDeleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPop = true;
				fAdapter.setDelete(true);
				fPopupWindow.showAsDropDown(v);
				fAdapter.notifyDataSetChanged();
			}
		});
		fMemoShowView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDialog(position);
				// The long press is consumed, so it doesn't also open the memo.
				return true;
			}
			
		});
		
		fselectView = (TextView) fselectItem.findViewById(R.id.select);
		fcancleView = (TextView) fselectItem.findViewById(R.id.cancle);
		fdeleteView = (TextView) fselectItem.findViewById(R.id.delete);
		
		fselectView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(checkAllNext){
					fselectView.setText(R.string.allnoselect);
					setAdaptorB(fAdapter, true);
					checkAllNext =false;
				}else{
					fselectView.setText(R.string.allselect);
					setAdaptorB(fAdapter, false);
					checkAllNext =true;
				}
				fAdapter.notifyDataSetChanged();
				
			}
		});
		fcancleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				isPop=false;
				checkAllNext=true;
				fAdapter.setDelete(false);
				setAdaptorB(fAdapter, false);
				fselectView.setText(R.string.allselect);
				fAdapter.notifyDataSetChanged();
				fPopupWindow.dismiss();
			}
		});
		fdeleteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Checked indices are list positions, so getItemAtPosition(i) returns the cursor
				// at that row; the cursor is re-queried only after the loop, which keeps those
				// positions valid while rows are being deleted.
				boolean[] checked=fAdapter.getCheckedItems();
				Cursor cursor;
				for(int i=0;i<checked.length;i++){
					if(checked[i]){
						cursor=(Cursor)fMemoShowView.getItemAtPosition(i);
						int id=cursor.getInt(cursor.getColumnIndex("_id"));
						int memo_id=memo_TimeService.find4MemoId(id);
						memoService.delete(memo_id);
						memo_TimeService.delete(memo_id);
						// AlarmManager cancels any alarm whose PendingIntent matches this one,
						// meaning request code memo_id and an intent for NotifyService.
						alarmManager.cancel(PendingIntent.getService(context, memo_id, new Intent(context, NotifyService.class), 0));
						
						// The maps are rebuilt after every deleted memo, not once after the loop.
						SetManager.getHashMapMemo(context);
						SetManager.getHashMapMemo_Important(context);
						
					}
				}
				// This path can hide the button but never shows it again; for example, deleting 3
				// of 3 rows gives a count of 0, so the button is hidden.
				fCursor=memo_TimeService.getCursorFData();
				if(fCursor.getCount()<=0){
					fDeleteButton.setVisibility(view.INVISIBLE);
				}
				fAdapter=new MemoBaseAdapter(context, fCursor);
				fMemoShowView.setAdapter(fAdapter);
				
				isPop=false;
				checkAllNext=true;
				
				fselectView.setText(R.string.allselect);
				fPopupWindow.dismiss();
			}
		});
	}
	/**
	 * Deletes one row after confirmation; unlike the batch path it also broadcasts a calendar
	 * update, and it leaves isPop and the delete button's visibility unchanged.
	 */
	private void showDialog(final int position){
		new AlertDialog.Builder(context).setTitle("确定删除吗?")   
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
            	Cursor cursor=(Cursor)fMemoShowView.getItemAtPosition(position);
        		int id=cursor.getInt(cursor.getColumnIndex("_id"));
        		int  memo_id=memo_TimeService.find4MemoId(id);
        		memoService.delete(memo_id);
        		memo_TimeService.delete(memo_id);
        		
        		SetManager.getHashMapMemo(context);
				SetManager.getHashMapMemo_Important(context);
				
				Intent intent=new Intent(context,NotifyService.class);
        		// Converting memo_id to a string and parsing it back gives the same int, so this
        		// uses the same request code as the batch path.
        		PendingIntent pi=PendingIntent.getService(context,Integer.parseInt(String.valueOf(memo_id)), intent, 0);
        		alarmManager.cancel(pi);
        		fCursor=memo_TimeService.getCursorFData();
        		fAdapter=new MemoBaseAdapter(context, fCursor);
        		fMemoShowView.setAdapter(fAdapter);
        		fAdapter.notifyDataSetChanged();
            	dialog.cancel();
            	// Other components can refresh on the "action_calendar_update" action once the
            	// memo is gone.
            	context.sendBroadcast(new Intent("action_calendar_update"));
            }  
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
        	  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.cancel();   
            }  
        }).show();  
	}
	/**
	 * Re-queries the memos and, unlike the delete paths, both shows and hides the delete button to
	 * match the row count.
	 */
	private void initData(){
		fCursor = memo_TimeService.getCursorFData();	
		if (fCursor.getCount() <= 0){
			fDeleteButton.setVisibility(View.INVISIBLE);
		}else{
			fDeleteButton.setVisibility(View.VISIBLE);
		}
		fAdapter = new MemoBaseAdapter(context, fCursor);			
		fMemoShowView.setAdapter(fAdapter);
		fAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The same tap either toggles a selection or opens the memo, depending on whether the batch
	 * popup is showing.
	 */
	private class FItemClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(fPopupWindow.isShowing()){
				MemoBaseAdapter adapter = (MemoBaseAdapter) parent.getAdapter();
				boolean[] checked = adapter.getCheckedItems();
				// Flips this row's check, for example checked[2] going from false to true, and
				// writes the array back so the row redraws.
				if(checked[position]){
					checked[position] = false;
				}else{
					checked[position] = true;
				}
				adapter.setCheckedItems(checked);
				adapter.notifyDataSetChanged();
			}else{
				Cursor cursor=(Cursor)fMemoShowView.getItemAtPosition(position);
				Memo memo=Memo.getMemo(cursor);
				// Types below 2 open CreateMemoActivity; other types open BirthdayShowActivity
				// after the memo_longTime column is copied into the memo. Both use action "CREATE"
				// and request code 1, and both require the context to be an Activity.
				if(memo.getType()<2){
					Bundle creatememodata = new Bundle();
					creatememodata.putSerializable("creatememo", memo);
					Intent creatememo = new Intent(context,CreateMemoActivity.class);
					creatememo.putExtras(creatememodata);
					creatememo.setAction("CREATE");
					((Activity)context).startActivityForResult(creatememo, 1);
				}else{
					memo.setLongTime(cursor.getLong(cursor.getColumnIndex("memo_longTime")));
					Bundle creatememodata = new Bundle();
					creatememodata.putSerializable("creatememo", memo);
					Intent creatememo = new Intent(context,BirthdayShowActivity.class);
					creatememo.putExtras(creatememodata);
					creatememo.setAction("CREATE");
					((Activity)context).startActivityForResult(creatememo, 1);
				}
				
			}
		}	
	}
	
	// Marks every item of the adapter as selected or not selected
	private static void setAdaptorB(MemoBaseAdapter fAdapter, boolean result) {
		// Overwrites every entry and writes the array back; the caller must call
		// notifyDataSetChanged for the rows to redraw.
		boolean[] checked = fAdapter.getCheckedItems();
		for (int i = 0; i < checked.length; i++) {
			checked[i] = result;
		}
		fAdapter.setCheckedItems(checked);
	}
	
	/**
	 * Does the same as the MemoBaseAdapter overload, for an AllMemoBaseAdapter.
	 */
	private static void setAdaptorB(AllMemoBaseAdapter fAdapter, boolean result) {
		boolean[] checkedItems = fAdapter.getCheckedItems();
		for (int i = 0; i < checkedItems.length; i++) {
			checkedItems[i] = result;
		}
		fAdapter.setCheckedItems(checkedItems);
	}

	/**
	 * Lets other code check whether batch-delete mode is active.
	 */
	public static boolean isPop() {
		return isPop;
	}
	
}
