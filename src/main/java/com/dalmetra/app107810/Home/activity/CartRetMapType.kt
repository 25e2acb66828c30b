/*
 * Gson type token for a nullable HashMap with String keys and any values.
 */
package com.dalmetra.app107810.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class CartRetMapType : TypeToken<HashMap<String?, Any?>?>()
