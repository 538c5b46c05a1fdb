// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// A line through a list of points; closed, it is the ring of a polygon.
package com.mapinfo.midev.geometry.impl;

import com.mapinfo.midev.geometry.IDirectPositionList;
import com.mapinfo.midev.geometry.IGeometry;
import com.mapinfo.midev.geometry.SpatialInfo;

public class LineString implements IGeometry {
    private final SpatialInfo m_spatialInfo;
    private final IDirectPositionList m_positions;

    public LineString(SpatialInfo spatialInfo, IDirectPositionList positions) {
        m_spatialInfo = spatialInfo;
        m_positions = positions;
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    public IDirectPositionList getPositions() {
        return m_positions;
    }
}
