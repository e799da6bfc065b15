/*
 * Shows a payment dialog in which the user picks one of four payment rows and then presses a pay
 * button that reports the choice. newInstance stores the price, name and trade flag as arguments,
 * and onCreate reads them back. onCreateView picks one of two layouts from the trade flag.
 * onViewCreated wires the rows so that each click sets payType and moves the selected radio image,
 * and the pay button passes payType to whichever listener was last set through setListener or
 * setOnPayListener.
 */
package com.drabedex.android.pay;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;

public class PayDialogFragment extends DialogFragment {

    /**
     * Inflated once and reused, so a second onCreateView call returns the same View instead of
     * inflating again.
     */
    private View rootView;
    /**
     * Shared by both setters, so the later call replaces the earlier listener; it is read only
     * when pay is pressed.
     */
    private PayClickListener listener;
    private String productPrice,productName;
    private boolean payShopTrade;
    
    /**
     * Starts at 100, so pressing pay without touching any row reports 100; each row's click
     * handler overwrites it.
     */
    private int payType=100;  //支付宝100  ,微信200, 微信sm 300, 支付宝sm 400
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created, which is why it runs
        // here in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.dialogTheme);
        
        // Expects the arguments that newInstance sets; a fragment built without them gets a null
        // bundle, and the next line fails.
        Bundle bundle = getArguments();
        productPrice = bundle.getString("productPrice");
        productName = bundle.getString("productName");
        // Falls back to false when the key is absent, which selects the standard layout.
        payShopTrade = bundle.getBoolean("isPayShopTrade",false);

    }
    //dialogFragment 传值
    /**
     * 返回Fragment对象，并传递参数
     *
     * @param productPrice 显示的内容
     * @return 实例化后的dialogFragment
     */
    public static PayDialogFragment newInstance(boolean isTrade,String productPrice,String productName) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putString("productPrice", productPrice);
        args.putString("productName", productName);
        args.putBoolean("isPayShopTrade",isTrade); //是否打开的交易市场支付界面
        fragment.setArguments(args);
        return fragment;
    }

    /** 另一版本的写法：价格、商品名 */
    public static PayDialogFragment newInstance(double productPrice, String productName) {
        // Double.toString always includes a decimal part, so 10 becomes "10.0" and the button
        // later reads "确认支付 ¥10.0"; the trade flag is fixed to false.
        return newInstance(false, String.valueOf(productPrice), productName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Both layouts must contain every id looked up in onViewCreated, or the findViewById
            // results there are null.
            if(payShopTrade){
                rootView = inflater.inflate(R.layout.dialog_pay_fragment_trade,container,false);
            }else{
                rootView = inflater.inflate(R.layout.dialog_pay_fragment, container, false);
            }

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); //dialog背景透明
        TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_name.setText(productName);

        RelativeLayout rel_wx = (RelativeLayout) rootView.findViewById(R.id.rel_wx);
        RelativeLayout rel_zfb = (RelativeLayout) rootView.findViewById(R.id.rel_zfb);
        // Each of the four handlers below sets exactly one of these images to selected and the
        // other three to normal, so the visible choice always matches payType.
        final ImageView  iv_check_wx = (ImageView) rootView.findViewById(R.id.iv_check_wx);
        final ImageView iv_check_zfb = (ImageView) rootView.findViewById(R.id.iv_check_zfb);
        final ImageView  mIwc_check_wx_sm = (ImageView) rootView.findViewById(R.id.iv_check_wx_sm);
        final ImageView iv_check_zfb_sm = (ImageView) rootView.findViewById(R.id.iv_check_zfb_sm);
        rel_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=100;
                iv_check_wx.setImageResource(R.drawable.wx_radio_normal);
                iv_check_zfb.setImageResource(R.drawable.wx_radio_seletced);
                mIwc_check_wx_sm.setImageResource(R.drawable.wx_radio_normal);
                iv_check_zfb_sm.setImageResource(R.drawable.wx_radio_normal);

            }
        });
        rel_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=200;

                iv_check_wx.setImageResource(R.drawable.wx_radio_seletced);
                iv_check_zfb.setImageResource(R.drawable.wx_radio_normal);
                mIwc_check_wx_sm.setImageResource(R.drawable.wx_radio_normal);
                iv_check_zfb_sm.setImageResource(R.drawable.wx_radio_normal);

            }
        });

        RelativeLayout rel_wx_sm = (RelativeLayout) rootView.findViewById(R.id.rel_wx_sm);
        RelativeLayout rel_zfb_sm = (RelativeLayout) rootView.findViewById(R.id.rel_zfb_sm);

        rel_wx_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=300;
                iv_check_wx.setImageResource(R.drawable.wx_radio_normal);
                iv_check_zfb.setImageResource(R.drawable.wx_radio_normal);
                mIwc_check_wx_sm.setImageResource(R.drawable.wx_radio_seletced);
                iv_check_zfb_sm.setImageResource(R.drawable.wx_radio_normal);

            }
        });
        rel_zfb_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=400;
                iv_check_wx.setImageResource(R.drawable.wx_radio_normal);
                iv_check_zfb.setImageResource(R.drawable.wx_radio_normal);
                mIwc_check_wx_sm.setImageResource(R.drawable.wx_radio_normal);
                iv_check_zfb_sm.setImageResource(R.drawable.wx_radio_seletced);

            }
        });
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btn_pay = (Button) rootView.findViewById(R.id.btn_pay);
        // The price string is shown exactly as passed in, with no formatting or rounding.
        btn_pay.setText("确认支付 ¥" + productPrice);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call, and the listener decides what happens
                // next; with no listener set, the press does nothing.
                if (listener!=null)listener.onPayClick(v,payType);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(PayClickListener listener) {
        this.listener = listener;
    }

    public interface PayClickListener {
        void onPayClick(View v,int payType);
    }

    /** 另一版本的写法：同 setListener */
    public void setOnPayListener(OnPayListener listener) {
        // Wraps the OnPayListener in a method reference, so payType arrives as its result
        // argument.
        setListener(listener::onPay);
    }

    public interface OnPayListener {
        void onPay(View v, int result);
    }
}
