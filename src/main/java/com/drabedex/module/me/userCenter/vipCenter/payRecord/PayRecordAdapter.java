/*
 * Fills each item_pay_record row from an OrderRecord: a duration label from the goods id, the
 * order number with a tap-to-copy control, and the formatted creation time.
 */
package com.drabedex.module.me.userCenter.vipCenter.payRecord;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.OrderRecord;

import java.util.List;

public class PayRecordAdapter extends BaseListAdapter<OrderRecord> {
    public PayRecordAdapter(Context context, List<OrderRecord> list, int... layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position, final OrderRecord record) {
        // A missing order number or time clears that view, so a recycled row shows nothing of
        // the order it showed before.
        if (record != null) {
            String goodId = record.getGoodsId();
            if (goodId != null) {
                // Label for a goods id other than "3" to "6"; PayRecordActivity filters those
                // records out, so it shows only when the adapter is given other lists.
                String name = "其他产品";
                // "3", "4", "5" and "6" map to one month, three months, six months and one year.
                if (goodId.equals("3")) {
                    name = "一个月";
                } else if (goodId.equals("4")) {
                    name = "三个月";
                } else if (goodId.equals("5")) {
                    name = "六个月";
                } else if (goodId.equals("6")) {
                    name = "一年";
                }
                holder.setText(R.id.textView1, name);
            }

            if (record.getOrderId() != null) {
                ((TextView) holder.getView(R.id.textView2)).setText("订单编号：" + record.getOrderId());
                ((TextView) holder.getView(R.id.textView6)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(PayRecordAdapter.this.context, "复制成功", Toast.LENGTH_SHORT).show();
                        ((ClipboardManager) PayRecordAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(record.getOrderId());
                    }
                });
            } else {
                holder.setText(R.id.textView2, "");
                // Removing the listener stops a recycled row from copying an earlier order's
                // number.
                holder.getView(R.id.textView6).setOnClickListener(null);
            }
            if(record.getCreateAt() != null){
                // Prefixed with an activation-time label; DateUtils.formatDateTime turns the
                // stored createAt string into display text.
                holder.setText(R.id.textView3, "开通时间：" + DateUtils.formatDateTime(record.getCreateAt()));
            } else {
                holder.setText(R.id.textView3, "");
            }

        }
    }
}
