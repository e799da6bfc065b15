/*
 * Feeds a pinned-section list from a list of PointEntity records, where each record's type picks
 * its row kind: type 1 rows are day headers, which the list is told to pin, and type 0 rows are
 * single income entries. Both kinds use one layout. getView fills every text view and then shows
 * either the header block or the entry block. The constructor calls setData first, so the list is
 * never null by the time getCount runs.
 */
package com.drabedex.module.me.income.incomeold;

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

public class IncomeAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {

    private Context context;
    private List<PointEntity> points;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller can change it and call
     * notifyDataSetChanged. A null list becomes an empty one so that getCount returns 0 instead of
     * failing.
     */
    public void setData(List<PointEntity> models) {
        if (null != models) {
            points = models;
        } else {
            points = new ArrayList<>();
        }
    }

    public IncomeAdapter(Context context, List<PointEntity> models) {
        setData(models);
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return points.size();
    }

    public PointEntity getPoint(int position) {
        return points.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPoint(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The two kinds match type values 0 and 1. getItemViewType returns the record's type
     * unchanged, so every record must carry 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getPoint(position).type;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Type 1 (header) rows are reported to the list as the pinned kind.
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated once, and its child views are looked up and kept in a
        // ViewHolder stored as the tag. Recycled views reuse that holder and skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_income_info, null);
            holder.topTitleLayout = (LinearLayout) convertView.findViewById(R.id.lin_top_tilte);
            holder.nowTimeView = (TextView) convertView.findViewById(R.id.tv_in_now_time);

            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_in_content);
            holder.pointView = (TextView) convertView.findViewById(R.id.tv_in_core);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_in_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_in_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PointEntity point = getPoint(position);
        // The parsed value only picks the sign and colour. For example, "15" parses to 15 and is
        // shown as "+15" in the income colour, while "-3" or "0" keeps its own text and gets the
        // other colour.
        int core = CodecUtils.parseIntSafe(point.getOper_point());
        String showCore = point.getOper_point();
        if (core > 0) {
            showCore = "+" + point.getOper_point();
            holder.pointView.setTextColor(context.getResources().getColor(R.color.income_core));
        } else {
            holder.pointView.setTextColor(context.getResources().getColor(R.color.income_core_del));
        }
        // For header rows the activity overwrites update_time with the day's total and day label,
        // so nowTimeView shows that text.
        holder.nowTimeView.setText("" + point.getUpdate_time());
        holder.pointView.setText(showCore);
        holder.contentView.setText("" + point.getOper());
        holder.timeView.setText("" + point.getUpdate_time());

        // Both blocks are set on every call because one layout holds both, and a reused view must
        // not keep the previous row's visibility.
        if (point.type == 1) {
            holder.topTitleLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.topTitleLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    class ViewHolder {
        public LinearLayout topTitleLayout;
        public TextView nowTimeView;
        public RelativeLayout contentLayout;
        public TextView pointView;
        public TextView contentView;
        public TextView timeView;
        public ImageView iconView;
    }
}
