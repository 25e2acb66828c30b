package com.dalmetra.app107810.ModelClasses.GenericDrawer

import java.io.Serializable

/**
 * The REST API's "_links" object. Nothing reads its links, so it keeps none of them; Serializable
 * because settings entries that hold it travel in a Bundle.
 */
class _links : Serializable
