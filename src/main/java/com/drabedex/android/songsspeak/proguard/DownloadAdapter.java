package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载中（可选择）：checkedMap 中有这个地址的行处于选择状态，显示选择框，值为 true 时已选中
 */
public class DownloadAdapter extends ItemAdapter<FileModel> {
    public Map<String, Boolean> checkedMap = new HashMap<>();

    /** 行 View 的 tag：下载按钮、进度条、状态文字 */
    public static class ViewHolder {
        public View actionView;
        public ProgressBar progressBar;
        public TextView statusText;
    }

    public DownloadAdapter(Context context, List<FileModel> items) {
        super(context, items, R.layout.item_down_load);
    }

    @Override
    void bind(View view, int position, FileModel item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.actionView = view.findViewById(R.id.action_img);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            holder.statusText = (TextView) view.findViewById(R.id.status_tv);
            view.setTag(holder);
        }
        image(view, R.id.item_img, item.getImg(), R.drawable.item_loading1);
        text(view, R.id.item_title, item.getName());
        ImageView check = (ImageView) view.findViewById(R.id.down_img);
        check.setVisibility(checkedMap.containsKey(item.getUrl()) ? View.VISIBLE : View.GONE);
        check.setImageResource(Boolean.TRUE.equals(checkedMap.get(item.getUrl())) ? R.drawable.check_on : R.drawable.check_off);
        boolean running = item.getStatus() == 3 && item.getProgress() >= 0;
        holder.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        holder.progressBar.setProgress(Math.max(0, item.getProgress()));
        holder.actionView.setVisibility(running || item.getStatus() == 1 || item.getStatus() == 5 ? View.GONE : View.VISIBLE);
        holder.statusText.setVisibility(running ? View.GONE : View.VISIBLE);
        holder.statusText.setText(item.getStatus() == 5 ? "错误" : item.getStatus() == 1 || item.getProgress() == -1 ? "等待" : "暂停");
    }

    /** 下载完成：这一行的进度记为 100 */
    public void markDownloaded(String url) {
        for (FileModel item : items) {
            if (item.getUrl().equals(url)) {
                item.setProgress(100);
            }
        }
    }

    /** 下载完成的行移到已下载，不再列在这里 */
    public void refreshDownloaded(String url) {
        for (FileModel item : new ArrayList<>(items)) {
            if (item.getUrl().equals(url) && item.getProgress() == 100) {
                items.remove(item);
            }
        }
        notifyDataSetChanged();
    }
}
