package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.UserEntity;

import java.io.File;
import java.util.List;

/**
 * 用户资料接口契约：修改昵称、生日、性别、VIP 信息和上传头像。
 */
public interface ProfileApi {
    /**
     * 资料修改结果回调。
     */
    interface UpdateNameCallback {
        void onSuccess(UserEntity user);

        void onFailure();

        default void onFail() { onFailure(); }
    }

    /**
     * 修改用户资料，event 为 true 时再按 oper/point 增减积分。
     */
    void updateInfo(String uid, String password, String name, String birth, String gender, String vipTime,
                    String vipLevel, boolean event, String oper, String point, UpdateNameCallback callback);

    /**
     * 上传头像，event 为 true 时再按 oper/point 增减积分。
     */
    void updateInfoWithFiles(String uid, String password, List<File> files, boolean event, String oper,
                             String point, UpdateNameCallback callback);
}
