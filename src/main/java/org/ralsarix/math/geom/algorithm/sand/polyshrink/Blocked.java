/*
 * Lists the four blocking states: none, left, right, or both.
 */
package org.ralsarix.math.geom.algorithm.sand.polyshrink;

public enum Blocked
{
    NOT_BLOCKED,
    BLOCKED_LEFT,
    BLOCKED_RIGHT,
    BLOCKED_BOTH;
}
