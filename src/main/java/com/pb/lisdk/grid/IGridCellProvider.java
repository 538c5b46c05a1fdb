package com.pb.lisdk.grid;

import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.util.PublicAPI;

import java.util.List;

/**
 * Implementers of this interface provide a supplier hierarchical grid cells, starting with base grid cells, and their
 * spatial context.
 *
 */
@PublicAPI
public interface IGridCellProvider {
    /**
     * @return The top level grid cells.
     */
    List<? extends IHierarchicalGridCell> getRootCells();

    /**
     * @return The spatial information of the grid cells.
     */
    SpatialInfo getSpatialInfo();
}
