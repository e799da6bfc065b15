/*
 * Shows a bottom-anchored sheet of share targets and turns a tap into either a social share
 * through the Umeng ShareAction API or a clipboard copy. The constructors store the content
 * (title, url, icon, orientation, shareType), and setup builds the dialog and shows it. onClick
 * dismisses the sheet and calls share with a mode (1 share, 2 copy) and a platform. share picks
 * the text and media format from shareType and, in some modes, rewrites the title and url fields
 * in place. A listener must be set with setShareListener before a tap, because every share branch
 * starts the ShareAction only when one is present.
 */
package com.drabedex.module.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.URLEncoder;

/**
 * Bottom-anchored share sheet. Each target in the layout calls back into onClick, which passes the
 * chosen platform on to share.
 */
public class ShareDialog implements android.view.View.OnClickListener {

	AlertDialog dialog;
	Activity activity;
	Context context;
	LinearLayout wechatLayout;
	LinearLayout wxCircleLayout;
	LinearLayout sinaLayout;
	LinearLayout qqLayout;
	LinearLayout qzoneLayout;
	LinearLayout copyLayout;
	Button cancelButton;

	/**
	 * Drawable resource used as the share thumbnail whenever thumbnail is null.
	 */
	int iconRes;
	/**
	 * Stored as 1 or 0 so shareType 4 can append it straight to the link, e.g. "&landscape=1".
	 */
	int landscape;// 横屏
	String title;
	String subtitle;
	String url;
    private UMShareListener listener;
	/**
	 * Both constructors pass null here, so the icon resource is the thumbnail unless this field is
	 * set later.
	 */
	Bitmap thumbnail = null;
	/**
	 * Selects the message format in share: 0 and 4 wrap url in a hosted page link, 1 and 3 share
	 * url as is, and 2 shares an image; any value outside 0 to 4 makes share do nothing.
	 */
	int shareType = 0;

	public ShareDialog(Context context, Activity activity, boolean landscape, int shareType, int iconRes, String title, String url) {
		setup(context, activity, landscape, shareType, iconRes, title, null, url);
	}

	/**
	 * Same as the other constructor with shareType 0.
	 */
	public ShareDialog(Context context, Activity activity, boolean landscape, int iconRes, String title, String url) {
		setup(context, activity, landscape, 0, iconRes, title, null, url);
	}

