/*
 * Five aggregate kinds: average, maximum, minimum, sum and count.
 */
package de.alrevio.peppergis.type;

public enum AggregateType {
    AVG,
    MAX,
    MIN,
    SUM,
    COUNT,
}
