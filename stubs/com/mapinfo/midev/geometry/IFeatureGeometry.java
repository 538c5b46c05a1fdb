// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// A geometry that can stand as a feature's shape.
package com.mapinfo.midev.geometry;

public interface IFeatureGeometry extends IGeometry {
}
