package com.dalmetra.app107810.drawer.data;

import com.dalmetra.app107810.ModelClasses.GenericDrawer.Data;

/**
 * One row of the drawer or of a category list. cat tells the kind of row: the depth in the tree
 * for menu and category entries, 8 to 14 for the fixed drawer entries and above 14 for the CMS
 * pages; the callers match name + cat + subCat against those entries. subCat is the name of the
 * entry this one sits under ("" at the top). data_subCat is the menu or category data behind the
 * row (null for the fixed entries and the pages).
 */
public class BaseItem {

    private final String name;
    private final int cat;
    private final String subCat;
    private final Data data_subCat;

    BaseItem(String name, int cat, String subCat, Data data_subCat) {
        this.name = name;
        this.cat = cat;
        this.subCat = subCat;
        this.data_subCat = data_subCat;
    }

    public String getName() {
        return name;
    }

    public int getCat() {
        return cat;
    }

    public String getSubCat() {
        return subCat;
    }

    public Data getData_subCat() {
        return data_subCat;
    }
}
