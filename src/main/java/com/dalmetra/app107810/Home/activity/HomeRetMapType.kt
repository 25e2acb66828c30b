/*
 * Gson type token for a nullable map from String keys to any values.
 */
package com.dalmetra.app107810.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class HomeRetMapType : TypeToken<HashMap<String?, Any?>?>()
