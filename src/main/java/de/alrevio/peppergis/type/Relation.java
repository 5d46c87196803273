package de.alrevio.peppergis.type;

/**
 * How a value is compared with a given one: equal, greater or equal, greater, less or equal, less.
 */
public enum Relation {
	EQUALS, GE, GT, LE, LT;
}
