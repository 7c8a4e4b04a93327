/*
 * Holds one drawable resource id for a selectable item.
 */
package com.dordevik.facechanger.editor;

public class ItemView {

    private final int mResId;

    public ItemView(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
