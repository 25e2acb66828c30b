/*
 * Holds one filter attribute, its options, and the customer's picks. Nothing here ties
 * selectedCount to selectedItems' size; each is set on its own.
 */
package com.dalmetra.app107810.ModelClasses.GenericFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A product filter attribute (its id, name and slug) with its options, and what the customer has
 * picked of them: selectedItems holds the picked option values, selectedCount how many there are.
 */
public class Data {
    public int id;
    public String name;
    public String slug;
    /**
     * Starts as null, unlike filterAttributeOptionsList, which starts empty.
     */
    public ArrayList<String> selectedItems;
    public int selectedCount;
    public List<Option> filterAttributeOptionsList = new ArrayList<>();

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * One option (term) of the attribute, by its name, and whether it is picked.
     */
    public static class Option {
        public String name;
        public boolean selected;
    }
}
