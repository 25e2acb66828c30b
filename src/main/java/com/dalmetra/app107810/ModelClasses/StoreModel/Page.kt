package com.dalmetra.app107810.ModelClasses.StoreModel

/**
 * A page of the store's list; nothing reads its fields.
 */
class Page
