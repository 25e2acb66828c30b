package com.dalmetra.app107810.ModelClasses

/**
 * A sorting choice of the product list; the list keeps none of its fields.
 */
class SortingResult
