/*
 * Shows the "today in history" record for one day. The record is looked up by month and day, and
 * its picture is loaded over the network into an image view sized to the screen. Its title and
 * text fill a scroll view whose touches go through a gesture detector first. A share button
 * downloads the same picture again and opens the social share panel with a shortened text.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendarhd.MainActivity;
import cn.bridera.calendarhd.R;
import cn.bridera.calendarhd.dbservice.TodayInHistoryService;
import cn.bridera.calendarhd.domian.TodayInHistory;
import cn.bridera.calendarhd.util.DisplayMetricsUtil;
import cn.bridera.calendarhd.util.Utils;
import cn.bridera.calendarhd.view.MyScrollView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.tsz.afinal.FinalBitmap;

/**
 * @Description 历史上的今天Fragment界面工具类
 */
public class InitTodayInHistoryUtil extends InitViewParents {

	private Context context;
	private View view;
	/**
	 * Formats only month and day, so every year maps to the same key; 5 March becomes "0305".
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("MMdd");
	private GestureDetector gestureDetector;

	private Calendar calendar;
	private ImageButton back;
	private ImageView netImageView;
	private TextView title;
	private TextView content;
	private MyScrollView scroll;
	private TodayInHistoryService todayService;
	private TodayInHistory today;
	private FinalBitmap fb;
	private Fragment fragment;

	private float imageview_width_distance;
	private DisplayMetricsUtil dmUtil;
	private LinearLayout share;
	private UMSocialService mController;

	public InitTodayInHistoryUtil(Context context, View view, Calendar calendar,
			Fragment fragment) {
		this.context = context;
		this.view = view;
		this.calendar = calendar;
		this.fragment = fragment;
		// A null calendar falls back to the current time, so the page shows today's record.
		if (calendar == null) {
			this.calendar = Calendar.getInstance();
		}
		// The context is cast to Activity here and in the share code, so this class needs an
		// Activity context.
		dmUtil = new DisplayMetricsUtil((Activity) context);
	}

	@Override
	public void initView() {
		super.initView();

		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);

		back = (ImageButton) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) fragment.getActivity();
				main.goBack();
			}
		});
		todayService = new TodayInHistoryService(context);
		today = todayService.find(SDF.format(calendar.getTime()));
		fb = FinalBitmap.create(context);

		netImageView = (ImageView) view.findViewById(R.id.netImage);
		imageview_width_distance = context.getResources().getDimension(
				R.dimen.imageview_width_distance);
		int width;
		// Integer division gives 0 only when the screen is narrower than it is tall. An 800 by
		// 1280 screen takes the full 800 pixels minus the margin. A 1280 by 800 screen gives 1 and
		// takes 1280 * 3 / 5 = 768 pixels minus the margin.
		switch (dmUtil.getWidthPixels() / dmUtil.getHeightPixels()) {
		case 0:
			width = (int) (dmUtil.getWidthPixels() - imageview_width_distance);
			break;
		default:
			width = (int) (dmUtil.getWidthPixels() * 3 / 5 - imageview_width_distance);
			break;
		}
		ViewGroup.LayoutParams para = netImageView.getLayoutParams();
		para.width = width;
		// Height keeps a 500 to 239 ratio in integer arithmetic, so a width of 700 gives 167300 /
		// 500 = 334.
		para.height = (int) (width * 239 / 500);
		netImageView.setLayoutParams(para);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		share = (LinearLayout) view.findViewById(R.id.share);

		gestureDetector = new GestureDetector(new MyGestureListener());
		scroll = (MyScrollView) view.findViewById(R.id.myScroll);
		scroll.setOnTouchListener(new MyOnTouchListener());
		scroll.setGestureDetector(gestureDetector);

		init();
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bitmap = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					bitmap = Utils.downloadBitmap("http://www.app-host.example/images/histroy/" + today.getDate()
							+ ".jpg");
					// A failed download is only printed and does not stop the share panel from
					// opening.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				} catch (Exception e) {
					e.printStackTrace();
				}

				UMImage mUMImgBitmap = new UMImage(context, bitmap);
				// Registers three share platforms with an app id and link, removes two others and
				// fixes the order in which the panel lists the rest.
				mController
						.getConfig()
						.supportWXPlatform(context,
								"YOUR_WX_APP_ID",
								"http://www.wandoujia.com/apps/com.example.app")
						.setWXTitle("历史的今天");
				mController
						.getConfig()
						.supportWXCirclePlatform(context,
								"YOUR_WX_APP_ID",
								"http://www.wandoujia.com/apps/com.example.app")
						.setCircleTitle("历史的今天");
				mController
						.getConfig()
						.supportQQPlatform(
								(Activity) context,
								"http://www.wandoujia.com/apps/com.example.app");
				mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
						SHARE_MEDIA.DOUBAN);
				mController
						.getConfig()
						.setPlatformOrder(SHARE_MEDIA.SINA,
								SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
								SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL,
								SHARE_MEDIA.SMS);
				mController.setShareMedia(mUMImgBitmap);
				// Trimmed text over 100 characters is cut to characters 2 through 99, so a
				// 150-character text shares 98 of them. Shorter text keeps everything from index
				// 2. Both branches add an ellipsis and the tag.
				if (content.getText().toString().trim().length() > 100) {

					mController.setShareContent("[历史的今天]"
							+ title.getText().toString()
							+ ":"
							+ content.getText().toString().trim()
									.substring(2, 100) + "..." + "#万年历黄历#");
				} else {

					mController.setShareContent("[历史的今天]"
							+ title.getText().toString()
							+ ":"
							+ content.getText().toString().trim().substring(2)
							+ "..." + "#万年历黄历#");
				}

				mController.openShare(((Activity) context), false);
			}
		});
	}

	/**
	 * Shows the loading picture while the record's image is fetched and the fail picture if it
	 * cannot be loaded. Scrolling to the top makes each shown record start at its beginning.
	 */
	private void init() {
		fb.configLoadingImage(R.drawable.net_loading);
		fb.configLoadfailImage(R.drawable.net_default);
		fb.display(netImageView, "http://www.app-host.example/images/histroy/"
				+ today.getDate() + ".jpg", Integer.MAX_VALUE,
				Integer.MAX_VALUE);
		title.setText(today.getTitle());
		content.setText(today.getContent());
		scroll.scrollTo(0, 0);
	}

	// 手势监听器实现代码
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Only a fling is reported as handled; down and tap callbacks return false, and
			// onScroll keeps the default answer.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	// 为了让触屏事件传递给手势识别
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Events the detector reports as handled are consumed here, so the scroll view's own
			// touch handling skips them; down events are not handled, so the scroll view still
			// sees each gesture begin.
			return gestureDetector.onTouchEvent(event);
		}

	}

}
