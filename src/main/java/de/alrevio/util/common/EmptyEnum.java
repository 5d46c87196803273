package de.alrevio.util.common;

/**
 * Zur Realisierung von Defaults können Formwerte auf diesen Enum gesetzt werden, wo ein Enum gefordert ist.
 */
public enum EmptyEnum {
	/**
	 * No constants are declared, so null is the only possible value.
	 */
	;
}
