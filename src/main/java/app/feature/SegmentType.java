/*
 * Enumeration with one constant, SEGMENT, and no behaviour.
 */
package app.feature;

public enum SegmentType {
    SEGMENT
}
