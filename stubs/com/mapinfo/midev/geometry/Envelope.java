// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// An axis-aligned box from its lower-left to its upper-right corner.
package com.mapinfo.midev.geometry;

public class Envelope {
    private final double m_llX;
    private final double m_llY;
    private final double m_urX;
    private final double m_urY;
    private final SpatialInfo m_spatialInfo;

    public Envelope(double llX, double llY, double urX, double urY, SpatialInfo spatialInfo) {
        m_llX = llX;
        m_llY = llY;
        m_urX = urX;
        m_urY = urY;
        m_spatialInfo = spatialInfo;
    }

    public double getLLX() {
        return m_llX;
    }

    public double getLLY() {
        return m_llY;
    }

    public double getURX() {
        return m_urX;
    }

    public double getURY() {
        return m_urY;
    }

    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    /**
     * An envelope whose upper-right corner lies left of or below its lower-left one has no extent.
     */
    public boolean isEmpty() {
        return m_urX < m_llX || m_urY < m_llY;
    }
}
