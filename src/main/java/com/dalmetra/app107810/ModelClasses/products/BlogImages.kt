package com.dalmetra.app107810.ModelClasses.products

/**
 * The blog list's image sizes: the same object as a product's blog_images.
 */
typealias BlogImages = Product.BlogImages
