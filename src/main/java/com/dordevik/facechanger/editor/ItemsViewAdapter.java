/*
 * Feeds a gallery strip with one fixed-size cell per ItemsGroup, each showing that group's preview
 * drawable. The array passed in is used as given, so its length sets the cell count and its order
 * sets each group's position and id.
 */
package com.dordevik.facechanger.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dordevik.common.editor.R;

/**
 * Shows each ItemsGroup as one cell with the group's preview image; getItem gives the group.
 */
public class ItemsViewAdapter extends BaseAdapter {

    private final ItemsGroup[] mItemsGroups;
    private final Context mContext;

    public ItemsViewAdapter(Context context, ItemsGroup[] itemsGroups) {
        mItemsGroups = itemsGroups;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemsGroups.length;
    }

    @Override
    public Object getItem(int i) {
        return mItemsGroups[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call; the recycled view passed in is overwritten, not
        // reused.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_preview_element, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
        imageView.setImageResource(mItemsGroups[i].getPreviewItemImage());
        int px = (int) BitmapHelper.dipToPixels(mContext, 64);
        // Each cell is a 64dp square turned into pixels for the screen density, e.g. 128 px on a
        // screen of density 2.
        view.setLayoutParams(new Gallery.LayoutParams(px, px));
        return view;
    }
}
