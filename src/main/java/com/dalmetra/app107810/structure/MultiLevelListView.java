/*
 * Wraps a ListView and turns its row taps into tree actions. setAdapter links the adapter and the
 * view both ways. Each tap looks up the Node at that position, toggles it through the adapter
 * unless groups are always open, and then reports it to the listener.
 */
package com.dalmetra.app107810.structure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of nested items. Tapping a group row opens it (its children appear below it, one level
 * deeper) or closes it, then calls onGroupItemClicked; tapping a row without children calls
 * onItemClicked. Rows are drawn by the MultiLevelListAdapter.
 */
public class MultiLevelListView extends FrameLayout {

    private final ListView listView;
    private MultiLevelListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private NestType nestType = NestType.SINGLE;
    private boolean alwaysExpanded;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listView = new ListView(context);
        // The ListView's positions match the adapter's row indices, because rowAdapter is its only
        // adapter and no header rows are added.
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(view, position));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        this.adapter = adapter;
        // attachTo runs a refresh, so setAlwaysExpanded must come before setAdapter for the first
        // rows to open. A later change only takes effect at the next refresh.
        adapter.attachTo(this);
        listView.setAdapter(adapter.rowAdapter);
    }

    public MultiLevelListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setNestType(NestType nestType) {
        this.nestType = nestType;
    }

    public NestType getNestType() {
        return nestType;
    }

    /** When true every group shows its children and a tap does not close it. */
    public void setAlwaysExpanded(boolean alwaysExpanded) {
        this.alwaysExpanded = alwaysExpanded;
    }

    boolean isAlwaysExpanded() {
        return alwaysExpanded;
    }

    private void onRowClicked(View view, int position) {
        MultiLevelListAdapter.Node node = adapter.rowAt(position);
        if (node.expandable) {
            // With alwaysExpanded, a group tap still reaches onGroupItemClicked, but nothing opens
            // or closes.
            if (!alwaysExpanded) {
                adapter.toggle(node);
            }
            if (onItemClickListener != null) {
                // node.info() is taken after toggle, so isExpanded already shows the new state.
                onItemClickListener.onGroupItemClicked(this, view, node.object, node.info());
            }
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(this, view, node.object, node.info());
        }
    }
}
