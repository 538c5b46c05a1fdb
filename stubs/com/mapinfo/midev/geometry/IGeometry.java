// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// A geometry in the coordinate system of its SpatialInfo.
package com.mapinfo.midev.geometry;

public interface IGeometry {
    SpatialInfo getSpatialInfo();
}
