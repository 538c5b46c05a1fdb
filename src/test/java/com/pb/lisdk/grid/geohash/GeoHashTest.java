/*
 * Tests GeoHash and GeoHashProvider: encoding a point and decoding a hash back to its bounds,
 * rejecting invalid arguments, producing the closed ring of a cell, splitting a cell into its 32
 * children, and producing the 32 root cells. Tiling is checked by building JTS boxes with box,
 * merging them and comparing the union topologically with the expected box.
 */
package com.pb.lisdk.grid.geohash;

import com.mapinfo.midev.coordsys.CoordSysConstants;
import com.mapinfo.midev.geometry.Envelope;
import com.mapinfo.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class GeoHashTest {
    /**
     * The tolerance for comparing bounds that were computed in two different ways.
     */
    private static final double EPSILON = 1e-9;

    private static void assertBounds(Envelope expected, Envelope actual) {
        assertEquals(expected.getLLX(), actual.getLLX(), EPSILON);
        assertEquals(expected.getLLY(), actual.getLLY(), EPSILON);
        assertEquals(expected.getURX(), actual.getURX(), EPSILON);
        assertEquals(expected.getURY(), actual.getURY(), EPSILON);
    }

    @Test
    public void encodeGivesTheKnownHashAndDecodeItsBounds() {
        // Arguments are longitude first, then latitude, then hash length.
        GeoHash encoded = GeoHash.encode(10.40744, 57.64911, 11);
        assertEquals("u4pruydqqvj", encoded.getHash());
        Envelope bounds = encoded.getBounds();
        // The point must lie inside the bounds, inclusive on the lower edge and exclusive on the
        // upper edge.
        assertTrue(bounds.getLLX() <= 10.40744 && 10.40744 < bounds.getURX());
        assertTrue(bounds.getLLY() <= 57.64911 && 57.64911 < bounds.getURY());
        assertBounds(bounds, GeoHash.decode("u4pruydqqvj").getBounds());
    }

    @Test
    public void encodeRefusesOutOfRangeArguments() {
        // Longitude beyond ±180, latitude beyond ±90, and a length outside 1 to 12 must all be
        // refused.
        assertThrows(IllegalArgumentException.class, () -> GeoHash.encode(-180.1, 0, 5));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.encode(180.1, 0, 5));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.encode(0, -90.1, 5));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.encode(0, 90.1, 5));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.encode(0, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.encode(0, 0, 13));
    }

    @Test
    public void decodeRefusesInvalidHashes() {
        assertThrows(IllegalArgumentException.class, () -> GeoHash.decode(null));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.decode(""));
        // Refused hashes: a 13-character hash (longer than 12), "u4a" because 'a' is not in the
        // geohash alphabet, and the uppercase "U4".
        assertThrows(IllegalArgumentException.class, () -> GeoHash.decode("0123456789bcd"));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.decode("u4a"));
        assertThrows(IllegalArgumentException.class, () -> GeoHash.decode("U4"));
    }

    @Test
    public void featureGeometryIsTheClosedRingOfTheBounds() {
        GeoHash cell = GeoHash.decode("u4");
        Geometry ring = JTSGeometryConvertor.convert(cell.asFeatureGeometry());
        // Five points: the four corners plus the closing repeat of the first.
        assertEquals(5, ring.getNumPoints());
        assertTrue(ring.equalsTopo(box(cell.getBounds())));
    }

    @Test
    public void childrenOfOddAndEvenLengthsAreTheirDecodedHashesTilingTheParent() {
        // Both an odd-length and an even-length parent are tested. Geohash bits alternate between
        // longitude and latitude, so the five added bits split "u" into 4 columns by 8 rows but
        // "u4" into 8 columns by 4 rows.
        for (String parentHash : new String[]{"u", "u4"}) {
            GeoHash parent = GeoHash.decode(parentHash);
            List<GeoHash> children = parent.getChildren();
            assertEquals(32, children.size());
            Geometry union = box(children.get(0).getBounds());
            for (GeoHash child : children) {
                assertEquals(parentHash.length() + 1, child.getHash().length());
                // Each child's bounds must match the bounds from decoding its hash.
                assertBounds(GeoHash.decode(child.getHash()).getBounds(), child.getBounds());
                union = union.union(box(child.getBounds()));
            }
            // The union must equal the parent exactly, with no gap and nothing reaching outside
            // it.
            assertTrue(union.equalsTopo(box(parent.getBounds())));
        }
    }

    @Test
    public void providerRootsSpanTheWorldInLongitudeLatitude() {
        GeoHashProvider provider = new GeoHashProvider();
        List<GeoHash> roots = provider.getRootCells();
        assertEquals(32, roots.size());
        Geometry union = box(roots.get(0).getBounds());
        for (GeoHash root : roots) {
            union = union.union(box(root.getBounds()));
        }
        // The 32 roots together must cover the whole longitude/latitude range.
        assertTrue(union.equalsTopo(box(new Envelope(-180, -90, 180, 90, null))));
        assertEquals(CoordSysConstants.longLatWGS84, provider.getSpatialInfo().getCoordSys());
    }

    private static Geometry box(Envelope bounds) {
        // The JTS Envelope constructor takes x1, x2, y1, y2, unlike the library Envelope, which
        // takes the lower-left corner and then the upper-right corner.
        return new GeometryFactory().toGeometry(new com.vividsolutions.jts.geom.Envelope(
                bounds.getLLX(), bounds.getURX(), bounds.getLLY(), bounds.getURY()));
    }
}
