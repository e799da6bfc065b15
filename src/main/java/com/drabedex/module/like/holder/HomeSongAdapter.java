/*
 * Binds SongEntity items into list rows, with listType choosing how each row behaves. Type 3 rows
 * get a download button whose background follows the item's download state. They also reset all
 * download state when the stored nullDownList flag is 1, pass button clicks to the listener from
 * setItemClickListener, and send an analytics event on every bind. Rows of other types get a cover
 * height fixed from the screen width. Every bind also toggles the VIP label, loads the cover and
 * sets the title.
 */
package com.drabedex.module.like.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.common.widget.banner.ItemClickListener;
import com.drabedex.module.like.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页 列表模板
 */

public class HomeSongAdapter extends BaseAdapter2<SongEntity> {


    /**
     * Holds the same list given to the base adapter, assigned in the constructor.
     */
    List<SongEntity> songs = new ArrayList<>();

    int listType;
    Context context;
    private float imageHeight;


    /**
     * imageHeight is half the screen width scaled by 288/498. For a 1080 px width, 1080 × 0.5 ×
     * 288 = 155520, and 155520 / 498 is about 312.29, which the bind truncates to 312.
     */
    public HomeSongAdapter(int listType, Context context, List<SongEntity> songs, int... layoutId) {
        super(context, songs, layoutId);

        this.songs = songs;
        this.listType = listType;
        this.context = context;

        //计算高度比例
        imageHeight = (int) (AppUtils.getScreenWidth(context) * 0.5 * 288) / 498.0F;
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, SongEntity item) {
        super.convert(holder, position, item);

        if (item != null) {
            // clv_vip is visible for catid 3430 and hidden for every other category.
            if (item.getCatid() == 3430) {
                ((TextView) holder.getView(R.id.clv_vip)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) holder.getView(R.id.clv_vip)).setVisibility(View.GONE);
            }

            final ImageView goodImage = (ImageView) holder.getView(R.id.good_iv);
            final ImageView downButton;

            // Only type 3 looks up down_song, so only its layout needs that view; other types
            // instead force the cover height.
            if (listType == 3) {
                downButton = (ImageView) holder.getView(R.id.down_song);
                //下载按钮状态
                if (item.getIsDowm() == 2) {
                    downButton.setBackgroundResource(R.drawable.down_song_ok);
                } else {
                    downButton.setBackgroundResource(R.drawable.down_song);
                }

                //下载列表已清空时,重置下载状态
                if (ConfigManager.getInstance().getInt("nullDownList", 0) == 1) {
                    // While nullDownList is 1, every type 3 bind marks the item as not downloaded
                    // (isDown 1), empties the stored songEntityConid list and clears
                    // HomeFragment.downloadedConids. The flag is not changed here, so each bind
                    // repeats this.
                    downButton.setBackgroundResource(R.drawable.down_song);
                    item.setIsDown(1);
                    List<Integer> conids = ConfigManager.getInstance().getIntList("songEntityConid");
                    conids.clear();
                    ConfigManager.getInstance().putIntList("songEntityConid", conids);
                    Log.e("TAG", "refresh_this:发送5 ");
                    Log.e("HttpClient", "0330 today+:2adapter");
                    HomeFragment.downloadedConids.clear();
                }

                downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is ignored until setItemClickListener is called. position and
                        // item are the values captured at bind time.
                        if (itemClickListener != null) itemClickListener.onItemClick(v, position, item);
                    }
                });
            } else {
                goodImage.getLayoutParams().height = (int) imageHeight;
            }

            // A cover URL is loaded only on the main thread with a non-null context. A blank or
            // null URL shows the placeholder, while a URL seen off the main thread leaves the
            // image as it was.
            if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                if (Util.isOnMainThread()) {
                    if (context != null) {
                        holder.loadImage(R.id.good_iv, item.getPic_s(), R.drawable.bg_qinbaoerge_placeholder);
                    }
                }

            } else {
                goodImage.setImageResource(R.drawable.bg_qinbaoerge_placeholder);
            }

            // Runs on each bind, so a row scrolled back into view reports its conid again.
            if (listType == 3) {
                //统计
                HashMap<String, String> eventData = new HashMap<>();
                eventData.put("conid", item.getConid() + "");
                MobclickAgent.onEvent(context, "android_home_screen_1", eventData);
            }

            // Types 2 and 3 show the bare title. Other types prefix the 1-based position, so
            // position 0 with title A shows "1. A".
            if (listType == 2 || listType == 3) {
                holder.setText(R.id.title_tv, item.getTitle());
            } else {
                holder.setText(R.id.title_tv, (position + 1) + ". " + item.getTitle());
            }

        }
    }

    /**
     * Raw-typed, set only through setItemClickListener and null until then.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener<SongEntity> listener) {
        itemClickListener = listener;
    }

}
