/*
 * Read by MultiLevelListAdapter.toggle. MultiLevelListView starts with SINGLE.
 */
package com.dalmetra.app107810.structure;

/**
 * How many groups of one parent may be open at once: SINGLE closes the open sibling when another
 * group opens, MULTIPLE leaves it open.
 */
public enum NestType {
    SINGLE,
    MULTIPLE
}
