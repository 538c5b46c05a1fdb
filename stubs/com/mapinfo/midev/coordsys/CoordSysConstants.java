// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// The coordinate systems that the library names.
package com.mapinfo.midev.coordsys;

public final class CoordSysConstants {
    /**
     * WGS84 longitude/latitude, EPSG:4326.
     */
    public static final CoordSys longLatWGS84 = CoordSys.fromEpsgCode(4326);
}
