/*
 * Converts geohash lengths to ground sizes using WGS84 circumferences, and finds the length of the
 * longest geohash cell holding a whole bounding box. Degree sizes follow from how the 5·length
 * bits split between longitude and latitude. Meter widths scale degrees by the equatorial
 * circumference times the cosine of the latitude.
 */
package com.pb.lisdk.grid.geohash;

import com.mapinfo.midev.geometry.Envelope;

/**
 * Maps the geohash scale to other scales.
 */
public final class GeoHashScaleOperations {

    /**
     * The equatorial circumference in meters. (value valid for WGS84).
     */
    private static final double EQUATORIAL_CIRCUMFERENCE_IN_METER = 4.00750167E7d;
    /**
     * The meridional circumference in meters. (value valid for WGS84).
     */
    private static final double MERIDIONAL_CIRCUMFERENCE_IN_METER = 4.00080E7d;
    

    private static final int MAP_WIDTH = 256;
    private static final int MAX_HASH_LENGTH = 12;

    /**
     * Length 1 at the equator is 45 degrees, about 5,009,377 m, which over MAP_WIDTH 256 gives
     * about 19,568; at latitude 60 the cosine halves that.
     */
    public static double getResolution(int length, double latDeg) {
        double gridWidth = widthInMeters(length, latDeg);
        return gridWidth / MAP_WIDTH;
    }

    public static int hashLengthToCoverBoundingBox(Envelope envelope) {
        // A null or empty envelope yields 0.
        if (null == envelope || envelope.isEmpty()){
            return 0;
        }
        return hashLengthToCoverBoundingBox(envelope.getLLX(), envelope.getLLY(), envelope.getURX(), envelope.getURY());
    }

    public static int hashLengthToCoverBoundingBox(double llX, double llY, double urX, double urY) {
        // halve the world alternately by longitude and latitude until a split line crosses the bounding box.
        boolean evenHashLen = true;
        double minLat = -90;
        double maxLat = 90;
        double minLon = -180;
        double maxLon = 180;
        // Each iteration is one bit, so i / 5 counts the characters completed before a split line
        // falls between the box's edges; a box that never straddles a line within MAX_HASH_LENGTH
        // * 5 bits gets MAX_HASH_LENGTH.
        for (int i = 0; i < MAX_HASH_LENGTH * 5; i++) {
            if (evenHashLen) {
                double midLon = (minLon + maxLon) / 2;
                if (llX >= midLon) {
                    if (urX < midLon) {
                        // A box spanning longitude 10–20 and latitude 10–20 keeps narrowing until
                        // i = 7, where the latitude line at 11.25 falls between 10 and 20, giving
                        // 7 / 5 = 1.
                        return i / 5;
                    }
                    else {
                        minLon = midLon;
                    }
                }
                else {
                    if (urX >= midLon) {
                        return i / 5;
                    }
                    else {
                        maxLon = midLon;
                    }
                }
            }
            else {
                double midLat = (minLat + maxLat) / 2;
                if (urY >= midLat) {
                    if (llY < midLat) {
                        return i / 5;
                    }
                    else {
                        minLat = midLat;
                    }
                }
                else {
                    if (llY >= midLat) {
                        return i / 5;
                    }
                    else {
                        maxLat = midLat;
                    }
                }
            }
            evenHashLen = !evenHashLen;
        }
        return MAX_HASH_LENGTH;
    }

    /**
     * Latitude receives floor(5·length/2) of the bits over 180 degrees: length 1 gives 180/2^2 =
     * 45 degrees, and length 2 gives 180/2^5 = 5.625.
     */
    private static double heightInDegrees(int length) {
        double a = length % 2 == 0
                ?  0.
                :  -0.5d;
        return 180d / Math.pow(2d, 2.5d * length + a);
    }

    /**
     * Longitude receives ceil(5·length/2) bits over 360 degrees: length 1 gives 180/2^2 = 45
     * degrees, and length 2 gives 180/2^4 = 11.25.
     */
    private static double widthInDegrees(int length) {
        double a = length % 2 == 0
                ?  - 1d
                :  - 0.5d;
        return 180d / Math.pow(2d, 2.5d * length + a);
    }

    private static double widthInMeters(int length) {
        double widthDegrees = widthInDegrees(length);
        return EQUATORIAL_CIRCUMFERENCE_IN_METER / 360d * widthDegrees;
    }

    private static double widthInMeters(int length, double latDeg) {
        double widthDegrees = widthInDegrees(length);
        double latRadian = latDeg * (Math.PI / 180);
        return (EQUATORIAL_CIRCUMFERENCE_IN_METER * Math.cos(latRadian)) / 360d * widthDegrees;
    }

    private static double heightInMeters(int length) {
        double heightDegrees = heightInDegrees(length);
        return MERIDIONAL_CIRCUMFERENCE_IN_METER / 360d * heightDegrees;
    }

}
