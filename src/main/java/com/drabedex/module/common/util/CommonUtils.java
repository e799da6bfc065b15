package com.drabedex.module.common.util;

/**
 * 数字转换，以及按用户保存的待确认订单号
 */
public class CommonUtils {

    /** 字符串转小数，失败时返回0 */
    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getOrderId(String uid) {
        return ConfigManager.getInstance().getString("order_id_" + uid);
    }

    public static void saveOrderId(String uid, String orderId) {
        ConfigManager.getInstance().putString("order_id_" + uid, orderId);
    }
}
