/*
 * Binds gallery work items into list rows showing the title, the like count, a rounded picture and
 * a corner label that appears only when the item's status is "0". A tap on the picture plays a
 * click animation on the row's card. Only when that animation ends is the tap reported to the
 * registered OnWorkClickListener. The report carries this adapter's own copy of the items, the
 * position given to the constructor and the tapped row index.
 */
package com.drabedex.module.me.myworks.main;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.GalleryWorkEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.ClickAnimationHelper;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseAdapter2<GalleryWorkEntity> {

    public Context context;
    /**
     * Filled once in the constructor by copying the elements of data into a new list, so later
     * adds or removes on the caller's list are not seen here. Click callbacks hand out this copy.
     */
    private List<GalleryWorkEntity> works = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private OnWorkClickListener listener;
    /**
     * Fixed at construction and passed unchanged as the second argument of every onWorkClick call,
     * whichever row was tapped.
     */
    int position;

    /**
     * layoutIdId goes straight to BaseAdapter2. Only context, data and position are kept in this
     * class.
     */
    public WorksAdapter(Context context, List<GalleryWorkEntity> data, int position, int... layoutIdId) {
        super(context, data, layoutIdId);
        this.position = position;
        this.context = context;
        works.clear();
        works.addAll(data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final int index, GalleryWorkEntity item) {
        // The base class binds first, and this method then fills in the work-specific views.
        super.convert(holder, index, item);
        // A null item binds nothing and installs no click listener for that row.
        if (item != null) {
            final RelativeLayout cardView = (RelativeLayout) holder.getView(R.id.work_item_cardView);
            CornerLabelView clv = (CornerLabelView) holder.getView(R.id.clv_vip);
            ImageView img = (ImageView) holder.getView(R.id.work_item_img);
            TextView title = (TextView) holder.getView(R.id.work_item_title);

            TextView collection = (TextView) holder.getView(R.id.work_item_collection_tv);
            title.setText(item.getTitle());
            collection.setText(item.getLike_num());
            ImageLoader.loadRoundedImage(context, item.getPics(), img, 10, R.drawable.red_background_image);
            // The null check keeps equals from throwing on a missing status. For example, "0"
            // shows the label, while "1" or null hides it. Both branches set the visibility
            // because one holder is bound again for different items.
            if (item.getStatus() != null && item.getStatus().equals("0")) {
                clv.setVisibility(View.VISIBLE);
            } else {
                clv.setVisibility(View.GONE);
            }
            // A new listener is installed on every bind and replaces the one from the previous
            // item. This keeps the captured index matched to the row now shown.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The animation runs on the card that surrounds the image, not on the image
                    // view itself.
                    ClickAnimationHelper.startClickAnimation(cardView, context, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The listener field is read when the animation ends, not when the tap
                            // happens. If no listener is set, a tap only animates.
                            if (listener != null) {
                                listener.onWorkClick(works, position, index);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                }
            });
        }
    }

    public void setOnWorkClickListener(OnWorkClickListener listener) {
        this.listener = listener;
    }


    public interface OnWorkClickListener {
        /**
         * Despite its name, the first parameter receives the adapter's list of items, not the
         * adapter.
         */
        void onWorkClick(List<GalleryWorkEntity> adapter, int position, int index);
    }

}
