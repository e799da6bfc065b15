/*
 * Fills each row of the exchange record list from a BuyOrder: goods name, code, order time and
 * fixed payment labels, plus a copy key that puts the code on the clipboard. It works on the list
 * passed to its constructor, which ExchangeRecordActivity refills in place before notifying. A
 * null order leaves the row untouched.
 */
package com.drabedex.module.me.exchangeCode.exchangeRecord;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.widget.adapter.base.BaseListAdapter;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.BuyOrder;

import java.util.List;

public class ExchangeRecordAdapter extends BaseListAdapter<BuyOrder> {

    public ExchangeRecordAdapter(Context context, List<BuyOrder> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    public void convert(ViewHolder holder, int position, final BuyOrder entity) {
        if (entity != null){
            // Without a goods entity the name field is cleared, so no text the view showed before
            // is left behind.
            if (entity.getGoods() !=null) {
                String goodsName = entity.getGoods().getName();
                holder.setText(R.id.textView1, "" + goodsName);
            } else {
                holder.setText(R.id.textView1, "");
            }

            ((TextView)holder.getView(R.id.textView2)).setText("兑换码："+entity.getCode());
            ((TextView)holder.getView(R.id.textView6)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's entity, so each copy key copies its own
                    // order's code. The toast is shown before the clipboard is written.
                    Toast.makeText(context, "复制成功",Toast.LENGTH_SHORT).show();
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(entity.getCode());
                }
            });
            // Without a creation time, the time field is cleared.
            if (entity.getCreateAt() !=null) {
                String createTime = DateUtils.formatDateTime(entity.getCreateAt());
                holder.setText(R.id.textView3,"下单时间："+createTime);
            } else {
                holder.setText(R.id.textView3, "");
            }

            // Every row gets the same payment method and status labels, whatever the order holds.
            holder.setText(R.id.textView4,"支付方式：兑换");
            holder.setText(R.id.textView5,"支付状态：成功");
        }
    }
}
