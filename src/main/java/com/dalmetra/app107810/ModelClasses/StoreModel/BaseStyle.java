/*
 * Holds the colours and header font; every field starts as an empty string, not null.
 */
package com.dalmetra.app107810.ModelClasses.StoreModel;

/**
 * The app's colours (as "#rrggbb" strings) and header font; screens read the header colours both
 * as fields and through their getters.
 */
public class BaseStyle {
    /**
     * Goes through Helper.colorcodeverify before Color.parseColor when CustomWebviewActivity
     * colours its toolbar and status bar.
     */
    public String header_primary_color = "";
    public String header_secondary_color = "";
    public String button_color = "";
    public String button_text_color = "";
    public String header_font_name = "";

    public String getHeader_primary_color() {
        return header_primary_color;
    }

    public String getHeader_secondary_color() {
        return header_secondary_color;
    }
}
