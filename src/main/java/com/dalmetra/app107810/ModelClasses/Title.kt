package com.dalmetra.app107810.ModelClasses

/**
 * A page title as the WordPress REST API sends it ({"rendered": "..."}); the same shape as Title_,
 * so it is that class under the name the page screens use.
 */
typealias Title = Title_
