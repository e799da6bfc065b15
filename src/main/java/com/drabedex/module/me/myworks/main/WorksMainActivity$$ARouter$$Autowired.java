/*
 * Sets WorksMainActivity.reapFlag from the "reap_flag" string extra of the activity's intent when
 * ARouter injection runs, which initView starts as its first step.
 */
package com.drabedex.module.me.myworks.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WorksMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WorksMainActivity substitute = (WorksMainActivity)target;
    substitute.reapFlag = substitute.getIntent().getStringExtra("reap_flag");
  }
}
