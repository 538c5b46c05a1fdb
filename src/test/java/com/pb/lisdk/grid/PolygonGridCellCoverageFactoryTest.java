/*
 * Tests PolygonGridCellCoverageFactory with a geohash grid on inputs in WGS84 longitude/latitude
 * and Web Mercator. Each input is built from WKT through JTS and covered with a given maximum hash
 * length and count. assertCovers checks the covering by adding the areas of IN cells to the areas
 * of the BOUNDARY intersections and comparing the sum with the input's area. Other tests check the
 * cell budget, the envelope fallback for a self-intersecting polygon, and that an input in another
 * coordinate system gives the same cells as its longitude/latitude equivalent.
 */
package com.pb.lisdk.grid;

import com.mapinfo.midev.coordsys.CoordSys;
import com.mapinfo.midev.coordsys.CoordSysConstants;
import com.mapinfo.midev.geometry.GeometryUtilities;
import com.mapinfo.midev.geometry.IGeometry;
import com.mapinfo.midev.geometry.IMultiPolygon;
import com.mapinfo.midev.geometry.IPolygon;
import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.geometry.jts.JTSGeometryConvertor;
import com.pb.lisdk.grid.PolygonGridCellCoverageFactory.ClassifiedCell;
import com.pb.lisdk.grid.PolygonGridCellCoverageFactory.CoverageResult;
import com.pb.lisdk.grid.geohash.GeoHashProvider;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PolygonGridCellCoverageFactoryTest {
    /**
     * EPSG:4326, which is the coordinate system the geohash provider reports for its grid.
     */
    private static final SpatialInfo LON_LAT = SpatialInfo.create(CoordSysConstants.longLatWGS84);
    /**
     * A 10-by-10-degree square, so its planar area is 100.
     */
    private static final String SQUARE = "POLYGON((10 10, 20 10, 20 20, 10 20, 10 10))";

    private static IGeometry geometry(String wkt, SpatialInfo spatialInfo) throws ParseException {
        return JTSGeometryConvertor.convert(new WKTReader().read(wkt), spatialInfo);
    }

    private static PolygonGridCellCoverageFactory factory(int maxHashLength, int maxHashCount) {
        return new PolygonGridCellCoverageFactory(new GeoHashProvider(), maxHashLength, maxHashCount);
    }

    /**
     * The IN cells and the BOUNDARY intersections together make up the input, and no IN cell
     * leaves it.
     */
    private static void assertCovers(IGeometry input, CoverageResult result, int maxHashLength) {
        // Areas are compared in JTS, in the input's own planar units.
        Geometry expected = JTSGeometryConvertor.convert(input);
        double area = 0;
        int contained = 0;
        for (ClassifiedCell cell : result.getCells()) {
            // No cell may be longer than the maximum hash length the factory was given.
            assertTrue(cell.getGridCell().getHash().length() <= maxHashLength);
            if (cell.getPosition() == Position.IN) {
                Geometry box = JTSGeometryConvertor.convert(cell.getGridCell().asFeatureGeometry());
                // covers, not contains, so an IN cell may touch the input's boundary but must not
                // leave it.
                assertTrue(expected.covers(box));
                area += box.getArea();
                contained++;
            }
            else {
                // Any cell that is not IN must be BOUNDARY. IN_ENVELOPE is not allowed here, which
                // is why coversEnvelope must be false below.
                assertEquals(Position.BOUNDARY, cell.getPosition());
                area += JTSGeometryConvertor.convert(cell.getIntersection()).getArea();
            }
        }
        assertFalse(result.coversEnvelope());
        // The sum matches the input's area only if the cells and intersections neither overlap nor
        // leave gaps. The 1e-6 tolerance absorbs floating-point error from summing many pieces.
        assertEquals(expected.getArea(), area, 1e-6);
        assertEquals(contained, result.containedCellsCount());
        assertEquals(result.getCells().size() - contained, result.borderCellsCount());
    }

    @Test
    public void coversAPolygonDownToTheMaximumLength() throws ParseException {
        // A triangle of area 50 with a triangular hole of area 1, so the cells must add up to 49.
        IPolygon polygon = (IPolygon) geometry("POLYGON((10 10, 20 10, 15 20, 10 10),(14 12, 16 12, 15 14, 14 12))", LON_LAT);
        CoverageResult result = factory(4, 10_000).cover(polygon);
        assertCovers(polygon, result, 4);
        assertTrue(result.containedCellsCount() > 0);
        // The test expects a mix of length-3 cells inside the shape and length-4 cells at the
        // finest level.
        assertEquals(3, result.getMinHashLength());
        assertEquals(4, result.getMaxHashLength());
    }

    @Test
    public void coversEachPartOfAMultiPolygon() throws ParseException {
        // Two parts far apart, one in each hemisphere, so each must be covered separately.
        IMultiPolygon multiPolygon = (IMultiPolygon) geometry(
                "MULTIPOLYGON(((10 10, 20 10, 20 20, 10 20, 10 10)), ((-60 -30, -50 -30, -55 -20, -60 -30)))", LON_LAT
        );
        assertCovers(multiPolygon, factory(3, 10_000).cover(multiPolygon), 3);
    }

    @Test
    public void aSmallBudgetStopsAtCoarserCells() throws ParseException {
        IPolygon polygon = (IPolygon) geometry(SQUARE, LON_LAT);
        // A budget of 50 with a maximum length of 8. The test expects refinement to stop before
        // length 8 while the covering still passes the exact area check.
        CoverageResult result = factory(8, 50).cover(polygon);
        assertCovers(polygon, result, 8);
        assertTrue(result.getCells().size() <= 50);
        assertTrue(result.getMaxHashLength() < 8);
    }

    @Test
    public void aSelfIntersectingPolygonCoversItsEnvelope() throws ParseException {
        // A bow-tie whose edges cross at (5 5), so the polygon is invalid.
        IPolygon bowTie = (IPolygon) geometry("POLYGON((0 0, 10 10, 10 0, 0 10, 0 0))", LON_LAT);
        CoverageResult result = factory(8, 1_000).cover(bowTie);
        assertTrue(result.coversEnvelope());
        // At most 100 cells are expected, even though the budget allows 1000.
        assertTrue(result.getCells().size() <= 100);
        Geometry envelope = JTSGeometryConvertor.convert(bowTie).getEnvelope();
        double area = 0;
        for (ClassifiedCell cell : result.getCells()) {
            assertEquals(Position.IN_ENVELOPE, cell.getPosition());
            assertNull(cell.getIntersection());
            // Each cell is clipped to the envelope because a cell can reach past it. The clipped
            // areas summing to 100 (the 10-by-10 envelope) show the cells tile the envelope
            // without overlap.
            area += JTSGeometryConvertor.convert(cell.getGridCell().asFeatureGeometry()).intersection(envelope).getArea();
        }
        assertEquals(100, area, 1e-6);
    }

    @Test
    public void anInputInAnotherSystemIsCoveredInTheGridsAndAnsweredInItsOwn() throws ParseException {
        SpatialInfo webMercator = SpatialInfo.create(CoordSys.fromEpsgCode(3857));
        IPolygon lonLatSquare = (IPolygon) geometry(SQUARE, LON_LAT);
        // The same square reprojected to EPSG:3857.
        IPolygon mercatorSquare = (IPolygon) GeometryUtilities.convertIfNecessary(lonLatSquare, webMercator.getCoordSys());
        Map<String, Position> expected = new HashMap<>();
        // The expected hashes and positions come from covering the longitude/latitude square
        // directly.
        for (ClassifiedCell cell : factory(3, 10_000).cover(lonLatSquare).getCells()) {
            expected.put(cell.getGridCell().getHash(), cell.getPosition());
        }
        Map<String, Position> actual = new HashMap<>();
        Geometry mercator = JTSGeometryConvertor.convert(mercatorSquare);
        for (ClassifiedCell cell : factory(3, 10_000).cover(mercatorSquare).getCells()) {
            actual.put(cell.getGridCell().getHash(), cell.getPosition());
            if (cell.getIntersection() != null) {
                assertEquals(webMercator.getCoordSys(), cell.getIntersection().getSpatialInfo().getCoordSys());
                // Intersections must come back in the input's own coordinate system and lie within
                // the Mercator square. The 1e-3 buffer, in metres for EPSG:3857, allows for
                // reprojection rounding.
                assertTrue(mercator.buffer(1e-3).covers(JTSGeometryConvertor.convert(cell.getIntersection())));
            }
        }
        // Equal maps mean the Mercator input was classified in the grid's own system, giving the
        // same hashes with the same positions.
        assertEquals(expected, actual);
    }
}
