/*
 * Empty lambda; invoking it does nothing and returns Unit.
 */
package com.dalmetra.app107810.Home.activity

internal val HomeActivityResultAction = { }
