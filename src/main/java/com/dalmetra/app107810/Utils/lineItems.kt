/*
 * Holds one process-wide list of line-item lists. line_itemsArrayList must be assigned before add
 * runs, or add throws.
 */
package com.dalmetra.app107810.Utils

import com.dalmetra.app107810.ModelClasses.Orders.Line_items

object lineItems {

    lateinit var  line_itemsArrayList : ArrayList<ArrayList<Line_items>>

    fun add(arrayList:ArrayList<Line_items>){
        line_itemsArrayList.add(arrayList)
    }

}
