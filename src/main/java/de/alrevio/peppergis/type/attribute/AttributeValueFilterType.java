/*
 * Four filter kinds: SIMPLE plus the logical operators NOT, AND and OR.
 */
package de.alrevio.peppergis.type.attribute;

public enum AttributeValueFilterType {
	SIMPLE, NOT, AND, OR;
}
