/*
 * Builds PDF printouts of the map in two forms: a one-page screenshot of the current navigator
 * view, and a legend print in which each section gets its own map image centred on its objects
 * plus an info text. Both paths copy the live NavigatorPanel's renderers onto a newly sized print
 * panel. That panel is rendered either as a raster image or as an SVG: an OSM export is fetched
 * and every active overlay layer is merged into it. The results go into a String-keyed map of
 * template values (logo, address, footer sizes, dates, info box), which is handed with a template
 * to PdfCreatorImpl. setParameter must run before the map is rendered, because the raster logo
 * overlay reads the logo values it stores. In the legend path
 * setFootAndGetAdditionalLineHeightInCm runs first, so its footer height shrinks the map area and
 * its address is kept. Subclasses supply the area layer and area object used for placeholders, and
 * the SVG rendering of a model-to-colour map.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.ImageInfoBox;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.SvgHandler;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.AbstractOsmSvgExportFetcherException;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcher;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.print.HeaderType;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.ScreenShotType;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.print.WhiteRectangleScreenShotRenderer;
import de.alrevio.peppergis.client.util.AreaTourInfoObject;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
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
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.HttpException;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.MapNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The type parameter M is the key type of the model-to-colour maps passed to renderSvg and
 * createSvgForModel; the screenshot and legend paths work only with NavigatorPanel renderers and
 * do not use M.
 */
public abstract class AbstractManagerPrinter<M> implements ManagerPrinter {

	private static final Logger LOGGER = LoggerFactory.getLogger(ManagerPrinter.class);

	/**
	 * Instance environment used for the server caller and for the name renderers; most settings
	 * are read through the static accessors of ModelEnviroment instead.
	 */
	protected ModelEnviroment modelEnviroment;

	/**
	 * Template used only by printScreenshot; legendTemplate is used only by printLegend.
	 */
	private String screenshotTemplate;
	
	protected String legendTemplate;
	
	/**
	 * One factory is shared by every parse in removeSvgAndEnrich and includeIntoSvg. Each call
	 * asks it for a new SAXParser, and its features are set once in the static block below.
	 */
	private static final SAXParserFactory SAX_FACTORY = SAXParserFactory.newInstance();
	/**
	 * Formats the printing date as day.month.year for the currentDate template value in both print
	 * paths.
	 */
	protected static final SimpleDateFormat sm = new SimpleDateFormat("dd.MM.yyyy");

	static {
		// Validation is off, so the SVG streams are not checked against a DTD; replaceDocType also
		// cuts the DOCTYPE out before any parse.
		SAX_FACTORY.setValidating(false);
		// Do not resolve external entities or DTDs of fetched SVG documents
		try {
			SAX_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
			SAX_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAX_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException | SAXException e) {
			// If the parser implementation rejects these feature names, only a warning is logged
			// and the factory keeps its defaults.
			LOGGER.warn("Could not disable external entities for the SAX parser", e);
		}
	}

	public AbstractManagerPrinter(ModelEnviroment modelEnviroment, String screenshotTemplate, String legendTemplate) {
		this.modelEnviroment = modelEnviroment;
		this.screenshotTemplate = screenshotTemplate;
		this.legendTemplate = legendTemplate;
		// The property is read once at construction, so later changes to it do not affect this
		// printer instance.
		this.footInfoPattern = ModelEnviroment.getProperties().getProperty("print.footInfo.pattern");
	}

	/**
	 * Element1 is the area layer, used for the layer-specific address and footer info; element2 is
	 * the area object whose shortcut and display name fill legend placeholders. Either may be
	 * null, and every caller here checks for that.
	 */
	protected abstract Tupel<AreaLayerModel, AreaObjectModel> getAreaObject();

	/**
	 * Draws the models in their colours over the area from topLeft to bottomRight into an SVG
	 * canvas of width by height. The returned Double is the scale that removeSvgAndEnrich turns
	 * into a font size.
	 */
	protected abstract Tupel<SVGGraphics2D, Double> renderSvg(NavigatorPanel printNavigatorPanel, Map<M, Color> models, int width, int height, Coordinate topLeft,
			Coordinate bottomRight, PrinterInformation printerInformation);

