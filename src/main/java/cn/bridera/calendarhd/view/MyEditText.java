package cn.bridera.calendarhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 记事的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
