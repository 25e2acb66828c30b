/*
 * Receives the taps MultiLevelListView routes by Node.expandable. The item is the object the
 * adapter's subclass supplied, not the Node.
 */
package com.dalmetra.app107810.structure;

import android.view.View;

/**
 * Taps on the rows of a MultiLevelListView: onItemClicked for a row without children,
 * onGroupItemClicked for a row with children, after it has opened or closed.
 */
public interface OnItemClickListener {

    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
