// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// Converts polygons and multipolygons to JTS geometries and back, ring by ring, without repairing them.
package com.mapinfo.midev.geometry.jts;

import com.mapinfo.midev.geometry.IDirectPositionList;
import com.mapinfo.midev.geometry.IGeometry;
import com.mapinfo.midev.geometry.IMultiPolygon;
import com.mapinfo.midev.geometry.IPolygon;
import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.geometry.impl.LineString;
import com.mapinfo.midev.geometry.impl.XYDirectPositionArray;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.util.PolygonExtracter;

import java.util.ArrayList;
import java.util.List;

public final class JTSGeometryConvertor {
    private static final GeometryFactory FACTORY = new GeometryFactory();

    /**
     * A polygon becomes a JTS Polygon and a multipolygon a JTS MultiPolygon.
     */
    public static Geometry convert(IGeometry geometry) {
        if (geometry instanceof IPolygon) {
            return toPolygon((IPolygon) geometry);
        }
        if (geometry instanceof IMultiPolygon) {
            List<IPolygon> parts = ((IMultiPolygon) geometry).getPolygons();
            Polygon[] polygons = new Polygon[parts.size()];
            for (int i = 0; i < polygons.length; i++) {
                polygons[i] = toPolygon(parts.get(i));
            }
            return FACTORY.createMultiPolygon(polygons);
        }
        throw new IllegalArgumentException("Unsupported geometry: " + geometry.getClass().getSimpleName());
    }

    /**
     * A JTS Polygon becomes a polygon and a JTS MultiPolygon a multipolygon.
     */
    public static IGeometry convert(Geometry geometry, SpatialInfo spatialInfo) {
        if (geometry instanceof Polygon) {
            return toPolygon((Polygon) geometry, spatialInfo);
        }
        if (geometry instanceof MultiPolygon) {
            List<IPolygon> polygons = new ArrayList<>();
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                polygons.add(toPolygon((Polygon) geometry.getGeometryN(i), spatialInfo));
            }
            return new com.mapinfo.midev.geometry.impl.MultiPolygon(spatialInfo, polygons);
        }
        throw new IllegalArgumentException("Unsupported geometry: " + geometry.getGeometryType());
    }

    /**
     * Keeps the polygonal part of a geometry, dropping the lines and points that an intersection
     * can hold beside its area.
     */
    public static Geometry prepareGeometryForOperations(Geometry geometry) {
        if (geometry instanceof Polygon || geometry instanceof MultiPolygon) {
            return geometry;
        }
        List polygons = PolygonExtracter.getPolygons(geometry);
        return FACTORY.createMultiPolygon(GeometryFactory.toPolygonArray(polygons));
    }

    private static Polygon toPolygon(IPolygon polygon) {
        List<IDirectPositionList> interiorRings = polygon.getInteriorRings();
        LinearRing[] holes = new LinearRing[interiorRings.size()];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = toRing(interiorRings.get(i));
        }
        return FACTORY.createPolygon(toRing(polygon.getExteriorRing()), holes);
    }

    private static LinearRing toRing(IDirectPositionList positions) {
        Coordinate[] coordinates = new Coordinate[positions.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new Coordinate(positions.getX(i), positions.getY(i));
        }
        return FACTORY.createLinearRing(coordinates);
    }

    private static IPolygon toPolygon(Polygon polygon, SpatialInfo spatialInfo) {
        LineString[] holes = new LineString[polygon.getNumInteriorRing()];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = toLineString(polygon.getInteriorRingN(i), spatialInfo);
        }
        return new com.mapinfo.midev.geometry.impl.Polygon(
                spatialInfo, toLineString(polygon.getExteriorRing(), spatialInfo), holes
        );
    }

    private static LineString toLineString(com.vividsolutions.jts.geom.LineString ring, SpatialInfo spatialInfo) {
        int count = ring.getNumPoints();
        double[] xs = new double[count];
        double[] ys = new double[count];
        for (int i = 0; i < count; i++) {
            xs[i] = ring.getCoordinateN(i).x;
            ys[i] = ring.getCoordinateN(i).y;
        }
        return new LineString(spatialInfo, new XYDirectPositionArray(xs, ys, count));
    }
}
