/*
 * Supplies the 32 single-character geohash cells as roots, each 45 by 45 degrees, together with
 * the geohash grid's WGS84 longitude/latitude spatial info.
 */
package com.pb.lisdk.grid.geohash;

import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.util.PublicAPI;
import com.pb.lisdk.grid.IGridCellProvider;

import java.util.ArrayList;
import java.util.List;

@PublicAPI
public class GeoHashProvider implements IGridCellProvider {
    @Override
    public SpatialInfo getSpatialInfo() {
        return GeoHash.SPATIAL_INFO;
    }

    @Override
    public List<GeoHash> getRootCells() {
        List<GeoHash> result = new ArrayList<>(GeoHash.ENCODING_MAP.length);
        for (char c : GeoHash.ENCODING_MAP) {
            result.add(GeoHash.decode(String.valueOf(c)));
        }
        return result;
    }
}
