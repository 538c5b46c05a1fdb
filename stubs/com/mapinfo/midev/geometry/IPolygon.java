// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// A polygon: a closed outer ring and closed holes.
package com.mapinfo.midev.geometry;

import java.util.List;

public interface IPolygon extends IFeatureGeometry {
    IDirectPositionList getExteriorRing();

    List<IDirectPositionList> getInteriorRings();
}
