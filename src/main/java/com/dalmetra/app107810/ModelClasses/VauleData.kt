/*
 * Holds either one string or a list of strings; because it is sealed, a when over it can cover
 * both without an else branch.
 */
package com.dalmetra.app107810.ModelClasses

sealed class VauleData {
    class StringValue(val value: String) : VauleData()
    class StringArrayValue(val value: List<String>) : VauleData()
}
