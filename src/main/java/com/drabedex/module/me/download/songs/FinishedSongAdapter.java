/*
 * Binds one finished-download row for DownloadSongsFragment: a cover image, a selection icon, the
 * title and a corner label from vip_type, with no progress or status display. selectedMap, keyed
 * by playurl, switches edit mode per row, and the fragment's item click toggles it and notifies
 * this adapter. Each bind then brings selectedSongs in line with the map.
 */
package com.drabedex.module.me.download.songs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinishedSongAdapter extends BaseListAdapter<DownSongEntity> {

    // 只需继承baseAdapter并重写bindview方法即可
    public HashMap<String,Boolean> selectedMap = new HashMap<>();
    /**
     * Rebuilt only as rows are bound, so it matches selectedMap only for the rows drawn after each
     * change.
     */
    public List<DownSongEntity> selectedSongs = new ArrayList<>();

    public FinishedSongAdapter(Context context, List<DownSongEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    public void bindView(ViewHolder holder, int position, DownSongEntity item) {

        if (item != null) {

            ImageView imgView = ((ImageView) holder.getView(R.id.good_iv));
            // A null or empty cover URL gets the red placeholder directly instead of going through
            // setImageUrl.
            if (item.getPic_s() != null && !item.getPic_s().equals("")){
                holder.setImageUrl(R.id.good_iv, item.getPic_s(), R.drawable.red_background_image);
            }else {
                imgView.setImageResource(R.drawable.red_background_image);
            }

            //是否在编辑状态,是-显示选择图片,已选择-显示，否-默认
            ImageView imgSelect = (ImageView) holder.getView(R.id.down_img_video);
            // The icon is visible only when the playurl is a key here, which is what the
            // fragment's click handler checks before reading the flag.
            if(selectedMap.containsKey(item.getPlayurl())){
                imgSelect.setVisibility(View.VISIBLE);
                if(!selectedMap.get(item.getPlayurl())){
                    imgSelect.setBackgroundResource(R.drawable.song_select_false);
                    // A false flag removes the item and a true flag adds it once; for example, a
                    // flag that goes from true to false drops the song from selectedSongs on the
                    // next redraw.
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

            //添加vip
            CornerLabelView img_vip = (CornerLabelView) holder.getView(R.id.clv_vip);
            // Value 1 takes the cmn_img_vip string and 4 takes cmn_img_price, both in
            // cmn_img_color, while 2 and 3 use green_48. Null or any other value hides the label.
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
