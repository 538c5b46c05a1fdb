/*
 * Classifies a grid cell against a covered geometry or its envelope.
 */
package com.pb.lisdk.grid;

import com.mapinfo.midev.util.PublicAPI;

@PublicAPI
public enum Position {
    IN,
    OUT,
    BOUNDARY,
    IN_ENVELOPE
    ;
}
