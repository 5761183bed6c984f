package cn.bridera.calendarhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the memo's picture ("bitmap", a file path). It shares the picture with the memo's text,
 * or asks the memo to delete it (result 30, "delete").
 */
public class PicViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picview);
		final Intent intent = getIntent();
		final String path = intent.getStringExtra("bitmap");
		((ImageView) findViewById(R.id.pic)).setImageBitmap(BitmapFactory.decodeFile(path));
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("subject"));
				send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("text"));
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(send, null));
			}
		});
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putBoolean("delete", true);
				setResult(30, new Intent().putExtras(data));
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
