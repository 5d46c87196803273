/*
 * Carries the settings of a print job: print type, page format, resolution, scale, margins, fonts,
 * underline and label options. Instances come from the full constructors, where the shorter one
 * fills in LineGroupType.NORMAL, or from createDefault, which sets each field explicitly. Most
 * values are fixed after construction and only a few have setters. The main font, the footer font
 * and the logo position fall back to defaults lazily when they are null.
 */
package de.alrevio.pdf.printer;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Font;

public class PrinterInformation {
	public static final String COPYRIGHT = "Copyright\u00a9"
			+ " Example Maps GmbH, "
			+ "powered by OpenStreetMap";
	
	public static enum PrintType {
		SCREENSHOT,
		ONE_PAGE,
		MULTIPLE_PAGES,
		MULTIPLE_PAGES_ALL,
		LEGEND;
	}
	public static enum LineGroupType {
		NORMAL,
		STREET,
		ADDRESS;
	}
	private PrintType printType;
	private String specialMessage;
	private Format format;
	private boolean printAttributes;
	private InfoPrintPosition NamePrintType;
	private String NameRenderingType;
	private boolean optimalZoom;
	private int dpi;
	private double scale;
	private boolean useVector;
	private double marginX;
	private double marginY;
	private boolean fillupSpace;
	private Font font;
	private Font printPlacesFont;
	private Font printStreetsFont;
	private Font footerFont;
	private boolean underline;
	private boolean withPoi;
	private boolean whiteBackgroundForScale;
	private ImagePosition position;
	private LineGroupType lineGroupType;

	/**
	 * Leaves every field at its Java default (null, false, 0); createDefault builds on this and
	 * fills the fields in afterwards.
	 */
	public PrinterInformation() {}
	public PrinterInformation(
			PrintType printType,
			Format format, boolean printAttributes, String specialMessage, InfoPrintPosition NamePrintType, String NameRenderingType,
			boolean optimalZoom, Integer dpi, Double scale, boolean useVector, double marginX, double marginY, boolean fillupSpace,
			Font font, Font printPlacesFont, Font printStreetsFont, boolean underline, boolean whiteBackgroundForScale, Font footerFont) {
		this(
				printType,
				format, printAttributes, specialMessage, NamePrintType, NameRenderingType, 
				optimalZoom, dpi, scale, useVector, marginX, marginY, fillupSpace, 
				font, printPlacesFont, printStreetsFont, underline, whiteBackgroundForScale, footerFont,LineGroupType.NORMAL);
	}
	public PrinterInformation(
			PrintType printType,
			Format format, boolean printAttributes, String specialMessage, InfoPrintPosition NamePrintType, String NameRenderingType,
			boolean optimalZoom, Integer dpi, Double scale, boolean useVector, double marginX, double marginY, boolean fillupSpace,
			Font font, Font printPlacesFont, Font printStreetsFont, boolean underline, boolean whiteBackgroundForScale, Font footerFont, LineGroupType lineGroupType) {
		this.printType= printType;
		this.format = format;
		this.printAttributes = printAttributes;
		this.specialMessage = specialMessage;
		this.NamePrintType = NamePrintType;
		this.NameRenderingType = NameRenderingType;
		this.optimalZoom = optimalZoom;
		// dpi and scale arrive boxed and are unboxed here, so neither may be null.
		this.dpi = dpi;
		this.scale = scale;
		this.useVector = useVector;
		this.marginX = marginX;
		this.marginY = marginY;
		this.fillupSpace = fillupSpace;
		this.font = font;
		this.printPlacesFont = printPlacesFont;
		this.printStreetsFont = printStreetsFont;
		this.underline= underline;
		// Not a constructor argument: every constructed instance starts with POI enabled, and only
		// setWithPoi changes it.
		this.withPoi= true;
		this.whiteBackgroundForScale= whiteBackgroundForScale;
		this.footerFont = footerFont;
		this.lineGroupType=lineGroupType;
	}

