/*
 * Builds one ViewPager page per song, showing a cover image, a title and an intro, and passes page
 * clicks to an optional listener. Each page view is added to the container and also returned as
 * its own page key. That is why isViewFromObject compares by identity and destroyItem can cast the
 * key back to a View. getItemPosition reports every page as gone, so each notifyDataSetChanged
 * rebuilds all pages.
 */
package com.drabedex.module.like.vip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.like.R;

import java.util.List;

public class SongPagerAdapter extends PagerAdapter {

    /**
     * The constructor keeps the caller's list itself, not a copy; getCount reads it directly, so
     * it must not be null.
     */
    List<SongEntity> songs;
    Context context;


    /**
     * The type parameter is named SongEntity and hides the bean class inside this interface, which
     * is why setListener spells out the fully qualified bean type.
     */
    public interface OnSongClickListener<SongEntity> {
        void onSongClick(View view, SongEntity data);
    }

    /**
     * Stays null until setListener is called; clicks made before that are ignored.
     */
    private OnSongClickListener listener;

    public void setListener(OnSongClickListener<com.drabedex.module.common.bean.SongEntity> listener) {
        this.listener = listener;
    }

    public SongPagerAdapter(Context context, List<SongEntity> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with a null parent and then attached by hand below, so root layout
        // parameters from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, null);
        ImageView imageView = view.findViewById(R.id.item_image);
        SongEntity song = songs.get(position);
        ImageLoader.displayImage(context, song.getPic_s(),imageView,  R.drawable.red_background_image);
        // The song is stored as the view's tag, so the click handler reads it from the clicked
        // view instead of capturing the position.
        view.setTag(song);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongEntity model = (SongEntity) v.getTag();
                if (listener != null) {
                    listener.onSongClick(v, model);
                }
            }
        });
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(song.getTitle());
        TextView textView_msg = view.findViewById(R.id.tv_msg);
        textView_msg.setText(song.getIntro());

        // The page must be in the container before it is returned, because the returned object is
        // the key the pager later passes to destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，确保每次notifyDataSetChanged都会重新创建页面
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
