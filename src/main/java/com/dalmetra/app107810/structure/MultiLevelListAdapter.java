/*
 * Keeps a tree of wrapped objects and flattens its open part into the rows a ListView shows. Each
 * Node records its parent, depth, sibling index and open state. setDataItems and toggle change the
 * tree, and both end in refresh, which rebuilds the flat rows list from the roots and tells
 * rowAdapter to redraw. rowAdapter and rowAt read that same list, so a position always means the
 * current flattened order. A group's children are built through getSubObjects when it opens and
 * dropped when it closes.
 */
package com.dalmetra.app107810.structure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a MultiLevelListView from a tree the subclass describes: getSubObjects gives an object's
 * children, isExpandable says whether it has any, getViewForObject draws one row. The rows shown
 * are the top-level objects given to setDataItems plus the children of every open group, in tree
 * order.
 */
public abstract class MultiLevelListAdapter {

    /** One object of the tree, with its place among its siblings and its open state. */
    static final class Node {
        final Object object;
        final Node parent;
        final int level;
        final int idxInLevel;
        final int levelSize;
        final boolean expandable;
        boolean expanded;
        List<Node> children;

        Node(Object object, Node parent, int level, int idxInLevel, int levelSize, boolean expandable) {
            this.object = object;
            this.parent = parent;
            this.level = level;
            this.idxInLevel = idxInLevel;
            this.levelSize = levelSize;
            this.expandable = expandable;
        }

        ItemInfo info() {
            return new ItemInfo(level, idxInLevel, levelSize, expandable, expanded);
        }
    }

    private List<Node> roots = new ArrayList<>();
    /**
     * Example: roots A (open, with children a1 and a2) and B give the rows A, a1, a2, B. The
     * ItemInfo for a2 is level 1, index 1, size 2.
     */
    private final List<Node> rows = new ArrayList<>();
    private MultiLevelListView view;

    final BaseAdapter rowAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position).object;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a group above opens or closes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = rows.get(position);
            return getViewForObject(node.object, convertView, node.info());
        }
    };

    public abstract List<?> getSubObjects(Object object);

    public abstract boolean isExpandable(Object object);

    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    /** Replaces the whole tree with these top-level objects, all closed (or all open when the view is always expanded). */
    public void setDataItems(List<?> dataItems) {
        roots = wrap(dataItems, null, 0);
        refresh();
    }

    void attachTo(MultiLevelListView view) {
        this.view = view;
        refresh();
    }

    Node rowAt(int position) {
        return rows.get(position);
    }

    /** Opens a closed group or closes an open one; with NestType.SINGLE an opening group closes its open sibling. */
    void toggle(Node node) {
        if (node.expanded) {
            node.expanded = false;
            // Dropping the children means a later reopen calls getSubObjects again, and every
            // group below it starts closed.
            node.children = null;
        } else {
            // Before the adapter is attached there is no view to ask, so open siblings stay open
            // as with MULTIPLE. Only siblings of the same parent are ever closed.
            if (view != null && view.getNestType() == NestType.SINGLE) {
                for (Node sibling : node.parent == null ? roots : node.parent.children) {
                    if (sibling != node && sibling.expanded) {
                        sibling.expanded = false;
                        sibling.children = null;
                    }
                }
            }
            open(node);
        }
        refresh();
    }

    private void open(Node node) {
        node.expanded = true;
        node.children = wrap(getSubObjects(node.object), node, node.level + 1);
    }

    private List<Node> wrap(List<?> objects, Node parent, int level) {
        List<Node> nodes = new ArrayList<>();
        // A null list from getSubObjects gives an opened group with no rows under it.
        if (objects == null) {
            return nodes;
        }
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            nodes.add(new Node(object, parent, level, i, objects.size(), isExpandable(object)));
        }
        return nodes;
    }

    private void refresh() {
        rows.clear();
        addVisible(roots);
        rowAdapter.notifyDataSetChanged();
    }

    private void addVisible(List<Node> nodes) {
        for (Node node : nodes) {
            // With an always-expanded view, each closed group is opened as it is reached. The
            // recursion below then reaches its children, so a single refresh opens the whole tree.
            if (node.expandable && !node.expanded && view != null && view.isAlwaysExpanded()) {
                open(node);
            }
            rows.add(node);
            if (node.expanded) {
                addVisible(node.children);
            }
        }
    }
}
