package com.dalmetra.app107810.ModelClasses.post

/**
 * An entry of the post screen's post list; the list keeps none of its fields.
 */
class PostData
