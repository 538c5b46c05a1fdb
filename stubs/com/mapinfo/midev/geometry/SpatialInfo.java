// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// The spatial context of a geometry: its coordinate system.
package com.mapinfo.midev.geometry;

import com.mapinfo.midev.coordsys.CoordSys;

public final class SpatialInfo {
    private final CoordSys m_coordSys;

    private SpatialInfo(CoordSys coordSys) {
        m_coordSys = coordSys;
    }

    public static SpatialInfo create(CoordSys coordSys) {
        return new SpatialInfo(coordSys);
    }

    public CoordSys getCoordSys() {
        return m_coordSys;
    }
}
