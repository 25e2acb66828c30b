package com.dalmetra.app107810.ModelClasses.post

/**
 * A post's body as the post endpoint returns it under "data".
 */
data class Data(
    var post_content: String? = ""
)
