/*
 * Base printing contract that renders the navigator panel's map with given settings into a stream.
 */
package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.pdf.printer.PrinterInformation;

import java.io.InputStream;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface MapPrinter {

	InputStream printImage(NavigatorPanel navigator,
			PrinterInformation printerInformation) throws Exception;
}
