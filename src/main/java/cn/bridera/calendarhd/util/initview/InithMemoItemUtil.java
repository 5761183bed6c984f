/*
 * Runs the memo page: a folder list and a list of the chosen folder's memos, both read through
 * Memo_RestartService cursors. Choosing a folder stores its title in fileName, and initData then
 * re-queries and installs a fresh AllMemoBaseAdapter, hiding the delete button when the result is
 * empty. Tapping a memo opens an editor or a birthday screen. A long press asks before deleting
 * one memo, and the delete button opens a popup bar that turns the list into a multi-select with
 * select-all, cancel and delete. Each deletion removes the memo from both services, cancels its
 * NotifyService alarm and broadcasts "action_calendar_update". initView builds the services, views
 * and popup that the listeners and initData use, so it must run before them.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bridera.calendarhd.BirthdayShowActivity;
import cn.bridera.calendarhd.CreateMemoActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.adapter.AllMemoBaseAdapter;
import cn.bridera.calendarhd.adapter.FileBaseAdapter;
import cn.bridera.calendarhd.adapter.MemoBaseAdapter;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.DisplayMetricsUtil;
import cn.bridera.calendarhd.util.SetManager;

import java.lang.reflect.Field;

/**
 * Holds one page's state: the selected folder name, the cursors behind both lists, and the adapter
 * whose checked array drives multi-select.
 */
public class InithMemoItemUtil extends InitViewParents{
	
	private LayoutInflater mInflater;
	private ListView fileView;
	private ListView hMemoShowView;
	private AlarmManager alarmManager;
	private Cursor fileCursor;
	private Cursor hCursor;
	private MemoService memoService;
	private Memo_RestartService memo_RestartService;
	private DisplayMetricsUtil dmUtil;
	private AllMemoBaseAdapter hAdapter;
	private FileBaseAdapter fileAdapter;
	private ImageButton hDeleteButton;
	/**
	 * Static, so it is shared by every instance and outlives a single page; initView resets it to
	 * false, and it is set true while the multi-select popup is meant to be up.
	 */
	private static boolean isPop = false;
	private PopupWindow hPopupWindow;
	private TextView hselectView, hcancleView, hdeleteView;
	private boolean checkAllNext = true;//选择时 true--未全选  false--已全选  
	
	/**
	 * Title of the selected folder. initData filters by it, except that "全部" loads every memo, and
	 * click passes it to the new-memo screen.
	 */
	private String fileName = "随记";
	/**
	 * Existing folder names, rebuilt on each confirm in the new-folder dialog and read only by the
	 * duplicate check.
	 */
	private String[] mItems;
	
	private View view;
	private Context context;
	
	/**
	 * context must be an Activity: it is cast here and again when starting activities, so any
	 * other Context throws ClassCastException.
	 */
	public InithMemoItemUtil(Context cxt, View v, Fragment fragment) {
		this.view = v;
		this.context = cxt;
		this.dmUtil = new DisplayMetricsUtil((Activity) context);
	}

