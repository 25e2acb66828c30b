package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The bottom menu: its style and its items.
 */
data class AppBottomMenu(
    var bottom_menu_style: BottomMenuStyle? = BottomMenuStyle(),
    var bottom_menu_items: List<BottomMenuItem>? = listOf()
)

/**
 * bottom_menu_show_text is 1 to show the items' labels.
 */
data class BottomMenuStyle(
    var bottom_menu_show_text: Int? = 0
)
