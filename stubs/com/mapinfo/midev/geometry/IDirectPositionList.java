// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// An ordered list of x/y points.
package com.mapinfo.midev.geometry;

public interface IDirectPositionList {
    int size();

    double getX(int index);

    double getY(int index);
}
