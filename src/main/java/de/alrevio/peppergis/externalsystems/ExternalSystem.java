/*
 * Enum of the two external system constants, ABB and FERAG.
 */
package de.alrevio.peppergis.externalsystems;

public enum ExternalSystem {
	ABB, FERAG;
}
