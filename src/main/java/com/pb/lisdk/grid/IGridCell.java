package com.pb.lisdk.grid;

import com.mapinfo.midev.geometry.Envelope;
import com.mapinfo.midev.geometry.IFeatureGeometry;
import com.mapinfo.midev.util.PublicAPI;

/**
 * Represents a single grid cell.
 *
 */
@PublicAPI
public interface IGridCell {
    /**
     * @return A unique hash for this cell.
     */
    String getHash();

    /**
     * @return The bounds of this cell.
     */
    Envelope getBounds();

    /**
     * @return The bounds of this cell as a feature geometry.
     */
    IFeatureGeometry asFeatureGeometry();
}
