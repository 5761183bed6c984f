/*
 * Feedback screen: the typed text goes to an email app through a mailto ACTION_SENDTO intent, with
 * the app's version code and the platform SDK level appended in brackets, and the screen then
 * closes; back closes without sending.
 */
package cn.bridera.calendarhd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextActivity extends Activity {
	private EditText editText;
	private TextView headtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edittext);
		editText = (EditText) findViewById(R.id.edittext);
		headtitle=(TextView)findViewById(R.id.headtitle);
		headtitle.setText("邮件反馈");
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.ensure:
			Uri uri = Uri.parse("mailto:feedback@mail.example");  
			// ACTION_SENDTO with a mailto URI limits the choice to email apps; subject and body
			// travel as extras.
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
			it.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");  
			// Version code and SDK string are joined with no separator inside the brackets,
			// followed by a note asking the user to keep them.
			it.putExtra(Intent.EXTRA_TEXT,  editText.getText().toString()+"["+getAppVersion()+getSDKVersion()+"]"+"(请保留版本信息，便于我们查找问题，谢谢！)");  
			startActivity(it);
			finish();
			break;
		}

	}
	private String getAppVersion(){
		int versionCode = 0;
		try {
			// Looks up the package "cn.bridera.calendar". If that package is not installed, the
			// exception is logged and "0" is returned.
			versionCode = getPackageManager().getPackageInfo("cn.bridera.calendar", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode+"";
	}
	private String getSDKVersion(){
		// Build.VERSION.SDK is the API level as a string.
		return Build.VERSION.SDK;
	}

}
