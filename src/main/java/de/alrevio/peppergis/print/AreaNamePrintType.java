/*
 * Chooses where an area name is printed: isHead is true for HEAD and BOTH, isImage is true for
 * ON_IMAGE and BOTH, and NONE gives false for both.
 */
package de.alrevio.peppergis.print;

import de.alrevio.pdf.printer.InfoPrintPosition;

public enum AreaNamePrintType implements InfoPrintPosition {
	HEAD, ON_IMAGE, BOTH, NONE;

	public boolean isHead() {
		boolean b = false;
		switch (this) {
			case BOTH:
			case HEAD:
				b = true;
				break;
		}
		return b;
	}

	public boolean isImage() {
		boolean b = false;
		switch (this) {
			case BOTH:
			case ON_IMAGE:
				b = true;
				break;
		}
		return b;
	}
}
