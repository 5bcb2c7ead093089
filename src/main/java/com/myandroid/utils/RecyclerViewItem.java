package com.myandroid.utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider between the rows of a RecyclerView.
 */
public class RecyclerViewItem extends DividerItemDecoration {

    public RecyclerViewItem(Context context, int orientation) {
        super(context, orientation);
    }
}
