/*
 * Turns one or more tours into PrintingObjects for PDF output. initialize() builds one table
 * header from the tour print properties and shares it across all tours. For each tour it combines
 * the tour information with an optional special-message block and a numbered stop table from
 * getStopsPrintingInformation. The name print type then decides which of text, header and table
 * the object carries. Each object is appended to the inherited printingObjects list.
 */
package de.alrevio.peppergis.tourmanager.handler.action.printer;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.print.DefaultPrintingInformation;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Druckinformationen für {@link TourModel}s.
 * 
 */
public class TourPrintingInformation extends DefaultPrintingInformation<TourModel> {

	/**
	 * Wraps the single tour in a one-element list and delegates to the list constructor.
	 */
	public TourPrintingInformation(final TourModel os, final String imagePath,
			final Format imageFormat, final ModelEnviroment modelEnviroment) {
		this(CollectionUtil.buildArrayList(new TourModel[] { os }), imagePath, imageFormat, modelEnviroment);
	}

	public TourPrintingInformation(final List<TourModel> os,
			final String imagePath, final Format imageFormat,
			final ModelEnviroment modelEnviroment) {
		super(os, imagePath, imageFormat, modelEnviroment);
	}

	/**
	 * Each call appends one PrintingObject per tour without clearing printingObjects, so a second
	 * call adds every tour again.
	 */
	public void initialize(final PrinterInformation printerInformation) {

		TableRowEntity tableRowEnt = new TableRowEntity();

		// get the tablerow informations
		ModelEnviroment modelEnviro = this.modelEnviroment;
		Map<PrintPropertyKey, Serializable> tourProperties = ModelEnviroment
				.getPrintProperties().getTourProperties();
		// The header is computed once, and the same list instance is set on every tour's
		// PrintingObject.
		addTableHeaderForTour(tourProperties, tableRowEnt);
		List<Tripel<Integer, String, Color>> tableHeader = tableRowEnt
				.getHeader();

		for (TourModel tour : getOs()) {
			PrintingObject po = new PrintingObject(null, null);

			String info = TourModelUtil.getTourInformation(tour, printerInformation.getNameRenderingType());

			// When lines exist, a heading line and each line are appended; e.g. lines "A" and "B"
			// add "\n<heading>\nA\nB\n\n" to the tour information.
			List<String> specialText = extractLines(printerInformation
					.getSpecialMessage());
			// Every stop row of every tour is printed in black.
			Color color = Color.BLACK;

			if (specialText != null) {
				info += "\n"
						+ ModelEnviroment.getMessageResolver().resolveMessage(
								"gui.print.message.special") + "\n";
				for (String line : specialText) {
					info += line + "\n";
				}
				info += "\n";
			}

			List<Quad<List<String>, List<String>, Color, String>> stops = getStopsPrintingInformation(
					tour, color, tourProperties, printerInformation.isWithPoi());

			// build this print html string and write header and stops into
			TourInfoPrintType namePrintType = (TourInfoPrintType) printerInformation.getNamePrintType();
			// TOP and DOWN set their flag and carry text plus table, NONE carries neither text nor
			// table, NO_LIST carries text only and is placed on top, and ONLY_LIST carries the
			// table without text; a null type throws NullPointerException here.
			switch (namePrintType) {
			case TOP:
				setTop(true);
				po.setText(info);
				po.setHeader(tableHeader);
				po.setTable(stops);
				break;
			case DOWN:
				setDown(true);
				po.setText(info);
				po.setHeader(tableHeader);
				po.setTable(stops);
				break;
			case NONE:
				po.setHeader(null);
				po.setTable(null);
				break;
			case NO_LIST:
				setTop(true);
				po.setText(info);
				po.setHeader(null);
				po.setTable(null);
				break;
			case ONLY_LIST:
				po.setHeader(tableHeader);
				po.setTable(stops);
				break;
			default:
				break;
			}

			// Added for every tour, including with NONE, where the object holds no text and no
			// table.
			printingObjects.add(po);
		}

	}

	private List<Quad<List<String>, List<String>, Color, String>> getStopsPrintingInformation(
			final TourModel tour, final Color color,
			final Map<PrintPropertyKey, Serializable> tourProperties,
			boolean withPoi) {
		List<Quad<List<String>, List<String>, Color, String>> result = new ArrayList<Quad<List<String>, List<String>, Color, String>>();

		// The counter runs across all tour parts and grows only for rows that are kept; e.g. stops
		// A, a POI stop P and B without POIs give 1 A and 2 B.
		int i = 1;
		Iterator<TourPartModel> tpiter = tour.iterateTourParts();
		while (tpiter.hasNext()) {
			TourPartModel tp = tpiter.next();
			Iterator<StopModel> iter = tp.iterateStops();
			while (iter.hasNext()) {
				StopModel stop = iter.next();
				// without POIs, stops that belong to a POI are skipped
				if(!withPoi) {
					// A null stop or one with a POI is turned into null and skipped below.
					stop = (stop != null && stop.getPoi() == null) ? stop : null;
				}
				if (stop != null) {
					TableRowEntity tableRowEnt = new TableRowEntity();
					// Fills tableRowEnt with this stop's cells according to the tour properties.
					StopModelUtil.getPrintingInformation(stop, color,
							tableRowEnt, tourProperties);
					Quad<List<String>, List<String>, Color, String> row = tableRowEnt
							.getRow(color, null, null);

					// The running number becomes the first cell, and the row is copied into a new
					// Quad whose fourth element is null.
					row.getElement1().add(0, String.valueOf(i));
					result.add(new Quad<List<String>, List<String>, Color, String>(
							row.getElement1(), row.getElement2(), row.getElement3(), null));

					i++;
				}
			}

		}

		return result;
	}
}
