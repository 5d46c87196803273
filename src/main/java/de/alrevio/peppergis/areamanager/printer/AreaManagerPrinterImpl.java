/*
 * Builds PDF documents from the area manager's map: schedule prints, either one entry per history
 * result of each schedule or one combined entry for all schedules, and per-tour legend prints.
 * Each public print method fills a fresh inputDatas map through the inherited footer and parameter
 * setup. It then renders a print NavigatorPanel whose renderers are copied or replaced from the
 * on-screen panel, and stores the result either as SVG or as a temp image path with the logo drawn
 * on. Finally it hands the map and a template path to PdfCreatorImpl. mapGui supplies the model
 * environment, the current layer and the parent for error dialogs.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.ImageInfoBox;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.areamanager.gui.AreaScheduleLayerRenderer;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrinter;
import de.alrevio.peppergis.client.manager.printer.AreaLegendPrintingInformation;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.print.HeaderType;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.ScheduleInfoPrintType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Image;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AreaManagerPrinterImpl extends AbstractManagerPrinter<AreaTourScheduleNode> implements AreaManagerPrinter {

	private static final Logger LOGGER = LoggerFactory.getLogger(AreaManagerPrinterImpl.class);

	/**
	 * Template paths. The screenshot and legend templates go to the superclass, which exposes the
	 * legend one as legendTemplate. The schedule template is used directly by both schedule print
	 * methods.
	 */
	private final static String TEMPLATEFORSCREEN = "fo/screenshot2pdf.vm";
	private final static String TEMPLATEFORSCHEDULE = "fo/schedule2pdf.vm";
	private final static String TEMPLATEFORLEGEND = "fo/legend2pdf.vm";

	/**
	 * Source of the model environment and current layer, and the owner of error dialogs shown when
	 * a renderer rejects schedules.
	 */
	private AbstractAreaMapGui<AreaScheduleEntity> mapGui;

	public AreaManagerPrinterImpl(AbstractAreaMapGui<AreaScheduleEntity> mapGui) {
		super(mapGui.getModelEnviroment(), TEMPLATEFORSCREEN, TEMPLATEFORLEGEND);
		this.mapGui = mapGui;
	}

	/**
	 * Produces one SchedulePrintingInformation for every history result of every schedule. Each
	 * one gets its own print panel restricted to that schedule and an image framed on that
	 * result's area rectangle. A null or empty schedule list returns null without touching the PDF
	 * engine.
	 */
	@Override
	public InputStream printSelectedSchedulesInPages(NavigatorPanel navigatorPanel, List<AreaTourScheduleNode> schedules,
			PrinterInformation printerInformation, byte[] layerLogoImage) throws Exception {

		// leave if schedules empty
		if (schedules == null || schedules.isEmpty()) {
			return null;
		}

		// Progress counter for the log line, incremented once per schedule, not once per history
		// result.
		int i = 1;
		// set datas in disctionary
		Map<String, Object> inputDatas = new HashMap<String, Object>();
		// The footer must be set first because its extra line height feeds setParameter, which
		// fills format, logo and imageInfoBox entries and returns the printable width and height
		// in pixels.
		Double footerHeight = super.setFootAndGetAdditionalLineHeightInCm(inputDatas, printerInformation);

		Tupel<Integer, Integer> rectangle = super.setParameter(printerInformation, inputDatas, layerLogoImage, footerHeight);
		ModelEnviroment me = mapGui.getModelEnviroment();

		// Collected in a HashSet, so the order of entries handed to the template follows the set's
		// iteration order, not the order of schedules.
		Collection<SchedulePrintingInformation> printingInformations = new HashSet<SchedulePrintingInformation>();
		for (AreaTourScheduleNode schedule : schedules) {
			for(HistoryAreaTourModelWageResult r : schedule.getEntity().getHistoryResult()) {

					SchedulePrintingInformation printingInformation = new SchedulePrintingInformation(schedule, (Format) inputDatas.get("format"),
							me);

					// The area rectangle of this one history result becomes the frame of the
					// rendering; the POI flag decides whether the POI is included in that frame.
					Collection<Coordinate> coordinates = r.getAreaRectangle(printerInformation.isWithPoi(), true);
					// The panel is wrapped around a one-element list so that only this schedule is
					// drawn by the copied schedule layer renderer.
					NavigatorPanel printNavigatorPanel = this.createPrintNavigatorPanelForSchedule(navigatorPanel,
							CollectionUtil.buildArrayList(schedule), rectangle.getElement1(), rectangle.getElement2(), printerInformation);

					if (printerInformation.isUseVector()) {
						// create svg
						Map<AreaTourScheduleNode, Color> models = new HashMap<AreaTourScheduleNode, Color>(1);
						models.put(schedule, schedule.getColor());

						String fetchSvg = super.createSvgForModel(printNavigatorPanel, models, coordinates,
								rectangle.getElement1() , rectangle.getElement2(), printerInformation);
						printingInformation.setImagePath(fetchSvg);
					} else {

						Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates,
								Collections.<ImmutableLineString> emptyList(), printerInformation.isOptimalZoom());
						// Logo size is the template's logo size scaled by the print scale; the
						// height is additionally divided by 1.2. For example, logoWidth "40",
						// logoHeight "30" and scale 2 give 80 by 50 pixels. A missing or
						// non-numeric value parses to 0.
						int logoWidth = (int) (NumberUtils.toFloat((String) inputDatas.get("logoWidth")) * printerInformation.getScale());
						int logoHeight = (int) ((NumberUtils.toFloat((String) inputDatas.get("logoHeight")) * printerInformation.getScale()) / 1.2);
						// Without a logo image in inputDatas the map image is used unchanged.
						Image imageWithLogo = inputDatas.get("logoImage") == null ? image : ClientSwingUtil.addLogoOnImage(image,
								(Image) inputDatas.get("logoImage"), logoWidth, logoHeight, printerInformation.getPosition());

						// set image in information
						printingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));
					}

					// set name data
					// Print Namen der Navigatoren
					ScheduleInfoPrintType infoPrintType = (ScheduleInfoPrintType) printerInformation.getNamePrintType();
					// Only TOP and DOWN set a flag. Any other value leaves both flags false, so no
					// navigator name is placed.
					if (infoPrintType != ScheduleInfoPrintType.NONE) {
						switch (infoPrintType) {
						case TOP:
							printingInformation.setTop(true);
							break;
						case DOWN:
							printingInformation.setDown(true);
							break;
						}
					}

					// Called after the image path and the TOP/DOWN flags are set, so initialize
					// sees the final state of this entry.
					printingInformation.initialize(printerInformation);
					printingInformations.add(printingInformation);

					}
			LOGGER.info("create pdf from schedules - " + (i++) + "/" + schedules.size());
		}

		// The schedule template reads all entries from this key.
		inputDatas.put("schedules", printingInformations);

		// create pdf
		PdfCreator pdfCreator = new PdfCreatorImpl();
		// The null argument is passed in the slot between the data map and the message resolver,
		// unchanged from the other print methods.
		return pdfCreator.createPdf(TEMPLATEFORSCHEDULE, inputDatas, null, ModelEnviroment.getMessageResolver());
	}

	/**
	 * Printing current map view vor current navigator panel to pdf file
	 * 
	 * @param navigatorPanel
	 * @param schedules
	 * @param printerInformation
	 * @param layerLogoImage
	 * @return
	 * @throws Exception
	 */
	@Override
	public InputStream printSelectedSchedules(NavigatorPanel navigatorPanel, List<AreaTourScheduleNode> schedules,
			PrinterInformation printerInformation, byte[] layerLogoImage) throws Exception {
		// set datas in disctionary
		Map<String, Object> inputDatas = new HashMap<String, Object>();
		// Same setup order as the paged variant: the footer height goes into setParameter, which
		// returns the pixel rectangle.
		Double footerHeight = super.setFootAndGetAdditionalLineHeightInCm(inputDatas, printerInformation);

		Tupel<Integer, Integer> rectangle = super.setParameter(printerInformation, inputDatas, layerLogoImage, footerHeight);

		// A single printing information covers all selected schedules, so the PDF holds one
		// combined map.
		SchedulePrintingInformation printingInformation = new SchedulePrintingInformation(schedules, null, (Format) inputDatas.get("format"),
				mapGui.getModelEnviroment());

		// Union of the area rectangles of all history results of all schedules. Null results are
		// skipped, so the frame spans every drawn schedule.
		Collection<Coordinate> coordinates = new HashSet<Coordinate>();
		for (AreaTourScheduleNode schedule : schedules) {
			for(HistoryAreaTourModelWageResult r : schedule.getEntity().getHistoryResult()) {
				if (r != null) {
					coordinates.addAll(r.getAreaRectangle(printerInformation.isWithPoi(), true));
				}
			}
		}

		NavigatorPanel printNavigatorPanel = createPrintNavigatorPanelForSchedule(navigatorPanel, schedules, rectangle.getElement1(),
				rectangle.getElement2(), printerInformation);

		if (printerInformation.isUseVector()) {
			// create svg
			Map<AreaTourScheduleNode, Color> models = new HashMap<AreaTourScheduleNode, Color>(schedules.size());
			for (AreaTourScheduleNode node : schedules) {
				models.put(node, node.getColor());
			}

			String fetchSvg = super.createSvgForModel(printNavigatorPanel, models, coordinates, rectangle.getElement1(), rectangle.getElement2(),
					printerInformation);
			printingInformation.setImagePath(fetchSvg);
		} else {

			Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates,
					Collections.<ImmutableLineString> emptyList(), printerInformation.isOptimalZoom());

			// Same logo sizing as the paged variant: scale applied to both sides, height further
			// divided by 1.2.
			int logoWidth = (int) (NumberUtils.toFloat((String) inputDatas.get("logoWidth")) * printerInformation.getScale());
			int logoHeight = (int) ((NumberUtils.toFloat((String) inputDatas.get("logoHeight")) * printerInformation.getScale()) / 1.2);
			Image imageWithLogo = inputDatas.get("logoImage") == null ? image : ClientSwingUtil.addLogoOnImage(image,
					(Image) inputDatas.get("logoImage"), logoWidth, logoHeight, printerInformation.getPosition());

			// set image in information
			printingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));
		}

		printingInformation.initialize(printerInformation);

		// Wrapped in a one-element list because the template iterates the schedules key in the
		// same way for both print methods.
		inputDatas.put("schedules", CollectionUtil.buildLinkedList(printingInformation));

		// create pdf
		PdfCreator pdfCreator = new PdfCreatorImpl();

		return pdfCreator.createPdf(TEMPLATEFORSCHEDULE, inputDatas, null, ModelEnviroment.getMessageResolver());
	}

	/**
	 * Builds the SVG for createSvgForModel. It searches for the first active
	 * AreaScheduleLayerRenderer on the screen panel; if none exists the loop adds nothing. The
	 * freshly created layerRenderer is handed to PrintRenderer with the given corners and pixel
	 * size.
	 */
	@Override
	protected Tupel<SVGGraphics2D, Double> renderSvg(NavigatorPanel navigatorPanel, Map<AreaTourScheduleNode, Color> models, int width,
			int height, Coordinate topLeft, Coordinate bottomRight, PrinterInformation printInformation) {
		// create new navigator panel
		NavigatorPanel printNavigatorPanel = new NavigatorPanel(null, navigatorPanel.getCoordinateFactory(), null);

		// copy renderers
		AreaScheduleLayerRenderer layerRenderer = new AreaScheduleLayerRenderer(mapGui, mapGui.getModelEnviroment());
		for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
			// Skips every renderer except an active schedule layer renderer.
			if (!(navigatorRenderer instanceof AreaScheduleLayerRenderer && navigatorRenderer.isActive())) {
				continue;
			}

			// With models, a new renderer limited to the model keys is used. Without models, the
			// screen renderer itself is moved onto the print panel.
			if (models != null) {
				try {
					layerRenderer.setSchedulesWithColor(models.keySet());
				} catch (LogisticException e) {
					// A rejected schedule set shows an error dialog and printing continues with
					// whatever the renderer holds.
					ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), mapGui);
				}
				layerRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(layerRenderer);
			} else {
				navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(navigatorRenderer);
			}

			// use first active
			break;
		}

		PrintRenderer printRenderer = new PrintRenderer(navigatorPanel, layerRenderer, topLeft, bottomRight);
		return printRenderer.render(width, height);
	}

	/**
	 * Clones the on-screen renderer stack onto an empty print panel of the given pixel size,
	 * adjusting it for printing. A non-null schedules list limits the schedule layer to those
	 * schedules and drops all renderers that are not handled explicitly. A null list keeps them.
	 */
	private NavigatorPanel createPrintNavigatorPanelForSchedule(NavigatorPanel navigatorPanel, List<AreaTourScheduleNode> schedules,
			Integer width, int height, PrinterInformation printerInformation) {
		// create new navigator panel
		NavigatorPanel printNavigatorPanel = super.creatEmptyPrintNavigatorPanel(navigatorPanel, width, height, printerInformation);

		// copy renderers
		ModelEnviroment me = mapGui.getModelEnviroment();
		for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
			// checking only active renderers
			if (navigatorRenderer instanceof AreaScheduleLayerRenderer && navigatorRenderer.isActive()) {
				// if schedules are set do print only all selected
				// schedules
				if (schedules != null) {
					// A new renderer, so the on-screen schedule layer keeps its own selection and
					// colours.
					AreaScheduleLayerRenderer layerRenderer = new AreaScheduleLayerRenderer(mapGui, me);
					try {
						layerRenderer.setSchedulesWithColor(schedules);
					} catch (LogisticException e) {
						ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), mapGui);
					}
					layerRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(layerRenderer);
				} else {
					// The same renderer instance is re-pointed at the print panel rather than
					// copied.
					navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(navigatorRenderer);
				}
			} else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
				// The threading OSM renderer is not reused. A new NotThreadingOsmNavigatorRenderer
				// built from the global properties draws the base map on the print panel.
				NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties());
				osmrenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(osmrenderer);
				
				// set place names
				try {
					// Place labels are added only when a print font is configured. Any failure is
					// swallowed, so the map prints without place names.
					if(printerInformation.getPrintPlacesFont() != null) {
						PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(me, printerInformation.getPrintPlacesFont());
						placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
						printNavigatorPanel.addRenderer(placeNameRenderer);
					}
				} catch (Exception e) {
					// do nothing
				}

				// set street names
				try {
					// Street labels follow the same rule: only with a configured font, and
					// failures leave the map without street names.
					if(printerInformation.getPrintStreetsFont() != null) {
						StreetNameRenderer streetNameRenderer = new StreetNameRenderer(me, printerInformation.getPrintStreetsFont());
						streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
						printNavigatorPanel.addRenderer(streetNameRenderer);
					}
				} catch (Exception e) {
					// do nothing
				}
				
			} else if (navigatorRenderer instanceof AreaLayerRenderer && navigatorRenderer.isActive()) {
				navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(navigatorRenderer);
			} else {
				// Renderers of other types survive only in an unrestricted print.
				if (schedules == null) {
					navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(navigatorRenderer);
				}
			}
		}

		return printNavigatorPanel;
	}

	/**
	 * Supplies the superclass with the current layer of mapGui and no specific area object.
	 */
	@Override
	protected Tupel<AreaLayerModel, AreaObjectModel> getAreaObject() {
		return new Tupel<AreaLayerModel, AreaObjectModel>(mapGui.getCurrentLayer(), null);

	}

	/**
	 * Produces one legend entry per tour node, each combining a map image framed on the node's
	 * area rectangles, a list of numbered stops, a tour info text and head/info box texts with
	 * placeholders filled from the node's area object. All entries share one inputDatas map and go
	 * to the legend template in a single PDF.
	 */
	@Override
	public InputStream printAreaLegend(NavigatorPanel navigatorPanel, List<AreaObjectLogisticTourMapNode> tourNodes,
			PrinterInformation printerInformation, byte[] layerLogoImage) throws Exception {

		// set datas in disctionary
		Map<String, Object> inputDatas = new HashMap<String, Object>();

		Double footerHeight = super.setFootAndGetAdditionalLineHeightInCm(inputDatas, printerInformation);

		Tupel<Integer, Integer> rectangle = setParameter(printerInformation, inputDatas, layerLogoImage, footerHeight);

		List<AreaLegendPrintingInformation> printingInformations = new ArrayList<AreaLegendPrintingInformation>(tourNodes.size());

		for (AreaObjectLogisticTourMapNode node : tourNodes) {

			// Stays null when the node has no object renderer or when its area object type is not
			// one of the listed cases.
			HeaderType headerType = null;
			AllObjectFilterLayerRenderer objectRenderer = node.getAllObjectFilterLayerRenderer();
			if (objectRenderer != null) {
				AreaTourType areaTourType = objectRenderer.getAreaTourType();
				// Single object types map to their own header. Every combination listed here, such
				// as parcel with letter, maps to MIXED.
				switch (areaTourType.getAreaObjectType()) {
				case LETTER:
					headerType = HeaderType.LETTER;
					break;
				case PARCEL:
				case PARCEL_WITHOUT_SUBSCRIPTION:
					headerType = HeaderType.PARCEL;
					break;
				case SUBSCRIPTION:
					headerType = HeaderType.SUBSCRIPTION;
					break;
				case PARCEL_WITH_LETTER:
				case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
				case SUBSCRIPTION_WITH_LETTER:
				case PARCEL_SUBSCRIPTION:
				case PARCEL_SUBSCRIPTION_LETTER:
					headerType = HeaderType.MIXED;
					break;
				}
			}

			System.err.println("Creating print legend information");	
			List<LogisticStopDto<PointEntityId>> stops = LogisticServicesUtil.getAllStops(node.getTour());
			List<LegendObject<Object>> models = new ArrayList<LegendObject<Object>>(node.getModelSum());

			// Stops are numbered from 1 in tour order. Models without geometry are numbered again
			// from 1 after them, so the two groups carry separate sequences.
			int sortOrder = 1;
			for (LogisticStopDto<PointEntityId> stop : stops) {
				models.add(new LegendObject<Object>(stop, Color.BLACK, sortOrder));
				sortOrder++;
			}
			sortOrder = 1;

			if(objectRenderer != null) {
				for (Model model : objectRenderer.getAllNullGeoms()) {
					models.add(new LegendObject<Object>(model, Color.BLACK, sortOrder));
					sortOrder++;
				}			
			}

			AreaLegendPrintingInformation printingInformation = new AreaLegendPrintingInformation(models, null,
					(Format) inputDatas.get("format"), headerType, modelEnviroment,node.getParameter().getDate());

			// set poi max distance to print
			Map<PrintPropertyKey, Serializable> areaTourProperties = ModelEnviroment.getPrintProperties().getAreaTourProperties();
			Serializable poiMaxStringObj = areaTourProperties.get(PrintParameterKey.POI_MAX_DISTANCE);
			String poiMaxDistanceString = poiMaxStringObj == null ? null : String.valueOf(poiMaxStringObj);
			// Only tours with at least two stops are checked, which guarantees that stops.get(1)
			// exists below.
			LogisticStopDto<PointEntityId> firstModel = stops.size()<2 ? null : stops.get(0);

			// print with poi only if the first stop is a poi close enough to the next stop
			if ( !StringUtil.isBlank(poiMaxDistanceString) && firstModel != null && firstModel.getStopType() != null
					&& firstModel.getStopType().isPoi()) {
				// withPoi becomes true only when the distance is strictly below the limit. For
				// example, a limit of "500" and a distance of 320.4 m gives true. Because
				// printerInformation is shared, the value stays for later nodes whose first stop
				// is not a POI. A parse or geometry failure is logged and leaves the flag
				// unchanged.
				try {
					int poiMaxDistance = Integer.parseInt(poiMaxDistanceString);

					ImmutablePointDto geomDto0 = firstModel.getLocation().getGeom();
					ImmutablePoint geom0 = geomDto0 == null ? null : geomDto0.getGeoObject();

					LogisticStopDto<PointEntityId> m1 = stops.get(1);
					ImmutablePointDto geomDto1 = m1.getLocation().getGeom();
					ImmutablePoint geom1 = geomDto1 == null ? null : geomDto1.getGeoObject();

					double fromPoi = GeoUtils.getDistanceInMeter(geom0, geom1);
					printerInformation.setWithPoi(poiMaxDistance > fromPoi);
				} catch (Exception e) {
					System.err.println("failed poi max distance - " + poiMaxDistanceString);
				}
			}

			// Without an object renderer the coordinate list is empty, so the panel gets no frame
			// from this node.
			Collection<Coordinate> coordinates = objectRenderer == null ? new ArrayList<Coordinate>()
					: new ArrayList<Coordinate>(objectRenderer.getAreaRectangles());
			
			System.err.println("Creating panel");	
			Tupel<NavigatorPanel, List<NavigatorRenderer>> printNavigatorPanelTupel = createPrintNavigatorPanel(navigatorPanel, coordinates,
					rectangle.getElement1(), rectangle.getElement2(), printerInformation, false, false);
			
			NavigatorPanel printNavigatorPanel = printNavigatorPanelTupel.getElement1();

			// The node's filter renderer is added after the panel is built, so it draws on top of
			// the copied layers.
			if (objectRenderer != null) {
				objectRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(objectRenderer);
			}

			if (printerInformation.isUseVector()) {
				String fetchSvg = super.createSvgForScreenshot(printerInformation, inputDatas, printNavigatorPanel, navigatorPanel);
				printingInformation.setImagePath(fetchSvg);
			} else {
		
				// create image/image information
				Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates, Collections.<ImmutableLineString> emptyList(),
						printerInformation.isOptimalZoom());

				Image logoImage = (Image) inputDatas.get("logoImage");

				// Unlike the schedule methods, the logo here uses the template size without print
				// scale or the 1.2 division.
				Image imageWithLogo = logoImage == null ? image : ClientSwingUtil.addLogoOnImage(image,logoImage,
						(int) NumberUtils.toFloat((String) inputDatas.get("logoWidth")), (int) NumberUtils
								.toFloat((String) inputDatas.get("logoHeight")), printerInformation.getPosition());

				printingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));

				// The size is pixel count divided by dpi over PdfCreatorImpl.INCH_PER_CM,
				// multiplied by 10 and divided by the scale, then written with an "mm" suffix.
				// These keys sit in the shared map, so each node overwrites them and the template
				// sees the last node's values.
				double widthMM = (imageWithLogo.getWidth(null) / (printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10. / printerInformation.getScale() ;
				double heightMM = (imageWithLogo.getHeight(null) / (printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10. / printerInformation.getScale();
			
				
				String heightString = heightMM + "mm";
				inputDatas.put("imageHeight", heightString);

				String widthString = widthMM + "mm";
				inputDatas.put("imageWidth", widthString);
			}

			// print informations of current node
     		String info = node.getTourInfo(printerInformation.getNameRenderingType());

			// add special message
			List<String> lines = extractLines(printerInformation.getSpecialMessage());
			// extractLines returning null means no special message. Otherwise a localized heading
			// and each line are appended, each followed by a newline, with a blank line at the
			// end.
			if (lines != null) {
				info += ("\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.special") + "\n");
				for (String line : lines) {
					info += (line + "\n");
				}
				info += ("\n");
			}

			AreaObjectModel areaObject = node.getAreaObject();
			System.err.println("Initializing");		
			// Must follow the image path and info assembly, since the text is passed in here.
			printingInformation.initialize(printerInformation, info);

			// The box in inputDatas is a template with placeholders. It is cloned for each node so
			// that later nodes still find the placeholders, and it is used only when active and
			// when the node has an area object.
			ImageInfoBox imageInfoBox = (ImageInfoBox) inputDatas.get("imageInfoBox");
			if(imageInfoBox.isActive() && areaObject != null) {
				ImageInfoBox currentImageInfoBox = imageInfoBox.clone();
				
				String imageInfo = currentImageInfoBox.getInfo().replaceAll("%%%shortcut%%%", areaObject.getShortcut());		
				imageInfo = imageInfo.replaceAll("%%%displayname%%%", areaObject.getDisplayname());		
				imageInfo = imageInfo.replaceAll("%%%vehicle_type%%%", RouteVehicleType.toString(node.getVehicleInArea()));
				imageInfo = imageInfo.replaceAll("%%%vehicle_type_poi%%%", RouteVehicleType.toString(node.getVehicleFromPoi()));
				
				currentImageInfoBox.setInfo(imageInfo);
				printingInformation.setImageInfoBox(currentImageInfoBox);				
			}
			
			if (areaObject != null) {
				// The value read from inputDatas is never written back, so every node starts from
				// the unfilled head text.
				String headInfo = (String) inputDatas.get("headInfoArea");
				headInfo = headInfo.replaceAll("%%%shortcut%%%", areaObject.getShortcut());
				headInfo = headInfo.replaceAll("%%%displayname%%%", areaObject.getDisplayname());
				printingInformation.setHeadInfo(headInfo);
			}

			printingInformations.add(printingInformation);
		}

		inputDatas.put("legends", printingInformations);

		// The template gets a null showDate instead of false when the date is disabled.
		boolean showDate = ((PrintContentValue) ModelEnviroment.getPrintProperties().getCommonProperties().get(PrintContentKey.PRINTING_DATE))
				.isPrint();
		if (showDate) {
			inputDatas.put("showDate", showDate);
		} else {
			inputDatas.put("showDate", null);
		}
		// The current date is always supplied, formatted with the inherited sm formatter, even
		// when showDate is null.
		inputDatas.put("currentDate", sm.format(new Date()));

		PdfCreator pdfCreator = new PdfCreatorImpl();
		
		System.err.println("Creating pdf");
		return pdfCreator.createPdf(legendTemplate, inputDatas, null, ModelEnviroment.getMessageResolver());
	}

}
