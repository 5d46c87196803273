/*
 * Five placement choices for schedule information, used where an InfoPrintPosition is expected.
 */
package de.alrevio.peppergis.print;

import de.alrevio.pdf.printer.InfoPrintPosition;

public enum ScheduleInfoPrintType implements InfoPrintPosition {
	TOP, DOWN, NONE, NO_LIST, ONLY_LIST
}
