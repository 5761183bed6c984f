/*
 * Runs the backup settings screen. Its two buttons either copy the app database to external
 * storage or restore it, each on a worker thread behind a progress dialog, and a label shows
 * whether a backup file exists. The worker calls BackupTask.doInBackground, waits three seconds
 * and posts the integer result to MyHandler, which runs on the main looper, closes the dialog and
 * shows a toast. After a restore, SetManager's memo maps are reloaded and startRemind registers an
 * AlarmManager alarm again for each memo that has an alarm setting. initView must run first,
 * because it creates the handler, the task and the file path that the click handlers use.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.BackupTask;
import cn.bridera.calendarhd.util.LunarManager;
import cn.bridera.calendarhd.util.SetManager;
import cn.bridera.calendarhd.util.Utils;
import cn.bridera.calendarhd.util.WheelDataInitManger;

import java.io.File;
import java.util.Calendar;

public class InitBackupUtil extends InitViewParents{

	private Context context;
	private View view;
	private View backup;
	private View revert;
	private TextView tv_path;
	/**
	 * Despite its name, this is the backup database file itself, bridera/backup/bridera.db under
	 * external storage. The restore button checks that it exists before starting.
	 */
	private File exportDir;
	private BackupTask bt;
	private ProgressDialog dialog;
	private Looper looper;
	private MyHandler myHandler;
	private Calendar calendar;

	private LunarManager lunarManager;
	private WheelDataInitManger wheelDataInitManger;
	private long lunarTimeThisYear;
	private long lunarTimeNextYear;
	
	public InitBackupUtil(Context context,View view){
		this.context=context;
		this.view=view;
	}
	@Override
	public void initView() {

		looper = context.getMainLooper();
		// The handler is bound to the main looper, so results posted from the worker threads are
		// handled on the UI thread, where the dialog and toasts can be touched.
		myHandler = new MyHandler(looper);
		bt = new BackupTask(context);
		backup = view.findViewById(R.id.backup_btn_backup);
		backup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String state = Environment.getExternalStorageState();
				// If external storage is not mounted, the click does nothing and shows no message.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					dialog = new ProgressDialog(context);
					dialog.setTitle("");
					dialog.setMessage("正在备份,请稍候...");
					dialog.show();
					new Thread() {
						@Override
						public void run() {
							// This gives the worker thread its own looper. Looper.loop() at the
							// end then blocks, so the thread keeps running after it posts the
							// result.
							Looper.prepare();
							Message msg = myHandler.obtainMessage();
								String[] params = { "backupDatabase" };
								// The result becomes msg.what. MyHandler treats 1 as backup
								// success and 3 as backup failure.
								int result = bt.doInBackground(params);
								try {
									// The three-second pause keeps the progress dialog on screen
									// before the result is handled, even if the copy finishes at
									// once.
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								msg.what = result;
								myHandler.sendMessage(msg);
								Looper.loop();
						}
					}.start();
				}
			}
		});
		revert = view.findViewById(R.id.backup_btn_revert);
		revert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
						// No file at the backup path means nothing to restore, so the user gets a
						// "no backup data" toast and no thread is started.
						if (!exportDir.exists()) {
							Toast.makeText(context, "未备份数据", Toast.LENGTH_LONG).show();
						} else {
							dialog = new ProgressDialog(context);
							dialog.setTitle("");
							dialog.setMessage("正在还原,请稍候...");
							dialog.show();
								new Thread() {
								@Override
								public void run() {
						 
									Looper.prepare();
									Message msg = myHandler.obtainMessage();
											String[] params = { "restroeDatabase" };
											// Restore results are handled as 2 for success and 4
											// for failure.
											int result = bt.doInBackground(params);
											// These reloads run after the database is restored, so
											// the memo maps and the alarms below are built from
											// the restored rows.
											SetManager.getHashMapMemo(context);
											SetManager.getHashMapMemo_Important(context);
											startRemind(); 

									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									msg.what = result;
									myHandler.sendMessage(msg);
									Looper.loop();
								}
							}.start();
								
					}
				}
			}
		});
		view.findViewById(R.id.backup_btn_path).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		tv_path = (TextView) view.findViewById(R.id.back_tv_path);
		exportDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "bridera" + File.separator + "backup",
				"bridera.db");
		// The label shows "no backup data" until the backup file exists, and the backup directory
		// once it does.
		if (!exportDir.exists()) {
			tv_path.setText("未备份数据");
		} else {
			tv_path.setText("sdcard/bridera/backup");
		}
		super.initView();
	}
	
	/**
	 * Walks every memo row and registers its reminder with AlarmManager. The PendingIntent request
	 * code is the memo id, so registering the same memo again replaces its earlier alarm.
	 */
	private void startRemind() {
		MemoService ms = new MemoService(context);  
        Cursor cur = ms.findAll();  
        // These are minutes before the memo time, indexed by getMemoalarm(). Index 0 is never
        // used, because memos with alarm 0 are skipped. For example, index 4 gives 5 minutes, and
        // index 10 gives 1440 minutes, which is one day.
        int [] TIME={-1,0,1,3,5,10,20,30,60,120,24*60,2880,4320};   
        
        AlarmManager am;    
        
        am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   
        Calendar now=Calendar.getInstance();
        
        while(cur.moveToNext()){  
            Memo memo=Memo.getMemo(cur);

            calendar=Calendar.getInstance();  
             
            calendar.setTimeInMillis(memo.getLongTime());
            
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int minute=calendar.get(Calendar.MINUTE);
             
             
            // Moves the memo's hour and minute onto today's date. Daily repeats start from this
            // value. For example, a memo at 08:30 checked at 10:00 gives today at 08:30, which is
            // already past.
            calendar.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH),hour,minute);
            
           

            if(memo.getMemoalarm()==0){
            	continue;
            }else{
            	long alarmTime;
            	
            	if(memo.getType()<2){
            		
            		Bundle bundle=new Bundle();
            		bundle.putInt("type",0);
            		bundle.putInt("id", memo.get_id());
            		Utils.showLogE(memo.toString());
            		// For example, with alarm index 4 the memo time is moved back 5 × 60000 =
            		// 300000 ms.
            		alarmTime=(memo.getLongTime())-(TIME[memo.getMemoalarm()])*60000;
            		Intent intent = new Intent(context,NotifyService.class);
                	intent.putExtras(bundle);
                	PendingIntent pending = PendingIntent.getService(context, Integer.parseInt(String.valueOf(memo.get_id())), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                	
                	// A memorestart of 0 means a one-shot alarm, set only while the alarm time is
                	// still ahead. It fires 800 ms early.
                	if(memo.getMemorestart()==0){
                		if(now.getTimeInMillis()<alarmTime){
                			am.set(AlarmManager.RTC_WAKEUP, alarmTime-800, pending);
                		}
                	    
                	}else{
                		// For a daily repeat, if today's time has passed, the first alarm is
                		// pushed one day ahead. In the 08:30 example checked at 10:00, it first
                		// fires tomorrow at 08:30, less 800 ms.
                		if(now.getTimeInMillis()<(calendar.getTimeInMillis())){
                			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()-800,AlarmManager.INTERVAL_DAY, pending);
                		}else{
                			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY-800, AlarmManager.INTERVAL_DAY, pending);
                		}
                	}
            	}else{
            		Bundle bundle=new Bundle();
            		bundle.putInt("type",1);
            		bundle.putInt("id", memo.get_id()); 
            		Intent intent = new Intent(context,NotifyService.class);
                	intent.putExtras(bundle);
                	PendingIntent pending = PendingIntent.getService(context, Integer.parseInt(String.valueOf(memo.get_id())), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                	
                	// Memos of type 2 or higher use NotifyService type 1. A memorestart other than
                	// 5 gives a daily repeat at today's hour and minute, with no 800 ms offset.
                	if(memo.getMemorestart()!=5){
                		if(now.getTimeInMillis()<(calendar.getTimeInMillis())){
                			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pending);
                		}else{
                			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pending);
                		}
                	}else{
                		// A lunar-calendar reminder schedules this year's date (lunarTimeThisYear)
                		// and next year's (lunarTimeNextYear).
                		lunarManager=new LunarManager(memo.getLongTime(),context);
                		// Resets calendar to the memo's stored time, so the hour and minute passed
                		// to getTimeByNlDate come from the memo itself.
                		calendar.setTimeInMillis(memo.getLongTime());
        				wheelDataInitManger=new WheelDataInitManger();
        				lunarTimeThisYear=wheelDataInitManger.getTimeByNlDate
        						(lunarManager,now.get(Calendar.YEAR),lunarManager.getLunarMonth(),
        								lunarManager.getLunarDay(),calendar.get(Calendar.HOUR_OF_DAY),
        								calendar.get(Calendar.MINUTE)).getTimeInMillis();
        				lunarTimeNextYear=wheelDataInitManger.getTimeByNlDate
        						(lunarManager,now.get(Calendar.YEAR)+1,lunarManager.getLunarMonth(),
        								lunarManager.getLunarDay(),calendar.get(Calendar.HOUR_OF_DAY),
        								calendar.get(Calendar.MINUTE)).getTimeInMillis();
        				
        				// Both calls share one PendingIntent, and AlarmManager keeps one alarm per
        				// PendingIntent. When this year's time is still ahead, the second call
        				// replaces next year's alarm.
        				am.set(AlarmManager.RTC_WAKEUP, lunarTimeNextYear-800, pending);
        				if(now.getTimeInMillis()<lunarTimeThisYear){
        					am.set(AlarmManager.RTC_WAKEUP, lunarTimeThisYear-800, pending);
        				}
                	}
            	}            	
            }
        }
    } 
	
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each of the four results closes the progress dialog and shows a toast. Any other
			// value leaves the dialog open.
			switch (msg.what) {
			case 1:
				dialog.cancel();
				Toast.makeText(context, "备份数据成功", Toast.LENGTH_LONG).show();
				// After a successful backup, the label shows the full file path.
				tv_path.setText("sdcard/bridera/backup/bridera.db");
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(context, "还原数据成功", Toast.LENGTH_LONG).show();
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(context, "备份数据失败", Toast.LENGTH_LONG).show();
				break;
			case 4:
				dialog.cancel();
				Toast.makeText(context, "还原数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
