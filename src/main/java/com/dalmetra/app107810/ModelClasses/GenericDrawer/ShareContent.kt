package com.dalmetra.app107810.ModelClasses.GenericDrawer

/**
 * A share entry; only the database converter names it.
 */
class ShareContent
