package com.drabedex.android.songsspeak.proguard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ListView 的 adapter：items 为数据，每行用 layoutId，由 bind 填写
 */
abstract class ItemAdapter<T> extends BaseAdapter {
    public List<T> items;
    final Context context;
    private final int layoutId;

    ItemAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        bind(view, position, items.get(position));
        return view;
    }

    abstract void bind(View view, int position, T item);

    static void text(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    static void image(View view, int id, String url, int placeholder) {
        ImageView image = (ImageView) view.findViewById(id);
        if (url != null && url.length() > 0) {
            Picasso.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).into(image);
        } else {
            image.setImageResource(placeholder);
        }
    }
}
