/*
 * Callback for picking one item, which passes both the item and its group.
 */
package com.dordevik.facechanger.editor;

public interface SelectItemListener {

    void onItemSelected(ItemsGroup itemsGroup, ItemView itemView);

}
