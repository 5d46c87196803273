/*
 * Turns tours with their display colours into a PDF stream. The two map prints first let the
 * superclass setParameter fill a shared input map and return the print width and height. They then
 * build a separate print NavigatorPanel from the renderers of the on-screen panel and render it to
 * SVG or to a raster image, with a logo if one is set. The image path goes into a
 * TourPrintingInformation, and that goes to the tours template through PdfCreatorImpl. The
 * combined print draws all tours on one map, the paged print one map per tour, and the
 * Saarbruecken print builds per-tour data for its own template without any map.
 */
package de.alrevio.peppergis.tourmanager.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.tour.TourLayerRenderer;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrinter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.handler.action.printer.TourPrintingInformation;
import de.alrevio.peppergis.tourmanager.print.saarbruecken.SaarbrueckenTourData;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.batik.svggen.SVGGraphics2D;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementierung fuer die Druck-Methoden
 */
public class TourManagerPrinterImpl extends AbstractManagerPrinter<TourModel> implements TourManagerPrinter {

	/**
	 * The logger is bound to the interface class, so messages appear under TourManagerPrinter's
	 * name.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(TourManagerPrinter.class);

	/**
	 * This template and the legend template are handed to the superclass constructor;
	 * TEMPLATEFORTOURS is used directly by both map prints here.
	 */
	private static final String TEMPLATEFORSCREEN = "fo/screenshot2pdf.vm";

	private static final String TEMPLATEFORTOURS = "fo/tours2pdf.vm";

	private static final String TEMPLATEFORLEGEND = "fo/legend2pdf.vm";

	/**
	 * Supplies the model environment and the filter area object, and is passed to every
	 * TourLayerRenderer created for printing.
	 */
	private TourMapGui tourMapGui;

	public TourManagerPrinterImpl(TourMapGui tourMapGui) {
		super(tourMapGui.getModelEnviroment(), TEMPLATEFORSCREEN, TEMPLATEFORLEGEND);
		this.tourMapGui = tourMapGui;
	}

	@Override
	public InputStream printSelectedTours(NavigatorPanel navigatorPanel, Map<TourModel, Color> toursWithColor,
			PrinterInformation printerInformation) throws Exception {
		// Passes null as the layer logo image, so setParameter is called without one.
		return printSelectedTourDefault(navigatorPanel, toursWithColor, printerInformation, null);
	}

	@Override
	public InputStream printSelectedTourSaarbruecken(NavigatorPanel navigatorPanel,
			Map<TourModel, Color> toursWithColor) throws Exception {
		// Only the tour keys are read; each becomes one SaarbrueckenTourData, in the key set's
		// iteration order.
		Map<String, Object> inputDatas = new HashMap<String, Object>();
		Collection<TourModel> tourModelObjects = toursWithColor.keySet();
		Collection<SaarbrueckenTourData> saarbrueckenTourDatas = new ArrayList<>();
		Iterator<TourModel> tourIter = tourModelObjects.iterator();
		while (tourIter.hasNext()) {
			TourModel tourModel = tourIter.next();
			saarbrueckenTourDatas.add(new SaarbrueckenTourData(tourModel));
		}
		inputDatas.put("tours", saarbrueckenTourDatas);
		// The creation timestamp is formatted once, at the moment the PDF is built.
		inputDatas.put("creationDate", new SimpleDateFormat("dd.MM.yyyy hh:mm:ss").format(new Date()));
		inputDatas.put("locationWrapperObj", LocationWrapperFactory.INSTANCE);
		PdfCreator pdfCreator = new PdfCreatorImpl();
		return pdfCreator.createPdf("fo/tours2pdfSaarbruecken.vm", inputDatas, null,
				ModelEnviroment.getMessageResolver());
	}

