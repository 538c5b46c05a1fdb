/*
 * Covers a polygon or multipolygon with grid cells by best-first refinement. The input is
 * reprojected to the grid's coordinate system and converted to JTS, and every root cell is queued.
 * The queue, ordered shortest hash first, repeatedly expands a cell into its children, classified
 * against the part of the geometry inside that cell. Cells fully inside the geometry, or at the
 * maximum hash length, are emitted, and a hash budget can stop refinement early. CoverageResult
 * gathers the emitted cells and counts, converting boundary intersections back to the input's
 * coordinate system. A TopologyException triggers a second pass that covers only the geometry's
 * envelope.
 */
package com.pb.lisdk.grid;

import com.mapinfo.midev.geometry.GeometryUtilities;
import com.mapinfo.midev.geometry.IGeometry;
import com.mapinfo.midev.geometry.IMultiPolygon;
import com.mapinfo.midev.geometry.IPolygon;
import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.geometry.jts.JTSGeometryConvertor;
import com.mapinfo.midev.util.PublicAPI;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.IntersectionMatrix;
import com.vividsolutions.jts.geom.TopologyException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.pb.lisdk.grid.Position.BOUNDARY;
import static com.pb.lisdk.grid.Position.IN;
import static com.pb.lisdk.grid.Position.IN_ENVELOPE;
import static com.pb.lisdk.grid.Position.OUT;

@PublicAPI
public class PolygonGridCellCoverageFactory {
    private static final Logger LOG = LoggerFactory.getLogger(PolygonGridCellCoverageFactory.class);

    private final List<? extends IHierarchicalGridCell> m_gridRootCells;
    private final SpatialInfo m_gridSpatialInfo;
    /**
     * Hash length at which a cell is emitted without further splitting; any cell whose hash is
     * this long or longer stops expanding.
     */
    private final int m_maxHashLength;
    /**
     * Upper bound on the number of cells in a result, enforced in _cover; in envelope mode it is
     * further capped at 100.
     */
    private final int m_maxHashCount;

    /**
     * The provider is queried only here; every later cover call reuses the roots and spatial info
     * captured at construction.
     */
    public PolygonGridCellCoverageFactory(
            IGridCellProvider gridCellProvider, int maxHashLength, int maxHashCount
    ) {
        m_gridRootCells = gridCellProvider.getRootCells();
        m_gridSpatialInfo = gridCellProvider.getSpatialInfo();
        m_maxHashLength = maxHashLength;
        m_maxHashCount = maxHashCount;
    }

    /**
     * The input's spatial info is read before reprojection so that boundary intersections can
     * later be converted back to the caller's coordinate system.
     */
    public CoverageResult cover(IPolygon polygon) {
        SpatialInfo inputSI = polygon.getSpatialInfo();
        polygon = (IPolygon) GeometryUtilities.convertIfNecessary(polygon, m_gridSpatialInfo.getCoordSys());
        return safe_cover(JTSGeometryConvertor.convert(polygon), inputSI);
    }

    public CoverageResult cover(IMultiPolygon polygon) {
        SpatialInfo inputSI = polygon.getSpatialInfo();
        polygon = (IMultiPolygon) GeometryUtilities.convertIfNecessary(polygon, m_gridSpatialInfo.getCoordSys());
        return safe_cover(JTSGeometryConvertor.convert(polygon), inputSI);
    }

    /**
     * The first pass works on the exact geometry; if JTS throws a TopologyException, that pass's
     * partial result is dropped and a fresh pass covers the envelope, tagging its cells
     * IN_ENVELOPE.
     */
    private CoverageResult safe_cover(Geometry geometry, SpatialInfo inputSI) {
        CoverageResult result;
        try {
            result = cover(geometry, inputSI, false);
        } catch (TopologyException e) {
            LOG.info("Could not process polygon. Geohashes will be produced for the envelope");
            result = cover(geometry, inputSI, true);
        }
        return result;
    }

