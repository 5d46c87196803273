/*
 * Names a print position; an enum implementing it gets name() from its built-in method.
 */
package de.alrevio.pdf.printer;

public interface InfoPrintPosition {

	public String name();
}
