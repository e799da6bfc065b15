/*
 * Binds SongEntity items into grid cards with a fixed-ratio cover, a title, a formatted hit count
 * and a label chosen from vip_type. A manage mode, switched by setManageMode, shows a selection
 * mark on every card, and a cover tap then goes to the SongSelectListener instead of starting
 * playback. The songs field holds the same list given to the base adapter, so the positions passed
 * to playSongAt and to the listener index into the bound data.
 */
package com.drabedex.module.me.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.me.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectableSongAdapter extends BaseAdapter2<SongEntity> {
    private SongSelectListener songSelectListener;
    private int pendingPosition = 0, cursorPosition = 0;
    boolean hasSelection = false;
 /**
  * A value of 0 means normal browsing; any other value shows the selection marks.
  */
 int manageMode = 0;
    private float itemImageHeight ;
    List<SongEntity>songs;
    /**
     * The cover height is half the screen width scaled by 288/498. On a 1080-pixel screen that is
     * 540 × 288 / 498 ≈ 312.3, which is truncated to 312 when convert applies it.
     */
    public SelectableSongAdapter(Context context, List<SongEntity> data, int... layoutId) {
        super(context, data, layoutId);
        songs=data;
        //498:288
        itemImageHeight=(int) (AppUtils.getScreenWidth(context)*0.5 * 288)/498.0F;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, SongEntity item) {
        super.convert(holder, position, item);
        if (item != null) {
            ImageView imageView = (ImageView) holder.getView(R.id.good_iv);
            imageView.getLayoutParams().height = (int) itemImageHeight;
            final ImageView manageImage = (ImageView) holder.getView(R.id.iv_manage_unselect);
            // Leaving manage mode clears each item's select flag as its row rebinds, so earlier
            // choices are dropped.
            if (manageMode==0) {
                manageImage.setVisibility(View.GONE);
                item.setSelect(false);
            } else {
                manageImage.setVisibility(View.VISIBLE);
                if(item.isSelect()){
                    manageImage.setImageResource(R.drawable.ic_celect);
                }else{
                    manageImage.setImageResource(R.drawable.bg_manager_unselect);
                }
            }
            if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                holder.setImageUrl(R.id.good_iv, item.getPic_s(), R.drawable.red_background_image);
            } else {
                imageView.setImageResource(R.drawable.red_background_image);
            }
            holder.setText(R.id.title_tv, item.getTitle());
            holder.setText(R.id.tv_watch_sum, CodecUtils.formatCount(item.getHits()));
            //vip
            TextView cornerLabelView = (TextView) holder.getView(R.id.clv_vip);

            // Codes 1 to 4 each map to one string resource; anything else, including null, hides
            // the label. Setting GONE in every non-matching case is needed because recycled
            // holders keep the previous row's label.
            if (item.getVip_type() != null) {
                if (item.getVip_type().equals("1")) {
                    cornerLabelView.setText(context.getResources().getString(R.string.cmn_img_vip));
                    cornerLabelView.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("3")) {
                    cornerLabelView.setText(context.getResources().getString(R.string.cmn_img_try_see));
                    cornerLabelView.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("2")) {
                    cornerLabelView.setText(context.getResources().getString(R.string.cmn_img_time_see));
                    cornerLabelView.setVisibility(View.VISIBLE);
                } else if (item.getVip_type().equals("4")) {
                    cornerLabelView.setText(context.getResources().getString(R.string.cmn_img_price));
                    cornerLabelView.setVisibility(View.VISIBLE);
                } else {
                    cornerLabelView.setVisibility(View.GONE);
                }
            } else {
                cornerLabelView.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark's visibility, not manageMode itself, decides the action, so it
                    // follows the state this row was last bound with. The listener must be set
                    // before any tap in manage mode, or the call hits a null reference.
                    if(manageImage.getVisibility()==View.GONE){
                        playSongAt(position);
                    }else{
                        songSelectListener.onSongSelect(position,songs);
                    }

                }
            });
        }

    }
    /**
     * Only URLs that do not end in "mp3" start playback. In that case the play is reported for
     * conid, and then the whole song list is sent through a Bundle to the /video/play route with
     * type 3. The cast requires the list object to be Serializable.
     */
    void  playSongAt(int index){
        SongEntity item=songs.get(index);
        CodecUtils.parseIntSafe(item.getPlayurl());
        if (item.getPlayurl().endsWith("mp3")) {
            Intent intent = new Intent();
            item.getParentid();
        } else {
            int conid= item.getConid();
            ServerSync.reportSongPlay(conid);
            Bundle bundle=new Bundle();
            bundle.putSerializable("songList", (Serializable) songs);

            ARouter.getInstance().build("/video/play")
                    .withInt("type", 3)
                    .withInt("isCategoryData", 3)
                    .withInt("conid", conid)
                    .withBundle("videoBundle", bundle)
                    .navigation();
        }
    }
    public void setManageMode(int manageMode) {
        this.manageMode=manageMode;
        // Rebinds every row so the marks appear or vanish and the selection reset in convert runs.
        notifyItemRangeChanged(0,songs.size());
    }

    /**
     * Returns the bound list, creating an empty one if none was given, so callers never get null.
     */
    public List<SongEntity> getSongs() {
        if(songs==null){
            songs=new ArrayList<>();
        }
        return songs;
    }

    public void setSongSelectListener(SongSelectListener songSelectListener) {
        this.songSelectListener = songSelectListener;
    }

    public interface SongSelectListener {

        void onSongSelect(int position,List<SongEntity> songs);
    }

}
