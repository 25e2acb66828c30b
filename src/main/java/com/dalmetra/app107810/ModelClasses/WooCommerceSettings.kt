/*
 * Describes one settings entry with its id, label, type and value. Every field has a default, and
 * only value can change after construction. Java serialization succeeds only if whatever is stored
 * in the Any-typed fields is serializable too.
 */
package com.dalmetra.app107810.ModelClasses

import java.io.Serializable

data class WooCommerceSettings(
    val _links: Links_ = Links_(),
    val default: Any? = "",
    val description: String = "",
    val id: String = "",
    val label: String = "",
    val options: Any = "",
    val tip: String = "",
    val type: String = "",
    var value: Any? = ""
) : Serializable
