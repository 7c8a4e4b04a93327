/*
 * Fixed, ordered set of items built from the resource ids given to the constructor; the first id
 * also serves as the group's preview image.
 */
package com.dordevik.facechanger.editor;

public class ItemsGroup {

    private final ItemView[] mItems;

    public ItemsGroup(int... resIds) {
        mItems = new ItemView[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            mItems[i] = new ItemView(resIds[i]);
        }
    }

    public int getPreviewItemImage() {
        // Throws for a group built with no ids.
        return mItems[0].getResId();
    }

    public int size() {
        return mItems.length;
    }

    public ItemView getItem(int i) {
        return mItems[i];
    }
}
