package com.drabedex.huawei.ad.protocol;

/**
 * 协议弹窗的同意/不同意回调
 */
public interface AgreementListener {

    void onProtocolAgreed(boolean isAgreed);

    void onProtocolDeclined();
}
