/*
 * Binds one in-progress download row: a cover image with a placeholder fallback, a selection icon
 * driven by selectedMap, the title, a status label or progress ring chosen by the status code, and
 * a corner label chosen by vip_type. selectedMap, keyed by playurl, sets edit mode per row: a
 * missing key hides the icon, false shows it unchecked, and true shows it checked. selectedSongs
 * is brought in line with the map each time a row is bound, so a caller that flips the map and
 * notifies the adapter gets the list updated as rows redraw.
 */
package com.drabedex.module.me.download.songs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadingSongAdapter extends BaseListAdapter<DownSongEntity> {

    // 只需继承baseAdapter并重写bindview方法即可
    public HashMap<String,Boolean> selectedMap = new HashMap<>();
    /**
     * Mirrors the true entries of selectedMap, but only for rows that bindView has drawn since the
     * map changed. Its remove and contains calls rely on DownSongEntity's equals.
     */
    public List<DownSongEntity> selectedSongs = new ArrayList<>();

    public DownloadingSongAdapter(Context context, List<DownSongEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    public void bindView(ViewHolder holder, int position, DownSongEntity item) {

        // A null item leaves the recycled row's views as they were last bound.
        if (item != null) {
            ImageView imgView = ((ImageView) holder.getView(R.id.good_iv));
            // A null or empty cover URL falls back to the red placeholder drawable, which is also
            // passed to loadImageUrl.
            if (item.getPic_s() != null && !item.getPic_s().equals("")){
                holder.loadImageUrl(R.id.good_iv, item.getPic_s(),R.drawable.red_background_image);
            }else {
                imgView.setImageResource(R.drawable.red_background_image);
            }

            //是否在编辑状态,是-显示选择图片,已选择-显示，否-默认
            ImageView imgSelect = (ImageView) holder.getView(R.id.down_img_video);
            // A playurl missing from the map means edit mode is off for this row, so the icon is
            // hidden and reset to unchecked for when the view is reused.
            if(selectedMap.containsKey(item.getPlayurl())){
                imgSelect.setVisibility(View.VISIBLE);
                if(!selectedMap.get(item.getPlayurl())){
                    imgSelect.setBackgroundResource(R.drawable.song_select_false);
                    // Binding also reconciles selectedSongs: a false flag drops the item and a
                    // true flag adds it once, so toggling the map and then calling
                    // notifyDataSetChanged updates the list.
                    selectedSongs.remove(item);
                }else {
                    imgSelect.setBackgroundResource(R.drawable.song_select_true);
                    if(!selectedSongs.contains(item)){
                        selectedSongs.add(item);
                    }
                }
            }else {
                imgSelect.setVisibility(View.GONE);
                imgSelect.setBackgroundResource(R.drawable.song_select_false);
            }

            holder.setText(R.id.title_tv, item.getTitle());

            //进度状态
            TextView textView = ((TextView) holder.getView(R.id.down_ok));
            DonutProgress donutProgress = (DonutProgress) holder.getView(R.id.donutProgress_bar);
            // Status 7 shows a downloaded label and status 4 shows the progress ring. Statuses 1,
            // 2, 5 and 6 show waiting, connecting, paused and error text, and any other code shows
            // an empty label.
            if (item.getStatus() == 7) {
                donutProgress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("已下载");
            } else if (item.getStatus() == 4) {
                donutProgress.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }else if (item.getStatus() == 1) {
                donutProgress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("等待");
            }else if (item.getStatus() == 2) {
                donutProgress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("连接中");
            }else if (item.getStatus() == 5) {
                donutProgress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("暂停");
            }else if (item.getStatus() == 6) {
                donutProgress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("下载错误");
            } else {
                donutProgress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("");
            }

            //添加vip
            CornerLabelView img_vip = (CornerLabelView) holder.getView(R.id.clv_vip);
            // vip_type values 1 and 4 use cmn_img_color, while 2 and 3 use green_48; null or any
            // other value hides the corner label.
            if (item.getVip_type()!=null){
                if (item.getVip_type().equals("1")) {
                    img_vip.setText(context.getResources().getString(R.string.cmn_img_vip));
                    img_vip.setFillColor(R.color.cmn_img_color);
                    img_vip.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("3")) {
                    img_vip.setText(context.getResources().getString(R.string.cmn_img_try_see));
                    img_vip.setFillColor(R.color.green_48);
                    img_vip.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("2")) {
                    img_vip.setText(context.getResources().getString(R.string.cmn_img_time_see));
                    img_vip.setFillColor(R.color.green_48);
                    img_vip.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("4")) {
                    img_vip.setText(context.getResources().getString(R.string.cmn_img_price));
                    img_vip.setFillColor(R.color.cmn_img_color);
                    img_vip.setVisibility(View.VISIBLE);
                } else {
                    img_vip.setVisibility(View.GONE);
                }
            }else {
                img_vip.setVisibility(View.GONE);
            }

        }

    }
}
