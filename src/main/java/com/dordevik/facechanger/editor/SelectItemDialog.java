/*
 * Lists the items of one ItemsGroup in a grid inside a support DialogFragment and hands the tapped
 * item back through SelectItemListener, together with its group. The group and listener arrive
 * only through the constructor and are kept in final fields for the dialog's life.
 */
package com.dordevik.facechanger.editor;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordevik.common.editor.R;

/**
 * Shows the items of one group in a grid; a tap reports the item to the listener and closes the
 * dialog.
 */
public class SelectItemDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private final ItemsGroup mItemsGroup;
    private final SelectItemListener mListener;

    public SelectItemDialog(ItemsGroup itemsGroup, SelectItemListener listener) {
        mItemsGroup = itemsGroup;
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_item, container, false);
        GridView grid = (GridView) view.findViewById(R.id.items_grid);
        grid.setAdapter(new ItemsGridAdapter(getActivity(), mItemsGroup));
        grid.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid position is used directly as the index into the group, so the grid adapter must
        // list items in getItem's order. The listener runs before dismiss, while the dialog is
        // still shown.
        mListener.onItemSelected(mItemsGroup, mItemsGroup.getItem(position));
        dismiss();
    }
}
