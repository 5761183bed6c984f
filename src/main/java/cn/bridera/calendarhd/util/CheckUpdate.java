/*
 * This class checks a remote XML file for a newer version code and offers to update. If the user
 * accepts, it downloads the APK to external storage with a progress dialog. Before handing the
 * file to the system installer, it checks that the package name and signatures match the installed
 * app. Worker threads do the network work and post results to MyHandler on the main looper. The
 * handler sends HAS_UPDATE to hasUpdate, DOWNLOAD_SUCCESS to install and DOWNLOAD_FAILED to a
 * toast. showNoUpdateToast marks a user-initiated check: it adds the no-network and up-to-date
 * toasts and bypasses the limit on automatic prompts.
 */
package cn.bridera.calendarhd.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.bridera.calendarhd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckUpdate {
	private static final int HAS_UPDATE = 3;
	private static final int DOWNLOAD_FAILED = 1;
	private static final int DOWNLOAD_SUCCESS = 2;
	private Version mVersion;
	/**
	 * Set by the progress dialog's button on the UI thread and polled by the download loop on the
	 * worker thread.
	 */
	private boolean cancel = false;
	private Context context;
	private boolean showNoUpdateToast;
	private Looper looper;
	private MyHandler myHandler;
	private ProgressDialog progressDialog;

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAS_UPDATE:
				hasUpdate();
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_SUCCESS:
				// msg.obj holds the APK path that download stored before writing the file.
				install(msg.obj.toString());
				break;
			}
		}
	}

	public CheckUpdate(Context context, boolean showNoUpdateToast) {
		this.context = context;
		this.showNoUpdateToast = showNoUpdateToast;
		// Binding the handler to the main looper makes handleMessage run on the UI thread, where
		// dialogs and toasts can be shown.
		looper = context.getMainLooper();
		myHandler = new MyHandler(looper);
	}

	private void hasUpdate() {
		int thisVersionCode = 0;
		try {
			thisVersionCode = context.getPackageManager().getPackageInfo(
					"cn.bridera.calendarhd", 0).versionCode;
			// mVersion is null when the fetch failed or no VersionCode tag was seen, and that is
			// treated as no update.
			if (mVersion != null && mVersion.getCode() > thisVersionCode) {
				try {
					if (showNoUpdateToast) {
						showUpdateDialog(mVersion);
					} else {
						SharedPreferences setting = context
								.getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						int checkCount = setting.getInt("updateCount", 0);
						// Automatic checks prompt at most twice: stored counts 0 and 1 show the
						// dialog and raise the count, and from 2 on nothing is shown.
						if (checkCount < 2) {
							showUpdateDialog(mVersion);
							checkCount++;
							editor.putInt("updateCount", checkCount);
							editor.commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (showNoUpdateToast) {
					Toast.makeText(context, "当前版本是最新版本，无须更新！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void checkUpdate() {
		if (showNoUpdateToast) {
			if (!isNetworkConnected(context)) {
				// MenuFragment calls this on a worker thread with no Looper, so the toast is shown
				// on the main one.
				myHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "请连接网络！", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				// Gives the worker its own Looper; the result still reaches the UI thread through
				// myHandler, which is bound to the main looper.
				Looper.prepare();
				Message msg = myHandler.obtainMessage();
				try {
					URL url = new URL("http://www.updates.example/apk/calendarhd/version.xml");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					// On any other status or an exception, HAS_UPDATE is still sent and hasUpdate
					// judges whatever mVersion holds.
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						XmlPullParserFactory pullParserFactory = XmlPullParserFactory
								.newInstance();
						XmlPullParser xmlPullParser = pullParserFactory
								.newPullParser();
						// The response body is decoded as GBK.
						xmlPullParser.setInput(inputStream, "gbk");
						int eventType = xmlPullParser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							try {
								String nodeName = xmlPullParser.getName();
								switch (eventType) {
								case XmlPullParser.START_TAG:
									// A VersionCode element starts a new Version, and the code,
									// url and explain tags that follow fill in its fields.
									if ("VersionCode".equals(nodeName)) {
										mVersion = new Version();
									} else if ("code".equals(nodeName)) {
										mVersion.setCode(Integer
												.parseInt(xmlPullParser.nextText()));
									} else if ("url".equals(nodeName)) {
										mVersion.setUrl(xmlPullParser.nextText());
									} else if ("explain".equals(nodeName)) {
										mVersion.setExplain(xmlPullParser.nextText());
									}
									break;
								}
								eventType = xmlPullParser.next();
							} catch (NumberFormatException e) {
								e.printStackTrace();
								break;
							} catch (IOException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what = HAS_UPDATE;
				myHandler.sendMessage(msg);
				Looper.loop();
			}
		}.start();
	}

	private void showUpdateDialog(final Version versionCode) throws Exception {
		// '|' in the explanation marks a line break, so "a|b" shows as two lines.
		String explain = versionCode.getExplain().replace('|','\n');
		new AlertDialog.Builder(context).setTitle("有新版本！")
				.setMessage(explain)
				.setPositiveButton("立即升級", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(versionCode.getUrl());
						dialog.dismiss();
					}
				}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void install(String path) {
		// An archive whose package name or signatures differ from the installed app is reported as
		// a failed download and not installed.
		if (!isSignedAsInstalledApp(path)) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void download(final String apkUrl) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancel = true;
					}
				});
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = myHandler.obtainMessage();
				// Failure is the default, so a non-200 response or any exception reports
				// DOWNLOAD_FAILED.
				msg.what = DOWNLOAD_FAILED;
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						File dir = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "calendarhd"
										+ File.separator + "apk");
						dir.mkdirs();
						File file = new File(dir, "calendarhd.apk");
						msg.obj = file.getPath();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[400000];
						conn.getHeaderField("file-name");
						int ch = 0;
						// content-length must be present and numeric; otherwise parseInt throws
						// and the download reports failure.
						int length = Integer.parseInt(conn
								.getHeaderField("content-length"));
						progressDialog.setMax(100);
						while ((ch = inStream.read(buffer)) > 0) {
							if (cancel) {
								break;
							}
							fos.write(buffer, 0, ch);
							// Progress comes from the bytes written so far; for example, 150000 of
							// 600000 bytes gives 25.
							progressDialog.setProgress((int) (file.length()
									* 100.0F / length));
						}
						// Streams are closed and success is reported only when the loop was not
						// cancelled; a cancelled download is reported as a failure, so install is
						// never reached.
						if (!cancel) {
							fos.close();
							inStream.close();
							msg.what = DOWNLOAD_SUCCESS;
						} else {
							msg.what = DOWNLOAD_FAILED;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DOWNLOAD_FAILED;
				}
				progressDialog.dismiss();
				myHandler.sendMessage(msg);
				Looper.loop();
			}
		}.start();
	}

	private boolean isSignedAsInstalledApp(String path) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(path,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					"cn.bridera.calendarhd", PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed, or has no signatures, returns false.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the signature arrays element by element, so both count and
			// order must match.
			return "cn.bridera.calendarhd".equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Returns true only when there is an active network that reports itself available.
			if (ni != null && ni.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	class Version {
		private String explain;
		private int code;
		private String url;

		public Version() {
		}
		
		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
