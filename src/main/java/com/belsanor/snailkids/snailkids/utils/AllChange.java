/*
 * Four shared static strings with no initial value, so each reads null until something assigns it.
 */
package com.belsanor.snailkids.snailkids.utils;

public class AllChange {

    public static  String sun;
    public static  String write;
    public static  String change;
    public static  String cry;
}
