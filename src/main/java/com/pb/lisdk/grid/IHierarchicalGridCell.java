package com.pb.lisdk.grid;

import com.mapinfo.midev.util.PublicAPI;

import java.util.List;

/**
 * Represents a grid cell that can spawn children.
 *
 */
@PublicAPI
public interface IHierarchicalGridCell extends IGridCell {
    /**
     * The next finer level of cells; the coverage search descends through these.
     */
    List<? extends IHierarchicalGridCell> getChildren();
}
