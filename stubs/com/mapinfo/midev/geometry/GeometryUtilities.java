// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// Converts geometries between coordinate systems; proj4j transforms each point.
package com.mapinfo.midev.geometry;

import com.mapinfo.midev.coordsys.CoordSys;
import com.mapinfo.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public final class GeometryUtilities {
    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

    /**
     * Returns the geometry itself when it is already in the coordinate system; else the same kind
     * of geometry with every point transformed, in that coordinate system.
     */
    public static IGeometry convertIfNecessary(IGeometry geometry, CoordSys coordSys) {
        CoordSys source = geometry.getSpatialInfo().getCoordSys();
        if (source.equals(coordSys)) {
            return geometry;
        }
        CoordinateTransform transform = TRANSFORM_FACTORY.createTransform(source.getCRS(), coordSys.getCRS());
        Geometry converted = JTSGeometryConvertor.convert(geometry);
        converted.apply((Coordinate c) -> {
            ProjCoordinate target = transform.transform(new ProjCoordinate(c.x, c.y), new ProjCoordinate());
            c.x = target.x;
            c.y = target.y;
        });
        return JTSGeometryConvertor.convert(converted, SpatialInfo.create(coordSys));
    }
}
