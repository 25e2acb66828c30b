package com.dalmetra.app107810.ModelClasses

/**
 * Placeholder row type of the pagination adapters' unused list; it has no fields.
 */
class Movie
