/*
 * Shows a friend-invitation page whose content is scaled to the screen width and whose send button
 * shares an invitation link. initView sizes the ImageLayout, which is also what creates its
 * buttons, and only then fetches those buttons to attach listeners. shareInvitation sends a user
 * who isn't signed in to the login screen. Otherwise it opens a share dialog for a link carrying
 * the user's uid, and a successful share submits the daily task for the stored user.
 */
package com.drabedex.module.me.friendInvitation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.friendInvitation.view.ImageLayout;
import com.drabedex.module.me.userCenter.login.LoginActivity;
import com.drabedex.module.share.ShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class FriendInvitationActivity extends BaseBackActivity {
    InputMethodManager inputMethodManager;
        ImageView bgImage;
    ImageLayout contentLayout;
    @Override
     public int getLayoutId() {
        return R.layout.activity_friend_invitation;
     }

    @Override
    protected int getTitleResId() {
        return R.string.me_friend_invitation_title;
    }

    @Override
     public void initData() {
     }

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        contentLayout=findViewById(R.id.layoutContent);
        bgImage = findViewById(R.id.iv_bg);
        try {
            // The height keeps the background's aspect ratio: for a 1080-pixel-wide screen, 1080 /
            // 750 × 2478 = 3568.32, truncated to 3568.
            int W=context.getResources().getDisplayMetrics().widthPixels;
            /*** 按背景图 750x2478 的比例计算高度 ***/
            int H    =(int)((float)W/(float)750*2478);
            // setSize must run first, because it creates the buttons that the two getters below
            // return.
            contentLayout.setSize(W,H);
            contentLayout.getBtnFiCore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            contentLayout.getBtnFiSend().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareInvitation();
                }
            });
        }catch (Exception ex){
            // Any failure while laying out the page is only printed, so the activity still opens.
            ex.printStackTrace();
        }
     }
    private void shareInvitation() {
        UserEntity userEntity = SongDao.getUser();
        // Sign-in is checked each time the button is pressed, not when the page opens.
        if (userEntity == null) {
            ToastUtils.showShort("请先登录...");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("loginType",1);
            startActivity(intent);
        } else {
            String url = "https://api.songs.example/static/huodong/tuijian/html/?p1=" + userEntity.getUid();
            ShareDialog shareDialog = new ShareDialog(context, FriendInvitationActivity.this, false, 1, R.mipmap.icon, "好友邀请", url);
            shareDialog.setShareListener(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    ToastUtils.showShort("分享成功啦");
                    // The user is read again when the result arrives, so a user cleared while
                    // sharing leads to no task submission.
                    UserEntity userEntity = SongDao.getUser();
                    if(userEntity!=null){
                        ServerSync.submitDailyTask(userEntity);
                    }
                }
                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    ToastUtils.showShort("分享失败啦");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    ToastUtils.showShort("分享取消了");
                }
            });
        }
    }
}