	/**
	 * Stores the content fields, then creates the dialog; show runs only for a live, non-finishing
	 * activity.
	 */
	void setup(Context context, Activity activity, boolean landscape, int shareType, int iconRes, String title, Bitmap thumbnail, String url){

		this.shareType = shareType;
		this.landscape = landscape ? 1 : 0;
		this.context = context;
		this.activity = activity;
		this.iconRes = iconRes;
		this.title = title;
		this.thumbnail = thumbnail;
		this.url = url;

		dialog = new AlertDialog.Builder(context, R.style.shareDialogTheme).create();

		if (context != null && activity != null && !activity.isFinishing()){
			dialog.show();
		}
		Window window = dialog.getWindow();
		// Landscape takes precedence: its layout is used for every shareType, and shareType 2 gets
		// the picture layout only in portrait.
		if (landscape){
			window.setContentView(R.layout.share_page_landscape);
		}else{
			if(shareType!=2) {
				window.setContentView(R.layout.share_page);
			}else if(shareType==2){
				window.setContentView(R.layout.share_page_pic);
			}
		}
		// Full width, content height and bottom gravity make the window sit as a sheet along the
		// bottom edge of the screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_date_picker_Animation);

		// Every layout chosen above must contain all seven ids, since each lookup result is used
		// without a null check.
		wechatLayout = (LinearLayout) window.findViewById(R.id.ll_wechat);
		wxCircleLayout = (LinearLayout) window.findViewById(R.id.ll_wxcircle);
		sinaLayout = (LinearLayout) window.findViewById(R.id.ll_sina);
		qqLayout = (LinearLayout) window.findViewById(R.id.ll_qq);
		qzoneLayout = (LinearLayout) window.findViewById(R.id.ll_qzone);
		copyLayout = (LinearLayout) window.findViewById(R.id.ll_copy);
		cancelButton = (Button) window.findViewById(R.id.share_cancel);

		wechatLayout.setOnClickListener(this);
		wxCircleLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void dismiss(){
		if(dialog!=null)dialog.dismiss();
	}
	
	public void setShareListener(UMShareListener listener){
		this.listener=listener;
	}

	/**
	 * type 1 shares to platform and type 2 copies text to the clipboard, leaving platform unused.
	 * An empty or null url skips both, and any runtime exception is printed rather than thrown.
	 */
	private void share(int type,SHARE_MEDIA platform){
		try {
			if(!TextUtils.isEmpty(url)) {
				if (shareType == 0) {
					// Built from the raw title before the title field is overwritten below.
					String tags = "（儿童睡前故事精选|" + title + "）星星 让童年更加美好（@儿童睡前故事精选）";
					if (type == 1) {//分享
						try {
							// Both fields are replaced by their encoded forms, e.g. a url "a b"
							// becomes "a+b", which then goes into the mp4 query parameter.
							title = URLEncoder.encode(tags, "UTF-8");
							url = URLEncoder.encode(url, "UTF-8");
						} catch (Exception e) {
						}
						url = "http://app.share.example/mobile/share/songs/index.html?title=" + title
								+ "&mp4="
								+ url;
						UMImage image = null;
						if (thumbnail != null) {
							// Scaled to 172 by 132 pixels; the picture mode below passes the
							// bitmap unscaled.
							Bitmap bmp = Bitmap.createScaledBitmap(thumbnail, 172, 132, true);
							image = new UMImage(context, bmp);
						} else {
							image = new UMImage(context, iconRes);
						}
						UMWeb web = new UMWeb(url);
						web.setThumb(image);  //缩略图
						web.setDescription(tags);//描述
						web.setTitle(tags);//标题
						if(listener!=null) new ShareAction(activity).withMedia(web)
								.setPlatform(platform)
								.setCallback(listener)
								.share();
					} else if (type == 2) {//复制
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						// In this mode only the tag text is copied, without any link.
						cmb.setText(tags);
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					}
				} else if (shareType == 1) {
					if (type == 1) {//分享
						// Unlike mode 0, the link is appended to the text and url is shared
						// without wrapping.
						String tags = "（儿童睡前故事精选|" + title + "）赚取更多积分，可以兑换免费礼品噢! " + url;
						UMImage image = null;
						if (thumbnail != null) {
							Bitmap bmp = Bitmap.createScaledBitmap(thumbnail, 172, 132, true);
							image = new UMImage(context, bmp);
						} else {
							image = new UMImage(context, iconRes);
						}
						UMWeb web = new UMWeb(url);
						web.setThumb(image);  //缩略图
						web.setDescription(tags);//描述
						web.setTitle(tags);//标题
						if(listener!=null)new ShareAction(activity)
								.withMedia(web)
								.setPlatform(platform)
								.setCallback(listener)
								.share();
					} else if (type == 2) {//复制
						String tags = "（儿童睡前故事精选|" + title + "）赚取更多积分，可以兑换免费礼品噢! " + url;
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(tags);
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					}
				} else if (shareType == 2) {
					//分享图片
					if (type == 1) {//分享
						UMImage image = null;
						if (thumbnail != null) {
							image = new UMImage(context, thumbnail);
						} else {
							image = new UMImage(context, iconRes);
						}
						// SCALE compression is set on the image itself, since in this mode the
						// image is the shared media rather than a thumbnail.
						image.compressStyle= UMImage.CompressStyle.SCALE;//大小压缩

						if(listener!=null) new ShareAction(activity)
								.withMedia(image)
								.setPlatform(platform)
								.setCallback(listener)
								.share();
					} else if (type == 2) {//复制
						String tags = "（儿童睡前故事精选|" + title + "）赚取更多积分，可以兑换免费礼品噢! " + url;
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(tags);
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					}
				} else if (shareType == 3) {
					if (type == 1) {//分享
						String tags = title;
						try {
							// Only the title field is encoded; the shared title and description
							// still use the unencoded tags, and url is shared as is.
							title = URLEncoder.encode(tags, "UTF-8");
						} catch (Exception e) {
						}
						UMImage image = null;
						if (thumbnail != null) {
							Bitmap bmp = Bitmap.createScaledBitmap(thumbnail, 172, 132, true);
							image = new UMImage(context, bmp);
						} else {
							image = new UMImage(context, iconRes);
						}
						UMWeb web = new UMWeb(url);
						web.setThumb(image);  //缩略图
						web.setDescription(tags);//描述
						web.setTitle(tags);//标题
						if(listener!=null) new ShareAction(activity).withMedia(web)
								.setPlatform(platform)
								.setCallback(listener)
								.share();
					} else if (type == 2) {//复制
						// Reads the title field, which holds the encoded form if a share in this
						// mode ran first.
						String tags = title+ "-更多精彩内容尽在星星儿歌! " + url;
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(tags);
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					}
				} else if (shareType == 4) {
					String tags = title;
					try {
						// Encoding runs before the type check, so share and copy both use the
						// wrapper link. A missing subtitle falls back to the title.
						subtitle = URLEncoder.encode(subtitle != null ? subtitle : title, "UTF-8");
						title = URLEncoder.encode(title, "UTF-8");
						url = URLEncoder.encode(url, "UTF-8");
					} catch (Exception e) {
					}
					// The title query parameter carries the encoded subtitle, while the shared
					// title and description below use tags, the unencoded title.
					url = "http://art.share.example/share/art/index.html?title=" + subtitle
							+ "&pic="
							+ url+"&landscape="+landscape;
					if (type == 1) {//分享
						UMImage image = null;
						if (thumbnail != null) {
							Bitmap bmp = Bitmap.createScaledBitmap(thumbnail, 172, 132, true);
							image = new UMImage(context, bmp);
						} else {
							image = new UMImage(context, iconRes);
						}
						UMWeb web = new UMWeb(url);
						web.setThumb(image);  //缩略图
						web.setDescription(tags);//描述
						web.setTitle(tags);//标题
						if(listener!=null) new ShareAction(activity).withMedia(web)
								.setPlatform(platform)
								.setCallback(listener)
								.share();
					} else if (type == 2) {//复制
						// The copied text ends with the wrapped link built above, not the raw url.
						String text = tags+ "-更多精彩内容尽在星星儿歌! " + url;
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(text);
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids not matched below only dismiss the sheet.
	 */
	@Override
	public void onClick(View view) {

		// Runs first, so every tap, cancel included, closes the sheet before share starts.
		dismiss();

		if (view.getId()==R.id.ll_wechat){
			share(1,SHARE_MEDIA.WEIXIN);
		}
		else if(view.getId()==R.id.ll_wxcircle){
			share(1,SHARE_MEDIA.WEIXIN_CIRCLE);
		}
		else if(view.getId()==R.id.ll_sina){
			share(1,SHARE_MEDIA.SINA);
		}
		else if(view.getId()==R.id.ll_qq){
			share(1,SHARE_MEDIA.QQ);
		}
		else if(view.getId()==R.id.ll_qzone){
			share(1,SHARE_MEDIA.QZONE);
		}
		else if(view.getId()==R.id.ll_copy){
			// Copy needs no platform, so null is passed.
			share(2,null);
		}
		else if(view.getId()==R.id.share_cancel){
			dismiss();
		}
	} 

}
