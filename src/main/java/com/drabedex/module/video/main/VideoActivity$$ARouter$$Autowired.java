/*
 * ARouter injector that copies the launch Intent's extras into VideoActivity fields, with keys
 * that differ from field names, such as "type" filling playMode. Each int extra falls back to the
 * field's current value when missing, so defaults set in the activity survive. The parcelable and
 * string fields become null when their extra is absent.
 */
package com.drabedex.module.video.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoActivity substitute = (VideoActivity)target;
    substitute.playMode = substitute.getIntent().getIntExtra("type", substitute.playMode);
    substitute.playingConid = substitute.getIntent().getIntExtra("conid", substitute.playingConid);
    substitute.categoryId = substitute.getIntent().getIntExtra("catid", substitute.categoryId);
    substitute.sourceType = substitute.getIntent().getIntExtra("isCategoryData", substitute.sourceType);
    substitute.landscapeOnStart = substitute.getIntent().getIntExtra("isLandscape", substitute.landscapeOnStart);

    substitute.intentExtras = substitute.getIntent().getParcelableExtra("videoBundle");

    substitute.introContent = substitute.getIntent().getStringExtra("intro");
    substitute.webUrl = substitute.getIntent().getStringExtra("intro_url");
  }
}
