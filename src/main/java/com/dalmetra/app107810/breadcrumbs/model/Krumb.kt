package com.dalmetra.app107810.breadcrumbs.model

/**
 * One crumb of a KrumbsView: the title of a level the user has opened.
 */
class Krumb(val title: String)
