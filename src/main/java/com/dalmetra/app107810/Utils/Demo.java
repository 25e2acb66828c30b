/*
 * Declares a public class whose body is empty, with no declared members.
 */
package com.dalmetra.app107810.Utils;

public class Demo {

}
