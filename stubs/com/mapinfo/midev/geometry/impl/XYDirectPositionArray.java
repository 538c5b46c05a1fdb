// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// The first count points of two coordinate arrays, x and y.
package com.mapinfo.midev.geometry.impl;

import com.mapinfo.midev.geometry.IDirectPositionList;

public class XYDirectPositionArray implements IDirectPositionList {
    private final double[] m_xs;
    private final double[] m_ys;
    private final int m_count;

    public XYDirectPositionArray(double[] xs, double[] ys, int count) {
        m_xs = xs;
        m_ys = ys;
        m_count = count;
    }

    @Override
    public int size() {
        return m_count;
    }

    @Override
    public double getX(int index) {
        return m_xs[index];
    }

    @Override
    public double getY(int index) {
        return m_ys[index];
    }
}
