/*
 * Gson type token describing a HashMap with String keys and values of any type.
 */
package com.dalmetra.app107810.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class MyProfileRetMapType : TypeToken<HashMap<String, Any>>()
