package com.dalmetra.app107810.tag

/**
 * One label of a TagCloudLinkView.
 */
class Tag(val id: Int, val text: String?)
