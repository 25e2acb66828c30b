package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The side menu's setup: menu_type "custom" builds it from the store's custom menu, otherwise from
 * the default menus and the parts switched on here.
 */
data class Menu(
    var menu_type: String? = "",
    var custom_menu_categories: CustomMenuCategories? = CustomMenuCategories(),
    var custom_menu_pages: CustomMenuPages? = CustomMenuPages(),
    var top_level_brands: TopLevelBrand? = TopLevelBrand(),
    var top_level_services: TopLevelServices? = TopLevelServices(),
    var default_menus: ArrayList<String>? = ArrayList()
)
