/*
 * Computes the distance between two coordinate pairs passed as decimal strings and returns metres
 * as text.
 */
package com.norvatro.user.util;

public class MapDistanceUtil {
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * Great-circle (haversine) distance between two points given in degrees, in whole metres.
     */
    public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
        // parseDouble throws NumberFormatException on non-numeric text and NullPointerException on
        // null.
        double p1 = Math.toRadians(Double.parseDouble(lat1));
        double p2 = Math.toRadians(Double.parseDouble(lat2));
        double dp = p2 - p1;
        double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        // min(1, ...) keeps rounding error from pushing asin's argument above 1 for nearly
        // opposite points.
        double d = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
        return String.valueOf(Math.round(d));
    }
}
