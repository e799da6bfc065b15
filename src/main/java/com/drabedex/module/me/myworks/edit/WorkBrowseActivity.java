/*
 * Shows one work image in a zoomable PhotoView, loaded through ImageLoader from the location in
 * the "browse_work" extra, which WorkEditActivity sets when its image is tapped.
 */
package com.drabedex.module.me.myworks.edit;

import android.os.Bundle;

import com.github.chrisbanes.photoview.PhotoView;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.me.R;

public class WorkBrowseActivity extends BaseActivity {

    PhotoView photoView;
    String workPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_browse);
        photoView=findViewById(R.id.girl_image);
        if(getIntent()!=null&&getIntent().getStringExtra("browse_work")!=null) {
            workPath = getIntent().getStringExtra("browse_work");
        }
        // Without that extra, workPath stays null and is still handed to the loader.
        ImageLoader.loadImage(WorkBrowseActivity.this, workPath, photoView);
    }
}
