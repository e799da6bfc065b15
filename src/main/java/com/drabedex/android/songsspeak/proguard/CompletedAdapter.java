package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载（可选择）：editMap 中为 true 的行显示选择框，checkedMap 中为 true 的行已选中（按地址）
 */
public class CompletedAdapter extends FinishedSongAdapter {
    public Map<String, Boolean> checkedMap = new HashMap<>();
    public Map<String, Boolean> editMap = new HashMap<>();

    public CompletedAdapter(Context context, List<FileModel> items) {
        super(context, items, R.layout.item_down_finish);
    }

    @Override
    void bind(View view, int position, FileModel item) {
        super.bind(view, position, item);
        ImageView check = (ImageView) view.findViewById(R.id.down_img);
        check.setVisibility(Boolean.TRUE.equals(editMap.get(item.getUrl())) ? View.VISIBLE : View.GONE);
        check.setImageResource(Boolean.TRUE.equals(checkedMap.get(item.getUrl())) ? R.drawable.check_on : R.drawable.check_off);
    }
}
