// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// A polygon of an outer ring and any number of holes.
package com.mapinfo.midev.geometry.impl;

import com.mapinfo.midev.geometry.IDirectPositionList;
import com.mapinfo.midev.geometry.IPolygon;
import com.mapinfo.midev.geometry.SpatialInfo;

import java.util.ArrayList;
import java.util.List;

public class Polygon implements IPolygon {
    private final SpatialInfo m_spatialInfo;
    private final IDirectPositionList m_exteriorRing;
    private final List<IDirectPositionList> m_interiorRings = new ArrayList<>();

    public Polygon(SpatialInfo spatialInfo, LineString exteriorRing, LineString... interiorRings) {
        m_spatialInfo = spatialInfo;
        m_exteriorRing = exteriorRing.getPositions();
        for (LineString ring : interiorRings) {
            m_interiorRings.add(ring.getPositions());
        }
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    @Override
    public IDirectPositionList getExteriorRing() {
        return m_exteriorRing;
    }

    @Override
    public List<IDirectPositionList> getInteriorRings() {
        return m_interiorRings;
    }
}
