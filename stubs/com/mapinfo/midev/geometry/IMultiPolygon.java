// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// Several polygons in one geometry.
package com.mapinfo.midev.geometry;

import java.util.List;

public interface IMultiPolygon extends IFeatureGeometry {
    List<IPolygon> getPolygons();
}
