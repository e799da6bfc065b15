/*
 * Lists chart SongEntity items and either plays a tapped item or sends the user to pay for it.
 * onActivityCreated starts ChartPresenterImpl, builds a VipSongAdapter over the songs list,
 * installs the click handler and registers a logout receiver. showSongs, showLoading and showError
 * are the ChartContract.ChartView callbacks. showSongs replaces the list contents in place and
 * notifies the adapter. An item with vip_type "1" opens PayActivity while UserPayState reports the
 * current user as unpaid. Otherwise the item's playurl and playurl_h decide the catid and conid
 * passed to "/video/play".
 */
package com.drabedex.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.ChartContract;
import com.drabedex.module.main.ChartPresenterImpl;
import com.drabedex.module.main.PayActivity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.adapter.VipSongAdapter;
import com.drabedex.module.main.d.UserPayState;

import java.util.ArrayList;
import java.util.List;

public class Song1Fragment extends BaseFragment implements ChartContract.ChartView {

    private RecyclerView recyclerView;
    /**
     * The adapter is built over this list, and showSongs clears and refills it, so this one
     * instance holds the rows shown.
     */
    private List<SongEntity> songs = new ArrayList<SongEntity>();
    private VipSongAdapter adapter;

    private ChartContract.ChartPresenter presenter;
    /**
     * Stays null until the first registration. The guard in registerLoginReceiver relies on it,
     * and onDestroy unregisters it.
     */
    private Receiver receiver;
    private ProgressBar progressBar;
    private TextView messageView;
    private Button seeButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song1_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress);
        messageView = view.findViewById(R.id.tv_message);
        seeButton = view.findViewById(R.id.btn_see);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is started here, and the adapter and click handler are set up right after
        // it in the same call.
        new ChartPresenterImpl(this).execute();
        adapter = new VipSongAdapter(getContext(), songs, R.layout.item_fragment_song_new);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int ViewType, int position, SongEntity data) {
                // 需要购买？是否已购买
                if ("1".equals(data.getVip_type()) && UserPayState.isCurrentUserUnpaid()) {
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    startActivity(intent);
                } else {
                    // Style 3 takes catid from playurl_h. Style 4 reads playurl_h as
                    // "catid,conid", so "7,21" gives catid 7 and conid 21. Other styles leave both
                    // ids at 0.
                    int style = CodecUtils.parseIntSafe(data.getPlayurl());
                    int catid = 0, conid = 0;
                    if (style == 3) {
                        catid = CodecUtils.parseIntSafe(data.getPlayurl_h());
                    } else if (style == 4) {
                        String conStr = data.getPlayurl_h();
                        String[] ssR = conStr.split(",");
                        // Only a split into exactly two parts is used. "7" or "7,21,3" leaves both
                        // ids at 0, and playback is still requested.
                        if (ssR != null && ssR.length == 2) {
                            catid = CodecUtils.parseIntSafe(ssR[0]);
                            conid = CodecUtils.parseIntSafe(ssR[1]);
                        }
                    }
                    // The player always receives type 1, with whatever catid and conid were
                    // parsed, including 0 for both.
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 1)
                            .withInt("conid", conid)
                            .withInt("catid", catid)
                            .navigation();
                }
            }
        });

        registerLoginReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 当fragment重新可见的时候，刷新适配器数据
        Log.e("====tag==", "====0000==");
        // All rows are redrawn from the current list with no reload. This lets rows bound from
        // state outside the list show its latest value after returning from another screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void setPresenter(ChartContract.ChartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSongs(List<SongEntity> list) {
        // A null or empty list is ignored, so earlier rows stay on screen.
        if (list != null && list.size() > 0) {
            songs.clear();
            songs.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        // This hides the progress bar and shows a message asking the user to tap to refresh.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }

    private void registerLoginReceiver() {
        if (receiver != null) {
            return;
        }
        //注册登录广播，监听退出登录
        IntentFilter intentFilter = new IntentFilter();
        //退出登录
        intentFilter.addAction("user_login_exit_action");
        receiver = new Receiver();
        // The permission argument limits which senders can reach this receiver. The null scheduler
        // delivers onReceive on the main thread, where touching the adapter is allowed.
        getActivity().registerReceiver(receiver, intentFilter, "com.drabedex.android.songsspeak.custom.permission", null);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the logout action is acted on. Redrawing lets rows refresh for the logged-out
            // state without fetching the list again.
            if ("user_login_exit_action".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
