/*
 * Lists the three value kinds an attribute can take: integer, floating point or string.
 */
package de.alrevio.peppergis.webportal;

public enum AttributeType {
	INTEGER,
	FLOAT,
	STRING
}
