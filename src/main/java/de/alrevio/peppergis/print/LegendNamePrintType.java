/*
 * Five placement choices for legend names, used where an InfoPrintPosition is expected.
 */
package de.alrevio.peppergis.print;

import de.alrevio.pdf.printer.InfoPrintPosition;

public enum LegendNamePrintType implements InfoPrintPosition {
	TOP, DOWN, NONE, NO_LIST, ONLY_LIST
}
