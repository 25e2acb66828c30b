package com.dalmetra.app107810.ModelClasses.products

/**
 * A WordPress post of the blog list, with the post's fields in the API's (alphabetical) order;
 * blog_images holds the featured image's sizes.
 */
data class BlogProduct(
    var author: Int? = 0,
    var blog_images: BlogImages = BlogImages(),
    var categories: ArrayList<Int>? = ArrayList(),
    var comment_status: String? = "",
    var content: Content? = Content(),
    var date: String? = "",
    var date_gmt: String? = "",
    var excerpt: Excerpt? = Excerpt(),
    var featured_image_src: String? = "",
    var featured_media: Int? = 0,
    var format: String? = "",
    var guid: Guid? = Guid(),
    var id: Int? = 0,
    var jetpack_featured_media_url: String? = "",
    var link: String? = "",
    var modified: String? = "",
    var modified_gmt: String? = "",
    var ping_status: String? = "",
    var slug: String? = "",
    var status: String? = "",
    var sticky: Boolean? = false,
    var tags: ArrayList<Any>? = ArrayList(),
    var template: String? = "",
    var title: Title? = Title(),
    var type: String? = ""
)
