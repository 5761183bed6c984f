/*
 * Note editor: the text passed in under "beizhu" is shown for editing and, on ensure, returned to
 * the caller under the same key; back closes without a result. The soft keyboard is toggled open
 * 400 ms after creation by a one-shot Timer and toggled again by closeInput when leaving.
 */
package cn.bridera.calendarhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class InputActivity extends Activity {
	private EditText editText;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input);

		editText = (EditText) findViewById(R.id.beizhu);
		Intent intent = getIntent();
		editText.setText(intent.getStringExtra("beizhu"));
		// 延迟弹出软键盘
		final Timer timer = new Timer();
		// The task runs on the Timer's own thread and cancels the timer after its single run.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 400);

	}

	public void click(View v) {
		switch (v.getId()) {

		case R.id.back:
			closeInput();
			finish();
			break;

		case R.id.ensure:
			// The launching intent is reused, and putExtras replaces its old "beizhu" value.
			// Result code 0 equals RESULT_CANCELED, so the caller has to read the data rather than
			// test for RESULT_OK.
			Intent intent = getIntent();
			Bundle data = new Bundle();
			data.putString("beizhu", editText.getText().toString());
			intent.putExtras(data);
			setResult(0, intent);
			finish();
			closeInput();
			break;

		}
	}

	private void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it is called only while the input method
		// reports itself active.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
