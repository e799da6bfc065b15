/*
 * Displays one work picked from a list passed in the intent, and lets the user save its image,
 * open it full screen, or delete or unfollow it. Downloading runs on a worker thread that posts
 * numbered messages to imageHandler. That handler then writes the decoded bitmap to external
 * storage and the media store, and re-enables the download button. Delete and unfollow each build
 * a WorkEditPresenterImpl and call it. The presenter reports back through onActionFinished, which
 * returns the shortened list as the activity result and finishes.
 */
package com.drabedex.module.me.myworks.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.GalleryWorkEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.CustomDialog;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WorkEditActivity extends BaseActivity implements View.OnClickListener, WorkEditContract.WorkEditView {
    ImageView menuButton;
    ImageView downloadButton;
    ImageView workBgImage;
    PhotoView workImage;
    ImageView deleteButton;
    ImageView collectionButton;
    TextView workTitleText;
    TextView likeCountText;
    TextView titleText;
    WorkEditContract.WorkEditPresenter presenter;
    Bitmap bitmap;
    Boolean saving = false;
    /**
     * works and pictures are filled in the same order, so one index picks both a work and its
     * picture; onActionFinished removes at position from them.
     */
    List<GalleryWorkEntity> works;
    GalleryWorkEntity work;
    UserEntity user;
    private ArrayList<String> pictures;
    /**
     * From the currentpage extra: 0 selects the posted-works mode with a delete button, any other
     * value the followed-works mode with an unfollow button; it is also sent back in the result.
     */
    private int currentPage;
    /**
     * Index of the shown work in works, read from currentpos; it must be a valid index into the
     * passed list.
     */
    private int position;
    // 消息：0 保存成功，1 保存失败，2 开始保存，3 图片已下载待保存
    private Handler imageHandler = new Handler() {
        // Runs on the main thread, because this Handler was created without a Looper while the
        // activity was being constructed, so messages from the worker thread are handled where
        // views may be touched.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showShort("图片已保存到相册");
                    downloadButton.setClickable(true);
                    break;
                case 1:
                    ToastUtils.showShort("图片保存失败");
                    downloadButton.setClickable(true);
                    break;
                case 2:
                    ToastUtils.showShort("开始保存图片...");
                    downloadButton.setClickable(false);
                    break;
                case 3:
                    // Message 3 is sent right after the worker assigns bitmap; decodeStream
                    // returns null for data it cannot decode, which lands in the else branch.
                    if(bitmap!=null) {
                        // The save runs on the main thread and ends by posting 0 or 1, either of
                        // which re-enables the button.
                        saveBitmapToGallery(WorkEditActivity.this, bitmap);
                    }else{
                        ToastUtils.showShort("图片保存失败");
                        downloadButton.setClickable(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_edit);
        // Both extras default to 0 when absent.
        if (getIntent() != null) {
            currentPage = getIntent().getIntExtra("currentpage", 0);
            position = getIntent().getIntExtra("currentpos", 0);
        }
        // The stored user's uid and password are later sent with delete and unfollow requests.
        user = SongDao.getUser();
        downloadButton = findViewById(R.id.iv_search);
        menuButton = findViewById(R.id.iv_menu);
        workBgImage = findViewById(R.id.work_item_bg_img);
        workImage = findViewById(R.id.work_item_img);
        deleteButton = findViewById(R.id.work_delete);
        collectionButton = findViewById(R.id.work_collection);
        likeCountText = findViewById(R.id.work_collections);
        workTitleText = findViewById(R.id.work_title);
        titleText=findViewById(R.id.tv_title);

        menuButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        workImage.setOnClickListener(this);

        menuButton.setImageResource(R.drawable.ic_arrow_back);
        downloadButton.setImageResource(R.drawable.wdzp_btn_download);

        // These empty lists remain when works_entity is missing, and work then stays null.
        works = new ArrayList<>();
        pictures = new ArrayList<>();
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("works_entity") != null) {
                if(currentPage==0){
                    titleText.setText("我的发布");
                    deleteButton.setVisibility(View.VISIBLE);
                    collectionButton.setVisibility(View.GONE);
                }else{
                    titleText.setText("我的关注");
                    deleteButton.setVisibility(View.GONE);
                    collectionButton.setVisibility(View.VISIBLE);
                }
                // The serialized list replaces the empty one; work is then taken at position and
                // its picture is loaded.
                works = (List) getIntent().getSerializableExtra("works_entity");
                for (int i = 0; i < works.size(); i++) {
                    pictures.add(works.get(i).getPics());
                }
                work = works.get(position);
                ImageLoader.loadImage(this, work.getPics(), workImage);
                workTitleText.setText(work.getTitle());
                likeCountText.setText(work.getLike_num() + "人喜欢");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu) {
            onBackPressed();
        }else if (v.getId() == R.id.work_delete) {
            showDeleteDialog();
        } else if (v.getId() == R.id.iv_search) {
            // Disabled before the thread starts so a second tap cannot start another download; it
            // is re-enabled by message 0 or 1, by the null-bitmap branch of message 3, or by the
            // else branch below.
            downloadButton.setClickable(false);
            if(!CodecUtils.isEmpty(work.getPics())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imageHandler.obtainMessage(2).sendToTarget();
                        // A bitmap from an earlier download is recycled before the field is
                        // overwritten, so repeated saves do not hold old pixel buffers.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        HttpURLConnection connection = null;
                        try {
                            // The image is fetched from work.getPic() over a plain
                            // HttpURLConnection and decoded at full size.
                            connection = (HttpURLConnection) new URL(work.getPic()).openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream inputStream = connection.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            imageHandler.obtainMessage(3).sendToTarget();
                        } catch (MalformedURLException e) {
                            imageHandler.obtainMessage(1).sendToTarget();
                            e.printStackTrace();
                        } catch (IOException e) {
                            imageHandler.obtainMessage(1).sendToTarget();
                            e.printStackTrace();
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }).start();
            }else{
                ToastUtils.showShort("确认网络正常后返回重新进入");
                downloadButton.setClickable(true);
            }
        } else if (v.getId() == R.id.work_collection) {
            showUnfollowDialog();
        } else if(v.getId()==R.id.work_item_img){
            // Tapping the image opens the full-screen viewer with the work's picture location.
            startActivity(new Intent(this, WorkBrowseActivity.class).putExtra("browse_work", work.getPics()));
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the Qinbao folder at the external storage root,
     * registers it with the media store, then broadcasts a scan request. Each early return posts
     * message 1, and the normal end posts 0.
     */
    private void saveBitmapToGallery(Context context, Bitmap bmp) {
        File file = new File(Environment.getExternalStorageDirectory(), "Qinbao");
        // 创建一次性文件名
        if (!file.exists())
            file.mkdir();
        // Two saves within the same millisecond would get the same name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(file, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            // A false return from compress becomes an IOException, so the cleanup below closes the
            // stream and deletes the partial file.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
            fos.close();
            fos = null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imageHandler.obtainMessage(1).sendToTarget();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            pictureFile.delete();
            imageHandler.obtainMessage(1).sendToTarget();
            return;
        }
        // 更新到媒体库
        try {
            //把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), pictureFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imageHandler.obtainMessage(1).sendToTarget();
            return;
        }

        //通知系统相册刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // insertImage stores its own copy in the media store; this broadcast asks the scanner to
        // index the file written in Qinbao as well.
        intent.setData(Uri.fromFile(pictureFile));
        context.sendBroadcast(intent);
        imageHandler.obtainMessage(0).sendToTarget();
    }

    private void showDeleteDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setHint("确认删除该作品？");
        dialog.setOkButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 构造时通过 setPresenter 回填 presenter
                new WorkEditPresenterImpl(WorkEditActivity.this, WorkEditActivity.this).setLoading(true);
                // Sends the uid and password of the user loaded in onCreate and the id of the
                // shown work; success comes back as onActionFinished(1).
                presenter.deleteWork(user.getUid(), user.getPassword(), work.getId());
            }
        });
        dialog.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the delete dialog, but success arrives as action 2, which removes the work from
     * works only.
     */
    private void showUnfollowDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setHint("确认取消关注？");
        dialog.setOkButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 构造时通过 setPresenter 回填 presenter
                new WorkEditPresenterImpl(WorkEditActivity.this, WorkEditActivity.this).setLoading(true);
                presenter.cancelFollow(user.getUid(), user.getPassword(), work.getId());
            }
        });
        dialog.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    /**
     * Reached only on success. Action 1 removes the work from both lists, action 2 from works
     * alone. Either way the list goes back with result code 3 and the page index: five works with
     * position 2 come back as four. Then the activity closes.
     */
    @Override
    public void onActionFinished(int action) {
        if (action == 1) {
            pictures.remove(position);
            works.remove(position);
            ToastUtils.showShort("已删除");
        } else if (action == 2) {
            works.remove(position);
            collectionButton.setImageResource(R.drawable.borad_zan_nor);
            ToastUtils.showShort("取消关注");
        }
        Intent intent = new Intent();
        intent.putExtra("page", currentPage);
        intent.putExtra("deletedorcollected", (Serializable) works);
        setResult(3, intent);
        finish();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setPresenter(WorkEditContract.WorkEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixels of the last downloaded bitmap once the screen is destroyed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
