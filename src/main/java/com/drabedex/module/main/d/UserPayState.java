/*
 * Keeps a per-user paid flag in ConfigManager under the key "game_user_pay_" + uid. markPaid
 * stores 100, and any nonzero value counts as paid. When no user is logged in, the current-user
 * check reports unpaid.
 */
package com.drabedex.module.main.d;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;

public class UserPayState {
    //判断是否未付费, true表示未付费
    public static boolean isUnpaid(String uid) {
        int b = ConfigManager.getInstance().getInt("game_user_pay_" + uid, 0);
        // Only the default 0 means unpaid, so a uid that has never been stored is unpaid.
        return b == 0;
    }
    public static void markPaid(String uid) {
        ConfigManager.getInstance().putInt("game_user_pay_" + uid, 100);
    }
    //判断当前用户是否未付费
    public static boolean isCurrentUserUnpaid() {
        UserEntity user = SongDao.getUser();
        if (user != null) {
            return isUnpaid(user.getUid());
        }
        return true;
    }
}
