// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// Several polygons in one geometry.
package com.mapinfo.midev.geometry.impl;

import com.mapinfo.midev.geometry.IMultiPolygon;
import com.mapinfo.midev.geometry.IPolygon;
import com.mapinfo.midev.geometry.SpatialInfo;

import java.util.Collections;
import java.util.List;

public class MultiPolygon implements IMultiPolygon {
    private final SpatialInfo m_spatialInfo;
    private final List<IPolygon> m_polygons;

    /**
     * One polygon of one ring, without holes.
     */
    public MultiPolygon(SpatialInfo spatialInfo, LineString ring) {
        this(spatialInfo, Collections.<IPolygon>singletonList(new Polygon(spatialInfo, ring)));
    }

    public MultiPolygon(SpatialInfo spatialInfo, List<IPolygon> polygons) {
        m_spatialInfo = spatialInfo;
        m_polygons = polygons;
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    @Override
    public List<IPolygon> getPolygons() {
        return m_polygons;
    }
}
