/*
 * Runs the background picker grid. The first cell stores the literal "error" as the background
 * setting, and each other cell fetches a picture named in the bgs array, caching it under
 * Utils.BG_DIR by the last path segment of its address. downloadImage works on a pool thread and
 * returns -1, 0 or 1. On the UI thread it then shows a toast, stores the file path in the
 * "setting" preferences, refreshes the grid and calls the activity's onResume. Both click paths
 * cast the context to SetingActivity.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.SetingActivity;
import cn.bridera.calendarhd.adapter.BackgroundAdapter;
import cn.bridera.calendarhd.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class InitBackgroundUtil extends InitViewParents {
	private GridView mGridView;
	private BackgroundAdapter mAdapter;
	private Context context;
	private View view;
	private String[] bgs;

	public InitBackgroundUtil(Context pContext, View v) {
		context = pContext;
		view = v;
		// Read once here; grid cell n maps to bgs[n - 1] because cell 0 is the reset cell.
		bgs = pContext.getResources().getStringArray(R.array.bgs);
	}

	/**
	 * 初始化界面 模块化
	 */
	@Override
	public void initView() {

		mGridView = (GridView) view.findViewById(R.id.gridview);
		mAdapter = new BackgroundAdapter(context);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					SharedPreferences preferences = context
							.getSharedPreferences("setting",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("bg", "error");
					editor.commit();
					mAdapter.notifyDataSetChanged();
					((SetingActivity) context).onResume();
				} else {
					downloadImage(bgs[position - 1]);
				}
			}
		});
	}

	private void downloadImage(final String imageUrl) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int result = -1;
				// Without mounted external storage nothing is checked or fetched, and the result
				// is -1.
				if (!Utils.isSDCardExit()) {
					return -1;
				}
				// The cache name is everything after the last slash, e.g. an address ending in
				// /img/sea.jpg maps to BG_DIR/sea.jpg, so addresses sharing a last segment share
				// one file.
				File file = new File(Utils.BG_DIR + File.separator
						+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
				// A cached file counts as done without any network call.
				if (file.exists()) {
					result = 0;
				} else {
					// 如果文件已经存在了就直接显示图片，不需要重新下载图片
					try {
						URL url = new URL(imageUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						// Only the connect step gets a 5 s limit; no read timeout is set.
						conn.setConnectTimeout(5000);
						// Any status other than 200, redirects included, gives -1.
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							String filename = imageUrl.substring(imageUrl
									.lastIndexOf("/") + 1);
							file = new File(Utils.BG_DIR);
							// Creates BG_DIR and any missing parents; an existing directory is
							// left as it is.
							file.mkdirs();
							File logofile = new File(file, filename);
							FileOutputStream fos = new FileOutputStream(
									logofile);
							// Copies in chunks of up to 400000 bytes; read returns -1 at the end
							// of the stream, which ends the loop.
							byte[] b = new byte[400000];
							int len = 0;
							while ((len = is.read(b)) > 0) {
								fos.write(b, 0, len);
							}
							fos.close();
							is.close();
							result = 1;
						} else {
							result = -1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A download cut short leaves no partial file that would pass for the picture.
						new File(Utils.BG_DIR, imageUrl.substring(imageUrl.lastIndexOf("/") + 1)).delete();
						result = -1;
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// -1 only shows a toast, while 1 shows a toast and falls into 0, so a new download
				// and a cached file are applied the same way.
				switch (result) {
				case -1:
					Utils.showToast(context, R.string.download_failed);
					break;
				case 1:
					Utils.showToast(context, R.string.download_successful);
					// 下载成功后继续设置背景
				case 0:
					// Rebuilds the path doInBackground used, so the stored value names the same
					// file.
					File file = new File(Utils.BG_DIR
							+ File.separator
							+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
					SharedPreferences preferences = context
							.getSharedPreferences("setting",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("bg", file.getPath());
					editor.commit();
					mAdapter.notifyDataSetChanged();
					((SetingActivity) context).onResume();
					break;
				default:
					break;
				}
			}
		};
		// The thread pool executor lets several downloads run at once instead of one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Choices take effect on click, so there is nothing left to write here.
	 */
	@Override
	public void save() {
	}

	@Override
	public void initView(Calendar calendar) {
		
	}

}
