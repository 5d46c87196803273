/*
 * Extends the general printer settings with three area-specific values: the filter legend images
 * with their labels, the island mode flag and the area legend flag. All other settings go straight
 * to the PrinterInformation constructor. AreaPrintOptionUtil builds these objects from the area
 * print dialog. They are read-only after construction.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;

import java.awt.Font;
import java.awt.Image;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class AreaPrinterInformation extends PrinterInformation {
	/**
	 * Each tuple pairs a legend image with its text. This is null when no filter legend was
	 * chosen.
	 */
	private List<Tupel<Image, String>> filters;
	private boolean islandMode;
	private boolean printAreaLegend;

	public AreaPrinterInformation(PrintType printType, Format format, boolean printAttributes,
		String specialMessage, InfoPrintPosition NamePrintType, String NameRenderingType,
		boolean optimalZoom, Integer dpi, Double scale, boolean useVector, double marginX, double marginY,
		boolean fillupSpace, Font font, Font printPlacesFont, Font printStreetsFont, boolean underline,
		boolean whiteBackgroundForScale, List<Tupel<Image, String>> filters, Font footerFont,
		boolean islandMode, boolean printAreaLegend) {
		super(printType, format, printAttributes, specialMessage, NamePrintType, NameRenderingType,
			optimalZoom, dpi, scale, useVector, marginX, marginY, fillupSpace, font, printPlacesFont,
			printStreetsFont, underline, whiteBackgroundForScale, footerFont);

		// The list is stored as passed, so later changes by the caller show through getFilters.
		this.filters = filters;
		this.islandMode = islandMode;
		this.printAreaLegend = printAreaLegend;
	}

	public List<Tupel<Image, String>> getFilters() {
		return this.filters;
	}

	public boolean isIslandMode() {
		return this.islandMode;
	}

	public boolean isPrintAreaLegend() {
		return this.printAreaLegend;
	}

}
