package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * The store's taxonomies; nothing reads their fields.
 */
class Taxonomies
