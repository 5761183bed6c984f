/*
 * Screen that creates or edits one memo: title, body, time, importance star, folder label, alarm
 * lead, repeat choice, and attached recordings and pictures. onCreate builds the views and the
 * shared lists, then isCreateOrUpdate reads the launching intent's extras to choose between adding
 * and editing and to prefill the memo, calendar and lists. The shared calendar field holds the
 * memo time: the picker changes it, and saving from the home item writes the memo through
 * MemoService, rebuilds its repeat rows in createMemo_RestartTable, reloads the SetManager maps
 * and finally lets startRemind schedule the alarm. Recorder, gallery, camera, picture viewer and
 * speech results come back through onActivityResult, keyed by the request codes below.
 */
package cn.bridera.calendarhd;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendarhd.adapter.MicAdapter;
import cn.bridera.calendarhd.adapter.PicAdapter;
import cn.bridera.calendarhd.adapter.RemindBaseAdapter;
import cn.bridera.calendarhd.dbservice.MemoService;
import cn.bridera.calendarhd.dbservice.Memo_RestartService;
import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.domian.Memo_Restart;
import cn.bridera.calendarhd.service.NotifyService;
import cn.bridera.calendarhd.util.DateFormatManager;
import cn.bridera.calendarhd.util.SetManager;
import cn.bridera.calendarhd.util.WheelDataInitManger;
import cn.bridera.calendarhd.view.MyEditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socom.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

//添加记事-CreateMemoActivity
public class CreateMemoActivity extends SherlockFragmentActivity {

	// 添加item所需（各类）变量
	private Bundle data;
	private TextView timeView;
	private TextView weekView;
	private TextView dateView;
	private TextView fileNameText;
	/**
	 * Memo time shared by the picker, the save path, createMemo_RestartTable and startRemind;
	 * startRemind later replaces its date with today's while keeping hour and minute, so it must
	 * run last.
	 */
	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private ImageView starView;
	private boolean isGreenStar = true;// true表示绿
	private MyEditText titleView;
	private MyEditText contextView;
	private Memo memo;
	private Memo_Restart memo_Restart;
	/**
	 * Index into TIME and into the R.array.alarm choices; 0 means no alarm because startRemind
	 * schedules nothing then, and the default 1 picks TIME[1], a lead of 0 minutes.
	 */
	private int memoAlarm = 1;
	/**
	 * Index into the R.array.restart choices: 0 and 1 write one repeat row, 2 weekly, 3 monthly, 4
	 * yearly rows in createMemo_RestartTable, and any nonzero value makes startRemind use a daily
	 * repeating alarm.
	 */
	private int memoRestart = 0;
	private boolean isUpdate = false;// 用来区分是添加记事还是更新记事
	private boolean isComeFromNotifyActivity;// 用来区分是否为更新/延时
	/**
	 * Id taken from the passed memo when editing; outside the notification path it is mapped
	 * through find4MemoId before use.
	 */
	private int _id;
	/**
	 * Memo id used both for updating and deleting rows and as the request code of the alarm
	 * PendingIntent that gets cancelled.
	 */
	private int memo_id;

	// 声明各类service
	private MemoService memoService;
	private Memo_RestartService memo_RestartService;

	// 声明闹钟
	private AlarmManager alarmManager;

	// 声明alertDialog
	private AlertDialog.Builder builder;

	// 声明dialog
	private Dialog dialog;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; that switch
	 * also accepts codes 0 and 1 for alarm and repeat results.
	 */
	private static final int RECORD_WITH_DATA = 3001;
	private static final int ALBUM_WITH_DATA = 3002;
	private static final int CAMERA_WITH_DATA = 3003;
	private static final int PIC_VIEW_DATA = 3004;
	private static final int GOOGLE_VOICE_DATA = 3005;

	/**
	 * Launching intent stored by isCreateOrUpdate; onCreate reads its "fileName" extra afterwards,
	 * so it is only valid once isCreateOrUpdate has run.
	 */
	private Intent intent;

	// 图片的屏幕宽
	private int widthPixels;
	// 手机绑定的google语音识别的个数
	private int size;

	// 封装google语音
	private List<String> micList;
	// 自定义的adapter
	private MicAdapter micAdapter;
	// paths存放google语音的path
	private String micPathTemp = "";
	/**
	 * "|" joined recording paths read from an edited memo and split into micList.
	 */
	private String micPath = "";
	private ListView micListView;// 绑定micAdapter

	// 声明camera拍照
	private Uri cameraUri;

	// 声明一个cursor
	private Cursor cursor;

	// 封装bitmap
	private List<HashMap<String, Bitmap>> picList;
	/**
	 * Each picList element is a one-key map from "picPath" to the decoded bitmap; code that reads
	 * or recycles pictures looks up that key.
	 */
	private HashMap<String, Bitmap> picMap;
	private PicAdapter picAdapter;
	/**
	 * Paths parallel to picList: index i in both lists is the same picture, so every insert,
	 * prepend and removal touches both lists at the same index.
	 */
	private List<String> picPathList;// 封装picpath用来传递
	// picTempPahts存放pic的path,picPath的path拼接
	private String picPathTemp = "";
	private String picPath = "";
	private ListView picListView;// 绑定picAdapter
	/**
	 * Output slot of getBitmap, which stores its result here instead of returning it; callers read
	 * this field right after the call.
	 */
	private Bitmap bitmap = null;
	/**
	 * Index of the picture opened in the viewer, kept so the PIC_VIEW_DATA result removes that
	 * same entry.
	 */
	private int picPosition;

	//数据初始化滚动管理器
	private WheelDataInitManger wheelDataInitManger;
	
	/**
	 * Alarm lead in minutes for each memoAlarm index, for example index 5 gives 10 minutes and
	 * index 10 gives 1440 minutes, one day; index 0 never serves as a lead because startRemind
	 * schedules nothing for it.
	 */
	public static final int[] TIME = { -1, 0, 1, 3, 5, 10, 20, 30, 60, 120,
			1440, 2880, 4320 };

	/**
	 * Folder cursor held in a field so onDestroy can close it.
	 */
	private Cursor fileCursor;

