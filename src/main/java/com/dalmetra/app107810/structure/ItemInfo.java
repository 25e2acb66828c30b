/*
 * Holds a read-only snapshot of one tree row's position and open state, which is handed to row
 * drawing and to tap callbacks.
 */
package com.dalmetra.app107810.structure;

/**
 * Where a row stands in the tree when it is drawn or tapped: its depth (0 for the top level), its
 * index among the rows of the same parent, how many rows that parent has, and whether it has
 * children and shows them.
 */
public class ItemInfo {

    private final int level;
    private final int idxInLevel;
    private final int levelSize;
    private final boolean expandable;
    private final boolean expanded;

    /**
     * Built only inside this package, and built fresh on each draw or tap, so isExpanded reflects
     * that moment. idxInLevel runs from 0 to levelSize - 1.
     */
    ItemInfo(int level, int idxInLevel, int levelSize, boolean expandable, boolean expanded) {
        this.level = level;
        this.idxInLevel = idxInLevel;
        this.levelSize = levelSize;
        this.expandable = expandable;
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public int getIdxInLevel() {
        return idxInLevel;
    }

    public int getLevelSize() {
        return levelSize;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
