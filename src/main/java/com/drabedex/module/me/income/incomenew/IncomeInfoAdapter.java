/*
 * Adapts the activity's list of point rows to a pinned-section list. Rows of type 1 are day
 * headers that the list pins, and rows of type 0 are point records. getView recycles a single
 * layout for both: it fills every text view, then shows either the header part or the content part
 * according to the row type. Points above zero get a plus sign and the income colour.
 */
package com.drabedex.module.me.income.incomenew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.PointEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.PinnedSectionListView;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeInfoAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    private Context context;
    private List<PointEntity> points;
    private LayoutInflater inflater;

    /**
     * Keeps the given list itself, so later changes by its owner appear after
     * notifyDataSetChanged; null becomes an empty list, so getCount still works.
     */
    public void setData(List<PointEntity> points) {
        if (points != null) {
            this.points = points;
        } else {
            this.points = new ArrayList<>();
        }
    }

    public IncomeInfoAdapter(Context context, List<PointEntity> data) {
        setData(data);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row type directly, so every type must be 0 or 1 to stay within the two types
        // that getViewTypeCount reports.
        return getPointEntity(position).type;
    }


    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return getPointEntity(position);
    }

    public PointEntity getPointEntity(int pos) {
        return points.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated without a parent; the holder caches the views so a recycled row skips the
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_income_info_new, null);
            holder.linTopTitle =  convertView.findViewById(R.id.lin_top_tilte);
            holder.nowTimeView =  convertView.findViewById(R.id.tv_in_now_time);

            holder.contentLayout = convertView.findViewById(R.id.rel_in_content);
            holder.coreView =  convertView.findViewById(R.id.tv_in_core);
            /*** 下面内容*/
            holder.contentView = convertView.findViewById(R.id.tv_in_content);
            holder.timeView =  convertView.findViewById(R.id.tv_in_time);
            holder.iconView =  convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PointEntity pointEntity = getPointEntity(position);
        // Only a parsed value above zero gets the sign: "15" shows as "+15" in the income colour,
        // while anything else shows the raw text in black80.
        int value = CodecUtils.parseIntSafe(pointEntity.getOper_point());
        String coreValue = pointEntity.getOper_point();
        if (value > 0) {
            coreValue = "+" + pointEntity.getOper_point();
            holder.coreView.setTextColor(context.getResources().getColor(R.color.income_core));
        } else {
            holder.coreView.setTextColor(context.getResources().getColor(R.color.black80));
        }
        // Both the header's and the item's time views take update_time; for headers the activity
        // rewrites this to the day's total, and the visibility set below decides which view is
        // seen.
        holder.nowTimeView.setText(pointEntity.getUpdate_time() + "");
        holder.coreView.setText(coreValue);
        holder.contentView.setText(pointEntity.getOper() + "");
        holder.timeView.setText(pointEntity.getUpdate_time() + "");
        // Visibility is set in both branches because a recycled view may come from a row of the
        // other type.
        if (pointEntity.type==1) {
            holder.linTopTitle.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        }
        else {
                holder.linTopTitle.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Tells the pinned-section list to pin only header rows.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        public LinearLayout linTopTitle;
        public TextView nowTimeView;
        public RelativeLayout contentLayout;
        public TextView coreView;
        public TextView contentView;
        public TextView timeView;
        public ImageView iconView;
    }
}