	/**
	 * Draws every tour on one map. setParameter must run first, because it puts "format" and the
	 * logo entries into inputDatas and returns the print width (element1) and height (element2)
	 * that the later steps read.
	 */
	@SuppressWarnings("unchecked")
	protected InputStream printSelectedTourDefault(NavigatorPanel navigatorPanel, Map<TourModel, Color> toursWithColor,
			PrinterInformation printerInformation, byte[] layerLogoImage) throws Exception, IOException, InterruptedException {
		Map<String, Object> inputDatas = new HashMap<>();
		Tupel<Integer, Integer> rectangle = super.setParameter(printerInformation, inputDatas, layerLogoImage, null);
		// All tours go into one TourPrintingInformation as a LinkedList copy of the key set.
		TourPrintingInformation tourPrintingInformation = new TourPrintingInformation(
				new LinkedList<>(toursWithColor.keySet()), null, (Format) inputDatas.get("format"),
				tourMapGui.getModelEnviroment());
		// Bereich, der die Touren umschliesst
		Collection<Coordinate> coordinates = TourModelUtil.getAreaRectangle(toursWithColor.keySet(),
				printerInformation.isWithPoi(), tourMapGui.getModelEnviroment());
		// The print panel is sized with the width and height from setParameter, and only the given
		// tours are passed to its tour renderer.
		NavigatorPanel printNavigatorPanel = createPrintNavigatorPanelForTour(navigatorPanel, toursWithColor,
				rectangle.getElement1(), rectangle.getElement2(), printerInformation);
		// erzeuge aus dem NavigatorPanel eine Grafik für den Druck
		if (printerInformation.isUseVector()) {
			String fetchSvg = super.createSvgForModel(printNavigatorPanel, toursWithColor, coordinates,
					rectangle.getElement1(), rectangle.getElement2(), printerInformation);
			tourPrintingInformation.setImagePath(fetchSvg);
		} else {
			Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates,
					Collections.EMPTY_LIST, printerInformation.isOptimalZoom());
			// The logo sizes stay 0 when there is no logo; they are only read when a logo image is
			// present.
			int logoWidth = 0;
			int logoHeight = 0;
			if (inputDatas.get("logoImage") != null) {
				// The sizes are stored as strings: an integer parse is tried first and falls back
				// to a rounded float, e.g. "40.6" fails parseInt and becomes 41. If the float
				// parse also fails, its NumberFormatException leaves this method.
				String s = (String) inputDatas.get("logoWidth");
				int w;
				try {
					w = Integer.parseInt(s);
				} catch (Exception ex) {
					float f = Float.parseFloat(s);
					w = Math.round(f);
				}
				logoWidth = (int) (w * printerInformation.getScale());
				s = (String) inputDatas.get("logoHeight");
				try {
					w = Integer.parseInt(s);
				} catch (Exception ex) {
					float f = Float.parseFloat(s);
					w = Math.round(f);
				}
				// The height is also divided by 1.2, e.g. height "60" at scale 2.0 gives 120 / 1.2
				// = 100.
				logoHeight = (int) (w * printerInformation.getScale() / 1.2);
			}
			Image imageWithLogo = (inputDatas.get("logoImage") == null) ? image : ClientSwingUtil
					.addLogoOnImage(image, (Image) inputDatas.get("logoImage"), logoWidth, logoHeight,
							printerInformation.getPosition());
			// The raster image is written to a temporary file, and only its path string goes to
			// the template.
			tourPrintingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));
		}

		// initialize runs after the image path has been set.
		tourPrintingInformation.initialize(printerInformation);
		// A one-element list, so the template sees one entry that holds all tours.
		inputDatas.put("tours", CollectionUtil.buildLinkedList(tourPrintingInformation));
		// eigentliche generierung des PDFs
		PdfCreator pdfCreator = new PdfCreatorImpl();
		return pdfCreator.createPdf(TEMPLATEFORTOURS, inputDatas, null, ModelEnviroment.getMessageResolver());
	}

	@SuppressWarnings("unchecked")
	@Override
	public InputStream printSelectedToursInPages(NavigatorPanel navigatorPanel,
			Map<TourModel, Color> toursWithColor, PrinterInformation printerInformation) throws Exception {
		// Null or empty input yields null, which the interface treats as "no result".
		if (toursWithColor == null || toursWithColor.isEmpty()) {
			return null;
		}
		// A 1-based counter used only for the progress log.
		int i = 1;
		Map<String, Object> inputDatas = new HashMap<String, Object>();
		// The paged print passes no layer logo image to setParameter.
		Tupel<Integer, Integer> rectangle = super.setParameter(printerInformation, inputDatas, null, null);
		// The template receives the entries in HashSet iteration order, which need not match the
		// key order.
		Collection<TourPrintingInformation> tourPrintingInformations = new HashSet<TourPrintingInformation>();
		List<TourModel> keySet = new ArrayList<TourModel>(toursWithColor.keySet());
		for (TourModel tour : keySet) {
			TourPrintingInformation tourPrintingInformation = new TourPrintingInformation(tour, null,
					(Format) inputDatas.get("format"), tourMapGui.getModelEnviroment());
			// A single-entry map, so each page's tour renderer draws only this tour in its own
			// colour.
			Map<TourModel, Color> map = new HashMap<>();
			map.put(tour, toursWithColor.get(tour));
			// Bereich, der die Tour umschliesst
			Collection<Coordinate> coordinates = TourModelUtil.getAreaRectangle(
					CollectionUtil.buildHashSet(tour), printerInformation.isWithPoi(),
					tourMapGui.getModelEnviroment());
			NavigatorPanel printNavigatorPanel = createPrintNavigatorPanelForTour(navigatorPanel, map,
					rectangle.getElement1(), rectangle.getElement2(), printerInformation);
			// erzeuge aus dem NavigatorPanel eine Grafik für den Druck
			if (printerInformation.isUseVector()) {
				String fetchSvg = super.createSvgForModel(printNavigatorPanel, map, coordinates,
						rectangle.getElement1(), rectangle.getElement2(), printerInformation);
				tourPrintingInformation.setImagePath(fetchSvg);
			} else {
				Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates,
						Collections.EMPTY_LIST, printerInformation.isOptimalZoom());
				if (inputDatas.get("logoImage") != null) {
					String s = (String) inputDatas.get("logoWidth");
					// Unlike the combined print, the sizes here are always parsed as float and
					// rounded, e.g. "40" becomes 40. The height gets the same division by 1.2.
					int logoWidth = (int) (Math.round(Float.parseFloat(s)) * printerInformation.getScale());
					s = (String) inputDatas.get("logoHeight");
					int logoHeight = (int) (Math.round(Float.parseFloat(s)) * printerInformation.getScale() / 1.2);
					image = ClientSwingUtil.addLogoOnImage(image, (Image) inputDatas.get("logoImage"),
							logoWidth, logoHeight, printerInformation.getPosition());
				}
				tourPrintingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(image));
			}

			// Position des Tournamens festlegen
			TourInfoPrintType tourInfoPrintType = (TourInfoPrintType) printerInformation.getNamePrintType();
			// TOP and DOWN set the matching flag. NONE and any other value leave both flags unset.
			if (tourInfoPrintType != TourInfoPrintType.NONE) {
				switch (tourInfoPrintType) {
				case TOP:
					tourPrintingInformation.setTop(true);
					break;
				case DOWN:
					tourPrintingInformation.setDown(true);
					break;
				default:
					break;
				}
			}
			tourPrintingInformation.initialize(printerInformation);
			tourPrintingInformations.add(tourPrintingInformation);
			// Post-increment, so the first message reads "1/n".
			LOGGER.info("create pdf from tours - " + i++ + "/" + keySet.size());
		}
		inputDatas.put("tours", tourPrintingInformations);
		// eigentliche generierung des PDFs
		PdfCreator pdfCreator = new PdfCreatorImpl();
		return pdfCreator.createPdf(TEMPLATEFORTOURS, inputDatas, null, ModelEnviroment.getMessageResolver());
	}

	@Override
	protected Tupel<AreaLayerModel, AreaObjectModel> getAreaObject() {
		// With no filter area, both parts of the tuple are null.
		AreaObjectModel aom = tourMapGui.getFilterAreaObject();
		return new Tupel<AreaLayerModel, AreaObjectModel>(aom == null ? null : aom.getAreaLayer(), aom);
	}

	/**
	 * Builds a fresh panel for the vector output that holds only tour renderers. The output itself
	 * comes from PrintRenderer, which gets the original panel, the new tourLayerRenderer and the
	 * corner coordinates.
	 */
	@Override
	protected Tupel<SVGGraphics2D, Double> renderSvg(NavigatorPanel navigatorPanel,
			Map<TourModel, Color> toursWithColor, int width, int height, Coordinate topLeft,
			Coordinate bottomRight, PrinterInformation printInformation) {
		NavigatorPanel printNavigatorPanel = new NavigatorPanel(null, navigatorPanel.getCoordinateFactory(),
				null);
		// The renderer is built with a null stack handler and is passed to PrintRenderer even when
		// no active tour layer renderer is found.
		TourLayerRenderer tourLayerRenderer = new TourLayerRenderer(tourMapGui, tourMapGui.getModelEnviroment(),
				null);
		for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
			if (navigatorRenderer instanceof TourLayerRenderer && navigatorRenderer.isActive()) {
				if (toursWithColor != null) {
					tourLayerRenderer.setTourWithColorOnMap(toursWithColor);
					tourLayerRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(tourLayerRenderer);
				} else {
					// Without a colour map, the on-screen renderer is moved to the print panel
					// through setNavigatorPanel instead of being copied.
					navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(navigatorRenderer);
				}
			}
		}
		PrintRenderer printRenderer = new PrintRenderer(navigatorPanel, tourLayerRenderer, topLeft,
				bottomRight);
		return printRenderer.render(width, height);
	}

	/**
	 * The superclass creates an empty panel of the given size, and the on-screen renderers are
	 * moved over in their original order, by type. With a colour map, renderers that match none of
	 * the branches below (including inactive tour and area renderers) are left out. With a null
	 * map, the final branch moves all of them over.
	 */
	private NavigatorPanel createPrintNavigatorPanelForTour(NavigatorPanel navigatorPanel,
			Map<TourModel, Color> toursWithColor, int width, int height, PrinterInformation printerInformation)
			throws IOException {
		NavigatorPanel printNavigatorPanel = super.creatEmptyPrintNavigatorPanel(navigatorPanel, width, height,
				printerInformation);
		ModelEnviroment modelEnviroment = tourMapGui.getModelEnviroment();
		for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
			if (navigatorRenderer instanceof TourLayerRenderer && navigatorRenderer.isActive()) {
				if (toursWithColor != null) {
					// A new renderer that shares the on-screen stack handler but is limited to the
					// given tours.
					TourLayerRenderer tourLayerRenderer = new TourLayerRenderer(tourMapGui, modelEnviroment,
							((TourLayerRenderer) navigatorRenderer).getStackHandler());
					tourLayerRenderer.setTourWithColorOnMap(toursWithColor);
					tourLayerRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(tourLayerRenderer);
				} else {
					navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(navigatorRenderer);
				}
			} else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
				// Any ThreadingOsmNavigatorRenderer is swapped for a
				// NotThreadingOsmNavigatorRenderer built from the model properties, whether or not
				// it is active.
				NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(
						ModelEnviroment.getProperties());
				osmrenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(osmrenderer);
				// Place Renderer
				try {
					if (printerInformation.getPrintPlacesFont() != null) {
						PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(modelEnviroment,
								printerInformation.getPrintPlacesFont());
						placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
						printNavigatorPanel.addRenderer(placeNameRenderer);
					}
				} catch (Exception e) {
				}
				// StreetName Renderer
				try {
					if (printerInformation.getPrintStreetsFont() != null) {
						StreetNameRenderer streetNameRenderer = new StreetNameRenderer(modelEnviroment,
								printerInformation.getPrintStreetsFont());
						streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
						printNavigatorPanel.addRenderer(streetNameRenderer);
					}
				} catch (Exception e) {
				}
			} else if (navigatorRenderer instanceof AreaLayerRenderer && navigatorRenderer.isActive()) {
				// An active area layer renderer is moved to the print panel, not copied.
				navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(navigatorRenderer);
			} else if (toursWithColor == null) {
				navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(navigatorRenderer);
			}
		}
		return printNavigatorPanel;
	}

}