	//umeng
	private UMSocialService mController;
	ActionMode mMode;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items of this menu are handled in onOptionsItemSelected: home saves, and share, record,
		// restart, alarm, delete, album and camera act as their ids say.
		getSupportMenuInflater().inflate(R.menu.activity_creatememo, menu);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, and the window feature below before
		// setContentView, or the platform ignores or rejects them.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		// 标题栏悬浮在内容之上
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_creatememo);

		//umeng
		Log.LOG = true;
		
		// Social share controller used by the share menu item, the share choice in the picture
		// dialog, and the login callback at the top of onActivityResult.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("添加记事");
		actionBar.setIcon(R.drawable.spinner_sure);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_background));

		PackageManager pm = getPackageManager();
		// Only the count of speech recognition activities is kept; it decides in click whether the
		// voice button starts recognition.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		size = activities.size();

		micList = new ArrayList<String>();
		// The adapters wrap the same list objects that later code mutates, so changing micList,
		// picList or picPathList and then rebuilding or notifying an adapter refreshes the lists
		// on screen.
		micAdapter = new MicAdapter(this, micList); // 给adapter赋值
		micListView = (ListView) findViewById(R.id.micListView);
		micListView.setDivider(null);
		micListView.setStackFromBottom(true);// 设置listview 输入框条目增加由下往上叠加
		micListView.setAdapter(micAdapter);

		picPathList = new ArrayList<String>();
		picList = new ArrayList<HashMap<String, Bitmap>>();
		picAdapter = new PicAdapter(this, picList, picPathList); // 给adapter赋值
		picListView = (ListView) findViewById(R.id.picListView);
		picListView.setDivider(null);
		picListView.setStackFromBottom(false);
		picListView.setAdapter(picAdapter);

		// Starts from the current time; isCreateOrUpdate below can overwrite it with an edited
		// memo's time or a date chosen on the previous screen.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		calendar.set(year, month, day, hour, minute);// 注意：calendar为全局变量，在这里应该是初始化值

		starView = (ImageView) findViewById(R.id.star);
		titleView = (MyEditText) findViewById(R.id.title);
		titleView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);//标题输入不使用全屏输入法
		contextView = (MyEditText) findViewById(R.id.context);
		timeView = (TextView) findViewById(R.id.time);
		weekView = (TextView) findViewById(R.id.week);
		dateView = (TextView) findViewById(R.id.date);
		fileNameText = (TextView) findViewById(R.id.fileNameText);

		// Shared builder reused by the delete confirmation in onOptionsItemSelected.
		builder = new AlertDialog.Builder(CreateMemoActivity.this);

		// 获取当前屏幕的大小
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		widthPixels = displaysMetrics.widthPixels;

		// Must run after the views, lists, adapters, calendar and widthPixels are set up, because
		// it fills the text fields, appends to the picture and recording lists, decodes pictures
		// and moves calendar.
		isCreateOrUpdate();// 根据intent的source判断是要来作添加还是更新
		if (isUpdate) {
			actionBar.setTitle(R.string.editmemo);
			// 更新的时候显示对于文件
			if (!"".equals(memo.getFile())) {
				fileNameText.setText(memo.getFile());
			} else {
				fileNameText.setText("随记");
			}
		} else {// 新增记事
			// For a new memo, a missing "fileName" extra or the all-folders value both fall back
			// to the default label; any other value becomes the label.
			if (intent.getStringExtra("fileName") == null) {
				fileNameText.setText("随记");
			} else if ("全部".equals(intent.getStringExtra("fileName"))) {
				fileNameText.setText("随记");
			} else {
				fileNameText.setText(intent.getStringExtra("fileName"));
			}

		}

		// Labels are written after isCreateOrUpdate so they show the time it may have loaded.
		timeView.setText(DateFormatManager.getTime(true, calendar));
		weekView.setText(DateFormatManager.getWeek(this, calendar));
		dateView.setText(DateFormatManager.getDate(calendar));

		memoService = new MemoService(this);
		memo_RestartService = new Memo_RestartService(this);
		// 初始化alarmManager
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// 初始化wheelDataInitManger
		wheelDataInitManger = new WheelDataInitManger();

		// 给语音listview绑定点击事件
		micListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is a recording file path; it opens in whatever activity handles viewing
				// that file as audio.
				String mic = (String) micListView.getItemAtPosition(position);
				Intent playRecord = new Intent();
				playRecord.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				playRecord.setAction(Intent.ACTION_VIEW);
				playRecord.setDataAndType(Uri.fromFile(new File(mic)), "audio");
				startActivity(playRecord);
			}
		});

		picListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Offers view, share and delete for the tapped picture; which is 0, 1 or 2 in that
				// order.
				AlertDialog.Builder picBuilder = new AlertDialog.Builder(
						CreateMemoActivity.this);
				final String[] mItems = new String[] { "查看", "分享", "删除" };
				picBuilder.setItems(mItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							picPosition = position;
							Intent picViewIntent = new Intent(
									CreateMemoActivity.this,
									PicViewActivity.class);
							// Passes the file path, not the bitmap, under the "bitmap" key
							// together with subject and share text for the viewer.
							picViewIntent.putExtra("bitmap",
									picPathList.get(position));
							picViewIntent.putExtra("subject", titleView
									.getText().toString());
							picViewIntent.putExtra("text", "["
									+ titleView.getText().toString() + "]"
									+ contextView.getText().toString()
									+ "@万年历黄历");
							CreateMemoActivity.this.startActivityForResult(
									picViewIntent, PIC_VIEW_DATA);
							break;
						case 1:
							// getBitmap decodes the file into the bitmap field, which the share
							// image below is built from.
							getBitmap(picPathList.get(position));
							ByteArrayOutputStream stream = new ByteArrayOutputStream();                    
							bitmap.compress(Bitmap.CompressFormat.PNG , 100, stream);
							UMImage mUMImgBitmap = new UMImage(CreateMemoActivity.this, bitmap);
							
							// Sets up the share panel: platforms enabled, two removed, display
							// order fixed, then the image and the text "[title]body" plus a fixed
							// tag, and opens it.
							mController
							.getConfig()
							.supportWXPlatform(CreateMemoActivity.this,"YOUR_WEIXIN_APP_ID",
									"http://www.wandoujia.com/apps/cn.bridera.calendar");
							mController.getConfig().supportWXCirclePlatform(
									CreateMemoActivity.this, "YOUR_WEIXIN_APP_ID",
									"http://www.wandoujia.com/apps/cn.bridera.calendar");					
							mController.getConfig().supportQQPlatform(CreateMemoActivity.this,															
									"http://www.wandoujia.com/apps/cn.bridera.calendar");
							mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
									SHARE_MEDIA.DOUBAN);
							mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
									SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
									SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
									SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
							mController.setShareMedia(mUMImgBitmap);
							
							mController.setShareContent("["
									+ titleView.getText().toString() + "]"
									+ contextView.getText().toString() + "#万年历黄历#");
							mController.openShare(CreateMemoActivity.this, false);
							
							break;
						case 2:
							// Recycles the bitmap and removes the entry from both lists at the
							// same index so picList and picPathList stay aligned.
							HashMap<String, Bitmap> map = picList.get(position);
							Bitmap temp_bitmap = map.get("picPath");
							temp_bitmap.recycle();
							picList.remove(position);
							picPathList.remove(position);
							picAdapter.notifyDataSetChanged();
							break;
						}
					}
				}).create().show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilds both adapters over the current lists; this runs after onActivityResult, so
		// entries added there show up even when no adapter was attached there.
		picAdapter = new PicAdapter(this, picList, picPathList); // 给adapter赋值
		picListView.setAdapter(picAdapter);

		micAdapter = new MicAdapter(this, micList); // 给adapter赋值
		micListView.setAdapter(micAdapter);

		View view = (View) this.findViewById(R.id.main);
		if (view != null) {
			// Background comes from the image path stored under "bg" in the "setting" preferences;
			// when no file exists at that path the bundled background is used.
			SharedPreferences sp = getSharedPreferences("setting",
					Context.MODE_PRIVATE);
			String bg = sp.getString("bg", "");
			File file = new File(bg);
			if (file.exists()) {
				view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
						.decodeFile(bg)));
			} else {
				view.setBackgroundResource(R.drawable.background);
			}
		}

	}

	// 界面的一些点击事件
	public void click(View v) {
		// Click handler for the header views, chosen by view id.
		switch (v.getId()) {
		// 返回图标的点击事件
		case R.id.back:
			// Only a launch whose extras carry type 1, and not from the notification screen, also
			// starts MainActivity before this screen closes.
			if (data != null) {
				if (!isComeFromNotifyActivity) {
					if (data.getInt("type") == 1) {
						Intent cal = new Intent(CreateMemoActivity.this,
								MainActivity.class);
						startActivity(cal);
					}
				}
			}
			finish();
			break;
		// 星形图标设置重要不重要
		case R.id.ll_start:
			// Toggle trace: green flag with memo type 1 turns green and sets type 0; green flag
			// with type 0 turns red and sets type 1; a red flag always returns to green with type
			// 0. The flag starts true even for a memo loaded as red.
			if (isGreenStar) {
				if (memo.getType() != 0) {
					starView.setImageResource(R.drawable.image_greenstar);
					memo.setType(0);
					isGreenStar = true;
				} else {
					starView.setImageResource(R.drawable.image_redstar);
					isGreenStar = false;
					memo.setType(1);
				}
			} else {
				starView.setImageResource(R.drawable.image_greenstar);
				memo.setType(0);
				isGreenStar = true;
			}
			break;
		// 时间图标设置记事时间
		case R.id.ll_drop:
			showDateTimePicker();
			break;
		// 语音图标的点击事件
		case R.id.voice:
			if (size == 0) {
				Toast.makeText(CreateMemoActivity.this, "需下载Google Voice才能使用！",
						Toast.LENGTH_SHORT).show();
			} else {
				startGoogleVoice();
			}
			break;
		// 文件夹的点击事件
		case R.id.fileName:
			// Builds "A|B|" from the filename column, drops the trailing "|" and splits on the
			// escaped "|", so rows A and B give the choices A and B; picking one only changes the
			// label, which the save path writes into the memo.
			fileCursor = memo_RestartService.getFileData();
			fileCursor.moveToFirst();
			StringBuffer sb = new StringBuffer();
			while (!fileCursor.isAfterLast()) {
				sb.append(fileCursor.getString(fileCursor
						.getColumnIndex("filename")));
				sb.append("|");
				fileCursor.moveToNext();
			}
			final String[] mItems = sb.deleteCharAt(sb.length() - 1).toString()
					.split("\\|");
			AlertDialog.Builder fileBuilder = new AlertDialog.Builder(
					CreateMemoActivity.this);
			fileBuilder.setTitle("请选择文件夹");
			fileBuilder.setItems(mItems,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							fileNameText.setText(mItems[which]);
						}
					});

			fileBuilder.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 添加记事或更新记事,先判断是否有标题内容,如果有则记录到数据库,没有则按返回键不记录到数据库
			if (!TextUtils.isEmpty(titleView.getText().toString().trim())) {
				// Time fields are written before saving because createMemo_RestartTable and
				// startRemind look the saved memo up by this long time.
				memo.setLongTime(calendar.getTimeInMillis());
				memo.setTime(DateFormatManager.getTime(false, calendar));
				memo.setWeek(DateFormatManager.getWeek(this, calendar));
				memo.setDate(DateFormatManager.getDate(calendar));
				memo.setTitle(titleView.getText().toString());
				memo.setContext(contextView.getText().toString());
				memo.setMemoalarm(memoAlarm);
				memo.setMemorestart(memoRestart);
				memo.setFile(fileNameText.getText().toString());

				// Recording paths are joined with a trailing "|", keeping only non-empty paths
				// whose files still exist, for example "/a.amr|/b.amr|"; isCreateOrUpdate splits
				// this format back.
				StringBuffer micPathBuffer = new StringBuffer();
				for (int i = 0; i < micList.size(); i++) {
					if (!(micList.get(i) == null || "".equals(micList.get(i)))) {
						if (new File(micList.get(i)).exists()) {
							micPathBuffer.append(micList.get(i) + "|");
						}
					}
				}
				memo.setMicPath(micPathBuffer.toString());

				// Picture paths follow the same joined format as recordings, in picPathList order.
				StringBuffer picPathBuffer = new StringBuffer();
				for (int i = 0; i < picPathList.size(); i++) {
					if (!(picPathList.get(i) == null || "".equals(picPathList
							.get(i)))) {
						if (new File(picPathList.get(i)).exists()) {
							picPathBuffer.append(picPathList.get(i) + "|");
						}
					}
				}
				memo.setPicPath(picPathBuffer.toString());

				if (isUpdate) {
					if (!isComeFromNotifyActivity) {
						// Outside the notification path the passed id is mapped to its memo id
						// with find4MemoId; then the memo is updated, its repeat rows are deleted
						// and rebuilt, the SetManager maps are reloaded and the old alarm is
						// cancelled.
						_id = memo.get_id();
						memo_id = memo_RestartService.find4MemoId(_id);
						memo.set_id(memo_id);
						memoService.update(memo);
						memo_RestartService.delete(memo_id);

						// 添加重复记录
						createMemo_RestartTable();
						SetManager.getHashMapMemo(this);
						SetManager.getHashMapMemo_Important(this);

						Intent intent = new Intent(CreateMemoActivity.this,
								NotifyService.class);
						// This PendingIntent matches the one made in startRemind because it uses
						// the same service, the same request code and an intent that differs only
						// in extras, which matching ignores; cancelling it clears the earlier
						// alarm before startRemind sets a new one.
						PendingIntent pi = PendingIntent.getService(
								CreateMemoActivity.this,
								Integer.parseInt(String.valueOf(memo_id)),
								intent, 0);
						alarmManager.cancel(pi);
					} else {
						// From the notification screen the memo's own id is already the memo id,
						// so no mapping is done.
						memo_id = memo.get_id();
						memoService.update(memo);
						memo_RestartService.delete(memo_id);

						// 延时更新后原记录成为新纪录,添加重复记录
						createMemo_RestartTable();
						SetManager.getHashMapMemo(this);
						SetManager.getHashMapMemo_Important(this);

						Intent intent = new Intent(CreateMemoActivity.this,
								NotifyService.class);
						PendingIntent pi = PendingIntent.getService(
								CreateMemoActivity.this,
								Integer.parseInt(String.valueOf(memo_id)),
								intent, 0);
						alarmManager.cancel(pi);
					}
				} else {
					// A new memo is saved first; createMemo_RestartTable then finds its id by the
					// long time set above.
					memoService.save(memo);
					// 添加重复记录
					createMemo_RestartTable();
					SetManager.getHashMapMemo(this);
					SetManager.getHashMapMemo_Important(this);
				}
				// 开启记事即初始化提醒
				startRemind();
				Intent intent = getIntent();
				// Result code 1 tells the caller the memo was saved; 2 is used after delete.
				setResult(1, intent);
				if (data != null) {
					if (data.getSerializable("creatememo_string") != null) {
						finish();
					} else {
						finish();
					}
				} else {
					finish();
				}
				finish();
			} else if (!TextUtils.isEmpty(contextView.getText().toString()
					.trim())) {
				memo.setLongTime(calendar.getTimeInMillis());
				memo.setTime(DateFormatManager.getTime(false, calendar));
				memo.setWeek(DateFormatManager.getWeek(this, calendar));
				memo.setDate(DateFormatManager.getDate(calendar));
				// With an empty title the first three characters of the body become the title, for
				// example body "Meeting notes" gives title "Mee"; shorter bodies are used whole.
				String title = contextView.getText().toString();
				if (title.length() > 3) {
					title = title.substring(0, 3);
				}
				memo.setTitle(title);
				memo.setContext(contextView.getText().toString());
				memo.setMemoalarm(memoAlarm);
				memo.setMemorestart(memoRestart);
				memo.setFile(fileNameText.getText().toString());

				StringBuffer micPathBuffer = new StringBuffer();
				for (int i = 0; i < micList.size(); i++) {
					if (!(micList.get(i) == null || "".equals(micList.get(i)))) {
						if (new File(micList.get(i)).exists()) {
							micPathBuffer.append(micList.get(i) + "|");
						}
					}
				}
				memo.setMicPath(micPathBuffer.toString());

				StringBuffer picPathBuffer = new StringBuffer();
				for (int i = 0; i < picPathList.size(); i++) {
					if (!(picPathList.get(i) == null || "".equals(picPathList
							.get(i)))) {
						if (new File(picPathList.get(i)).exists()) {
							picPathBuffer.append(picPathList.get(i) + "|");
						}
					}
				}
				memo.setPicPath(picPathBuffer.toString());

				// Same update, notification and new-memo handling as the titled branch above.
				if (isUpdate) {
					if (!isComeFromNotifyActivity) {
						_id = memo.get_id();
						memo_id = memo_RestartService.find4MemoId(_id);
						memo.set_id(memo_id);
						memoService.update(memo);
						memo_RestartService.delete(memo_id);

						// 添加重复记录
						createMemo_RestartTable();
						SetManager.getHashMapMemo(this);
						SetManager.getHashMapMemo_Important(this);

						Intent intent = new Intent(CreateMemoActivity.this,
								NotifyService.class);
						PendingIntent pi = PendingIntent.getService(
								CreateMemoActivity.this,
								Integer.parseInt(String.valueOf(memo_id)),
								intent, 0);
						alarmManager.cancel(pi);
					} else {
						memo_id = memo.get_id();
						memoService.update(memo);
						memo_RestartService.delete(memo_id);

						// 延时更新后原记录成为新纪录,添加重复记录
						createMemo_RestartTable();
						SetManager.getHashMapMemo(this);
						SetManager.getHashMapMemo_Important(this);

						Intent intent = new Intent(CreateMemoActivity.this,
								NotifyService.class);
						PendingIntent pi = PendingIntent.getService(
								CreateMemoActivity.this,
								Integer.parseInt(String.valueOf(memo_id)),
								intent, 0);
						alarmManager.cancel(pi);
					}
				} else {
					memoService.save(memo);
					// 添加重复记录
					createMemo_RestartTable();
					SetManager.getHashMapMemo(this);
					SetManager.getHashMapMemo_Important(this);
				}
				// 开启记事即初始化提醒
				startRemind();
				Intent intent = getIntent();
				setResult(1, intent);
				if (data != null) {
					if (data.getSerializable("creatememo_string") != null) {
						finish();
					} else {
						finish();
					}
				} else {
					finish();
				}
				finish();
			} else {
				finish();
			}
			break;
		case R.id.share:
			// With pictures the first entry is shared, which is the most recent gallery or camera
			// addition because those are prepended; without pictures only the text is shared.
			if (picPathList.size() != 0) {
				getBitmap(picPathList.get(0));
				ByteArrayOutputStream stream = new ByteArrayOutputStream();                    
				bitmap.compress(Bitmap.CompressFormat.PNG , 100, stream);
				UMImage mUMImgBitmap = new UMImage(this, bitmap);
				
				mController
				.getConfig()
				.supportWXPlatform(CreateMemoActivity.this,"YOUR_WEIXIN_APP_ID",
						"http://www.wandoujia.com/apps/cn.bridera.calendar");
				mController.getConfig().supportWXCirclePlatform(
						CreateMemoActivity.this, "YOUR_WEIXIN_APP_ID",
						"http://www.wandoujia.com/apps/cn.bridera.calendar");					
				mController.getConfig().supportQQPlatform(CreateMemoActivity.this,															
						"http://www.wandoujia.com/apps/cn.bridera.calendar");
				mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
						SHARE_MEDIA.DOUBAN);
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
				mController.setShareMedia(mUMImgBitmap);
				
				mController.setShareContent("["
						+ titleView.getText().toString() + "]"
						+ contextView.getText().toString() + "#万年历黄历#");
				mController.openShare(this, false);
			} else {
				mController
				.getConfig()
				.supportWXPlatform(this,"YOUR_WEIXIN_APP_ID",
						"http://www.wandoujia.com/apps/cn.bridera.calendar");
				mController.getConfig().supportWXCirclePlatform(
						this, "YOUR_WEIXIN_APP_ID",
						"http://www.wandoujia.com/apps/cn.bridera.calendar");					
				mController.getConfig().supportQQPlatform(this,															
						"http://www.wandoujia.com/apps/cn.bridera.calendar");
				mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
						SHARE_MEDIA.DOUBAN);
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
				mController.setShareMedia(null);
				
				mController.setShareContent("["
						+ titleView.getText().toString() + "]"
						+ contextView.getText().toString() + "#万年历黄历#");
				mController.openShare(this, false);
			}
			break;
		// The system recorder returns the recording's Uri, handled as RECORD_WITH_DATA.
		case R.id.record:
			// 启动系统录音
			Intent recordIntent = new Intent(
					MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			startActivityForResult(recordIntent, RECORD_WITH_DATA);
			break;
		case R.id.restart:
			// 定义一个dialog，通过dialog显示出重复周期选择框
			dialog = new Dialog(CreateMemoActivity.this);
			// 设置dialog不显示标题，若非要显示则为dialog.setTitle("");
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// 实例化LayoutInflater，通过LayoutInflater的inflate()方法把要显示的view找出来
			LayoutInflater infater2 = LayoutInflater.from(this);
			View view2 = infater2.inflate(R.layout.listview_alarm_and_restart,
					null);
			dialog.setContentView(view2);

			ListView listview2 = (ListView) view2
					.findViewById(R.id.listview_alarm_and_restart);

			String[] arrayRestart = getResources().getStringArray(
					R.array.restart);

			RemindBaseAdapter adapter2 = new RemindBaseAdapter(this,
					arrayRestart, memoRestart);
			listview2.setAdapter(adapter2);
			listview2.setFocusable(false);// 设置listview起初的焦点位置,item的数据从上到下显示
			listview2.setCacheColorHint(0);
			listview2.setVerticalScrollBarEnabled(false);

			listview2.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					memoRestart = position;
					RemindBaseAdapter adapter = (RemindBaseAdapter) parent
							.getAdapter();
					// A fresh array marks only the tapped row as checked, clearing the previous
					// mark.
					boolean[] b = new boolean[adapter.getCheckedItems().length];
					b[position] = true;
					adapter.setCheckedItems(b);
					adapter.notifyDataSetChanged();// 来通知新设置的数据
				}
			});

			// 设置窗体在以外的地方能够消失
			dialog.setCanceledOnTouchOutside(true);

			// 显示出来
			dialog.show();
			break;
		case R.id.alarm:
			// 定义一个dialog，通过dialog显示出闹铃选择框
			dialog = new Dialog(CreateMemoActivity.this);
			// 设置dialog不显示标题，若非要显示则为dialog.setTitle("");
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// 实例化LayoutInflater，通过LayoutInflater的inflate()方法把要显示的view找出来
			LayoutInflater infater = LayoutInflater.from(this);
			View view = infater.inflate(R.layout.listview_alarm_and_restart,
					null);
			dialog.setContentView(view);

			ListView listview = (ListView) view
					.findViewById(R.id.listview_alarm_and_restart);

			String[] arrayAlarm = getResources().getStringArray(R.array.alarm);

			RemindBaseAdapter adapter = new RemindBaseAdapter(this, arrayAlarm,
					memoAlarm);
			listview.setAdapter(adapter);
			listview.setFocusable(false);// 设置listview起初的焦点位置,item的数据从上到下显示
			listview.setCacheColorHint(0);
			listview.setVerticalScrollBarEnabled(false);

			listview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					memoAlarm = position;
					// 点击的时候把b恢复成初始状态,目的是为了防止下次再点击的时候条目不显示
					RemindBaseAdapter adapter = (RemindBaseAdapter) parent
							.getAdapter();
					boolean[] b = new boolean[adapter.getCheckedItems().length];
					b[position] = true;
					adapter.setCheckedItems(b);
					adapter.notifyDataSetChanged();// 来通知新设置的数据
				}
			});

			// 设置窗体在以外的地方能够消失
			dialog.setCanceledOnTouchOutside(true);

			// 显示出来
			dialog.show();
			break;
		// 删除记事
		case R.id.delete:
			// Deleting is offered only when the memo has a title, which an edited memo loaded from
			// the intent carries.
			if (memo.getTitle() != null) {// 表示已经保存的记事或者以前未保存过的记事,删除记事
				builder.setTitle("确认删除此条目？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// With type 1 in the extras the memo's id is deleted directly;
								// otherwise it is first mapped to its memo id through find4MemoId.
								// The alarm is cancelled using the mapped id as request code, and
								// result code 2 is returned.
								int id = memo.get_id();
								int memo_id = memo_RestartService
										.find4MemoId(id);
								if (data != null) {
									if (data.getInt("type") == 1) {
										memoService.delete(id);
										memo_RestartService.delete(id);
									} else {
										memoService.delete(memo_id);
										memo_RestartService.delete(memo_id);
									}

								} else {
									memoService.delete(memo_id);
									memo_RestartService.delete(memo_id);
									memoService.close();
									memo_RestartService.close();
								}
								SetManager.getHashMapMemo(CreateMemoActivity.this);
								SetManager.getHashMapMemo_Important(CreateMemoActivity.this);

								Intent intent = new Intent(
										CreateMemoActivity.this,
										NotifyService.class);
								PendingIntent pi = PendingIntent.getService(
										CreateMemoActivity.this,
										Integer.parseInt(String.valueOf(memo_id)),
										intent, 0);
								alarmManager.cancel(pi);

								Intent intent2 = getIntent();
								setResult(2, intent2);
								finish();
							}
						});
				builder.setNegativeButton("取消", null).create().show();
			}
			break;
		// 相册的点击事件,打开相册,设置图像
		case R.id.album:
			// Gallery pick returns an image Uri handled as ALBUM_WITH_DATA.
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);
			album.setType("image/*");
			startActivityForResult(album, ALBUM_WITH_DATA);
			break;
		// 相机的点击事件,打开摄像机,拍照设置图像，然后把拍照的图像加入到相册中
		case R.id.camera:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// With mounted external storage, an empty MediaStore image row is inserted and its
				// Uri passed as the output, so the camera writes into that row; the
				// CAMERA_WITH_DATA case reads the file path back from it. Without mounted storage
				// no output is passed and cameraUri keeps whatever it held before.
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				cameraUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent1, CAMERA_WITH_DATA);
			} else {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent1, CAMERA_WITH_DATA);
			}
			break;
		default:
			// 其他菜单项交给父类处理
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// 根据intent的source判断是要来作添加还是更新
	private void isCreateOrUpdate() {
		// 初始化重复记录对象
		memo_Restart = new Memo_Restart();
		// 从intent域中取得intent
		intent = getIntent();
		// 根据intent取到intent域中发送过来的数据包
		data = intent.getExtras();
		if (data != null) {
			if (data.getSerializable("creatememo") != null) {// 从其他Activity的选项进入
				if (data.getInt("inComeFromNotifyActivity") == 1) {// 通知来的数据
					isComeFromNotifyActivity = true;
				}
				isUpdate = true;
				// 更改记事，重新设置记事信息
				memo = (Memo) data.getSerializable("creatememo");
				// Edit mode loads the stored time, text, alarm and repeat choices so that saving
				// unchanged values writes them back as they were.
				calendar.setTimeInMillis(memo.getLongTime());
				titleView.setText(memo.getTitle());
				contextView.setText(memo.getContext());
				memoAlarm = memo.getMemoalarm();

				memoRestart = memo.getMemorestart();

				micPath = memo.getMicPath();
				if (micPath != null) {
					// Splits the stored "|" joined paths and keeps only non-empty entries whose
					// files exist; the trailing "|" produces no entry because split drops trailing
					// empty strings.
					String[] micPathArray = micPath.split("\\|");
					for (int i = 0; i < micPathArray.length; i++) {
						if (!(micPathArray[i] == null || "".equals(micPathArray[i]))	) {
							if (new File(micPathArray[i]).exists()) {
								micList.add(micPathArray[i]);
							}
						}
					}
					micAdapter = new MicAdapter(this, micList);
					micListView.setAdapter(micAdapter);
				}

				picPath = memo.getPicPath();
				if (picPath != null) {
					String[] picPathArray = picPath.split("\\|");
					for (int i = 0; i < picPathArray.length; i++) {
						if (!(picPathArray[i] == null || "".equals(picPathArray[i]))	) {
							// getBitmap checks that the file exists, and the same check gates the
							// add, so each kept path gets its decoded bitmap at the matching index
							// of picList.
							getBitmap(picPathArray[i]);
							if (new File(picPathArray[i]).exists()) {
								picPathList.add(picPathArray[i]);
								picMap = new HashMap<String, Bitmap>();
								picMap.put("picPath", bitmap);
								picList.add(picMap);
							}
						}
					}

					picAdapter = new PicAdapter(this, picList, picPathList); // 给adapter赋值
					picListView.setAdapter(picAdapter);
				}

				if (memo.getType() == 0) {
					starView.setImageResource(R.drawable.image_greenstar);
				} else {
					starView.setImageResource(R.drawable.image_redstar);
				}
			} else if (data.getSerializable("creatememo_cal") != null) {
				// 根据上个界面选中的日期初始化添加记事预设置时间
				Calendar tempCal = (Calendar) data
						.getSerializable("creatememo_cal");
				// Takes the year, month and day chosen on the previous screen but keeps the
				// current hour and minute.
				calendar.set(tempCal.get(Calendar.YEAR),
						tempCal.get(Calendar.MONTH),
						tempCal.get(Calendar.DAY_OF_MONTH), hour, minute);
				// 实例化mamo对象
				memo = new Memo();
			} else if (data.getSerializable("creatememo_string") != null) {
				memo = new Memo();
			} else {
				// 实例化mamo对象
				memo = new Memo();
				// A shared item fills the body from EXTRA_TEXT and may attach the picture in
				// EXTRA_STREAM.
				contextView.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
				Bundle extras = intent.getExtras();
				Uri uri = null;
				if (extras != null) {
					uri = (Uri) extras.get(Intent.EXTRA_STREAM);
				}
				if (uri != null) {
					String uriToString = uri.toString();
					// A file: Uri gives its path directly; any other Uri is queried for the
					// MediaStore data column. Either path is dropped when isInDataDir places it
					// inside this app's data directory.
					if (uriToString.startsWith("file:")) {
						String filePath = uri.getPath();
						if (filePath != null && !isInDataDir(filePath)) {
							picPathTemp = filePath;
						}
					} else {
						// 从本地读取图片
						Cursor cursor = CreateMemoActivity.this
								.getContentResolver().query(uri, null, null,
										null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor
										.getColumnIndex(MediaStore.MediaColumns.DATA);
								if (columnIndex != -1) {// 这是本地有文件，并且可以获取到
									String columnPath = cursor.getString(columnIndex);
									if (columnPath != null && !isInDataDir(columnPath)) {
										picPathTemp = columnPath;
									}
								}
							}
						}
					}
				}
				// Only a picture that decodes is added to both lists.
				getBitmap(picPathTemp);
				if (bitmap != null) {
					picPathList.add(picPathTemp);
					picMap = new HashMap<String, Bitmap>();
					picMap.put("picPath", bitmap);
					picList.add(picMap);
					picAdapter = new PicAdapter(this, picList, picPathList); // 给adapter赋值
					picListView.setAdapter(picAdapter);
					picAdapter.notifyDataSetChanged();
				}
				picAdapter = new PicAdapter(this, picList, picPathList); // 给adapter赋值
				picListView.setAdapter(picAdapter);
			}
		}
		// 空intent域
		else {
			// 实例化mamo对象
			memo = new Memo();
		}
	}

	// 创建重复记录表
	private void createMemo_RestartTable() {
		// The repeated rows start at the memo's own date and time.
		Calendar tempCal = (Calendar) calendar.clone();
		// Id of the saved memo, found by its long time; every repeat row written below points at
		// it.
		int id = memoService.find4ID(memo.getLongTime());
		int tempYear = tempCal.get(Calendar.YEAR);
		// Each saved row reuses memo_Restart with a new time. Values outside 0 to 4 have no branch
		// and write no rows.
		switch (memoRestart) {
		case 0:
		case 1:
			memo_Restart.setMemo_id(id);
			memo_Restart.setLongTime(memo.getLongTime());
			memo_Restart.setTime(memo.getTime());
			memo_RestartService.save(memo_Restart);
			break;
		case 2:
			memo_Restart.setMemo_id(id);
			// Weekly repeat writes 52 rows, each seven days after the one before, so the last is
			// 51 weeks after the memo time.
			for (int i = 0; i < 52; i++) {
				memo_Restart.setLongTime(tempCal.getTimeInMillis());
				memo_Restart.setTime(DateFormatManager.getTime(false, tempCal));
				memo_RestartService.save(memo_Restart);
				tempCal.add(Calendar.WEEK_OF_MONTH, 1);
			}
			break;
		case 3:
			memo_Restart.setMemo_id(id);
			// Monthly repeat runs until the year after next begins: a memo in month 3 of year Y
			// gets months 3 to 12 of Y and 1 to 12 of Y+1, 22 rows.
			while (tempCal.get(Calendar.YEAR) < tempYear + 2) {
				memo_Restart.setLongTime(tempCal.getTimeInMillis());
				memo_Restart.setTime(DateFormatManager.getTime(false, tempCal));
				memo_RestartService.save(memo_Restart);
				tempCal.add(Calendar.MONTH, 1);
			}
			break;
		case 4:
			memo_Restart.setMemo_id(id);
			// Yearly repeat writes just two rows: the memo's year and the next.
			while (tempCal.get(Calendar.YEAR) < tempYear + 2) {
				memo_Restart.setLongTime(tempCal.getTimeInMillis());
				memo_Restart.setTime(DateFormatManager.getTime(false, tempCal));
				memo_RestartService.save(memo_Restart);
				tempCal.add(Calendar.YEAR, 1);
			}
			break;
		}
	}

	// 开启提醒
	private void startRemind() {
		// 当前时间
		Calendar tempCal = Calendar.getInstance();
		// 提前提醒时间
		long tempTime = calendar.getTimeInMillis() - TIME[memoAlarm] * 60
				* 1000;
		// The lead time is subtracted from the memo time: memoAlarm 5 means 10 minutes, so a memo
		// at 10:00 gives tempTime 09:50.
		if (memoAlarm != 0) {
			// 以记事id开启通知提醒
			int id;
			// A new memo's id is found by its long time; when editing, memo already holds the id
			// set on the update path.
			if (!isUpdate) {
				id = memoService.find4ID(calendar.getTimeInMillis());
			} else {
				id = memo.get_id();
			}
			// The service receives type 0 and the memo id; FLAG_UPDATE_CURRENT replaces the extras
			// of any existing PendingIntent with this request code.
			Bundle data = new Bundle();
			data.putInt("type", 0);
			data.putInt("id", id);

			// 创建一个Intent对象，并设定我们自定义Service
			Intent intent = new Intent(CreateMemoActivity.this,
					NotifyService.class);
			intent.putExtras(data);
			// 创建PendingIntent对象，通过它来触发我们的Service
			PendingIntent pi = PendingIntent.getService(this,
					Integer.parseInt(String.valueOf(id)), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// From here calendar holds today's date at the memo's hour and minute; tempTime was
			// computed earlier, so the one-time alarm still uses the memo's own date.
			calendar.set(tempCal.get(Calendar.YEAR),
					tempCal.get(Calendar.MONTH),
					tempCal.get(Calendar.DAY_OF_MONTH), hour, minute);
			// 在Alarm过期后开始执行intent
			if (memoRestart == 0) {// 不重复
				// A one-time alarm is set only while its lead time is still ahead: for tempTime
				// 09:50 and a current time of 09:40 it fires at 09:49:59.2, while a current time
				// of 09:55 sets nothing.
				if (tempCal.getTimeInMillis() < tempTime) {
					// 在Alarm过期后开始执行intent
					alarmManager.set(AlarmManager.RTC_WAKEUP, tempTime - 800,
							pi);// 此为误差，提前800ms启动通知！
				}
			} else {// 每天重复
				// Every memoRestart other than 0 schedules a daily repeat, and it fires at the
				// memo time rather than at the lead time in tempTime. If that time has already
				// passed today, the first run moves one day ahead.
				if (tempCal.getTimeInMillis() < calendar.getTimeInMillis()) {
					// 在Alarm过期后开始执行intent，重复间隔天
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis() - 800,
							AlarmManager.INTERVAL_DAY, pi);// 此为误差，提前800ms启动通知！
				} else {
					// 在Alarm过期后开始执行intent，重复间隔天
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY
									- 800, AlarmManager.INTERVAL_DAY, pi);// 此为误差，提前800ms启动通知！
				}
			}
		}
	}

	// 弹出时间选择对话框,用来设置记事时间(年月日，时分)
	private void showDateTimePicker() {
		// Reuses the dialog field, the same one used by the repeat and alarm dialogs.
		dialog = new Dialog(this);
		// 设置不显示标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 填充view_dateandtime的布局
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_dateandtime, null);
		//初始化Calendar滚轮
		wheelDataInitManger.init(view,calendar,WheelDataInitManger.DATEANDTIME,this);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wheel positions map to fields: year adds START_YEAR, month stays zero-based as
				// Calendar expects, and day adds 1 because the first day position is day 1. Labels
				// are refreshed from the new time.
				calendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManger.START_YEAR,
						wheelDataInitManger.wv_month.getCurrentItem(),
						wheelDataInitManger.wv_day.getCurrentItem() + 1,
						wheelDataInitManger.wv_hours.getCurrentItem(),
						wheelDataInitManger.wv_mins.getCurrentItem());
				timeView.setText(DateFormatManager.getTime(true, calendar));
				weekView.setText(DateFormatManager.getWeek(CreateMemoActivity.this,
						calendar));
				dateView.setText(DateFormatManager.getDate(calendar));
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel leaves calendar unchanged.
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	// 根据onActivityResult()方法中的requestCode来判断从何种方式传递intent
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 使用SSO授权必须添加如下代码
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}

		switch (requestCode) {
		// 从Alarm取到数据
		case 0:
			// Codes 0 and 1 read an alarm choice or a repeat choice from the returned extras.
			if (resultCode == 0) {
				if (intent != null) {
					Bundle data = intent.getExtras();
					memoAlarm = data.getInt("memoAlarm");
				}
			}
			break;
		// 从Restart取到数据
		case 1:
			if (resultCode == 1) {
				if (intent != null) {
					Bundle data = intent.getExtras();
					memoRestart = data.getInt("memoRestart");
				}
			}
			break;
		// 从录音机传递来的数据，通过录音添加记事
		case RECORD_WITH_DATA:
			if (intent != null) {
				Uri uri = intent.getData();

				Cursor cursor = CreateMemoActivity.this.getContentResolver()
						.query(uri, null, null, null, null);

				// The recorder's Uri is queried for the file path, and the new path is put in
				// front of micList: [b, c] plus a gives [a, b, c]. onResume, which follows this
				// callback, attaches a fresh adapter over micList.
				if (cursor.moveToNext()) {
					micPathTemp = cursor.getString(cursor
							.getColumnIndex(MediaColumns.DATA));
				}
				List<String> tempList = new ArrayList<String>();
				for (int i = 0; i < micList.size(); i++) {
					tempList.add(micList.get(i));
				}
				micList.clear();
				micList.add(micPathTemp);
				for (int i = 0; i < tempList.size(); i++) {
					micList.add(tempList.get(i));
				}
				micAdapter = new MicAdapter(this, micList); // 给adapter赋值
				micAdapter.notifyDataSetChanged();
				if (cursor != null)
					cursor.close();
			}
			break;
		// 从相册里拿图片数据
		case ALBUM_WITH_DATA:
			if (intent != null) {
				Uri uri = intent.getData();
				// 游标
				Cursor cursor = CreateMemoActivity.this.getContentResolver()
						.query(uri, null, null, null, null);
				// A gallery picture is used only when the result row has a data column and the
				// file decodes.
				if (cursor != null && cursor.moveToNext() && cursor.getColumnIndex(MediaColumns.DATA) >= 0) {
					picPathTemp = cursor.getString(cursor
							.getColumnIndex(MediaColumns.DATA));
					getBitmap(picPathTemp);
					if (bitmap != null) {
						// Both lists are prepended in the same step, so the new picture takes
						// index 0 in each and the old entries move up one, keeping the lists
						// aligned.
						List<String> tempList = new ArrayList<String>();
						for (int i = 0; i < picPathList.size(); i++) {
							tempList.add(picPathList.get(i));
						}
						picPathList.clear();
						picPathList.add(picPathTemp);
						for (int i = 0; i < tempList.size(); i++) {
							picPathList.add(tempList.get(i));
						}

						List<HashMap<String, Bitmap>> tempList2 = new ArrayList<HashMap<String, Bitmap>>();
						for (int i = 0; i < picList.size(); i++) {
							tempList2.add(picList.get(i));
						}
						picList.clear();
						picMap = new HashMap<String, Bitmap>();
						picMap.put("picPath", bitmap);
						picList.add(picMap);
						for (int i = 0; i < tempList2.size(); i++) {
							picList.add(tempList2.get(i));
						}

						picAdapter = new PicAdapter(this, picList, picPathList);
						picListView.setAdapter(picAdapter);
					}
				}
				if (cursor != null)
					cursor.close();
			}
			break;
		// 从相机中拿数据
		case CAMERA_WITH_DATA:
			// Reads back the media row inserted before the camera was started. The camera writes
			// its picture there. Without that row, or without a picture, nothing is added.
			ContentResolver cr = CreateMemoActivity.this.getContentResolver();
			Cursor picCursor = cameraUri == null ? null : cr.query(cameraUri, null, null, null, null);
			picPathTemp = null;
			if (picCursor != null) {
				if (picCursor.moveToFirst()) {
					picPathTemp = picCursor.getString(picCursor.getColumnIndex(MediaColumns.DATA));
				}
				picCursor.close();
			}
			if (picPathTemp == null) {
				break;
			}
			getBitmap(picPathTemp);
			if (bitmap != null) {
				// Same prepend as for gallery pictures, keeping picList and picPathList aligned.
				List<String> tempList = new ArrayList<String>();
				for (int i = 0; i < picPathList.size(); i++) {
					tempList.add(picPathList.get(i));
				}
				picPathList.clear();
				picPathList.add(picPathTemp);
				for (int i = 0; i < tempList.size(); i++) {
					picPathList.add(tempList.get(i));
				}

				List<HashMap<String, Bitmap>> tempList2 = new ArrayList<HashMap<String, Bitmap>>();
				for (int i = 0; i < picList.size(); i++) {
					tempList2.add(picList.get(i));
				}
				picList.clear();
				picMap = new HashMap<String, Bitmap>();
				picMap.put("picPath", bitmap);
				picList.add(picMap);
				for (int i = 0; i < tempList2.size(); i++) {
					picList.add(tempList2.get(i));
				}

				picAdapter = new PicAdapter(this, picList, picPathList);
				picListView.setAdapter(picAdapter);
			}
			break;
		case PIC_VIEW_DATA:
			// Result code 30 with the delete flag removes the picture at picPosition. Its bitmap is
			// recycled before the entry is dropped from both lists.
			if (resultCode == 30) {
				if (intent != null) {
					Bundle data = intent.getExtras();
					if (data.getBoolean("delete")) {
						HashMap<String, Bitmap> map = picList.get(picPosition);
						Bitmap temp_bitmap = map.get("picPath");
						temp_bitmap.recycle();
						picList.remove(picPosition);
						picPathList.remove(picPosition);
						picAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case GOOGLE_VOICE_DATA:
			// Only a successful recognition shows its candidates.
			if (resultCode == RESULT_OK) {
				// 用识别出的候选结果填充选择框
				ArrayList<String> matches = intent
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				final String[] matchStr = new String[matches.size()];
				matches.toArray(matchStr);
				AlertDialog.Builder fileBuilder = new AlertDialog.Builder(
						CreateMemoActivity.this);
				fileBuilder.setTitle("您说的是不是：");
				fileBuilder.setItems(matchStr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The chosen phrase is appended to the title when it has focus,
								// otherwise to the body, and the cursor moves to the end of that
								// text.
								if (titleView.isFocused()) {
									titleView
											.setText(titleView.getText()
													.toString()
													+ matchStr[which]);
									titleView.setSelection(titleView.getText()
											.toString().length());
								} else {
									contextView
											.setText(contextView.getText()
													.toString()
													+ matchStr[which]);
									contextView.setSelection(contextView
											.getText().toString().length());
								}
							}
						});

				fileBuilder.create().show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Recycles the last decoded bitmap and every bitmap held in picList, then closes the
		// cursors, SetManager and both services.
		if (bitmap != null) {
			// 回收
			if (!bitmap.isRecycled()){
				 bitmap.recycle(); 
				}
		}
		
		for(int i=0;i<picList.size();i++){
			HashMap<String, Bitmap> map = picList.get(i);
			Bitmap temp_bitmap = map.get("picPath");
			temp_bitmap.recycle();
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (fileCursor != null) {
			fileCursor.close();
			fileCursor = null;
		}
		SetManager.close();
		if (memoService != null) {
			memoService.close();
		}
		if (memo_RestartService != null) {
			memo_RestartService.close();
		}
		super.onDestroy();
	}

	/**
	 * Decodes the picture at the given path into the bitmap field, scaled by its height relative
	 * to screen width; a missing file leaves bitmap null.
	 */
	public void getBitmap(String picPathTemp) {
		if (new File(picPathTemp).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 如何设定inJustDecodeBounds,decodeFile不需要为这个Bitmap申请内存空间,
			// 但是可以获得这张图片的大小
			options.inJustDecodeBounds = true;
			try {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(
						new File(picPathTemp)), null, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			options.inJustDecodeBounds = false;
			// 根据屏大小。得到图片一个合适的缩放大小
			// 图片实际高与屏幕宽之比
			int be = (int) (((float) options.outHeight / widthPixels));
			if (be <= 0)
				be = 1;
			options.inSampleSize = be;
			try {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(
						new File(picPathTemp)), null, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bitmap = null;
		}
	}

	// 判断路径是否位于本应用的私有数据目录内
	private boolean isInDataDir(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir)
					|| target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Returns the MediaStore data column of the first row for the given Uri.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		String picPathTemp = cursor.getString(column_index);
		if (cursor != null)
			cursor.close();
		return picPathTemp;
	}

	/**
	 * 启动google语音识别，结果在onActivityResult中处理
	 */
	private void startGoogleVoice() {

		// Fire an intent to start the speech recognition activity.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Asks for free-form recognition; the candidate phrases return through GOOGLE_VOICE_DATA
		// in onActivityResult.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		startActivityForResult(intent, GOOGLE_VOICE_DATA);
	}

}
