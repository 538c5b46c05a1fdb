// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// A coordinate system made from its EPSG code; proj4j holds its definition and does the conversions.
package com.mapinfo.midev.coordsys;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;

public final class CoordSys {
    private static final CRSFactory CRS_FACTORY = new CRSFactory();

    private final int m_epsgCode;
    private final CoordinateReferenceSystem m_crs;

    private CoordSys(int epsgCode) {
        m_epsgCode = epsgCode;
        m_crs = CRS_FACTORY.createFromName("EPSG:" + epsgCode);
    }

    public static CoordSys fromEpsgCode(int epsgCode) {
        return new CoordSys(epsgCode);
    }

    public CoordinateReferenceSystem getCRS() {
        return m_crs;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoordSys && ((CoordSys) o).m_epsgCode == m_epsgCode;
    }

    @Override
    public int hashCode() {
        return m_epsgCode;
    }
}
