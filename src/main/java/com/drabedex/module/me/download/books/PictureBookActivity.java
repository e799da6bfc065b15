package com.drabedex.module.me.download.books;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.me.R;

import java.util.List;

/**
 * 绘本："/pictrue/book" 带一张大图 pic_b；"/pictrue/signbook"（点读绘本）带封面 catpic，
 * 从已下载列表进来时还带 singleSongBundle 里的 singleSongList 和当前下标 currentSong。
 * 显示当前这本的标题和大图，没有列表时显示传来的图。
 */
public class PictureBookActivity extends BaseBackActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_book;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_book_title;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        String picture = getIntent().getStringExtra("pic_b");
        if (picture == null) {
            picture = getIntent().getStringExtra("catpic");
        }
        Bundle bundle = getIntent().getBundleExtra("singleSongBundle");
        List<SongEntity> books = bundle == null ? null : (List<SongEntity>) bundle.getSerializable("singleSongList");
        int index = CodecUtils.parseIntSafe(getIntent().getStringExtra("currentSong"));
        if (books != null && index >= 0 && index < books.size()) {
            SongEntity book = books.get(index);
            ((TextView) findViewById(R.id.tv_book_title)).setText(book.getTitle());
            if (!CodecUtils.isEmpty(book.getPic_b())) {
                picture = book.getPic_b();
            }
        }
        ImageLoader.load(this, picture, (ImageView) findViewById(R.id.iv_book), R.drawable.duojiloading);
    }
}