    private CoverageResult cover(Geometry geometry, SpatialInfo inputSI, boolean coverEnvelope) {
        // Ordered by hash length, so the coarsest pending cell is expanded first and refinement
        // proceeds level by level; the order among cells of equal length is not defined.
        Queue<CellRelation> candidates = new PriorityQueue<>(m_gridRootCells.size(), CellRelationComparator.INSTANCE);
        int maxHashCount = m_maxHashCount;
        if (coverEnvelope) {
            geometry = geometry.getEnvelope();
            // Envelope mode uses the smaller of the configured count and 100: a configured 500
            // becomes 100, while a configured 40 stays 40.
            int MAX_ENVELOPE_HASHES = 100;
            maxHashCount = Math.min(m_maxHashCount, MAX_ENVELOPE_HASHES);
        }
        for (IHierarchicalGridCell seedCell : m_gridRootCells) {
            // Roots are seeded as BOUNDARY with the whole geometry as their intersection and get
            // no relate test; a root the geometry misses disappears once expanded, because all its
            // children come out OUT, but it is emitted as a boundary cell if refinement stops
            // first.
            candidates.add(new CellRelation(seedCell, BOUNDARY, geometry));
        }
        CoverageResult result = new CoverageResult(m_gridSpatialInfo, inputSI, coverEnvelope);
        _cover(candidates, result, m_maxHashLength, maxHashCount);
        return result;
    }

    private static void _cover(
            Queue<CellRelation> candidates, CoverageResult results, int maxHashLen, int maxNumOfHashes
    ) {
        while (!candidates.isEmpty()) {
            // The budget counts pending candidates plus IN results only; BOUNDARY results already
            // added are not counted. Once it is reached, or refining a cell would pass it, every
            // pending candidate is emitted as-is at its current, coarser level. A budget of zero or
            // less emits the roots at once.
            if (candidates.size() + results.containedCellsCount() >= maxNumOfHashes) {
                break;
            }

            CellRelation firstCandidate = candidates.remove();
            // With maxHashLen 5, for example, a BOUNDARY cell whose hash has length 5 is emitted
            // here and never split.
            if (firstCandidate.position == IN || firstCandidate.gridCell.getHash().length() >= maxHashLen) {
                // Terminating condition has been hit, add to results.
                results.add(firstCandidate);
            }
            else {
                List<? extends IHierarchicalGridCell> subCells = firstCandidate.gridCell.getChildren();
                List<CellRelation> subCellRelations = new ArrayList<>(subCells.size());
                for (IHierarchicalGridCell subCell : subCells) {
                    // Children are related to the parent's clipped intersection rather than to the
                    // full geometry; each child lies inside its parent, so the classification
                    // matches while the geometry being related is smaller.
                    CellRelation cellRelation = cellPosition(firstCandidate.intersection, subCell);
                    // Dropping OUT children means a parent whose children are all OUT vanishes
                    // from the coverage.
                    if (cellRelation.position != OUT) {
                        subCellRelations.add(cellRelation);
                    }
                }
                // With a budget of 40, 31 pending after removal, 0 contained and 12 surviving
                // children, the total is 43 > 40, so the cell goes back unsplit and the loop ends;
                // with 9 children the total is 40, which is allowed.
                if (candidates.size() + results.containedCellsCount() + subCellRelations.size() > maxNumOfHashes) {
                    candidates.add(firstCandidate);
                    break;
                }
                candidates.addAll(subCellRelations);
            }
        }
        // Need to fill in the rest & terminate early
        for (CellRelation c : candidates) {
            results.add(c);
        }
    }

    /**
     * Uses the DE-9IM matrix of the parent geometry against the cell's box: disjoint is OUT, the
     * parent containing the box is IN, and anything else is BOUNDARY.
     */
    private static CellRelation cellPosition(Geometry parentGeometry, IHierarchicalGridCell gridCell) {
        Geometry boxAsGeometry = JTSGeometryConvertor.convert(gridCell.asFeatureGeometry());
        IntersectionMatrix dim9 = parentGeometry.relate(boxAsGeometry);
        CellRelation result;
        // isTouches(2, 2) catches two areas that meet only along an edge or at a corner; without
        // it they would fall through to BOUNDARY with an intersection that has no area.
        if (dim9.isDisjoint() || dim9.isTouches(2, 2)) {
            result = new CellRelation(gridCell, OUT, null);
        }
        else if (dim9.isContains()) {
            result = new CellRelation(gridCell, IN, boxAsGeometry);
        }
        else {
            // The clipped geometry becomes the parent geometry for this cell's own children and,
            // if the cell is emitted, its reported intersection.
            result = new CellRelation(
                gridCell,
                BOUNDARY,
                JTSGeometryConvertor.prepareGeometryForOperations(parentGeometry.intersection(boxAsGeometry))
            );
        }
        return result;
    }

