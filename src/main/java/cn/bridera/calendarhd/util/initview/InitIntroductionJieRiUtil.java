/*
 * Fills a festival detail page from an Explain record: a network picture sized to the screen, the
 * record's name as the title, its explanation as scrollable text, a back button and a share
 * button. Call initView after construction. It finds the views under the given root, sizes the
 * picture, attaches gesture handling to the scroll view, calls init to load the content, adds the
 * share handler, and calls the parent's initView last. On each share click the handler downloads
 * the picture into both a Bitmap and the picture byte field, uses a bundled image if that fails,
 * and gives the bitmap and a text excerpt to the social share controller.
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
import cn.bridera.calendarhd.domian.Explain;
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

public class InitIntroductionJieRiUtil extends InitViewParents {

	private FinalBitmap fb;
	private ImageView netImageView;
	private Context context;
	private View view;
	private TextView title;
	private TextView content;
	private MyScrollView scroll;
	private ImageButton back;
	private Explain explain;
	private LinearLayout share;
	/**
	 * Holds the PNG bytes of the most recent share click; it is null when nothing has been
	 * produced yet.
	 */
	private byte[] picture = null;
	private Fragment fragment;
	private DisplayMetricsUtil dmUtil;
	private UMSocialService mController;
	/** 图片离屏幕的距离 */
	private float imageview_width_distance;

	/**
	 * The context is cast to Activity here, and again when sharing, so it must be an Activity.
	 */
	public InitIntroductionJieRiUtil(Context context, View view,
			Explain explain, Fragment fragment) {
		this.context = context;
		this.view = view;
		this.explain = explain;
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
				// The fragment's activity must be a MainActivity, which handles going back.
				MainActivity main = (MainActivity) fragment.getActivity();
				
				main.goBack();

			}
		});
		String[] messagefiles = context.getResources().getStringArray(
				R.array.messagefiles);
		StringBuffer sb = new StringBuffer();

		for (String str : messagefiles) {
			sb.append(str);
		}
		share = (LinearLayout) view.findViewById(R.id.share);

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
		// Keeps a 500:239 aspect ratio. For example, a width of 600 gives a height of 286
		// (143400/500 truncated).
		para.height = width * 239 / 500;
		netImageView.setLayoutParams(para);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);

		// Must be assigned before the scroll view gets its touch listener, because the listener
		// reads this field on every event.
		gestureDetector = new GestureDetector(new CommonGestureListener());
		scroll = (MyScrollView) view.findViewById(R.id.scroll);

		scroll.setOnTouchListener(new CommonOnTouchListener());
		scroll.setGestureDetector(gestureDetector);

		// init needs fb, netImageView, title, content and scroll, which are all assigned above.
		init();
		
		//友盟
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap bitmap = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Cleared on each click so that bytes left from an earlier click cannot hide a
				// failed download and skip the fallback.
				picture = null;
				try {
					bitmap = Utils.downloadBitmap("http://www.calendar-images.example/images/jieri/" + explain.get_id() + ".jpg");
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					// Only reached if both the download and the compress step succeed, so any
					// exception in the try block leaves picture null.
					picture = baos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// fall back to the default image when the download failed
				if (picture == null){
					// This replaces the shared bitmap too, not just the bytes.
					bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.net_default);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					picture = baos.toByteArray();
				}
				
				// By this point bitmap is either the downloaded picture or the bundled default
				// chosen above.
				UMImage mUMImgBitmap = new UMImage(context, bitmap);
				// The share platforms are configured again on every click.
				mController.getConfig().supportWXPlatform(context,"YOUR_WX_APP_ID","http://www.calendar-app.example/apps/calendar").setWXTitle("节日");
				mController.getConfig().supportWXCirclePlatform(context,"YOUR_WX_APP_ID","http://www.calendar-app.example/apps/calendar").setCircleTitle("节日");
				mController.getConfig().supportQQPlatform((Activity) context,"http://www.calendar-app.example/apps/calendar");
				mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS);
				mController.setShareMedia(mUMImgBitmap);
				// The first two characters of the trimmed text are always dropped. Text longer
				// than 100 characters shares characters 2 to 99; shorter text shares everything
				// from character 2 on, followed by the ellipsis.
				if(content.getText().toString().trim().length()>100)
					mController.setShareContent("[今日节日]" + title.getText().toString() + ":" + content.getText().toString().trim().substring(2, 100) + "...#万年历黄历#");
				else
					mController.setShareContent("[今日节日]" + title.getText().toString() + ":" + content.getText().toString().trim().substring(2) + "...#万年历黄历#");
				mController.openShare((Activity) context, false);
			}
		});
		
		// Called only after all views and listeners are wired.
		super.initView();
	}

	private void init() {
		// Set before display so that the placeholders apply to this load.
		fb.configLoadingImage(R.drawable.net_loading);
		fb.configLoadfailImage(R.drawable.net_default);

		System.out.println("explain.get_id()" + explain.get_id());
		// The picture file name is the record's id with no clamping, so each id maps to its own
		// image.
		fb.display(netImageView,
				"http://www.calendar-images.example/images/jieri/" + explain.get_id()
						+ ".jpg", Integer.MAX_VALUE, Integer.MAX_VALUE);
		title.setText(explain.getName());
		content.setText(StringManager.ToSBC(explain.getExplain()));
		// Resets to the top so the page always starts at the beginning of the text.
		scroll.scrollTo(0, 0);
	}

	private class CommonOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true only when the detector reports the event as handled (a fling here); the
			// scroll view's own onTouchEvent then does not see that event.
			return gestureDetector.onTouchEvent(event);
		}
	}

	/** 手势处理类 */
	private GestureDetector gestureDetector;

	/** 手势控制监听类 */
	public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A false return here leaves the down event to the scroll view.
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

			// Always consumes the fling.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The superclass returns false, so drag scrolling stays with the scroll view.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
