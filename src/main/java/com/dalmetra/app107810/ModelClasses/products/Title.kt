package com.dalmetra.app107810.ModelClasses.products

data class Title(
    var rendered: String? = ""
)
