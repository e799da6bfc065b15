/*
 * Declares how the profile-update view and presenter work together. The view receives its
 * presenter through setPresenter and then hears success with the updated user, an error, or
 * completion. The presenter sends either separate profile fields or a list of files, each with
 * event, oper and point values.
 */
package com.drabedex.module.me.userCenter.nicename;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.UserEntity;

import java.io.File;
import java.util.List;

public interface UpdateNameContract {
    interface UpdateNameView extends ResultCallback<UpdateNamePresenter> {
        void onUpdateSuccess(UserEntity entity);

        void onUpdateError();

        void onUpdateComplete();
    }

    interface UpdateNamePresenter extends Task {
        void updateInfo(String uid, String password,  String nickname,  String birthday
                ,String gender,String vipTime,String vipLevel,boolean event,String oper,String point);

        void updateInfoWithFiles(String uid, String password, List<File> files,boolean event,String oper,String point);
    }
}
