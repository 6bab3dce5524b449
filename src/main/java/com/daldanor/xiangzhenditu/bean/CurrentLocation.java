/*
 * Keeps one process-wide latitude, longitude and fix time in static fields.
 */
package com.daldanor.xiangzhenditu.bean;

/**
 * 当前坐标
 */
public class CurrentLocation {
    public static double latitude;
    public static double longitude;
    public static long locTime;
}
