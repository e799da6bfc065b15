/*
 * Builds the personal-center screen: it wires click handlers that open account, sleep, task,
 * setting, collection and web pages, and fills the header from the stored user. The static isLogin
 * flag is refreshed from SongDao in onActivityCreated and onResume, and it decides whether gated
 * actions go ahead or send the user to LoginActivity. Views are looked up in onViewCreated, so
 * updateUserInfo in onResume relies on that having run first. A bottom dialog offers pages that
 * are opened by route with a title and a URL.
 */
package com.drabedex.module.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.main.MyCollectionActivity;
import com.drabedex.module.me.main.SettingActivity;
import com.drabedex.module.me.main.SleepTimeActivity;
import com.drabedex.module.me.taskCenter.TaskCenterActivity;
import com.drabedex.module.me.userCenter.UserInfoActivity;
import com.drabedex.module.me.userCenter.login.LoginActivity;
import com.liys.dialoglib.LDialog;

/**
 * 个人中心fragment
 */
public class MeFragment extends BaseFragment {
    /**
     * Static, so every instance and any other class reading it share one value. It only reflects
     * SongDao.hasUser() as of the last onActivityCreated or onResume.
     */
    public static boolean isLogin = false;
    View rootView;
    LDialog downDialog;
    UserEntity userEntity;
    ImageView personImage, headImage;
    LinearLayout selfMessageLayout, userHeaderLayout, sleepLayout, signLayout, recommendDownLayout;
    TextView nameText, signText, coreText, vipTimeText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("====MeFragment==", "====onCreateView==");
        // The inflated view is cached. If it is still attached to a previous parent it must be
        // detached first, because a view can have only one parent when it is returned to be added
        // again.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Inflates only once per fragment instance. attachToRoot is false because the fragment
        // manager adds the returned view itself.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sleepLayout = view.findViewById(R.id.relativelayout_sleep);
        selfMessageLayout = view.findViewById(R.id.ll_to_self_mes);
        recommendDownLayout = view.findViewById(R.id.ll_recomandDown);
        headImage = view.findViewById(R.id.rel_head);
        personImage = view.findViewById(R.id.iv_persong);
        userHeaderLayout = view.findViewById(R.id.user_header_img_login);
        nameText = view.findViewById(R.id.tv_name);
        signText = view.findViewById(R.id.tv_btn_sign);
        signLayout = view.findViewById(R.id.tv_btn_sign2);
        coreText = view.findViewById(R.id.tv_my_core);
        vipTimeText = view.findViewById(R.id.tv_vip_time);
        // Gated actions follow one pattern: when logged in they open the target screen; otherwise
        // they show a toast and open LoginActivity with loginType 1.
        personImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });
        selfMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SleepTimeActivity.class);
                startActivity(intent);
            }
        });

        signText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(getContext(), TaskCenterActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(getContext(), TaskCenterActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });
        ImageView settingImage = view.findViewById(R.id.iv_setting);
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

        ImageView downRecommendImage = view.findViewById(R.id.down_others_app);
        downRecommendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownDialog();
            }
        });

        // The collection, recent-play and download entries all open MyCollectionActivity and
        // differ only in the title extra they pass.
        LinearLayout collectionLayout = view.findViewById(R.id.lin_my_collection);
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                intent.putExtra("title", "我的收藏");
                startActivity(intent);
            }
        });
        LinearLayout recentLayout = view.findViewById(R.id.lin_recently_play);
        recentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                intent.putExtra("title", "我的最爱");
                startActivity(intent);
            }
        });

        LinearLayout downloadLayout = view.findViewById(R.id.lin_download);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                intent.putExtra("title", "下载管理");
                startActivity(intent);
            }
        });
        // When logged in, this navigates by route path rather than by activity class.
        LinearLayout advertisingLayout = view.findViewById(R.id.lin_go_to_advertising);
        advertisingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here so that isLogin is set before the first click. onResume reads it again to pick
        // up logins or logouts made in other screens.
        isLogin = SongDao.hasUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        isLogin = SongDao.hasUser();
        // Runs after isLogin is refreshed, so the header matches the current state.
        updateUserInfo();
    }

    @SuppressLint("SetTextI18n")
    public void updateUserInfo() {
        // The recommend-download row is hidden in both states.
        recommendDownLayout.setVisibility(View.GONE);
        if (isLogin) {
            userEntity = SongDao.getUser();
            // hasUser reported a user but no user record came back, so the host activity is
            // finished instead of showing a half-filled header.
            if (null == userEntity) {
                ToastUtils.showShort("重新登录...");
                getActivity().finish();
                return;
            }
            // The avatar is loaded only when a non-empty URL is stored. The config value is
            // appended as a t query parameter, so the request URL changes whenever that config
            // string changes. R.drawable.ic_sign_in is shown meanwhile.
            if (null != userEntity.getAvater() && userEntity.getAvater().length() > 0) {
                String a_version = ConfigManager.getInstance().getString("AVATER_UPDATE");
                ImageLoader.loadWithPlaceholder(getActivity(), userEntity.getAvater() + "?t=" + a_version, headImage, R.drawable.ic_sign_in);
            }

            // Falls back to a default nickname when the stored one is null or empty.
            String name = "小朋友";
            if (null != userEntity.getBaby_nikename() && userEntity.getBaby_nikename().length() > 0) {
                name = userEntity.getBaby_nikename();
            }
            nameText.setText(name);

            signText.setVisibility(View.VISIBLE);
            // point defaults to "0" when null or empty. For example, a stored point of "120" shows
            // 120 in coreText and 积分120 in vipTimeText.
            String point = "0";
            if (null != userEntity.getPoint() && userEntity.getPoint().length() > 0) {
                point = userEntity.getPoint();
            }
            coreText.setText(String.valueOf(point));
            vipTimeText.setText("积分" + point);
            signText.setText("");
        } else {
            // The logged-out branch resets every header field, since the same views may still hold
            // a previous user's data.
            headImage.setImageResource(R.drawable.ic_sign_in);
            nameText.setText("注册/登录");
            signText.setText("");
            coreText.setText("0");
            vipTimeText.setText("注册账户赚取积分");
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showDownDialog() {
        // A new dialog is built on each tap, and buttons head_0 to head_3 are routed to
        // dialogClickListener.
        downDialog = new LDialog(getActivity(), R.layout.new_dialog_down);
        downDialog.with().setWidthRatio(1.0).setGravity(Gravity.BOTTOM).setAnimationsStyle(R.style.date_picker_Animation)
                .setOnClickListener(dialogClickListener,
                        R.id.head_0_btn,
                        R.id.head_1_btn,
                        R.id.head_2_btn,
                        R.id.head_3_btn).show();
    }

    /**
     * Buttons head_0, head_1 and head_3 close the dialog and open a page; head_2 only closes it.
     */
    LDialog.DialogOnClickListener dialogClickListener = new LDialog.DialogOnClickListener() {
        @Override
        public void onClick(View view, LDialog dialog) {
            int id = view.getId();
            if (id == R.id.head_0_btn) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                openWebPage("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.kidsapp");
            } else if (id == R.id.head_1_btn) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                openWebPage("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.musicapp");
            } else if (id == R.id.head_3_btn) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                openWebPage("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.storyapp");
            } else if (id == R.id.head_2_btn && dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private void openWebPage(String url) {
        // The title and loadURL keys are the same extras that MeWebActivity$$ARouter$$Autowired
        // reads into pageTitle and loadUrl.
        ARouter.getInstance().build("/me/webTbs").withString("title", "详情").withString("loadURL", url).navigation();
    }
}