    /**
     * Pairs a cell with its classification and the part of the geometry inside it; intersection is
     * null for OUT cells.
     */
    private static class CellRelation {
        private final IHierarchicalGridCell gridCell;
        private final Position position;
        private final Geometry intersection;

        private CellRelation(IHierarchicalGridCell gridCell, Position position, Geometry intersection) {
            this.gridCell = gridCell;
            this.position = position;
            this.intersection = intersection;
        }
    }

    public static class CoverageResult {
        private final SpatialInfo m_gridSpatialInfo;
        private final SpatialInfo m_inputSpatialInfo;
        private final List<ClassifiedCell> m_cells = new ArrayList<>();
        /**
         * These stay at Integer.MAX_VALUE and Integer.MIN_VALUE if no cell is ever added.
         */
        private int m_minHashLength = Integer.MAX_VALUE;
        private int m_maxHashLength = Integer.MIN_VALUE;
        /**
         * _cover reads this on every iteration as part of the budget; only IN cells raise it.
         */
        private int m_containedCellsCount = 0;
        private int m_borderCellsCount = 0;
        private boolean m_coversEnvelope;

        private CoverageResult(SpatialInfo gridSpatialInfo, SpatialInfo inputSpatialInfo, boolean coversEnvelope) {
            m_gridSpatialInfo = gridSpatialInfo;
            m_inputSpatialInfo = inputSpatialInfo;
            m_coversEnvelope = coversEnvelope;
        }

        /**
         * In envelope mode every cell is tagged IN_ENVELOPE without an intersection, yet the
         * contained and border counters still split the cells by their real classification.
         */
        private void add(CellRelation cell) {
            m_minHashLength = Math.min(m_minHashLength, cell.gridCell.getHash().length());
            m_maxHashLength = Math.max(m_maxHashLength, cell.gridCell.getHash().length());
            if (cell.position == IN) {
                m_cells.add(new ClassifiedCell(cell.gridCell, m_coversEnvelope ? IN_ENVELOPE : IN));
                m_containedCellsCount++;
            }
            else {
                if (m_coversEnvelope) {
                    m_cells.add(new ClassifiedCell(cell.gridCell, IN_ENVELOPE));
                }
                else {
                    // The JTS intersection is in the grid's coordinate system, so it is rebuilt
                    // there and then converted to the input's system captured in cover.
                    IGeometry intersection = JTSGeometryConvertor.convert(cell.intersection, m_gridSpatialInfo);
                    intersection = GeometryUtilities.convertIfNecessary(intersection, m_inputSpatialInfo.getCoordSys());
                    m_cells.add(new ClassifiedCell(cell.gridCell, BOUNDARY, intersection));
                }
                m_borderCellsCount++;
            }
        }

        /**
         * Returns the internal list itself, so changes a caller makes show up in this result.
         */
        public List<ClassifiedCell> getCells() {
            return m_cells;
        }

        public int getMinHashLength() {
            return m_minHashLength;
        }

        public int getMaxHashLength() {
            return m_maxHashLength;
        }

        public boolean coversEnvelope() {
            return m_coversEnvelope;
        }

        public int containedCellsCount() {
            return m_containedCellsCount;
        }

        public int borderCellsCount() {
            return m_borderCellsCount;
        }
    }

    private static class CellRelationComparator implements Comparator<CellRelation> {
        private static final Comparator<CellRelation> INSTANCE = new CellRelationComparator();
        @Override
        public int compare(CellRelation o1, CellRelation o2) {
            // Subtracting two non-negative string lengths cannot overflow.
            return o1.gridCell.getHash().length() - o2.gridCell.getHash().length();
        }
    }

    /**
     * The intersection is set only for BOUNDARY cells from an exact pass; IN and IN_ENVELOPE cells
     * carry null.
     */
    public static class ClassifiedCell {
        private final IHierarchicalGridCell m_gridCell;
        private final Position m_position;
        private final IGeometry m_intersection;

        private ClassifiedCell(IHierarchicalGridCell gridCell, Position position) {
            this(gridCell, position, null);
        }

        private ClassifiedCell(IHierarchicalGridCell gridCell, Position position, IGeometry intersection) {
            m_gridCell = gridCell;
            m_position = position;
            m_intersection = intersection;
        }

        public IHierarchicalGridCell getGridCell() {
            return m_gridCell;
        }

        public Position getPosition() {
            return m_position;
        }

        public IGeometry getIntersection() {
            return m_intersection;
        }
    }
}
