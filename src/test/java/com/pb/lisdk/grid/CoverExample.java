/*
 * Reads a polygon or multipolygon from WKT, covers it with geohash cells through
 * PolygonGridCellCoverageFactory, and prints a summary line followed by one line per cell. The
 * maximum hash length and the maximum hash count given on the command line bound the covering. Any
 * parse error, wrong argument count or runtime failure during setup prints the usage text with the
 * error message and exits with status 1.
 */
package com.pb.lisdk.grid;

import com.mapinfo.midev.coordsys.CoordSys;
import com.mapinfo.midev.geometry.IGeometry;
import com.mapinfo.midev.geometry.IMultiPolygon;
import com.mapinfo.midev.geometry.IPolygon;
import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.geometry.jts.JTSGeometryConvertor;
import com.pb.lisdk.grid.PolygonGridCellCoverageFactory.ClassifiedCell;
import com.pb.lisdk.grid.PolygonGridCellCoverageFactory.CoverageResult;
import com.pb.lisdk.grid.geohash.GeoHashProvider;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Covers a polygon or multipolygon given as WKT with geohash cells and prints what cover returns.
 * Arguments: the WKT, the maximum hash length, the maximum hash count and, optionally, the EPSG
 * code of the WKT's coordinates (4326 when left out).
 */
public final class CoverExample {
    public static void main(String[] args) {
        IGeometry input;
        int maxHashLength;
        int maxHashCount;
        try {
            // Only three or four arguments are accepted, because the EPSG code is the one optional
            // argument.
            if (args.length < 3 || args.length > 4) {
                throw new IllegalArgumentException("wrong number of arguments");
            }
            maxHashLength = Integer.parseInt(args[1]);
            maxHashCount = Integer.parseInt(args[2]);
            // For example, "POLYGON(...) 5 100" has three arguments and so uses 4326, while
            // "POLYGON(...) 5 100 3857" reads the input as EPSG:3857.
            int epsgCode = args.length == 4 ? Integer.parseInt(args[3]) : 4326;
            SpatialInfo inputSpatialInfo = SpatialInfo.create(CoordSys.fromEpsgCode(epsgCode));
            // Any RuntimeException thrown while parsing the numbers, building the coordinate
            // system or converting the geometry is caught below, the same way as a WKT
            // ParseException.
            input = JTSGeometryConvertor.convert(new WKTReader().read(args[0]), inputSpatialInfo);
        } catch (ParseException | RuntimeException e) {
            System.err.println("usage: CoverExample <POLYGON or MULTIPOLYGON WKT> <max hash length> <max hash count> [EPSG code, 4326 by default] ("
                    + e.getMessage() + ")");
            System.exit(1);
            // System.exit never returns normally, but this return still lets the compiler see
            // input, maxHashLength and maxHashCount as definitely assigned below.
            return;
        }
        PolygonGridCellCoverageFactory factory =
                new PolygonGridCellCoverageFactory(new GeoHashProvider(), maxHashLength, maxHashCount);
        // Any input that is not an IPolygon is cast to IMultiPolygon so that it uses the
        // multipolygon overload.
        CoverageResult result = input instanceof IPolygon
                ? factory.cover((IPolygon) input)
                : factory.cover((IMultiPolygon) input);

        System.out.println("coversEnvelope: " + result.coversEnvelope());
        System.out.println("hash length: " + result.getMinHashLength() + ".." + result.getMaxHashLength());
        System.out.println("contained: " + result.containedCellsCount() + ", border: " + result.borderCellsCount());
        for (ClassifiedCell cell : result.getCells()) {
            String line = cell.getGridCell().getHash() + " " + cell.getPosition();
            // A cell without an intersection geometry prints only its hash and its position.
            if (cell.getIntersection() != null) {
                line += " " + JTSGeometryConvertor.convert(cell.getIntersection()).toText();
            }
            System.out.println(line);
        }
    }
}
