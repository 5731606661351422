/*
 * List adapter contract that also supplies, for each item position, a header view and a header id.
 */
package com.oblaria.ui.stickylist.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Builds the header for the item at position, reusing convertView when it is not null, as
     * ListAdapter.getView does.
     */
    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

    public abstract long getHeaderId(int position);

}
