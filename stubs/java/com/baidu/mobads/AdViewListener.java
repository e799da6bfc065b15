package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's ad SDK (not served): the banner view's callbacks.
 */
public interface AdViewListener {

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView view);

    void onAdFailed(String reason);

    void onAdClose(JSONObject info);

    void onAdClick(JSONObject info);
}