	@Override
	public void initView() {
		super.initView();
		// Clears the static flag, which may still hold a value left by an earlier instance.
		isPop = false;
		mInflater = LayoutInflater.from(context);
		View hselectItem = mInflater.inflate(R.layout.pop_hselect, null);
		// Created once and reused; the delete button resizes it to the header each time it is
		// shown.
		hPopupWindow = new PopupWindow(hselectItem, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		memoService = new MemoService(context);
		memo_RestartService = new Memo_RestartService(context);
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		fileView = (ListView) view.findViewById(R.id.file);
		fileCursor = memo_RestartService.getFileData();
		// The page opens on "随记", the first folder.
		FileBaseAdapter.SELECTED = 1;
		fileAdapter = new FileBaseAdapter(context, fileCursor);
		fileView.setAdapter(fileAdapter);
		// A cache color hint of 0 keeps the list background transparent while scrolling.
		fileView.setCacheColorHint(0);
		fileView.setVerticalScrollBarEnabled(false);
		fileView.setOnItemClickListener(new FileClickListener());
		
		hMemoShowView = (ListView) view.findViewById(R.id.memoshow);
		hDeleteButton = (ImageButton) view.findViewById(R.id.hdelete);
		hDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPop = true;
				hAdapter.setDelete(true);
				View head = view.findViewById(R.id.head);
				int[] location = new int[2];
				head.getLocationOnScreen(location);
				int h = head.getHeight();
				int w = head.getWidth();
				hPopupWindow.setWidth(w);
				hPopupWindow.setHeight(h);
				int y = location[1];
				// With TOP|RIGHT gravity, showAtLocation measures x from the screen's right edge,
				// so x is the gap between the header's right edge and that edge. For example, a
				// 1280-pixel screen with the header at left 400 and width 880 gives x = 0. Sized
				// to the header, the popup lies over it.
				int x = dmUtil.getWidthPixels() - location[0] - w;
				hPopupWindow.showAtLocation(head,  Gravity.TOP | Gravity.RIGHT, x, y);
				hAdapter.notifyDataSetChanged();
			}
		});
		// "新建记事" goes through click().
		view.findViewById(R.id.creatememo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click(v);
			}
		});
		// Early query so the delete button starts hidden for an empty folder; initData at the end
		// of initView runs the query again and replaces this adapter.
		hCursor = memo_RestartService.getCursorByFile(fileName);
		if (hCursor.getCount() <= 0) {
			hDeleteButton.setVisibility(View.INVISIBLE);
		}
		hAdapter = new AllMemoBaseAdapter(context, hCursor);
		hMemoShowView.setAdapter(hAdapter);
		hMemoShowView.setCacheColorHint(0);
		hMemoShowView.setVerticalScrollBarEnabled(false);
		hMemoShowView.setOnItemClickListener(new HItemClickListener());
		hMemoShowView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showDialog(arg2);
				// Consumed, so the long press doesn't also open the memo.
				return true;
			}});
		
		hselectView = (TextView) hselectItem.findViewById(R.id.select);
        hcancleView = (TextView) hselectItem.findViewById(R.id.cancle);
        hdeleteView = (TextView) hselectItem.findViewById(R.id.delete);
        hselectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkAllNext true means not all rows are selected. The first tap checks every row
				// and relabels the button; the next tap clears them.
				if (checkAllNext) {
					hselectView.setText(R.string.allnoselect);
					setAdaptorB(hAdapter, true);
					checkAllNext = false;
				} else {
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
				isPop = false;
				checkAllNext = true;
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
				// The checked array and row positions belong to the current adapter. initData
				// swaps both adapter and cursor, so it has to run after this loop.
				boolean[] checkedItems = hAdapter.getCheckedItems();
				for (int i = 0; i < checkedItems.length; i++) {
					if (checkedItems[i]) {
						Cursor cursor = (Cursor) hMemoShowView.getItemAtPosition(i);
						// Each checked row's _id maps to memo_id through find4MemoId. memo_id is
						// both the key removed from the two services and the request code of the
						// memo's alarm.
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						int memo_id = memo_RestartService.find4MemoId(id);
						memoService.delete(memo_id);
						memo_RestartService.delete(memo_id);
						// AlarmManager.cancel matches a PendingIntent with the same request code
						// and an equal Intent (extras ignored), so only an alarm set with a
						// NotifyService intent and memo_id is cancelled.
						alarmManager.cancel(PendingIntent.getService(context, memo_id, new Intent(context, NotifyService.class), 0));
						SetManager.getHashMapMemo(context);
						SetManager.getHashMapMemo_Important(context);
					}
				}
				// Reloads the selected folder's memos.
				initData();
				// Sent once for the whole batch rather than once per memo.
				context.sendBroadcast(new Intent("action_calendar_update"));
				
				isPop = false;
				// Resets select-all so the next popup starts with the "select all" label and
				// state.
				checkAllNext = true;
				hselectView.setText(R.string.allselect);
				hPopupWindow.dismiss();
			}
		});
		
		initData();
	}
	
	/**
	 * position is captured when the dialog is built and read back on confirm, against whatever
	 * cursor the list holds at that moment.
	 */
	private void showDialog(final int position) {
		new AlertDialog.Builder(context)
        .setTitle("确定删除吗?")
		.setPositiveButton("确定",
				 new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
							Cursor cursor = (Cursor) hMemoShowView.getItemAtPosition(position);
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							int memo_id = memo_RestartService.find4MemoId(id);
							memoService.delete(memo_id);
							memo_RestartService.delete(memo_id);
							SetManager.getHashMapMemo(context);
							SetManager.getHashMapMemo_Important(context);
							// 移除定时器
							Intent intent = new Intent(context, NotifyService.class);
							PendingIntent pi = PendingIntent.getService(context,
									Integer.parseInt(String.valueOf(memo_id)), intent, 0);
							alarmManager.cancel(pi);
							initData();

							dialog.cancel();
							context.sendBroadcast(new Intent(
									"action_calendar_update"));
					 }
		        })
		 .setNegativeButton("取消",
				 new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 dialog.cancel();
					 }
		         })
		.show();
		
	}
	
	/**
	 * The branches differ only in the query: "全部" reads every memo through getCursorHData, and any
	 * other name filters by fileName. A new adapter is built each time, so checked marks on the
	 * old one are not carried over.
	 */
	private void initData() {
		if ("全部".equals(fileName))
		{
			hCursor = memo_RestartService.getCursorHData();
			
			if (hCursor.getCount() <= 0) {
				hDeleteButton.setVisibility(View.INVISIBLE);				
			} else {
				hDeleteButton.setVisibility(View.VISIBLE);
			}
			hAdapter = new AllMemoBaseAdapter(context, hCursor);
			hMemoShowView.setAdapter(hAdapter);
			hAdapter.notifyDataSetChanged();
			
		} else
		{
			hCursor = memo_RestartService.getCursorByFile(fileName);
			if (hCursor.getCount() <= 0) {
				hDeleteButton.setVisibility(View.INVISIBLE);				
			} else {
				hDeleteButton.setVisibility(View.VISIBLE);
			}
			hAdapter = new AllMemoBaseAdapter(context, hCursor);
			hMemoShowView.setAdapter(hAdapter);
			hAdapter.notifyDataSetChanged();
		}
	}
	
	private class FileClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows 1 up to the folder count are folders, and the row right after them adds a
			// folder. For example, with 3 folders, position 4 opens the dialog. Position 0 is
			// handled the same way as a folder row.
			if (position == 0)
			{
				// SELECTED is static, so whichever FileBaseAdapter is current reads it;
				// notifyDataSetChanged redraws the highlight.
				FileBaseAdapter.SELECTED = position;
				fileAdapter.notifyDataSetChanged();
				TextView t = (TextView) view.findViewById(R.id.filetitle);
				fileName = t.getText().toString();
				initData();
			} else if (position == (fileCursor.getCount())+1){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				LayoutInflater inflater = LayoutInflater.from(context);
				final View layout = inflater.inflate(R.layout.createfiledialog, null);
				final EditText editText = (EditText) layout.findViewById(R.id.editFileName);
				builder.setTitle(context.getString(R.string.files_name))
				.setView(layout)
				.setPositiveButton(context.getString(R.string.confirm), new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 0--可创建    1--文件名重复    2--受保护的文件名    3--文件名为空
						int nameCheck = 0;
						
						// 先查出已有的文件名，整理成清单
						fileCursor = memo_RestartService.getFileManageData();
						fileCursor.moveToFirst();
						StringBuffer sb = new StringBuffer();
						while (!fileCursor.isAfterLast()) {
							sb.append(fileCursor.getString(fileCursor.getColumnIndex("filename")));
							sb.append("|");
							fileCursor.moveToNext();
						}
						// Drops the trailing "|" so the split yields no empty last name.
						sb = sb.deleteCharAt(sb.length()-1);
						mItems = sb.toString().split("\\|");
						// The add row is found by the folder count, so the field must hold all the
						// folders again, or after a refused name the add row opens no dialog.
						fileCursor = memo_RestartService.getFileData();
						
						// This local shadows the field, so creating a folder leaves the shown
						// folder and its memos unchanged.
						String fileName = editText.getText().toString().trim();
		            	
		            	boolean isNewName = true;
		            	if (!"".equals(fileName))
		            		for (String str : mItems)
		            			if (str.equals(fileName))
		            				isNewName = false;
		            	
		            	boolean isProtectedName = false;
		            	if (context.getString(R.string.impression).equals(fileName))
		            		isProtectedName = true;
		            	
		            	// Checks run in a fixed order: empty first, then the protected name, then
		            	// duplicates. An empty name leaves isNewName true, so it must be caught
		            	// before the duplicate branch.
		            	if ("".equals(fileName))
		            		nameCheck = 3;
		            	else if (isProtectedName)
		            		nameCheck = 2;
		            	else if (isNewName)//文件名尚不存在
		            		nameCheck = 0;
		            	else
		            		nameCheck = 1;
		            	
		            	// 通过 mShowing 控制点击按钮后对话框是否关闭
		            	switch (nameCheck) {
						case 0:
							// Dialog's mShowing is reached by reflection on AlertDialog's
							// superclass. After a button handler returns, the dialog is dismissed,
							// and dismissal is skipped while mShowing is false. Setting it true
							// here lets the dialog close once a valid name is accepted.
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							memo_RestartService.insertFile(fileName);
							// Re-queries and installs a new adapter, so the new folder appears and
							// the add row moves down one position.
							fileCursor = memo_RestartService.getFileData();
							fileAdapter = new FileBaseAdapter(context, fileCursor);
							fileView.setAdapter(fileAdapter);
							fileAdapter.notifyDataSetChanged();
							break;
						case 1:
							try {
								// false keeps the dialog open, so the error stays on the field and
								// the name can be edited and confirmed again.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							editText.setError(context.getString(R.string.files_name_exite));
							break;
						case 2:
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							editText.setError(context.getString(R.string.files_protect));
							break;
						case 3:
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							editText.setError(context.getString(R.string.files_name_null));
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton(context.getString(R.string.cancel), new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel sets mShowing back to true, because a refused name left it false
						// and the dialog would otherwise stay open.
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create().show();
			} else
			{
				FileBaseAdapter.SELECTED = position;
				fileAdapter.notifyDataSetChanged();
				TextView t = (TextView) view.findViewById(R.id.filetitle);
				// The row's visible title is the folder's filename.
				fileName = t.getText().toString();
				initData();
			}
		}
	}
	
	/**
	 * Sets every entry of the adapter's checked array to result and hands the array back. The
	 * select and cancel buttons pass hAdapter, an AllMemoBaseAdapter, so they reach the overload
	 * below.
	 */
	private static void setAdaptorB(MemoBaseAdapter fAdapter, boolean result) {
		boolean[] checked = fAdapter.getCheckedItems();
		for (int i = 0; i < checked.length; i++)
			checked[i] = result;
		fAdapter.setCheckedItems(checked);
	}
	
	private static void setAdaptorB(AllMemoBaseAdapter fAdapter, boolean result) {
		boolean[] checkedItems = fAdapter.getCheckedItems();
		for (int i = 0; i < checkedItems.length; i++)
			checkedItems[i] = result;
		fAdapter.setCheckedItems(checkedItems);
	}
	
	private class HItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the popup is showing, a tap toggles the row's check instead of opening the
			// memo. The test is on the popup itself, not on isPop.
			if(hPopupWindow.isShowing()){
				AllMemoBaseAdapter adapter = (AllMemoBaseAdapter) parent.getAdapter();
		        boolean[] checkedItems = adapter.getCheckedItems();
		        if (checkedItems[position]) {
		        	checkedItems[position] = false;
		        } else {
		        	checkedItems[position] = true;
		        }
		        adapter.setCheckedItems(checkedItems);
		        adapter.notifyDataSetChanged();
			} else {
				Cursor cursor = (Cursor) hMemoShowView.getItemAtPosition(position);
				Memo memo = Memo.getMemo(cursor);
				// Types below 2 open CreateMemoActivity with action "CREATE". Other types open
				// BirthdayShowActivity, after memo_longTime from the row is copied onto the memo.
				// Both start with request code 1.
				if (memo.getType() < 2) {
					Bundle creatememodata = new Bundle();
					creatememodata.putSerializable("creatememo", memo);
					Intent creatememo = new Intent(context,
							CreateMemoActivity.class);
					creatememo.putExtras(creatememodata);
					creatememo.setAction("CREATE");
					((Activity) context).startActivityForResult(creatememo, 1);
				} else {
					memo.setLongTime(cursor.getLong(cursor
							.getColumnIndex("memo_longTime")));
					Bundle creatememodata = new Bundle();
					creatememodata.putSerializable("creatememo", memo);
					Intent creatememo = new Intent(context,
							BirthdayShowActivity.class);
					creatememo.putExtras(creatememodata);
					((Activity) context).startActivityForResult(creatememo, 1);
				}
			}

		}
	}
	
	/**
	 * In initView only the creatememo view is routed here. It passes fileName so the new-memo
	 * screen receives the current folder.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.creatememo:
			Bundle creatememodata = new Bundle();
			creatememodata
					.putString("creatememo_string", "frommemoitem");
			Intent creatememo = new Intent(context,
					CreateMemoActivity.class);
			creatememo.putExtras(creatememodata);
			creatememo.putExtra("fileName", fileName);
			((Activity) context).startActivityForResult(creatememo, 1);
			break;
		case R.id.hdelete:
			isPop = true;
			hAdapter.setDelete(true);
			// Anchors the popup at the header's bottom with no offset and no resizing, unlike the
			// delete button's own listener in initView.
			hPopupWindow.showAtLocation((View) view.findViewById(R.id.head),
					Gravity.BOTTOM, 0, 0);
			hAdapter.notifyDataSetChanged();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the static flag shared by all instances.
	 */
	private static boolean isPop() {
		return isPop;
	}
}
