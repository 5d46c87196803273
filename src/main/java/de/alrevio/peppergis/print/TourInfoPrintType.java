/*
 * Five placement choices for tour information, used where an InfoPrintPosition is expected.
 */
package de.alrevio.peppergis.print;

import de.alrevio.pdf.printer.InfoPrintPosition;

public enum TourInfoPrintType implements InfoPrintPosition {
	TOP, DOWN, NONE, NO_LIST, ONLY_LIST
}
