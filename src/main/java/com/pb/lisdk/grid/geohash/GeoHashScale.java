/*
 * Picks the geohash length whose tabulated resolution first reaches a requested resolution.
 */
package com.pb.lisdk.grid.geohash;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public final class GeoHashScale {
    // Hash lengths paired with the resolution at that level, coarsest first.
    private static final List<Pair<Integer, Double>> DEFAULT_LENGTH_TO_SCALE_MAP = Arrays.asList(
            new ImmutablePair<>(2, 19_000.0),
            new ImmutablePair<>(3, 2_400.0),
            new ImmutablePair<>(4, 600.0),
            new ImmutablePair<>(5, 80.0),
            new ImmutablePair<>(6, 10.0),
            new ImmutablePair<>(7, 2.0),
            new ImmutablePair<>(8, 0.3),
            new ImmutablePair<>(9, 0.006)
    );

    /**
     * Walks the table coarsest first and returns the first length whose resolution is at or below
     * the request: 100 gives 5, 20,000 gives 2, and anything below 0.006 falls through to 10.
     */
    public static int getHashLength(double resolution) {
        int lastLength = 0;
        for (Pair<Integer, Double> entry : DEFAULT_LENGTH_TO_SCALE_MAP) {
            Double resolutionAtLevel = entry.getValue();
            if (resolutionAtLevel <= resolution) {
                return entry.getKey();
            }
            lastLength = entry.getKey();
        }
        return lastLength + 1;
    }
}
