/*
 * Fills the effects strip with one cell per filter id, 0 through lastFilter. Each cell's thumbnail
 * is rendered the first time it is shown, by running DeepActivity.applyFilter on the effects
 * drawable, and is then cached by position for as long as the adapter lives. getItem and getItemId
 * both return the position, which is the filter id.
 */
package com.j7.faceeditor.DeepEffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dordevik.facechanger.editor.BitmapHelper;
import com.j7.faceeditor.Activities.DeepActivity;
import com.j7.faceeditor.R;

/**
 * The effects strip: cells 0 to lastFilter, each cell's position being its filter id for
 * DeepActivity.applyFilter, shown on a thumbnail of the effects drawable.
 */
public class FilterAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * A null slot means that filter has not been rendered yet. The length lastFilter + 1 sets
     * getCount.
     */
    private final Bitmap[] mThumbnails;

    public FilterAdapter(Context context, int lastFilter) {
        mContext = context;
        mThumbnails = new Bitmap[lastFilter + 1];
    }

    @Override
    public int getCount() {
        return mThumbnails.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (mThumbnails[i] == null) {
            // The drawable is decoded again for every uncached cell, so no filter receives a
            // bitmap that another filter has already changed.
            Bitmap source = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.effects);
            mThumbnails[i] = DeepActivity.applyFilter(i, source);
        }
        // Only the bitmap is cached; the cell view itself is inflated anew on every call.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_preview_element, null);
        ((ImageView) view.findViewById(R.id.image_item)).setImageBitmap(mThumbnails[i]);
        int px = (int) BitmapHelper.dipToPixels(mContext, 64);
        view.setLayoutParams(new Gallery.LayoutParams(px, px));
        return view;
    }
}