	/**
	 * Builds a one-page, portrait setup of Format row A, number 4, at PdfCreatorImpl.DPI, with
	 * scale 1.2 and margins of 10. The places and streets labels share the same plain 11-point
	 * Arial Font instance as the main font, and the footer uses a plain 9-point Arial.
	 */
	public static PrinterInformation createDefault() {
		PrinterInformation pi = new PrinterInformation();
		pi.printType= PrintType.ONE_PAGE;
		pi.format = new Format(Format.DinRow.A, Format.Type.PORTRAIT, 4);
		pi.printAttributes = false;
		pi.specialMessage = null;
		pi.NamePrintType = null;
		pi.NameRenderingType = null;
		pi.optimalZoom = true;
		pi.dpi = PdfCreatorImpl.DPI;
		pi.scale = 1.2;
		pi.useVector = false;
		pi.marginX = 10.0;
		pi.marginY = 10.0;
		pi.fillupSpace = false;
		pi.font = new Font("Arial", Font.PLAIN, 11);
		pi.printPlacesFont = pi.font;
		pi.printStreetsFont = pi.font;
		pi.underline = false;
		pi.withPoi= true;
		pi.whiteBackgroundForScale= false;
		pi.footerFont= new Font("Arial", Font.PLAIN, 9);
		pi.lineGroupType=LineGroupType.NORMAL;
		return pi;
	}

	public PrintType getPrintType() {
		return printType;
	}
	/**
	 * @return the specialMessage
	 */
	public String getSpecialMessage() {
		return specialMessage;
	}

	public Format getFormat() {
		return format;
	}

	public boolean isPrintAttributes() {
		return printAttributes;
	}

	public InfoPrintPosition getNamePrintType() {
		return NamePrintType;
	}

	public String getNameRenderingType() {
		return NameRenderingType;
	}

	public boolean isOptimalZoom() {
		return optimalZoom;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Double getScale() {
		return scale;
	}

	public Integer getDpi() {
		return dpi;
	}

	public boolean isUseVector() {
		return useVector;
	}

	public double getMarginX() {
		return marginX;
	}

	public double getMarginY() {
		return marginY;
	}

	public boolean isFillupSpace() {
		return fillupSpace;
	}


	public Font getFont() {
		// A null font, possible after the bare no-argument constructor or a null argument, is
		// replaced once by a plain 9-point Courier, which is then kept.
		if (font == null) {
			font = new Font("Courier", Font.PLAIN, 9);
		}
		return font;
	}

	public Font getPrintPlacesFont() {
		return printPlacesFont;
	}

	public void setPrintPlacesFont(Font printPlacesFont) {
		this.printPlacesFont = printPlacesFont;
	}

	public Font getPrintStreetsFont() {
		return printStreetsFont;
	}

	public void setPrintStreetsFont(Font printStreetsFont) {
		this.printStreetsFont = printStreetsFont;
	}
	
	public Font getFooterFont() {
		// Same lazy fallback as getFont.
		if (footerFont == null) {
			footerFont = new Font("Courier", Font.PLAIN, 9);
		}
		return footerFont;
	}

	public boolean isUnderline() {
		return underline;
	}	
	
	public void setWithPoi(boolean withPoi) {
		this.withPoi = withPoi;
	}
	
	public boolean isWithPoi() {
		return withPoi;
	}
	
	public boolean isWhiteBackgroundForScale() {
		return whiteBackgroundForScale;
	}
	/**
	 * @return the position
	 */
	public ImagePosition getPosition() {
		// An unset position defaults to TOP_RIGHT; the value is stored, so later calls return the
		// same position.
		if (position == null) {
			position = ImagePosition.TOP_RIGHT;
		}
		return position;
	}
	/**
	 * Sets the field that getPosition reads; no constructor takes it.
	 */
	public void setLogoPosition(ImagePosition position) {
		this.position = position;
	}

	/**
	 * Returns null only for an instance made with the bare no-argument constructor and never
	 * filled in.
	 */
	public LineGroupType getLineGroupType() {
		return lineGroupType;
	}

	public void setLineGroupType(LineGroupType lineGroupType) {
		this.lineGroupType = lineGroupType;
	}
	public void setOptimalZoom(boolean optimalZoom) {
		this.optimalZoom = optimalZoom;
		
	}
}
