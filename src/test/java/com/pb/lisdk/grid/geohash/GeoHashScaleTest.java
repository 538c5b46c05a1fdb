/*
 * Tests the geohash scale helpers: looking up a hash length from a resolution table, computing the
 * pixel resolution of a cell at a given latitude, finding the shortest hash length whose cell
 * split crosses a bounding box, and the message of UnsupportedGeohashResolutionException.
 */
package com.pb.lisdk.grid.geohash;

import com.mapinfo.midev.geometry.Envelope;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GeoHashScaleTest {
    @Test
    public void hashLengthComesFromTheTable() {
        assertEquals(4, GeoHashScale.getHashLength(600.0));
        assertEquals(6, GeoHashScale.getHashLength(50));
        assertEquals(2, GeoHashScale.getHashLength(100_000));
        assertEquals(10, GeoHashScale.getHashLength(0.001));
    }

    @Test
    public void resolutionIsTheCellWidthOver256PixelsAndFallsWithLatitude() {
        double atEquator = GeoHashScaleOperations.getResolution(1, 0);
        // A length-1 hash divides longitude into 8 columns, and each column is spread over 256
        // pixels.
        assertEquals(4.00750167E7 / 8 / 256, atEquator, 1e-6);
        // cos 60° is 0.5, so at latitude 60 the resolution is half its value at the equator.
        assertEquals(atEquator / 2, GeoHashScaleOperations.getResolution(1, 60), 1e-6);
        // Length 3 has 15 bits, 8 of them for longitude, giving 256 columns: 32 times the 8
        // columns of length 1.
        assertEquals(atEquator / 32, GeoHashScaleOperations.getResolution(3, 0), 1e-6);
    }

    @Test
    public void hashLengthToCoverABoxStopsAtTheFirstSplitCrossingIt() {
        assertEquals(1, GeoHashScaleOperations.hashLengthToCoverBoundingBox(new Envelope(10, 10, 20, 20, null)));
        // A single point never crosses a split, so the result is the maximum length, 12.
        assertEquals(12, GeoHashScaleOperations.hashLengthToCoverBoundingBox(10.40744, 57.64911, 10.40744, 57.64911));
        // A null envelope and an inverted (empty) envelope both give 0.
        assertEquals(0, GeoHashScaleOperations.hashLengthToCoverBoundingBox(null));
        assertEquals(0, GeoHashScaleOperations.hashLengthToCoverBoundingBox(new Envelope(20, 10, 10, 20, null)));
        GeoHash cell = GeoHash.decode("u4pru");
        Envelope inside = cell.getBounds();
        double dx = (inside.getURX() - inside.getLLX()) / 4;
        double dy = (inside.getURY() - inside.getLLY()) / 4;
        // A box kept a quarter-width inside cell u4pru crosses no split of that cell, so it needs
        // at least length 5.
        assertTrue(GeoHashScaleOperations.hashLengthToCoverBoundingBox(
                inside.getLLX() + dx, inside.getLLY() + dy, inside.getURX() - dx, inside.getURY() - dy) >= 5);
    }

    @Test
    public void unsupportedResolutionIsPrintedWithAtMostFiveFractionDigits() {
        // 12.345678 is rounded to five fraction digits, giving 12.34568.
        assertEquals("Geohash length for resolution 12.34568 is more than 12.",
                new UnsupportedGeohashResolutionException(12.345678).getMessage());
    }
}
