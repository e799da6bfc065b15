package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.List;

/**
 * 歌曲行（可加一个头部）：点左边的封面和名字交给子 View 回调（播放），点行的其余部分交给行回调（下载）。
 * 右边按进度显示下载按钮、下载进度或"等待"/"已下载"。
 */
public class FileModelAdapter extends BaseAdapter2<FileModel> {
    private AdapterCallbacks.ItemChildClickCallback<FileModel> childCallback;
    private ItemClickListener<FileModel> itemListener;

    public FileModelAdapter(Context context, List<FileModel> data, int layoutId, int otherLayoutId) {
        super(context, data, layoutId, otherLayoutId);
    }

    public void setOnItemChildClickListener(AdapterCallbacks.ItemChildClickCallback<FileModel> callback) {
        this.childCallback = callback;
    }

    public void setOnItemClickListener(ItemClickListener<FileModel> listener) {
        this.itemListener = listener;
    }

    public FileModel getItem(int position) {
        return data.get(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, final FileModel item) {
        ItemAdapter.image(holder.itemView, R.id.item_img, item.getImg(), R.drawable.item_loading1);
        holder.setText(R.id.item_title, item.getName());
        int progress = item.getProgress();
        boolean running = item.getStatus() == 3 && progress >= 0 && progress < 100;
        holder.setVisibility(R.id.numbercircleprogress_bar, running ? View.VISIBLE : View.GONE);
        ((DonutProgress) holder.getView(R.id.numbercircleprogress_bar)).setProgress(Math.max(0, progress));
        TextView state = holder.getView(R.id.down_ok);
        state.setVisibility(progress == 100 || progress == -1 && !running ? View.VISIBLE : View.GONE);
        state.setText(progress == 100 ? "已下载" : "等待");
        holder.setVisibility(R.id.down_img, running || state.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        holder.setOnClickListener(R.id.item_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childCallback != null) {
                    childCallback.onItemChildClick(v, v.getId(), position, item);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, position, item);
                }
            }
        });
    }
}