	@Override
	public void rebuildRenderers(NavigatorPanel navigatorPanel) {
		// Rebinds each renderer to the given panel, for instance after a print panel borrowed
		// them. The threading OSM renderer is left alone, because printing never moves it and
		// instead adds a non-threading replacement.
		for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
			if ((!(navigatorRenderer instanceof ThreadingOsmNavigatorRenderer))) {
				navigatorRenderer.setNavigatorPanel(navigatorPanel);
			}
		}
	}

	@Override
	public InputStream printLegend(NavigatorPanel navigatorPanel, final List<List<Object>> superList, final LegendType legendType, final PrinterInformation printerInformation,
			byte[] layerLogoImage, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) throws Exception {
		// Collects all template values. Both helper calls below write into it, and each legend
		// section reads the logo and info-box entries from it.
		Map<String, Object> inputDatas = new HashMap<String, Object>();
		// Must run before setParameter. It stores the footer address, which setParameter then
		// keeps, and its footer height in cm is subtracted from the map height there.
		final Double footerHeight = setFootAndGetAdditionalLineHeightInCm(inputDatas,printerInformation);
		// Holds the map area in pixels as (width, height); every section's print panel is built
		// with it.
		Tupel<Integer, Integer> rectangle = setParameter(printerInformation, inputDatas, layerLogoImage, footerHeight);
		List<LegendPrintingInformation> legendPrintingInformations = new ArrayList<LegendPrintingInformation>(superList.size());

		// Each inner list is one legend section: element 0 carries its info text and the
		// LegendObject entries are its mapped objects. All other elements are ignored.
		for (List<Object> list : superList) {
			List<LegendObject<Model>> models = new LinkedList<LegendObject<Model>>();
			for (Object object : list) {
				if (object instanceof LegendObject) {
					models.add((LegendObject<Model>) object);
				}
			}
			HeaderType headerType = null;
			// STOP and UNSORTEDSTOP share the STOP header. Any other legend type, or a null one,
			// leaves headerType null.
			if (legendType != null) {
				switch (legendType) {
				case STOP:
				case UNSORTEDSTOP:
					headerType = HeaderType.STOP;
					break;
				case SUBSCRIPTION:
					headerType = HeaderType.SUBSCRIPTION;
					break;
				case PARCEL:
					headerType = HeaderType.PARCEL;
					break;
				case LETTER:
					headerType = HeaderType.LETTER;
					break;
				case MIXED:
					headerType = HeaderType.MIXED;
					break;
				}
			}
			System.err.println("Creating print legend information");
			final LegendPrintingInformation legendPrintingInformation = new LegendPrintingInformation(models, null, (Format) inputDatas.get("format"), headerType, modelEnviroment);
			final Map<PrintPropertyKey, Serializable> areaTourProperties = ModelEnviroment.getPrintProperties().getAreaTourProperties();
			// A missing property becomes the string "null", which is not blank. For a POI section
			// Integer.parseInt then throws, the catch below keeps addFirst true, and the POI is
			// centred like any other object.
			final String poiMaxDistanceString = String.valueOf(areaTourProperties.get(PrintParameterKey.POI_MAX_DISTANCE));
			// The first object counts as a reference POI only when the section holds at least two
			// objects, because its distance is measured to the second one.
			final Model m = models.size() < 2 ? null : models.get(0).getM();
			final Collection<Coordinate> coordinates = new ArrayList<Coordinate>();
			boolean addFirst = true;
			// Example: with POI_MAX_DISTANCE 500 and the second object 320 m away, withPoi is true
			// and the POI coordinate joins the centring set. At 800 m it is left out. In both
			// cases addFirst becomes false, so the loop below skips the POI instead of adding it
			// again.
			if (!StringUtil.isBlank(poiMaxDistanceString) && m != null && m instanceof PoiModel) {
				try {
					final int poiMaxDistance = Integer.parseInt(poiMaxDistanceString);
					final ImmutablePoint geom = LocationModelUtil.getGeom((PoiModel) m, null, false, false);
					final Model m1 = models.get(1).getM();
					ImmutablePoint geom1 = null;
					if (m1 instanceof StopModel) {
						geom1 = StopModelUtil.getGeom((StopModel) m1);
					} else if (m1 instanceof SubscriptionModel) {
						geom1 = SubscriptionModelUtil.getGeom((SubscriptionModel) m1, date, ignoreBreakTimes, ignoreWeekdays);
					} else if (m1 instanceof ParcelModel) {
						geom1 = ((ParcelModel) m1).getGeom();
					} else if (m1 instanceof PoiModel) {
						geom1 = LocationModelUtil.getGeom((PoiModel) m1, null, false, false);
					} else if (m1 instanceof LetterModel) {
						geom1 = LetterModelUtil.getGeom((LetterModel) m1);
					}
					final double fromPoi = GeoUtils.getDistanceInMeter(geom, geom1);
					final boolean withPoi = poiMaxDistance > fromPoi;
					// The flag is written only when this branch runs. A later section without a
					// reference POI therefore keeps the value an earlier section set on the shared
					// PrinterInformation.
					printerInformation.setWithPoi(withPoi);
					if (withPoi) {
						if (geom != null) {
							coordinates.add(geom.getCoordinate());
						}
					}
					addFirst = false;
				} catch (Exception e) {
					System.err.println("failed poi max distance - " + poiMaxDistanceString);
				}
			}
			// Gathers the coordinates of the remaining objects by type. Objects of other types, or
			// without geometry, add nothing to the map extent.
			Iterator<LegendObject<Model>> iter = models.iterator();
			if (!addFirst && iter.hasNext()) {
				iter.next();
			}
			while (iter.hasNext()) {
				final Model model = iter.next().getM();
				ImmutablePoint geom = null;
				if (model instanceof StopModel) {
					geom = StopModelUtil.getGeom((StopModel) model);
				} else if (model instanceof SubscriptionModel) {
					geom = SubscriptionModelUtil.getGeom((SubscriptionModel) model, date, ignoreBreakTimes, ignoreWeekdays);
				} else if (model instanceof ParcelModel) {
					geom = ((ParcelModel) model).getGeom();
				} else if (model instanceof PoiModel) {
					geom = LocationModelUtil.getGeom((PoiModel) model, null, false, false);
				} else if (model instanceof LetterModel) {
					geom = LetterModelUtil.getGeom((LetterModel) model);
				}
				if (geom != null) {
					coordinates.add(geom.getCoordinate());
				}
			}

			// Print navigator panel
			System.err.println("Creating panel");
			// This is not screenshot mode, so only object-filter layers, the OSM replacement with
			// its name renderers and the scale bar are put on the print panel. The active
			// object-filter layers also add their area rectangles to coordinates, so the map
			// covers them too.
			Tupel<NavigatorPanel, List<NavigatorRenderer>> printNavigatorPanelTupel = createPrintNavigatorPanel(navigatorPanel, coordinates, rectangle.getElement1(),
					rectangle.getElement2(), printerInformation, false, true);
			NavigatorPanel printNavigatorPanel = printNavigatorPanelTupel.getElement1();
			if (printerInformation.isUseVector()) {
				// Svg magic
				centerPrintNavigatorPanel(printNavigatorPanel, coordinates, Collections.<ImmutableLineString> emptyList(), printerInformation.isOptimalZoom());
				String fetchSvg = createSvgForScreenshot(printerInformation, inputDatas, printNavigatorPanel, printNavigatorPanel);
				legendPrintingInformation.setImagePath(fetchSvg);

			} else {
				// Raster magic
				Image image = getImageFromNavigatorPanel(printNavigatorPanel, coordinates, Collections.<ImmutableLineString> emptyList(), printerInformation.isOptimalZoom());

				Image logoImage = (Image) inputDatas.get("logoImage");
				int logoWidth = (int) (NumberUtils.toFloat((String) inputDatas.get("logoWidth")) * printerInformation.getScale());
				// The logo sizes are strings from setParameter. They are scaled by the render
				// scale, and the height is also divided by 1.2, as in printScreenshot.
				int logoHeight = (int) (NumberUtils.toFloat((String) inputDatas.get("logoHeight")) * printerInformation.getScale() / 1.2);
				Image imageWithLogo = logoImage == null ? image : ClientSwingUtil.addLogoOnImage(image, logoImage, logoWidth, logoHeight, printerInformation.getPosition());
				legendPrintingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));
				// Converts pixels back to paper millimetres: dpi / INCH_PER_CM serves as pixels
				// per centimetre, times 10 for mm, divided by the scale. Example: 1200 px at 100
				// px per cm and scale 2 gives 1200 / 100 * 10 / 2 = 60 mm. Each section overwrites
				// these entries, so the last one wins.
				double widthMM = (imageWithLogo.getWidth(null) / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0 / printerInformation.getScale();
				double heightMM = (imageWithLogo.getHeight(null) / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0 / printerInformation.getScale();
				String heightString = heightMM + "mm";
				inputDatas.put("imageHeight", heightString);
				String widthString = widthMM + "mm";
				inputDatas.put("imageWidth", widthString);
			}
			// The info text comes from the section's first element: the plain text of a JTextPane,
			// a String as it is, or an AreaTourInfoObject rendered for the chosen name type. Any
			// other type leaves it empty.
			String info = "";
			AreaTourInfoObject atio = null;
			if (list.get(0) instanceof JTextPane) {
				info = ((JTextPane) list.get(0)).getText();
			} else if (list.get(0) instanceof String) {
				info = list.get(0).toString();
			} else if (list.get(0) instanceof AreaTourInfoObject) {
				atio = (AreaTourInfoObject) list.get(0);
				info = atio.getString(printerInformation.getNameRenderingType());
			}
			// A special message is appended after a localized heading, one line per entry,
			// followed by a blank line. Entries that extractLines turned into "\n" end up as an
			// extra empty line.
			List<String> lines = extractLines(printerInformation.getSpecialMessage());
			if (lines != null) {
				info = info + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.special") + "\n";
				for (String line : lines) {
					info += line + "\n";
				}
				info += "\n";
			}

			// Only element2 is needed here; it fills the %%%shortcut%%% and %%%displayname%%%
			// placeholders of the info box and the head line.
			AreaObjectModel areaObject = getAreaObject().getElement2();
			System.err.println("Initializing");
			// Initialization receives the info text only after the special message has been
			// appended.
			legendPrintingInformation.initialize(printerInformation, info);
			ImageInfoBox imageInfoBox = (ImageInfoBox) inputDatas.get("imageInfoBox");
			// The shared info box from setParameter is active only when a pattern is configured.
			// Each section fills a clone, so its placeholder values do not change the stored
			// pattern used by later sections. The vehicle placeholders become empty when no
			// AreaTourInfoObject is present.
			if (imageInfoBox.isActive() && areaObject != null) {
				ImageInfoBox currentImageInfoBox = imageInfoBox.clone();
				String imageInfo = currentImageInfoBox.getInfo().replaceAll("%%%shortcut%%%", areaObject.getShortcut());
				imageInfo = imageInfo.replaceAll("%%%displayname%%%", areaObject.getDisplayname());
				String vt = "", vtp = "";
				if (atio != null) {
					vt = RouteVehicleType.toString(atio.getVehicleInArea());
					vtp = RouteVehicleType.toString(atio.getVehicleFromPoi());
				}
				imageInfo = imageInfo.replaceAll("%%%vehicle_type%%%", vt);
				imageInfo = imageInfo.replaceAll("%%%vehicle_type_poi%%%", vtp);
				currentImageInfoBox.setInfo(imageInfo);
				legendPrintingInformation.setImageInfoBox(currentImageInfoBox);
			}
			if (areaObject != null) {
				// Never null, because setParameter stores "" when no head pattern is configured.
				String headInfo = (String) inputDatas.get("headInfoArea");
				headInfo = headInfo.replaceAll("%%%shortcut%%%", areaObject.getShortcut());
				headInfo = headInfo.replaceAll("%%%displayname%%%", areaObject.getDisplayname());
				legendPrintingInformation.setHeadInfo(headInfo);
			}
			legendPrintingInformations.add(legendPrintingInformation);
		}
		// The template iterates this list, one entry per inner list of superList, in the same
		// order.
		inputDatas.put("legends", legendPrintingInformations);
		final Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties().getCommonProperties();

		inputDatas.put("lineSpace", commonProperties.get(PrintParameterKey.LINE_SPACING));
		// PRINTING_DATE is cast without a null check, so it must be present as a
		// PrintContentValue. When printing is off, the key maps to null rather than false.
		boolean showDate = ((PrintContentValue) commonProperties.get(PrintContentKey.PRINTING_DATE)).isPrint();
		if (showDate) {
			inputDatas.put("showDate", showDate);
		} else {
			inputDatas.put("showDate", null);
		}
		inputDatas.put("currentDate", sm.format(new Date()));

		final PdfCreator pdfCreator = new PdfCreatorImpl();
		System.err.println("Creating pdf");
		// No separate image map is passed here; raster sections carry their images as temp file
		// paths inside the legend information.
		return pdfCreator.createPdf(legendTemplate, inputDatas, null, ModelEnviroment.getMessageResolver());
	}

	/**
	 * Address fallback chain: layer-specific property "print.company.address.<layerId>", then the
	 * COMPANY_ADDRESS print property, then "alrevio.address". Never returns null; returns "" when
	 * none is set.
	 */
	private String getAddressString() {
		final PrintProperties printProperties = ModelEnviroment.getPrintProperties();
		final Map<PrintPropertyKey, Serializable> commonProperties = printProperties.getCommonProperties();
		String address = null;
		final AreaLayerModel areaLayer = getAreaObject().getElement1();
		if (areaLayer != null) {
			address = ModelEnviroment.getProperties().getProperty("print.company.address." + areaLayer.getId());
		}
		if (address == null) {
			address = Objects.toString(commonProperties.get(PrintParameterKey.COMPANY_ADDRESS), null);
		}
		if (address == null) {
			address = ModelEnviroment.getProperties().getProperty("alrevio.address");
		}
		return address == null ? "" : address;
	}

	/**
	 * Footer pattern from "print.footInfo.pattern". It is used only when it and the layer's print
	 * info are both non-blank, and it may be null.
	 */
	protected String footInfoPattern;
	
	/**
	 * Computes the footer height in centimetres from the footer font and text. It stores the
	 * footer text and the derived region sizes in inputDatas, and returns the height so
	 * setParameter can take it off the map area.
	 */
	protected Double setFootAndGetAdditionalLineHeightInCm(Map<String, Object> inputDatas, PrinterInformation printerInformation) {
		Double footHeight = null;
		Font font = printerInformation.getFooterFont();
		// Converts points to centimetres (one point is 0.0352778 cm), adding one point of leading.
		// Example: a 9 pt font gives 10 * 0.0352778 = 0.353 cm per line.
		double lineHeight = (font.getSize() + 1.0) * 0.0352778;
		String footExtent = "0.2";
		String bodyMarginBottom = "0.2";
		AreaLayerModel layer = getAreaObject().getElement1();
		String layerInfo = layer == null || layer.getPrintInfo() == null ? "" : layer.getPrintInfo();
		String address = "";
		// Otherwise the footer uses the fallback chain of getAddressString.
		if (!StringUtil.isBlank(layerInfo) && !StringUtil.isBlank(footInfoPattern)) {
			address = footInfoPattern.replaceAll("%%%layerInfo%%%", layerInfo).trim();
		} else {
			address = getAddressString().trim();
		}
		int lineCount = StringUtil.countChar(address, '\n');
		lineCount = Math.max(4, Math.max(StringUtil.countChar("Copyright© Example Maps Ltd, powered by OpenStreetMap", '\n'), lineCount));

		footHeight = lineHeight * lineCount;

		// Rounds the footer height plus 0.5 cm up to whole tenths, then inserts a decimal point
		// before the last digit. Example: (1.411 + 0.5) * 10 = 19.11, ceil 20, giving "2.0". A
		// one-digit value such as 7 gives ".7".
		String baseRegionFootD = Long.toString(Math.round(Math.ceil((footHeight + 0.5) * 10)));
		footExtent = baseRegionFootD.substring(0, baseRegionFootD.length() - 1) + "." + baseRegionFootD.charAt(baseRegionFootD.length() - 1);

		// Same formula as footExtent, so the bottom margin of the body always equals the footer
		// extent.
		String baseMarginBottomD = Long.toString(Math.round(Math.ceil((footHeight + 0.5) * 10)));
		bodyMarginBottom = baseMarginBottomD.substring(0, baseMarginBottomD.length() - 1) + "." + baseMarginBottomD.charAt(baseMarginBottomD.length() - 1);

		inputDatas.put("address", address);
		inputDatas.put("footExtent", footExtent);
		inputDatas.put("bodyMarginBottom", bodyMarginBottom);
		inputDatas.put("footMarginTop", "0");
		return footHeight;
	}

	@Override
	public InputStream printScreenshot(NavigatorPanel navigatorPanel, PrinterInformation printerInformation) throws Exception {
		// Defaults to APPEND_TO_FORMAT. A missing property makes valueOf throw on null and an
		// unknown name throws IllegalArgumentException; both are swallowed, so the default stays.
		ScreenShotType screenShotType = ScreenShotType.APPEND_TO_FORMAT;
		try {
			screenShotType = ScreenShotType.valueOf(ModelEnviroment.getProperties().getProperty("print.screenshot.type"));
		} catch (Exception e) {
		}

		Format format = printerInformation.getFormat();
		// Page size in pixels at the printer's dpi. One text line is kept free below the map:
		// dpi/4 for vector output, dpi/8 for raster. Example: 300 dpi raster reserves 37.5 px.
		Tupel<Double, Double> dim = format.getSizes(printerInformation.getDpi(), 10.0, 10.0);
		double width = dim.getElement1();
		double lineHeight = printerInformation.getDpi() / (printerInformation.isUseVector() ? 4.0 : 8.0);
		double height = dim.getElement2() - lineHeight;
		int iWidth = (int) Math.round(width);
		int iHeight = (int) Math.round(height);
		// Raster output is rendered at 150 dpi whatever the printer dpi. Example: at 300 dpi f =
		// 0.5, so 2400 x 3400 px becomes 1200 x 1700.
		if (!printerInformation.isUseVector()) {
			// Calculate for 150dpi for pdf
			double f = 1d / ((double) printerInformation.getDpi() / 150d);
			iWidth = (int) (iWidth * f);
			iHeight = (int) (iHeight * f);
		}

		Map<String, Image> inputImages = new HashMap<String, Image>();
		HashMap<String, Object> inputDatas = new HashMap<String, Object>();
		// No layer logo and no footer height are passed. The logo falls back to the configured or
		// default image, the address to getAddressString with quotes removed, and the map keeps
		// its full height.
		setParameter(printerInformation, inputDatas, null, null);

		// Screenshot mode also moves the live panel's other renderers to the print panel, to be
		// given back later. coordinates is null, so no object-filter area rectangles are
		// collected.
		Tupel<NavigatorPanel, List<NavigatorRenderer>> printNavigatorPanelTupel = createPrintNavigatorPanel(navigatorPanel, null, iWidth, iHeight, printerInformation, true, true);
		NavigatorPanel printNavigatorPanel = printNavigatorPanelTupel.getElement1();
		if (printerInformation.isUseVector()) {
			// Svg magic
			String fetchSvg = createSvgForScreenshot(printerInformation, inputDatas, printNavigatorPanel, navigatorPanel);
			inputDatas.put("fetchSvg", fetchSvg);
		} else {
			// Raster magic
			Image image = null;
			// Uses the live view's boundary when it is known, so the screenshot shows the same
			// area; otherwise it falls back to the print panel's own boundary.
			Point2D.Double realBottomLeft = navigatorPanel.getRealBoundaryBottomLeft() == null ? printNavigatorPanel.getRealBoundaryBottomLeft() : navigatorPanel
					.getRealBoundaryBottomLeft();
			Point2D.Double realTopRight = navigatorPanel.getRealBoundaryTopRight() == null ? printNavigatorPanel.getRealBoundaryTopRight() : navigatorPanel.getRealBoundaryTopRight();
			final CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();
			// Centres with margin 0 on the two corners, that is, exactly the visible extent.
			printNavigatorPanel.center(CollectionUtil.buildArrayList(coordinateFactory.createCoordinate(realBottomLeft), coordinateFactory.createCoordinate(realTopRight)), 0);
			// With EQUAL_DIMENSION an extra renderer, given the corners of the original extent, is
			// added on top before painting.
			if (screenShotType == ScreenShotType.EQUAL_DIMENSION) {
				WhiteRectangleScreenShotRenderer whiteRectangleScreenShotRenderer = new WhiteRectangleScreenShotRenderer(navigatorPanel.getCoordinateFactory().createCoordinate(realTopRight),
						navigatorPanel.getCoordinateFactory().createCoordinate(realBottomLeft));
				whiteRectangleScreenShotRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(whiteRectangleScreenShotRenderer);
			}
			image = printNavigatorPanel.paintImage();

			Image imageWithLogo = image;

			// Add Logo
			Image logoImage = (Image) inputDatas.get("logoImage");
			if (logoImage != null) {
				int logoWidth = (int) (NumberUtils.toFloat((String) inputDatas.get("logoWidth")) * printerInformation.getScale());
				int logoHeight = (int) (NumberUtils.toFloat((String) inputDatas.get("logoHeight")) * printerInformation.getScale() / 1.2);
				imageWithLogo = ClientSwingUtil.addLogoOnImage(image, logoImage, logoWidth, logoHeight, printerInformation.getPosition());
			}
			inputImages.put("image", imageWithLogo);
		}

		// Hands the moved renderers back to the live panel; otherwise they would keep drawing into
		// the discarded print panel. This runs only after rendering has succeeded.
		for (NavigatorRenderer renderer : printNavigatorPanelTupel.getElement2()) {
			renderer.setNavigatorPanel(navigatorPanel);
		}
		final Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties().getCommonProperties();
		boolean showDate = ((PrintContentValue) commonProperties.get(PrintContentKey.PRINTING_DATE)).isPrint();
		if (showDate) {
			inputDatas.put("showDate", showDate);
		} else {
			inputDatas.put("showDate", null);
		}
		inputDatas.put("currentDate", sm.format(new Date()));

		final PdfCreator pdfCreator = new PdfCreatorImpl();
		// Raster images are passed in inputImages under "image", while the vector map is passed in
		// inputDatas as fetchSvg.
		InputStream printLegend = pdfCreator.createPdf(screenshotTemplate, inputDatas, inputImages, null, ModelEnviroment.getMessageResolver(), PdfCreatorImpl.DPI);
		return printLegend;
	}

	/**
	 * Creates a print panel with no renderers, sized like createPrintNavigatorPanel: width times
	 * scale, and height minus 0.8 cm (converted at PdfCreatorImpl.DPI) times scale.
	 */
	protected NavigatorPanel creatEmptyPrintNavigatorPanel(NavigatorPanel navigatorPanel, Integer width, int height, PrinterInformation printerInformation) {
		NavigatorPanel printNavigatorPanel = new NavigatorPanel(null, navigatorPanel.getCoordinateFactory(), null);

		printNavigatorPanel.setSize((int) (width * printerInformation.getScale()), (int) ((height - 0.8 * (PdfCreatorImpl.DPI / PdfCreatorImpl.INCH_PER_CM)) * printerInformation.getScale()));
		printNavigatorPanel.forceCalcTransform();
		return printNavigatorPanel;
	}

	/**
	 * Returns null for a blank message. Otherwise it returns the lines with each empty one
	 * replaced by "\n", so that an empty line still produces output when appended.
	 */
	protected List<String> extractLines(String specialMessageText) {
		List<String> lines = StringUtil.isBlank(specialMessageText) ? null : StringUtil.explode(specialMessageText, '\n');
		if (lines != null) {
			List<String> transformed = new ArrayList<String>(lines.size());
			for (String line : lines) {
				if (line.isEmpty()) {
					transformed.add("\n");
				} else {
					transformed.add(line);
				}
			}
			return transformed;
		}
		return lines;
	}

	/**
	 * Builds a new print panel at the scaled size and fills it from the live panel's renderers. It
	 * returns the panel together with the renderers it moved from the live panel, which the caller
	 * must rebind afterwards.
	 */
	protected Tupel<NavigatorPanel, List<NavigatorRenderer>> createPrintNavigatorPanel(NavigatorPanel navigatorPanel, Collection<Coordinate> coordinates, int width, int height,
			PrinterInformation printerInformation, boolean screenshot, boolean withObjects) throws IOException {
		NavigatorPanel printNavigatorPanel = new NavigatorPanel(null, navigatorPanel.getCoordinateFactory(), null);
		// 0.8 cm of height, converted at PdfCreatorImpl.DPI, is removed before scaling.
		// forceCalcTransform makes the new size take effect before any centring.
		printNavigatorPanel.setSize((int) (width * printerInformation.getScale()), (int) ((height - 0.8 * (PdfCreatorImpl.DPI / PdfCreatorImpl.INCH_PER_CM)) * printerInformation.getScale()));
		printNavigatorPanel.forceCalcTransform();
		List<NavigatorRenderer> switchedRenderers = new LinkedList<NavigatorRenderer>();
		for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
			// Add ablayersrenderer
			if (withObjects && (navigatorRenderer instanceof AllObjectFilterLayerRenderer) && navigatorRenderer.isActive()) {
				AllObjectFilterLayerRenderer allObjectFilterLayerRenderer = (AllObjectFilterLayerRenderer) navigatorRenderer;
				final AllObjectFilterLayerRenderer renderer = allObjectFilterLayerRenderer.createClone(true);
				renderer.setNavigatorPanel(printNavigatorPanel);
				renderer.setWithIndex(true);

				printNavigatorPanel.addRenderer(renderer);
				if (coordinates != null) {
					// Adds the layer's area rectangle coordinates to the caller's collection, so
					// printLegend also centres the map on them.
					coordinates.addAll(renderer.getAreaRectangles());
				}
			} else {
				// Add osm layer
				if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
					// The threading OSM renderer is not moved but replaced by a new non-threading
					// one. Place and street name renderers follow only if their fonts are set, and
					// any failure while creating them is ignored.
					NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties());
					osmrenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(osmrenderer);
					try {
						if (printerInformation.getPrintPlacesFont() != null) {
							PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(modelEnviroment, printerInformation.getPrintPlacesFont());
							placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
							printNavigatorPanel.addRenderer(placeNameRenderer);
						}
					} catch (Exception e) {
					}
					try {
						if (printerInformation.getPrintStreetsFont() != null) {
							final StreetNameRenderer streetNameRenderer = new StreetNameRenderer(modelEnviroment, printerInformation.getPrintStreetsFont());
							streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
							printNavigatorPanel.addRenderer(streetNameRenderer);
						}
					} catch (Exception e) {
					}
				} else if (navigatorRenderer instanceof MapScaleRenderer) {
					// Add mapscalerenderer
					try {
						// The scale bar is cloned with a doubled font factor and thickness 6, so
						// the live renderer's settings stay unchanged.
						MapScaleRenderer clone = (MapScaleRenderer) navigatorRenderer.clone();
						clone.setActive(true);
						clone.setFontFactor(2f);
						clone.setThickness(6);
						clone.setDrawWhiteBackGround(printerInformation.isWhiteBackgroundForScale());
						clone.setNavigatorPanel(printNavigatorPanel);
						printNavigatorPanel.addRenderer(clone);
					} catch (CloneNotSupportedException e) {
						throw new RuntimeException(e);
					}
				} else if (screenshot) {
					// We switch panel only on screenshot
					navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(navigatorRenderer);
					switchedRenderers.add(navigatorRenderer);
				}
			}
		}
		return new Tupel<NavigatorPanel, List<NavigatorRenderer>>(printNavigatorPanel, switchedRenderers);
	}

	/**
	 * Fills inputDatas with logo, address, font, format, image sizes and info box. It returns the
	 * map area in pixels: page size minus one text line, minus the footer height converted from
	 * cm. Example: a 1.411 cm footer at 100 px per cm removes 141 px.
	 */
	protected Tupel<Integer, Integer> setParameter(PrinterInformation printerInformation, Map<String, Object> inputDatas, byte[] layerLogoImage, Double footerHeight) throws Exception {
		Tupel<Double, Double> dim = printerInformation.getFormat().getSizes(printerInformation.getDpi(), 10.0, 10.0);
		double width = dim.getElement1();
		double lineHeight = printerInformation.getDpi() / (printerInformation.isUseVector() ? 4.0 : 8.0);
		double height = dim.getElement2() - lineHeight;
		double footerHeightInPixel = footerHeight == null ? 0D : footerHeight * (printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM);
		height -= footerHeightInPixel;
		double widthMM = (width / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;
		double heightMM = (height / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;

		final BaseCaller baseCaller = modelEnviroment.getAllCaller().getBaseCaller();

		inputDatas.put("copyright", "Copyright© Example Maps Ltd, powered by OpenStreetMap");
		final PrintProperties printProperties = ModelEnviroment.getPrintProperties();

		final Map<PrintPropertyKey, Serializable> commonProperties = printProperties.getCommonProperties();
		final Map<PrintPropertyKey, Serializable> areaTourProperties = printProperties.getAreaTourProperties();

		// Logo source order: the layer's own image bytes, then the LOGO_IMAGE named on the server
		// (or the default image if that name is not found), then the default image.
		byte[] imageByte = layerLogoImage;

		if (imageByte == null) {

			String logoName = (String) commonProperties.get(PrintParameterKey.LOGO_IMAGE);
			if (logoName != null) {
				ImageModel logo = baseCaller.getImageByName(logoName);
				if (logo == null) {
					LOGGER.error("Das Logo wurde nicht gefunden.");
					imageByte = baseCaller.getDefaultImage();
				} else {
					imageByte = logo.getData();
				}
			} else {
				imageByte = baseCaller.getDefaultImage();
			}
		}
		// Configured LOGO_WIDTH and LOGO_HEIGHT take precedence over the image's pixel size. Both
		// are stored as strings, which the raster paths parse with NumberUtils.toFloat. With no
		// logo they are "0" and logoImage is null, so the overlay is skipped.
		if (imageByte != null) {
			ImageIcon logoImage = new ImageIcon(imageByte);
			inputDatas.put("logoImage", logoImage.getImage());
			// The temp file path under "logo" is meant for the template; if saving fails, that key
			// is null.
			try {
				inputDatas.put("logo", PdfCreatorImpl.saveImageToTempString(logoImage.getImage()));
			} catch (Exception e) {
				inputDatas.put("logo", null);
			}
			String logoWidth = Objects.toString(commonProperties.get(PrintParameterKey.LOGO_WIDTH), null);
			if (logoWidth == null) {
				logoWidth = Integer.toString(logoImage.getImage().getWidth(null));
			}
			inputDatas.put("logoWidth", logoWidth);
			String logoHeight = Objects.toString(commonProperties.get(PrintParameterKey.LOGO_HEIGHT), null);
			if (logoHeight == null) {
				logoHeight = Integer.toString(logoImage.getImage().getHeight(null));
			}
			inputDatas.put("logoHeight", logoHeight);
		} else {
			inputDatas.put("logoImage", null);
			inputDatas.put("logoWidth", "0");
			inputDatas.put("logoHeight", "0");
		}

		// Keeps an address already set by setFootAndGetAdditionalLineHeightInCm. Otherwise it uses
		// the fallback chain with double quotes removed.
		if (inputDatas.get("address") == null) {
			inputDatas.put("address", getAddressString().replaceAll("\"", ""));
		}

		inputDatas.put("font", printerInformation.getFont());
		inputDatas.put("underline", printerInformation.isUnderline());
		inputDatas.put("format", printerInformation.getFormat());
		inputDatas.put("isSvg", printerInformation.isUseVector());
		// Percentage for the template. Example: scale 2 gives 50, and scale 1.5 gives 67.
		inputDatas.put("imageScale", Math.round(100d / printerInformation.getScale()));

		// The map size in millimetres is set here only for vector output; the raster legend path
		// sets it from the painted image instead.
		if (printerInformation.isUseVector()) {
			String heightString = heightMM + "mm";
			inputDatas.put("imageHeight", heightString);
			String widthString = widthMM + "mm";
			inputDatas.put("imageWidth", widthString);
		}
		// The default info box is inactive with empty text. It becomes active only when
		// IMAGE_INFO_PATTERN is non-blank, and printLegend fills its placeholders for each
		// section.
		final ImageInfoBox imageInfoBox = new ImageInfoBox("", 100d, 30d, 14, ImagePosition.TOP_LEFT);
		String imageInfoBoxFontSize = Objects.toString(commonProperties.get(PrintParameterKey.IMAGE_INFO_FONT_SIZE), null);
		if (imageInfoBoxFontSize != null) {
			imageInfoBox.setFontSize(Integer.parseInt(imageInfoBoxFontSize.trim()));
		}
		imageInfoBox.setHeight((Double) commonProperties.get(PrintParameterKey.IMAGE_INFO_HEIGHT));
		imageInfoBox.setWidth((Double) commonProperties.get(PrintParameterKey.IMAGE_INFO_WIDTH));
		final ImagePosition imageInfoBoxPosition = (ImagePosition) commonProperties.get(PrintParameterKey.IMAGE_INFO_POSITION);
		if (imageInfoBoxPosition != null) {
			imageInfoBox.setPosition(imageInfoBoxPosition);
		}
		final String imageInfoPattern = Objects.toString(areaTourProperties.get(PrintParameterKey.IMAGE_INFO_PATTERN), null);
		if (!StringUtil.isBlank(imageInfoPattern)) {
			imageInfoBox.setInfo(imageInfoPattern);
			imageInfoBox.setActive(true);
		}
		inputDatas.put("imageInfoBox", imageInfoBox);
		// Side effect: stores the logo position on the shared PrinterInformation.
		printerInformation.setLogoPosition((ImagePosition) commonProperties.get(PrintParameterKey.LOGO_POSITION));
		final Map<PrintPropertyKey, Serializable> areaProperties = printProperties.getAreaProperties();
		String headInfo = (String) areaProperties.get(PrintParameterKey.PAGE_HEAD_PATTERN);
		inputDatas.put("headInfoArea", headInfo == null ? "" : headInfo);

		// Map area in whole pixels, as (width, height).
		return new Tupel<Integer, Integer>((int) Math.round(width), (int) Math.round(height));
	}

	/**
	 * Builds the vector map for the panel's extent. It fetches an OSM SVG for the real boundary,
	 * renders each active non-map overlay of the print panel into SVG fragments aligned to the
	 * returned corners, and merges them into the base document.
	 */
	protected String createSvgForScreenshot(PrinterInformation printerInformation, Map<String, Object> inputDatas, NavigatorPanel printNavigatorPanel, NavigatorPanel navigatorPanel)
			throws IOException, HttpException, AbstractOsmSvgExportFetcherException, SVGGraphics2DIOException, ParserConfigurationException, SAXException {
		List<String> lines = extractLines(printerInformation.getSpecialMessage());
		Tupel<Double, Double> dim = printerInformation.getFormat().getSizes(printerInformation.getDpi(), 10.0, 10.0);
		double width = dim.getElement1();
		double lineHeight = printerInformation.getDpi() / (printerInformation.isUseVector() ? 4.0 : 8.0);
		// Besides the reserved line, each special-message line takes one more line of height.
		// Example: at 300 dpi vector with 2 lines, 75 + 150 = 225 px are removed.
		double height = (dim.getElement2() - lineHeight) - (lines == null ? 0D : lines.size() * lineHeight);
		double widthMM = (width / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;
		double heightMM = (height / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;
		Point2D.Double realBottomLeft = navigatorPanel.getRealBoundaryBottomLeft() == null ? printNavigatorPanel.getRealBoundaryBottomLeft() : navigatorPanel.getRealBoundaryBottomLeft();
		Point2D.Double realTopRight = navigatorPanel.getRealBoundaryTopRight() == null ? printNavigatorPanel.getRealBoundaryTopRight() : navigatorPanel.getRealBoundaryTopRight();
		Coordinate bottomLeft = printNavigatorPanel.getCoordinateFactory().createCoordinate(realBottomLeft);
		Coordinate topRight = printNavigatorPanel.getCoordinateFactory().createCoordinate(realTopRight);
		// The two missing corners are built from the known x and y values: top-left takes
		// bottom-left x and top-right y, bottom-right the reverse.
		Coordinate topLeft = printNavigatorPanel.getCoordinateFactory().createCoordinate(bottomLeft.getX(), topRight.getY());
		Coordinate bottomRight = printNavigatorPanel.getCoordinateFactory().createCoordinate(topRight.getX(), bottomLeft.getY());

		OsmSvgExportFetcher osmSvgExportFetcher = new OsmSvgExportFetcher();
		// The returned corners replace the requested ones so the overlays line up with the fetched
		// base map. Its size in pt then sets the overlay canvas size.
		Tripel<String, Coordinate, Coordinate> tripel = osmSvgExportFetcher.fetchSvg(topLeft, bottomRight, widthMM, heightMM, printerInformation.getMarginX(), printerInformation.getMarginY(), true);
		String fetchSvg = tripel.getElement1();
		topLeft = tripel.getElement2();
		bottomRight = tripel.getElement3();
		Tupel<Integer, Integer> tupel = extractWidthAndHeightFromSvg(fetchSvg);
		int rWidth = tupel.getElement1();
		int rHeight = tupel.getElement2();

		StringBuilder sb = new StringBuilder();
		for (NavigatorRenderer navigatorRenderer : printNavigatorPanel.getRenderers()) {
			// MapNavigatorRenderer instances are skipped because the background comes from the
			// fetched SVG. Fragments that come back empty are dropped.
			if (!(navigatorRenderer instanceof MapNavigatorRenderer) && navigatorRenderer.isActive()) {
				PrintRenderer printRenderer = new PrintRenderer(printNavigatorPanel, navigatorRenderer, topLeft, bottomRight, printNavigatorPanel.getUpp());
				Tupel<SVGGraphics2D, Double> svg = printRenderer.render(rWidth, rHeight);
				SVGGraphics2D element1 = svg.getElement1();
				String removeSvgAndEnrich = removeSvgAndEnrich(element1, svg.getElement2());
				if (removeSvgAndEnrich != null) {
					sb.append(removeSvgAndEnrich);
				}
			}
		}

		final String toImport = sb.toString();
		try {
			// Writes the combined overlays to a temp file that is deleted when the JVM exits. A
			// write failure is ignored and does not change the result.
			File svgDump = File.createTempFile("s", ".svg");
			svgDump.deleteOnExit();
			FileUtils.writeStringToFile(svgDump, toImport);
		} catch (IOException e) {
			// the dump is optional
		}

		sb = null;

		// Injects the collected overlay fragments into the fetched base document.
		fetchSvg = includeIntoSvg(fetchSvg, toImport);

		return fetchSvg;
	}

	/**
	 * Centres the panel on the given points and paints it, using the transform recomputed in
	 * centerPrintNavigatorPanel.
	 */
	protected Image getImageFromNavigatorPanel(NavigatorPanel printNavigatorPanel, Collection<Coordinate> coordinates, Collection<ImmutableLineString> lineStrings, boolean optimalZoom)
			throws InterruptedException {
		centerPrintNavigatorPanel(printNavigatorPanel, coordinates, lineStrings, optimalZoom);
		return printNavigatorPanel.paintImage();
	}

	private void centerPrintNavigatorPanel(NavigatorPanel printNavigatorPanel, Collection<Coordinate> coordinates, Collection<ImmutableLineString> lineStrings, boolean optimalZoom) {
		// The HashSet drops duplicate coordinates. Null coordinates among the points are filtered
		// out, while points of line strings are added as they are.
		final Collection<Coordinate> withoutNull = new HashSet<Coordinate>();
		for (Coordinate c : coordinates) {
			if (!GeoUtils.isNullCoordinate(c)) {
				withoutNull.add(c);
			}
		}
		for (ImmutableLineString l : lineStrings) {
			for (ImmutablePoint point : l.getCoordinates()) {
				withoutNull.add(point.getCoordinate());
			}
		}
		// Centres with margin factor 1.0, then recomputes the transform so painting uses the new
		// view.
		printNavigatorPanel.center(withoutNull, 1.0, optimalZoom);
		printNavigatorPanel.forceCalcTransform();
	}

	/**
	 * Reads the first height="Npt" and width="Npt" attributes, digits only. If either is absent,
	 * matcher.group throws IllegalStateException; an empty number makes parseInt throw
	 * NumberFormatException.
	 */
	protected Tupel<Integer, Integer> extractWidthAndHeightFromSvg(String svg) {
		Matcher matcher = Pattern.compile("height=\"(\\d*)pt\"").matcher(svg);
		matcher.find();
		int rHeight = Integer.parseInt(matcher.group(1));
		matcher = Pattern.compile("width=\"(\\d*)pt\"").matcher(svg);
		matcher.find();
		int rWidth = Integer.parseInt(matcher.group(1));
		return new Tupel<>(rWidth, rHeight);
	}

	/**
	 * Serializes the SVG canvas, strips its DOCTYPE and parses it with SvgHandler to get a
	 * fragment for embedding, or null if the handler found nothing. The font size is scale * 100,
	 * rounded and at least 1 (raising to the power 1.0 changes nothing). Example: scale 0.12 gives
	 * 12.
	 */
	protected String removeSvgAndEnrich(SVGGraphics2D subGraphics, double scale) throws SVGGraphics2DIOException, ParserConfigurationException, SAXException, IOException {
		StringWriter sw = new StringWriter();
		subGraphics.stream(sw);
		sw.flush();

		final SAXParser saxParser = SAX_FACTORY.newSAXParser();
		final int fontSize = (int) Math.round(Math.pow(scale * 100d, 1.0));
		final SvgHandler handler = new SvgHandler(true, Math.max(1, fontSize));
		String in = sw.toString();
		sw = null;
		in = replaceDocType(in);
		saxParser.parse(new InputSource(new StringReader(in)), handler);

		return handler.isEmpty() ? null : handler.getResult();
	}

	/**
	 * Parses the base SVG with a handler that carries the fragment to import, and returns the
	 * handler's rewritten document.
	 */
	protected String includeIntoSvg(String fetchSvg, String toImport) throws SVGGraphics2DIOException, ParserConfigurationException, SAXException, IOException {
		final SAXParser saxParser = SAX_FACTORY.newSAXParser();

		final SvgHandler handler = new SvgHandler(toImport.toString());

		fetchSvg = replaceDocType(fetchSvg);

		saxParser.parse(new InputSource(new StringReader(fetchSvg)), handler);
		fetchSvg = handler.getResult();
		return fetchSvg;
	}

	/**
	 * Cuts the first DOCTYPE declaration up to its next '>' so the parser is never asked to
	 * process a DTD.
	 */
	private String replaceDocType(String xml) {
		int index = xml.indexOf("<!DOCTYPE");
		if (index >= 0) {
			final int lIndex = xml.indexOf('>', index);
			xml = xml.substring(0, index) + xml.substring(lIndex + 1);
		}
		return xml;
	}

	/**
	 * Vector map for a set of models. It computes the WGS84 bounding box of the coordinates,
	 * fetches an OSM SVG for it, lets the subclass's renderSvg draw the coloured models on a
	 * canvas of the returned pt size, and merges the fragment in. Checked failures are rethrown
	 * unchecked.
	 */
	protected String createSvgForModel(NavigatorPanel printNavigatorPanel, Map<M, Color> models, Collection<Coordinate> coordinates, double width, double height, PrinterInformation printerInformation) {

		// The start values let the first coordinate set all four bounds. top keeps the largest y
		// and bottom the smallest, so topLeft is the north-west corner.
		double left = Double.MAX_VALUE;
		double top = -Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = Double.MAX_VALUE;

		for (Coordinate coordinate : coordinates) {
			Coordinate transfromed = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
			left = Math.min(transfromed.getX(), left);
			top = Math.max(transfromed.getY(), top);
			right = Math.max(transfromed.getX(), right);
			bottom = Math.min(transfromed.getY(), bottom);

		}
		Coordinate topLeft = Wgs84Factory.INSTANCE.createCoordinate(left, top);
		Coordinate bottomRight = Wgs84Factory.INSTANCE.createCoordinate(right, bottom);

		OsmSvgExportFetcher osmSvgExportFetcher = new OsmSvgExportFetcher();
		try {

			// fillupSpace comes from the printer information here, whereas createSvgForScreenshot
			// always passes true.
			Tripel<String, Coordinate, Coordinate> tripel = osmSvgExportFetcher.fetchSvg(topLeft, bottomRight, width, height, printerInformation.getMarginX(), printerInformation.getMarginY(),
					printerInformation.isFillupSpace());
			String fetchSvg = tripel.getElement1();
			topLeft = tripel.getElement2();
			bottomRight = tripel.getElement3();
			Tupel<Integer, Integer> tupel = extractWidthAndHeightFromSvg(fetchSvg);

			Tupel<SVGGraphics2D, Double> eof = renderSvg(printNavigatorPanel, models, tupel.getElement1(), tupel.getElement2(), topLeft, bottomRight, printerInformation);
			String removeSvgAndEnrich = removeSvgAndEnrich(eof.getElement1(), eof.getElement2());
			// When renderSvg produced nothing, the fetched map is returned unchanged.
			if (removeSvgAndEnrich != null) {
				fetchSvg = includeIntoSvg(fetchSvg, removeSvgAndEnrich);
			}
			return fetchSvg;
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new RuntimeException(e);
		} catch (HttpException e) {
			throw new RuntimeException(e);
		} catch (AbstractOsmSvgExportFetcherException e) {
			throw new RuntimeException(e);
		}
	}
}
