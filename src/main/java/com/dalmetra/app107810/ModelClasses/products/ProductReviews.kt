package com.dalmetra.app107810.ModelClasses.products

import com.google.gson.annotations.SerializedName

/**
 * A product review as the store's reviews endpoint returns it. verified marks a review by a
 * customer who bought the product.
 */
data class ProductReviews(
    var reviewer: String? = "",
    var review: String? = "",
    var date_created: String = "",
    var rating: Int = 0,
    var verified: Boolean = false,
    var reviewer_avatar_urls: AvatarUrls = AvatarUrls()
) {
    /**
     * The reviewer's avatar at 96, 48 and 24 pixels; the API names the sizes by number.
     */
    data class AvatarUrls(
        @SerializedName("96") var nineSix: String = "",
        @SerializedName("48") var fourEight: String = "",
        @SerializedName("24") var twoFour: String = ""
    )
}
