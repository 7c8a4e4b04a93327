/*
 * Feeds an ItemsGroup to a grid. Each cell is a new item_base_element layout showing that item's
 * drawable, square at the size from BitmapHelper and fit-centred.
 */
package com.dordevik.facechanger.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordevik.common.editor.R;

public class ItemsGridAdapter extends BaseAdapter {

    private final ItemsGroup mItemsGroup;
    private final Context mContext;

    public ItemsGridAdapter(Context context, ItemsGroup itemsGroup) {
        mItemsGroup = itemsGroup;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemsGroup.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemsGroup.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id because the group's array never changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemView itemView = mItemsGroup.getItem(i);
        // A new cell is inflated on every call; with no parent given, its layout params are set
        // just below.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_base_element, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
        imageView.setImageResource(itemView.getResId());
        // The same pixel size is used for width and height, which keeps the cell square.
        int px = (int) BitmapHelper.dipToPixels(mContext, 50);
        view.setLayoutParams(new AbsListView.LayoutParams(px, px));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }
}
