package com.dalmetra.app107810.ModelClasses.products

import java.io.Serializable

/**
 * A product's rating summary: how many star ratings it has.
 */
data class ReviewsData(
    var total_star_ratings: Int? = 0
) : Serializable
