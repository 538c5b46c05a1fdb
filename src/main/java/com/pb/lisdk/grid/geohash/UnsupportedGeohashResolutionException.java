/*
 * Signals a resolution needing a geohash longer than 12 characters, shown to at most five
 * decimals.
 */
package com.pb.lisdk.grid.geohash;

import java.text.DecimalFormat;

public final class UnsupportedGeohashResolutionException extends RuntimeException {
    private static final DecimalFormat df = new DecimalFormat("#");
    static{
        df.setMaximumFractionDigits(5);
    }
    public UnsupportedGeohashResolutionException(double resolution) {
        // The formatter is cloned per call because DecimalFormat is not synchronized.
        super("Geohash length for resolution "+((DecimalFormat) df.clone()).format(resolution)+" is more than 12.");
    }
}
