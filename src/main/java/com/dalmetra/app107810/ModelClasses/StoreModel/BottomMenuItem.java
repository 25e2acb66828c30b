/*
 * Holds one bottom menu entry filled from the store's theme. Every field has a non-null default,
 * so an item sent without some fields reads as slot 0, switched off and not the default tab.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel;

/**
 * One bottom menu item: its slot (0 to 4), whether it is on (status 1) and the default tab
 * (is_default 1, read through is_default()), its label, icon and icon set, and what it opens
 * (item_type; for "web_view" the page at web_view_url, over http when web_view_protocol is "0",
 * else https).
 */
public class BottomMenuItem {
    public Integer item_position = 0;
    public Integer status = 0;
    public Integer is_default = 0;
    public String item_name = "";
    public String item_icon = "";
    public String item_icon_type = "";
    public String item_type = "";
    public String web_view_protocol = "";
    public String web_view_url = "";

    public Integer is_default() {
        return is_default;
    }
}
