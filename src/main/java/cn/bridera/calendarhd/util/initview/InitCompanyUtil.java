/*
 * Builds the company-information view. From its sixth character to the end, one text resource is
 * underlined, coloured blue and made clickable, and a tap opens a mail composer through an
 * ACTION_SENDTO mailto intent.
 */
package cn.bridera.calendarhd.util.initview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendarhd.R;

public class InitCompanyUtil extends InitViewParents {

	private Context context;
	private TextView tv2;
	private View view;

	public InitCompanyUtil(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void initView() {
		super.initView();
		tv2=(TextView) view.findViewById(R.id.tv2);

		String str = context.getResources().getString(R.string.companyinstruction2);
		SpannableString ss = new SpannableString(str);
		// The spans start at index 5. The string must be at least five characters long, or setSpan
		// rejects the range.
		ss.setSpan(new UnderlineSpan(), 5, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(Color.BLUE), 5,
				str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse("mailto:support@mail.example");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				context.startActivity(intent);
				
			}
		}, 5, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv2.setText(ss);
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		tv2.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
