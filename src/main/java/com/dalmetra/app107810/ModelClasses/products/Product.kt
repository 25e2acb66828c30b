package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * A store product or variation as the store's product endpoints return it, parsed by Gson with
 * these field names as the JSON keys (price_, regularPrice_ and salePrice_ are the price strings;
 * price is the number the cart totals use; the ams_ fields are what the store adds for display).
 * The same class carries the dashboard's blog posts and pages (title, content, blog_images, date,
 * link) and the cart's choices (quantity, selected_attributes, userSelectionList). Serializable,
 * with everything in it, because screens hand a product to each other in a Bundle.
 */
data class Product(
    var id: Int? = 0,
    var parentId: Int? = 0,
    var name: String? = "",
    var slug: String? = "",
    var permalink: String? = "",
    var type: String? = "",
    var product_type: String? = "",
    var status: String? = "",
    var featured: Boolean? = false,
    var catalogVisibility: String? = "",
    var description: String? = "",
    var shortDescription: String? = "",
    var variation_description: String? = "",
    var sku: String? = "",
    var price_: String? = "",
    var regularPrice_: String? = "",
    var salePrice_: String? = "",
    var priceHtml: String? = "",
    var price: Float = 0F,
    var ams_price_to_display: String? = "",
    var ams_product_discount_percentage: String? = "",
    var ams_default_variation_id: Int? = 0,
    var onSale: Boolean? = false,
    var purchasable: Boolean? = true,
    var virtual: Boolean? = false,
    var downloadable: Boolean? = false,
    var manage_stock: Boolean? = false,
    var soldIndividually: Boolean? = false,
    var backordersAllowed: Boolean? = false,
    var backordered: Boolean? = false,
    var shippingRequired: Boolean? = true,
    var shippingTaxable: Boolean? = true,
    var reviewsAllowed: Boolean? = true,
    var stockQuantity: Int? = null,
    var stock_status: String? = "",
    var backorders: String? = "",
    var totalSales: Int? = 0,
    var downloads: List<Any>? = listOf(),
    var taxClass: String? = "",
    var taxStatus: String? = "",
    var weight: String? = "",
    var dimensions: Any? = null,
    var shippingClass: String? = "",
    var shippingClassId: Int? = 0,
    var purchaseNote: String? = "",
    var groupedProducts: List<Int>? = listOf(),
    var externalUrl: String? = "",
    var buttonText: String? = "",
    var averageRating: String? = "0",
    var ratingCount: Int? = 0,
    var relatedIds: List<Int>? = listOf(),
    var variations: List<Int>? = listOf(),
    var categories: List<Category>? = listOf(),
    var images: ArrayList<Image>? = ArrayList(),
    var image: Image? = null,
    var image_src: String? = "",
    var attributes: ArrayList<Attribute>? = ArrayList(),
    var defaultAttribute: ArrayList<Attribute>? = ArrayList(),
    var selected_attributes: List<Attribute>? = ArrayList(),
    var userSelectionList: ArrayList<String>? = ArrayList(),
    var meta_data: ArrayList<MetaData?>? = ArrayList(),
    var frequently_bought_together: ArrayList<Product>? = null,
    var quantity: Int? = 0,
    var target_url: String? = "",
    var title: Title? = Title(),
    var content: Content? = Content(),
    var blog_images: BlogImages? = BlogImages(),
    var date: String? = "",
    var link: String? = "",
    var featured_image_src: String? = ""
) : Serializable {

    /**
     * The dashboard's placeholder tiles ("more" entries): images and status only; an id that is
     * not a number leaves id null.
     */
    constructor(images: ArrayList<Image>, status: String, id: String) :
            this(id = id.toIntOrNull(), status = status, images = images)

    /**
     * A post's featured image in the sizes the store sends.
     */
    data class BlogImages(
        var large: String? = "",
        var medium: String? = ""
    ) : Serializable
}
