package com.dalmetra.app107810.ModelClasses

import com.dalmetra.app107810.ModelClasses.GenericDrawer._links

/**
 * The REST API's "_links" object of a settings entry: the same object as GenericDrawer._links.
 */
typealias Links_ = _links
