/*
 * Models a geohash cell as its hash string plus WGS84 longitude/latitude bounds, and converts
 * between points, hashes and bounds. Each character carries five bits that halve the box
 * alternately, longitude first; characters are encoded through ENCODING_MAP and decoded through
 * DECODING_MAP. encode and decode replay those halvings from the whole world. getChildren splits
 * an existing cell's box directly into 32 sub-boxes, so the grid can be refined without
 * re-decoding. Equality and hashing use the hash string alone.
 */
package com.pb.lisdk.grid.geohash;

import com.google.common.base.Preconditions;
import com.mapinfo.midev.coordsys.CoordSysConstants;
import com.mapinfo.midev.geometry.Envelope;
import com.mapinfo.midev.geometry.IDirectPositionList;
import com.mapinfo.midev.geometry.IFeatureGeometry;
import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.midev.geometry.impl.LineString;
import com.mapinfo.midev.geometry.impl.MultiPolygon;
import com.mapinfo.midev.geometry.impl.XYDirectPositionArray;
import com.mapinfo.midev.util.PublicAPI;
import com.pb.lisdk.grid.IHierarchicalGridCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

@PublicAPI
public final class GeoHash implements IHierarchicalGridCell, Serializable {
    static final SpatialInfo SPATIAL_INFO = SpatialInfo.create(CoordSysConstants.longLatWGS84);
    /**
     * Index i is the 5-bit value of a character; the 32 entries cover every such value.
     */
    static final char[] ENCODING_MAP = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n',
            'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
    };
    /**
     * Reverse of ENCODING_MAP, filled in the static block; a lookup of any other character returns
     * null.
     */
    private static final Map<Character, Integer> DECODING_MAP = new HashMap<>(ENCODING_MAP.length);

    static {
        for (int i = 0; i < ENCODING_MAP.length; i++) {
            DECODING_MAP.put(ENCODING_MAP[i], i);
        }
    }

    private final String m_hash;
    private final double m_minX;
    private final double m_minY;
    private final double m_maxX;
    private final double m_maxY;

    /**
     * The bounds are stored as given and are not checked against the hash.
     */
    public GeoHash(String hash, double minX, double minY, double maxX, double maxY) {
        m_hash = hash;
        m_minX = minX;
        m_minY = minY;
        m_maxX = maxX;
        m_maxY = maxY;
    }

    @Override
    public String getHash() {
        return m_hash;
    }

    @Override
    public Envelope getBounds() {
        return new Envelope(m_minX, m_minY, m_maxX, m_maxY, SPATIAL_INFO);
    }

    @Override
    public IFeatureGeometry asFeatureGeometry() {
        // Five points with the first repeated last, which closes the ring around the box.
        double[] xArray = new double[]{m_minX, m_minX, m_maxX, m_maxX, m_minX};
        double[] yArray = new double[]{m_minY, m_maxY, m_maxY, m_minY, m_minY};
        IDirectPositionList dpa = new XYDirectPositionArray(xArray, yArray, xArray.length);
        return new MultiPolygon(SPATIAL_INFO, new LineString(SPATIAL_INFO, dpa));
    }

    @Override
    public List<GeoHash> getChildren() {
        // After an even length an even number of bits has been used, so the next character starts
        // with a longitude bit: longitude gets three bits (8 columns) and latitude two (4 rows).
        // Odd lengths swap this.
        boolean isHorizontal = m_hash.length() % 2 == 0;
        double gridSizeX = (m_maxX - m_minX) / (isHorizontal ? 8 : 4);
        double gridSizeY = (m_maxY - m_minY) / (isHorizontal ? 4 : 8);
        List<GeoHash> result = new ArrayList<>(ENCODING_MAP.length);
        for (int i = 0; i < ENCODING_MAP.length; i++) {
            // With i = 13 (binary 01101) at even length, the child is column 3, row 2, spanning
            // minX + 3·sizeX to minX + 4·sizeX and minY + 2·sizeY to minY + 3·sizeY.
            Pair<Integer, Integer> xy = decodeId(i, isHorizontal);
            result.add(
                    new GeoHash(
                            m_hash + ENCODING_MAP[i],
                            m_minX + xy.getLeft() * gridSizeX,
                            m_minY + xy.getRight() * gridSizeY,
                            m_minX + (xy.getLeft() + 1) * gridSizeX,
                            m_minY + (xy.getRight() + 1) * gridSizeY
                    )
            );
        }
        return result;
    }

    /**
     * Deinterleaves a 5-bit id: bits 4, 2 and 0 build the three-bit value (0–7) and bits 3 and 1
     * the two-bit value (0–3). The first pass reads bits 7 and 6, which are zero for ids below 32.
     * For odd lengths the pair is swapped so that the three-bit value indexes latitude.
     */
    private static Pair<Integer, Integer> decodeId(int id, boolean isEven) {
        int x = 0;
        int y = 0;
        for (int i = 6; i >= 0; i -= 2) {
            y = y << 1 | 0x01 & id >> (i + 1);
            x = x << 1 | 0x01 & id >> i;
        }
        return isEven ? new ImmutablePair<>(x, y) : new ImmutablePair<>(y, x);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoHash geoHash = (GeoHash) o;
        return m_hash.equals(geoHash.m_hash);
    }

    @Override
    public int hashCode() {
        return m_hash.hashCode();
    }

    /**
     * Out-of-range arguments raise IllegalArgumentException. A coordinate equal to a midpoint goes
     * to the upper half, so longitude 180 lands in the eastmost cell, and the returned bounds are
     * the box left after the last halving.
     */
    public static GeoHash encode(double longitude, double latitude, int precision) {
        Preconditions.checkArgument(longitude >= -180, "Specified longitude must be >= -180");
        Preconditions.checkArgument(longitude <= 180, "Specified longitude must be <= 180");
        Preconditions.checkArgument(latitude >= -90, "Specified latitude must be >= -90");
        Preconditions.checkArgument(latitude <= 90, "Specified latitude must be <= 90");
        Preconditions.checkArgument(precision > 0, "Specified precision must be > 0 characters");
        Preconditions.checkArgument(precision <= 12, "Specified precision must be <= 12 characters");

        double minX = -180.0;
        double minY = -90.0;
        double maxX = 180.0;
        double maxY = 90.0;
        boolean splitLongitude = true;

        StringBuilder result = new StringBuilder(precision);
        for (int charIndex = 0; charIndex < precision; charIndex++) {
            byte bits = 0;
            for (int wordBit = 0; wordBit < 5; wordBit++) {
                bits <<= 1;
                if (splitLongitude) {
                    double midpoint = (minX + maxX) / 2;
                    if (longitude < midpoint) {
                        maxX = midpoint;
                    }
                    else {
                        bits |= 1;
                        minX = midpoint;
                    }
                }
                else {
                    double midpoint = (minY + maxY) / 2;
                    if (latitude < midpoint) {
                        maxY = midpoint;
                    }
                    else {
                        bits |= 1;
                        minY = midpoint;
                    }
                }
                splitLongitude = !splitLongitude;
            }
            // After five shifts bits is between 0 and 31, a valid index into ENCODING_MAP.
            result.append(ENCODING_MAP[bits]);
        }

        return new GeoHash(result.toString(), minX, minY, maxX, maxY);
    }

    /**
     * Null, empty or over-12-character hashes, and any character outside ENCODING_MAP, raise
     * IllegalArgumentException; otherwise the halvings are replayed from each character's bits.
     */
    public static GeoHash decode(String hash) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(hash), "Specified hash cannot be null or empty");
        Preconditions.checkArgument(StringUtils.length(hash) <= 12, "Specified hash length must be <= 12");

        double minX = -180.0;
        double minY = -90.0;
        double maxX = 180.0;
        double maxY = 90.0;
        boolean splitLongitude = true;

        for (int charIndex = 0; charIndex < hash.length(); charIndex++) {
            char c = hash.charAt(charIndex);
            Integer word = DECODING_MAP.get(c);
            Preconditions.checkArgument(word != null, "Invalid character in hash: " + c);
            // mask walks 16, 8, 4, 2, 1, reading the character's five bits most significant first,
            // in the order encode writes them.
            for (int mask = 16; mask >= 1; mask >>= 1) {
                boolean isSet = (word & mask) != 0;
                if (splitLongitude) {
                    double midpoint = (minX + maxX) / 2;
                    if (isSet) {
                        minX = midpoint;
                    }
                    else {
                        maxX = midpoint;
                    }
                }
                else {
                    double midpoint = (minY + maxY) / 2;
                    if (isSet) {
                        minY = midpoint;
                    }
                    else {
                        maxY = midpoint;
                    }
                }
                splitLongitude = !splitLongitude;
            }
        }

        return new GeoHash(hash, minX, minY, maxX, maxY);
    }
}
