/*
 * Copies the "videoType" int extra from a LoginActivity's launching Intent into its videoType
 * field when ARouter injection runs; if the extra is absent, the field keeps its current value,
 * which is 0 by default.
 */
package com.drabedex.module.me.userCenter.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.videoType = substitute.getIntent().getIntExtra("videoType", substitute.videoType);
  }
}
