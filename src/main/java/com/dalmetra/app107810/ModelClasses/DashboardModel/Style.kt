package com.dalmetra.app107810.ModelClasses.DashboardModel

/**
 * How a home screen section looks: view_type picks the layout ("banner", "blog_1xn", "prod_2x2",
 * "cate_2xn", "web_view", ...), style its variant, and the rest its colours ("#rrggbb"), banner
 * text and font, and the category and blog-category grids' shape and columns.
 */
data class Style(
    var view_type: String? = "",
    var style: String? = "",
    var view_more: Boolean = false,
    var section_bg_color: String? = "",
    var section_heading_color: String? = "",
    var section_button_color: String? = "",
    var section_button_text_color: String? = "",
    var main_banner_text: String? = "",
    var main_banner_text_align: String? = "",
    var main_banner_font_name: String? = "",
    var main_banner_font_size: String = "",
    var main_banner_font_color: String? = "",
    var main_banner_solid_color: String? = "",
    var blog_categories_bg_color: String? = "",
    var blog_categories_text_color: String? = "",
    var blog_categories_shape: String = "",
    var blog_categories_columns: Int = 0,
    var product_categories_shape: String = "",
    var product_categories_columns: Int = 0,
    var product_categories_type: Int = 0,
    var show_product_category_name: Int = 0
)
