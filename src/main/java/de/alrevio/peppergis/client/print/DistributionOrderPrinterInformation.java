/*
 * Holds the printer settings for a distribution order. All settings an area print needs go to the
 * superclass, and three further options are stored here: whether to print the customer location,
 * the area layout, and the recurring flag. These three values are set only in the constructor and
 * are read back through getters.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;

import java.awt.Font;
import java.awt.Image;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderPrinterInformation extends AreaPrinterInformation {

	public DistributionOrderPrinterInformation(
			PrinterInformation.PrintType printType, Format format, boolean printAttributes,
			String specialMessage,
			InfoPrintPosition NamePrintType, String NameRenderingType,
			boolean optimalZoom, Integer dpi, Double scale, boolean useVector,
			double marginX, double marginY, boolean fillupSpace, Font font,
			Font printPlacesFont, Font printStreetsFont, boolean underline,
			boolean whiteBackgroundForScale,
			List<Tupel<Image, String>> filters, Font footerFont,
			boolean islandMode, boolean printAreaLegend,
			boolean printCustomerLocation,
			AreaLayout areaLayout,
			boolean recurring) {
		super(printType, format, printAttributes, specialMessage, NamePrintType,
				NameRenderingType, optimalZoom, dpi, scale, useVector, marginX, marginY,
				fillupSpace, font, printPlacesFont, printStreetsFont, underline,
				whiteBackgroundForScale, filters, footerFont, islandMode,
				printAreaLegend);
		this.printCustomerLocation = printCustomerLocation;
		this.areaLayout = areaLayout;
		this.recurring = recurring;
	}
	
	private boolean printCustomerLocation;
		
	/**
	 * Layout choice for how areas appear on the print, offered to the user by the option pane's
	 * combo box.
	 */
	public static enum AreaLayout {
		NONE,
		MAP,
		LIST,
		DISTRIBUTION_MIRROR
	}
	
	private AreaLayout areaLayout;
	
	private boolean recurring;

	public boolean isPrintCustomerLocation() {
		return printCustomerLocation;
	}

	public AreaLayout getAreaLayout() {
		return areaLayout;
	}

	public boolean isRecurring() {
		return recurring;
	}
	
}
