/*
 * Fills a solar-term detail page from a JieQi record: a network picture sized to the screen, the
 * record's name as the title, its introduction as scrollable text, a back button and a share
 * button. Call initView after construction. It finds every view under the root passed in, sizes
 * the picture, attaches the gesture detector to the scroll view, calls init to load the content,
 * then adds the share handler and calls the parent's initView last. A share click fetches the
 * picture again, uses a bundled image if that fails, and passes the picture and a text excerpt to
 * the social share controller.
 */
package cn.bridera.calendarhd.util.initview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.bridera.calendarhd.domian.JieQi;
import cn.bridera.calendarhd.util.DisplayMetricsUtil;
import cn.bridera.calendarhd.util.StringManager;
import cn.bridera.calendarhd.util.Utils;
import cn.bridera.calendarhd.view.MyScrollView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;

import net.tsz.afinal.FinalBitmap;

public class InitIntroductionJieQiUtil extends InitViewParents {

	private FinalBitmap fb;
	private ImageView netImageView;
	private Context context;
	private View view;
	private TextView title;
	private TextView content;
	private MyScrollView scroll;
	private ImageButton back;
	private LinearLayout share;
	private JieQi jieqi;
	private Fragment fragment;
	private DisplayMetricsUtil dmUtil;
	private UMSocialService mController;
	/** 图片离屏幕的距离 */
	private float imageview_width_distance;

	public void click(View v) {

		switch (v.getId()) {
		case R.id.share:

			break;
		}
	}

	/**
	 * The context is cast to Activity here, and again when sharing, so it must be an Activity.
	 */
	public InitIntroductionJieQiUtil(Context context, View view, JieQi jieqi,
			Fragment fragment) {
		this.context = context;
		this.view = view;
		this.jieqi = jieqi;
		this.fragment = fragment;
		dmUtil = new DisplayMetricsUtil((Activity) context);
	}

	@Override
	public void initView() {
		
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		back = (ImageButton) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hosting activity must be a MainActivity; going back is left to its goBack.
				final MainActivity main=(MainActivity) fragment.getActivity();
				main.goBack();

			}
		});
	
		fb = FinalBitmap.create(context);
		netImageView = (ImageView) view.findViewById(R.id.netImage);
		imageview_width_distance = context.getResources().getDimension(
				R.dimen.imageview_width_distance);
		int width;
		// portrait screens use the full width, landscape ones three fifths of it
		switch (dmUtil.getWidthPixels() / dmUtil.getHeightPixels()) {
		case 0:
			width = (int) (dmUtil.getWidthPixels() - imageview_width_distance);
			break;
		default:
			width = (int) (dmUtil.getWidthPixels() * 3 / 5 - imageview_width_distance);
			break;
		}

		ViewGroup.LayoutParams para;
		para = netImageView.getLayoutParams();
		para.width = width;
		// Keeps a 500:239 aspect ratio with integer division. For example, a width of 1000 gives a
		// height of 478, and 999 gives 477 because 238761/500 truncates.
		para.height = width * 239 / 500;
		netImageView.setLayoutParams(para);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		share = (LinearLayout) view.findViewById(R.id.share);

		// The touch listener reads this field on every event, so it must be assigned before the
		// scroll view can receive touches.
		gestureDetector = new GestureDetector(new CommonGestureListener());
		scroll = (MyScrollView) view.findViewById(R.id.scroll);

		scroll.setOnTouchListener(new CommonOnTouchListener());
		scroll.setGestureDetector(gestureDetector);

		// init uses fb, netImageView, title, content and scroll, so it has to run after all of
		// them are assigned above.
		init();
		
		//友盟
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap bitmap = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The same picture as the page shows, which is 25.jpg for every id above 24.
				int id = jieqi.get_id();
				if (id > 24)
					id = 25;
				try {
					// If the download or the compress step throws, the exception is only printed
					// and bitmap can stay null, which the check below handles.
					bitmap = Utils.downloadBitmap("http://www.calendar-images.example/images/jieqi/" + id + ".jpg");
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap == null)
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.net_default);
				UMImage mUMImgBitmap = new UMImage(context, bitmap);
				// The share platforms are configured again on every click, just before the share
				// panel opens.
				mController.getConfig().supportWXPlatform(context,"YOUR_WX_APP_ID","http://www.calendar-app.example/apps/calendar").setWXTitle("节气");
				mController.getConfig().supportWXCirclePlatform(context,"YOUR_WX_APP_ID","http://www.calendar-app.example/apps/calendar").setCircleTitle("节气");
				mController.getConfig().supportQQPlatform((Activity) context,"http://www.calendar-app.example/apps/calendar");
				mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS);
				mController.setShareMedia(mUMImgBitmap);
				// The excerpt always drops the first two characters of the trimmed text. A
				// 150-character text shares characters 2 to 99 (98 characters); an 80-character
				// text shares characters 2 to 79. The ellipsis is added in both cases.
				if(content.getText().toString().trim().length()>100)
					mController.setShareContent("[今日节气]" + title.getText().toString() + ":" + content.getText().toString().trim().substring(2, 100) + "...#万年历黄历#");
				else
					mController.setShareContent("[今日节气]" + title.getText().toString() + ":" + content.getText().toString().trim().substring(2) + "...#万年历黄历#");
				// Opens the share panel with the media and text set above.
				mController.openShare((Activity) context, false);
			}
		});
		// The parent's initView runs only after all views and listeners here are wired.
		super.initView();
	}

	private void init() {
		// The loading and fail images must be configured before display is called so that they
		// apply to this request.
		fb.configLoadingImage(R.drawable.net_loading);
		fb.configLoadfailImage(R.drawable.net_default);
		int id = jieqi.get_id();
		if (id > 24)
			id = 25;
		fb.display(netImageView, "http://www.calendar-images.example/images/jieqi/" + id
				+ ".jpg", Integer.MAX_VALUE, Integer.MAX_VALUE);
		title.setText(jieqi.getName());
		content.setText(StringManager.ToSBC(jieqi.getIntroduction()));
		// Resets the scroll position so the page always opens at the top of the text.
		scroll.scrollTo(0, 0);
	}

	private class CommonOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// When the detector reports an event as handled (a fling, since onFling returns true),
			// this returns true and the scroll view's own onTouchEvent is skipped for that event.
			return gestureDetector.onTouchEvent(event);
		}
	}

	/** 手势处理类 */
	private GestureDetector gestureDetector;

	/** 手势控制监听类 */
	public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false here makes the detector report the down event as unhandled, so the
			// scroll view still receives it.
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

		/**
		 * 判断手势的快速滑动
		 * 
		 * @param e1
		 * @param e2
		 * @param velocityX
		 *            X轴移动速度
		 * @param velocityY
		 *            y轴移动速度
		 * @return 返回true,消耗手势动作，否则不消耗手势动作
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Always consumes the fling, so the scroll view does not fling on its own.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The superclass returns false, so drag scrolling is left to the scroll view.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
