/*
 * Holds the home screen switches. The header defaults to on (1), while the searches and the web
 * view's header and footer default to off (0).
 */
package com.dalmetra.app107810.ModelClasses.StoreModel;

/**
 * The home screen's switches (1 on, 0 off): header, searches, and the web view's own header and
 * footer. Screens read is_enable_header both as a field and through is_enable_header().
 */
public class DashboardScreen {
    public Integer is_enable_header = 1;
    public Integer is_enable_posts_search = 0;
    public Integer is_enable_products_search = 0;
    public Integer show_web_view_header_footer = 0;

    public Integer is_enable_header() {
        return is_enable_header;
    }
}
