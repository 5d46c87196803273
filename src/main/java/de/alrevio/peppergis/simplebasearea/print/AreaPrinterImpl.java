/*
 * Builds PDF print output for the area objects of the current area layer, either all given areas
 * on one page or one page per area. It fills a data map for the fo/area_printing.vm template and
 * passes it to printIntoInputStream. Each page picture comes from printAreaObjectsInOnePage, which
 * either paints a raster image through a temporary print navigator panel or fetches an OSM SVG map
 * and lays the areas, rendered through PrintRenderer, into it. Both paths reconfigure the shared
 * edit area renderer and reset it in finally blocks, and the public page methods call
 * rebuildRenderers in a finally block once printing ends.
 */
package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.area.AreaNameRenderingType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.AbstractOsmSvgExportFetcherException;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcher;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererPrintTypeDecider;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.print.AreaPrinterInformation;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.print.AreaNamePrintType;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.print.legend.AreaPrinterImplLegendUtil;
import de.alrevio.peppergis.simplebasearea.renderer.MixedGeomExtractor;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.http.HttpException;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Area printer that works against one BaseLayerEditorPanel: it reads the current layer, model
 * environment, print properties and renderers from it on every call rather than caching them.
 */
public class AreaPrinterImpl extends MapPrinterImpl implements AreaPrinter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(AreaPrinter.class);
	/**
	 * Template path handed to printIntoInputStream by both page-building methods, so the one-page
	 * and per-page outputs share the same layout and data map keys.
	 */
	private static final String TEMPLATENAME = "fo/area_printing.vm";

	/**
	 * Source of the current area layer, the model environment with print properties, the edit
	 * renderer and the shown layer renderers used while printing.
	 */
	private BaseLayerEditorPanel baseLayerEditorPanel;

	/**
	 * The panel is stored as given and used on every print call.
	 */
	public AreaPrinterImpl(BaseLayerEditorPanel baseLayerEditorPanel) {
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	/**
	 * Delegates to the inherited image printing overload with the current layer, the model
	 * environment and the edit renderer. The coordinate factory is read once here, and the lambda
	 * builds a fresh navigator panel with it each time the overload calls the supplier.
	 */
	@Override
	public InputStream printImage(NavigatorPanel navigatorPanel,
			PrinterInformation printInformation) throws Exception {

		CoordinateFactory navigatorFactory = navigatorPanel
				.getCoordinateFactory();
		return printImage(navigatorPanel, printInformation,
				baseLayerEditorPanel.getCurrentAreaLayer(),
				baseLayerEditorPanel.getModelEnviroment(),
				() -> baseLayerEditorPanel.createNavigatorPanel(null,
						navigatorFactory, true),
				baseLayerEditorPanel.getEditBaseLayerRenderer());
	}

	/**
	 * Returns the image with the logo stamped on when dataMap holds a "logoImage", otherwise the
	 * same image unchanged. The logo size and position keys are read from the map as filled
	 * earlier by setParameter.
	 */
	private Image addLogoIfSet(Map<String, Object> dataMap, Image image) {
		Image imageWithLogo = image;
		String logoWithString;
		String logoHeightString;
		logoWithString = (String) dataMap.get("logoWidth");
		logoHeightString = (String) dataMap.get("logoHeight");
		Image logoImage = (Image) dataMap.get("logoImage");
		int logoWidth = 0;
		int logoHeight = 0;
		if (logoImage != null) {
			try {
				// A width string such as "12.6" is parsed as a float and rounded, giving 13
				// pixels.
				logoWidth = Math.round(Float.parseFloat(logoWithString));
			} catch (Exception ex) {
				// Any parse failure, including a missing (null) string, falls back to the logo's
				// own size; AWT reports -1 here if that size is not yet known.
				logoWidth = logoImage.getWidth(null);
			}
			try {
				logoHeight = Math.round(Float.parseFloat(logoHeightString));
			} catch (Exception ex) {
				logoHeight = logoImage.getHeight(null);
			}
			ImagePosition position = (ImagePosition) dataMap
					.get("imageLogoPosition");
			// A missing position places the logo in the top left corner.
			if (position == null)
				position = ImagePosition.TOP_LEFT;
			imageWithLogo = ClientSwingUtil.addLogoOnImage(image, logoImage,
					logoWidth, logoHeight, position);
		}
		return imageWithLogo;
	}

	/**
	 * Prints all given areas together on one page and returns the rendered PDF stream. The result
	 * is null for an empty list; otherwise the try block guarantees rebuildRenderers runs after
	 * both success and failure.
	 */
	@Override
	public InputStream printSelectedAreaObjects(NavigatorPanel navigatorPanel,
			List<AreaObjectModel> areaObjectModels,
			AreaPrinterInformation printInformation,
			AreaLayerRenderer mainAreaLayerRenderer) throws Exception {
		// The empty check sits before the try, so an empty list returns null without touching the
		// renderers and without calling rebuildRenderers.
		if (!areaObjectModels.iterator().hasNext()) {
			return null;
		}
		try {
		AreaNameRenderingType areaNameRenderingType = AreaNameRenderingType
				.getValue(printInformation.getNameRenderingType());
		Format format = printInformation.getFormat();
		AreaNamePrintType areaNamePrintType = (AreaNamePrintType) printInformation
				.getNamePrintType();
		boolean printAttributes = printInformation.isPrintAttributes();

		if (areaNameRenderingType == null) {
			areaNameRenderingType = AreaNameRenderingType.SHORTCUT;
		}

		List<String> lines = extractLines(printInformation.getSpecialMessage());

		// Page size in pixels for the requested dpi; element one is the usable width, element two
		// the usable height.
		Tupel<Double, Double> dim = format.getSizes(
				printInformation.getDpi().intValue(), 10, 10);
		double width = dim.getElement1();
		// One text line in pixels is the footer font size divided by 31 times dpi, for example
		// size 10 at 300 dpi gives 10 / 31 * 300, about 96.8 pixels.
		double lineHeight = printInformation.getFooterFont().getSize() / 31.0
				* printInformation.getDpi().intValue();
		// The image height leaves room for one footer line, plus one head line when the name print
		// type prints a head; with the example above and a head, about 193.5 pixels are taken off.
		double height = dim.getElement2() - lineHeight
				- (areaNamePrintType.isHead() ? lineHeight : 0);

		// The pixel sizes are turned into millimetres by dividing by dpi / INCH_PER_CM and
		// multiplying by 10; they are only used as "mm" strings for vector output.
		double widthMM = width
				/ ((double) printInformation.getDpi().intValue() / (double) PdfCreatorImpl.INCH_PER_CM)
				* 10.0;
		double heightMM = dim.getElement2()
				/ ((double) printInformation.getDpi().intValue() / (double) PdfCreatorImpl.INCH_PER_CM)
				* 10.0;

		// Element one of the result is the raster image, element two the SVG text; exactly one of
		// them is set depending on isUseVector.
		Tupel<Image, String> tupel = printAreaObjectsInOnePage(navigatorPanel,
				areaObjectModels, width, height, printInformation);

		Map<String, Collection<Image>> inputImageCollection = new HashMap<>();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ImageModel logo = baseLayerEditorPanel.getCurrentAreaLayer().getLogo();
		// Fills the shared parameters, including the logo keys read by addLogoIfSet, so this must
		// run before the logo is added.
		setParameter(dataMap, logo == null ? null : logo.getData(),
				baseLayerEditorPanel.getModelEnviroment());

		dataMap.put("font", printInformation.getFont());
		dataMap.put("footerFont", printInformation.getFooterFont());
		dataMap.put("underline", printInformation.isUnderline());
		dataMap.put("imageText", lines);
		dataMap.put("format", format);
		ArrayList<AreaObjectModel> areaObjectModelList = new ArrayList<>(
				areaObjectModels);

		// In vector mode element one is null and the logo result is not used, because the template
		// receives the SVG string instead.
		Image imageWithLogo = addLogoIfSet(dataMap, tupel.getElement1());
		// Raster images are saved to a temporary file and only its string reference goes into the
		// template data.
		AreaPrintingInformation areaPrintInformation = new AreaPrintingInformation(
				areaObjectModelList,
				printInformation.isUseVector() ? tupel.getElement2()
						: PdfCreatorImpl
								.saveImageToTempString(imageWithLogo),
				format);

		// The flag stays true only if at least one attribute descriptor is marked printable;
		// otherwise the template is told not to print attributes.
		if (printAttributes) {
			printAttributes = setPrintableAttributes(areaPrintInformation,
					areaObjectModelList);
		}
		areaPrintInformation.setWithAttributes(printAttributes);
		dataMap.put("printAttributes", printAttributes);
		// All head lines of the printed areas are joined with ", " into a single page head, for
		// example "A1, A2".
		if (areaNamePrintType.isHead()) {
			List<String> headers = new ArrayList<>(areaObjectModels.size());
			for (AreaObjectModel areaObjectModel : areaObjectModels) {
				Tupel<String, String> headAndTailLine = getHeadAndTailLine(areaObjectModel);
				headers.add(headAndTailLine.getElement1());
			}
			areaPrintInformation.setHeadLine(StringUtil.implode(headers, ", "));
		}

		dataMap.put("areas", Collections.singletonList(areaPrintInformation));
		// The template gets the image scale in percent as 100 divided by the print scale, so scale
		// 2.0 yields 50 and scale 0.5 yields 200.
		dataMap.put("imageScaleHeight", Math.round(100
				/ printInformation.getScale()));
		dataMap.put("imageScaleWidth", Math.round(100
				/ printInformation.getScale()));
		dataMap.put("svg", printInformation.isUseVector());
		// Only vector output needs explicit image sizes, because the SVG carries no pixel size the
		// template can use.
		if (printInformation.isUseVector()) {
			String heightString = heightMM + "mm";
			dataMap.put("imageHeight", heightString);

			String widthString = widthMM + "mm";
			dataMap.put("imageWidth", widthString);
		}

		// Each filter legend image is saved to a temporary file and paired with its label string.
		List<Tupel<Image, String>> filters = printInformation.getFilters();
		if (filters != null) {
			List<Tupel<String, String>> list = new ArrayList<>();
			for (Tupel<Image, String> fTupel : filters) {
				list.add(new Tupel<>(PdfCreatorImpl
						.saveImageToTempString(fTupel.getElement1()), fTupel
						.getElement2()));
			}
			dataMap.put("filterLegend", list);
		}

		Map<PrintPropertyKey, Serializable> commonProperties = baseLayerEditorPanel
				.getModelEnviroment().getPrintProperties()
				.getCommonProperties();
		// The printing date flag comes from the common print properties; when it is off the key is
		// stored as null rather than false.
		boolean showDate = ((PrintContentValue) commonProperties
				.get(PrintContentKey.PRINTING_DATE)).isPrint();
		if (showDate) {
			dataMap.put("showDate", showDate);
		} else {
			dataMap.put("showDate", null);
		}
		dataMap.put("currentDate",
				new SimpleDateFormat(FormUtil.DATEFORMAT).format(new Date()));

		// Foot data is taken from the current area layer, not from the layers of the printed
		// areas.
		setFoot(dataMap, baseLayerEditorPanel.getCurrentAreaLayer());

		// The area legend is only available in this one-page mode and is built from the renderer
		// passed in by the caller.
		if (printInformation.isPrintAreaLegend()) {
			AreaPrinterImplLegendUtil.setLegend(dataMap, areaObjectModels,
					mainAreaLayerRenderer);
		}

		// rebuildRenderers is reached however printing ends.
		return printIntoInputStream(TEMPLATENAME,
				inputImageCollection, dataMap, printInformation.getDpi());
		} finally {
			// Runs after every print attempt past the empty check, including when rendering or
			// template output throws.
			rebuildRenderers(navigatorPanel);
		}
	}

	/**
	 * Prints one page per given area, each with its own map image, head line, tail line and
	 * attributes, and returns the combined PDF stream or null for an empty list.
	 */
	@Override
	public InputStream printSelectedAreaObjectsInPages(
			NavigatorPanel navigatorPanel,
			List<AreaObjectModel> areaObjectModels,
			AreaPrinterInformation printInformation) throws Exception {
		// As in the one-page method, the early null return for an empty list happens before the
		// try, so no rebuildRenderers call follows it.
		if (!areaObjectModels.iterator().hasNext()) {
			return null;
		}
		try {
		AreaNameRenderingType areaNameRenderingType = AreaNameRenderingType
				.getValue(printInformation.getNameRenderingType());
		Format format = printInformation.getFormat();
		AreaNamePrintType areaNamePrintType = (AreaNamePrintType) printInformation
				.getNamePrintType();
		boolean printAttributes = printInformation.isPrintAttributes();

		if (areaNameRenderingType == null) {
			areaNameRenderingType = AreaNameRenderingType.SHORTCUT;
		}
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ImageModel logo = baseLayerEditorPanel.getCurrentAreaLayer().getLogo();
		// Shared parameters are set before the loop because addLogoIfSet reads the logo keys for
		// every page.
		setParameter(dataMap, logo == null ? null : logo.getData(),
				baseLayerEditorPanel.getModelEnviroment());

		List<String> lines = extractLines(printInformation.getSpecialMessage());

		Map<String, Collection<Image>> inputImageCollection = new HashMap<>();
		List<AreaPrintingInformation> areaPrintingInformations = new ArrayList<AreaPrintingInformation>(
				areaObjectModels.size());

		Tupel<Double, Double> dim = format.getSizes(
				printInformation.getDpi().intValue(), 10, 10);

		double lineHeight = printInformation.getFooterFont().getSize() / 31.0
				* printInformation.getDpi().intValue();
		double width = dim.getElement1();
		// This reduced height only feeds the millimetre size given to the template for vector
		// output.
		double height = dim.getElement2() - lineHeight
				- (areaNamePrintType.isHead() ? lineHeight : 0);

		double widthMM = width
				/ ((double) printInformation.getDpi().intValue() / (double) PdfCreatorImpl.INCH_PER_CM)
				* 10.0;
		// Unlike the one-page method, the millimetre height here is taken from the already reduced
		// height.
		double heightMM = height
				/ ((double) printInformation.getDpi().intValue() / (double) PdfCreatorImpl.INCH_PER_CM)
				* 10.0;

		// Each page starts again from the full page height; the space for head and tail text is
		// subtracted per area below.
		height = dim.getElement2();
		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			Tupel<String, String> headTailTupel = getHeadAndTailLine(areaObjectModel);
			String headLine = headTailTupel.getElement1();
			String tailLine = headTailTupel.getElement2();
			// Three lines are reserved plus one per newline in the head and tail text; a head with
			// one newline and a one-line tail reserves four lines, about 387 pixels at size 10 and
			// 300 dpi.
			double currentHeight = height
					- lineHeight
					* (3 + StringUtil.countChar(headLine, '\n') + StringUtil
							.countChar(tailLine, '\n'));
			// Each area is rendered and described on its own, so the lists handed on hold just
			// this one area.
			List<AreaObjectModel> areaObjectModelList = Collections
					.singletonList(areaObjectModel);
			Tupel<Image, String> tupel = printAreaObjectsInOnePage(
					navigatorPanel, areaObjectModelList, width, currentHeight,
					printInformation);

			Image imageWithLogo = addLogoIfSet(dataMap, tupel.getElement1());
			AreaPrintingInformation areaPrintingInformation = new AreaPrintingInformation(
					areaObjectModelList,
					printInformation.isUseVector() ? tupel.getElement2()
							: PdfCreatorImpl
									.saveImageToTempString(imageWithLogo),
					format);
			// Once setPrintableAttributes returns false, attributes are skipped for all remaining
			// areas; that result only depends on the descriptors, so it is the same for each area.
			if (printAttributes) {
				printAttributes = setPrintableAttributes(
						areaPrintingInformation,
						Collections.singleton(areaObjectModel));
			}

			// The head line is only printed when the name print type asks for a head, while the
			// tail line is always set, even when empty.
			areaPrintingInformation
					.setHeadLine(areaNamePrintType.isHead() ? headLine : null);
			areaPrintingInformation.setTailLine(tailLine);
			areaPrintingInformation.setWithAttributes(printAttributes);
			areaPrintingInformations.add(areaPrintingInformation);
		}

		dataMap.put("font", printInformation.getFont());
		dataMap.put("footerFont", printInformation.getFooterFont());
		dataMap.put("underline", printInformation.isUnderline());
		dataMap.put("imageText", lines);
		dataMap.put("format", format);
		// The template-wide flag holds the value left after the last area.
		dataMap.put("printAttributes", printAttributes);
		dataMap.put("areas", areaPrintingInformations);
		dataMap.put("imageScaleHeight", Math.round(100
				/ printInformation.getScale()));
		dataMap.put("imageScaleWidth", Math.round(100
				/ printInformation.getScale()));
		dataMap.put("svg", printInformation.isUseVector());
		if (printInformation.isUseVector()) {
			String heightString = heightMM + "mm";
			dataMap.put("imageHeight", heightString);

			String widthString = widthMM + "mm";
			dataMap.put("imageWidth", widthString);
		}
		List<Tupel<Image, String>> filters = printInformation.getFilters();
		if (filters != null) {
			List<Tupel<String, String>> list = new ArrayList<>();
			for (Tupel<Image, String> tupel : filters) {
				list.add(new Tupel<>(PdfCreatorImpl
						.saveImageToTempString(tupel.getElement1()), tupel
						.getElement2()));
			}
			dataMap.put("filterLegend", list);
		}

		Map<PrintPropertyKey, Serializable> commonProperties = baseLayerEditorPanel
				.getModelEnviroment().getPrintProperties()
				.getCommonProperties();
		boolean showDate = ((PrintContentValue) commonProperties
				.get(PrintContentKey.PRINTING_DATE)).isPrint();
		if (showDate) {
			dataMap.put("showDate", showDate);
		} else {
			dataMap.put("showDate", null);
		}
		dataMap.put("currentDate",
				new SimpleDateFormat(FormUtil.DATEFORMAT).format(new Date()));

		setFoot(dataMap, baseLayerEditorPanel.getCurrentAreaLayer());

		return printIntoInputStream(TEMPLATENAME,
				inputImageCollection, dataMap, printInformation.getDpi());
		} finally {
			// Resets the renderers after every page run that passed the empty check, whether
			// printing succeeded or threw.
			rebuildRenderers(navigatorPanel);
		}
	}

	/**
	 * Builds the head and tail text of one area from the page patterns in the area print
	 * properties. The head is the head pattern with %%%shortcut%%% and %%%displayname%%% filled
	 * in, preceded by the contract text when one exists. The tail is only set when both the layer
	 * print info and the foot pattern are non-blank.
	 */
	private Tupel<String, String> getHeadAndTailLine(
			AreaObjectModel areaObjectModel) {
		Map<PrintPropertyKey, Serializable> ap = baseLayerEditorPanel
				.getModelEnviroment().getPrintProperties()
				.getAreaProperties();
		String headLine = (String) ap.get(PrintParameterKey.PAGE_HEAD_PATTERN);
		if (!StringUtil.isBlank(headLine)) {
			// replaceAll treats the pattern as a regular expression and the area values as
			// replacement strings.
			headLine = headLine.replaceAll("%%%shortcut%%%",
					areaObjectModel.getShortcut());
			headLine = headLine.replaceAll("%%%displayname%%%",
					areaObjectModel.getDisplayname());
		}
		// The contract text is looked up for the date held by the temporary parcel relation
		// manager, so it matches the date currently shown in the editor.
		Tupel<String, String> areaText = AreaObjectModelUtil
				.getContractTextAttribute(areaObjectModel,
						baseLayerEditorPanel
								.getTemporaryAreaObjectParcelRelationManager()
								.getDate());
		if (areaText.getElement1() != null) {
			// The contract text becomes the first head line; with no head pattern the head is the
			// text followed by a newline only.
			headLine = areaText.getElement1() + "\n"
					+ (headLine == null ? "" : headLine);
		}
		AreaLayerModel layer = areaObjectModel.getAreaLayer();
		// A missing layer or missing print info both yield an empty string, which then suppresses
		// the tail line.
		String layerInfo = layer == null || layer.getPrintInfo() == null ? ""
				: layer.getPrintInfo();
		String footPattern = (String) ap.get(PrintParameterKey.PAGE_FOOT_PATTERN);
		String tailLine = "";
		if (!StringUtil.isBlank(layerInfo) && !StringUtil.isBlank(footPattern)) {
			// A foot pattern "Layer: %%%layerInfo%%%" with info "North" gives the tail "Layer:
			// North"; plain replace is used here, so no regex rules apply.
			tailLine = footPattern.replace("%%%layerInfo%%%", layerInfo).trim();
		}
		return new Tupel<String, String>(headLine, tailLine);
	}

	/**
	 * Splits the special message into template lines, returning null for a blank message so the
	 * template gets no text at all.
	 */
	private List<String> extractLines(String specialMessageText) {
		List<String> lines = StringUtil.isBlank(specialMessageText) ? null
				: StringUtil.explode(specialMessageText, '\n');
		if (lines != null) {
			List<String> transformed = new ArrayList<>(lines.size());
			for (String line : lines) {
				// Empty lines are kept as "\n" entries so blank lines in the message survive in
				// the printed text.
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
	 * Copies every area object of the current layer into a list sized by its count and prints them
	 * one per page through printSelectedAreaObjectsInPages.
	 */
	@Override
	public InputStream printAllAreaObjectsInPages(
			NavigatorPanel navigatorPanel,
			AreaPrinterInformation printInformation) throws Exception {
		AreaLayerModel layer = baseLayerEditorPanel.getCurrentAreaLayer();
		List<AreaObjectModel> areaObjectModels = new ArrayList<>(
				layer.countAreaObjects());
		for (AreaObjectModel areaObjectModel : layer.iterableAreaObjects()) {
			areaObjectModels.add(areaObjectModel);
		}

		return printSelectedAreaObjectsInPages(navigatorPanel,
				areaObjectModels, printInformation);
	}

	/**
	 * Druckt die abgefragten AreaObjekte auf eine einzige Seite, entweder als
	 * Bild oder als SVG.
	 */
	private Tupel<Image, String> printAreaObjectsInOnePage(
			NavigatorPanel navigatorPanel,
			Collection<AreaObjectModel> areaObjectModels, double width,
			double height, AreaPrinterInformation printInformation)
			throws InterruptedException,
			AbstractOsmSvgExportFetcherException {
		// For vector output the pixel width and height are converted to millimetres with the same
		// dpi / INCH_PER_CM formula before the SVG map is fetched.
		if (printInformation.isUseVector()) {
			return new Tupel<Image, String>(
					null,
					printAreaObjectsInOnePageSvg(
							navigatorPanel,
							areaObjectModels,
							width
									/ ((double) printInformation.getDpi()
											.intValue() / PdfCreatorImpl.INCH_PER_CM
											.doubleValue()) * 10.0, height
									/ ((double) printInformation.getDpi()
											.intValue() / PdfCreatorImpl.INCH_PER_CM
											.doubleValue()) * 10.0,
							printInformation));

		} else {
			// Raster output needs whole pixels, so both sizes are rounded, for example 2480.4
			// becomes 2480.
			return new Tupel<Image, String>(printAreaObjectsInOnePageRegular(
					navigatorPanel, areaObjectModels, (int) Math.round(width),
					(int) Math.round(height), printInformation), null);
		}

	}

	/**
	 * Produces one SVG page: the bounding box of all areas in WGS84 is sent to the OSM SVG export,
	 * and the areas rendered for the returned frame are merged into that SVG.
	 */
	private String printAreaObjectsInOnePageSvg(NavigatorPanel navigatorPanel,
			Collection<AreaObjectModel> areaObjectModels, double width,
			double height, AreaPrinterInformation printInformation)
			throws AbstractOsmSvgExportFetcherException {
		// The sentinels make the first geometry set all four bounds; callers always pass at least
		// one area, so the extreme values never reach the fetcher.
		double left = Double.MAX_VALUE;
		double top = -Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = Double.MAX_VALUE;
		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			ImmutablePolygonKind geom = (ImmutablePolygonKind) areaObjectModel
					.getGeom().getTransformed(Wgs84Factory.INSTANCE);

			left = Math.min(geom.getMinX(), left);
			// The top uses the largest Y and the bottom the smallest, since Y grows northward in
			// WGS84.
			top = Math.max(geom.getMaxY(), top);
			right = Math.max(geom.getMaxX(), right);
			bottom = Math.min(geom.getMinY(), bottom);

		}
		Coordinate topLeft = Wgs84Factory.INSTANCE.createCoordinate(left, top);
		Coordinate bottomRight = Wgs84Factory.INSTANCE.createCoordinate(right,
				bottom);
		OsmSvgExportFetcher osmSvgExportFetcher = new OsmSvgExportFetcher();
		try {
			// The fetcher may widen the box for the margins and the fill-up option, and returns
			// the map SVG with the frame it really covers.
			Tripel<String, Coordinate, Coordinate> tripel = osmSvgExportFetcher
					.fetchSvg(topLeft, bottomRight, width, height,
							printInformation.getMarginX(),
							printInformation.getMarginY(),
							printInformation.isFillupSpace());
			String fetchSvg = tripel.getElement1();
			// The returned corners replace the requested ones so the area overlay is drawn in
			// exactly the frame of the fetched map.
			topLeft = tripel.getElement2();
			bottomRight = tripel.getElement3();
			// The overlay is rendered at the pixel size read from the fetched SVG so both layers
			// match.
			Tupel<Integer, Integer> tupel = extractWidthAndHeightFromSvg(fetchSvg);

			Tupel<SVGGraphics2D, Double> subGraphics = renderAreaSvg(
					navigatorPanel, areaObjectModels, tupel.getElement1(),
					tupel.getElement2(), topLeft, bottomRight, printInformation);
			String removeSvgAndEnrich = removeSvgAndEnrich(
					subGraphics.getElement1(), subGraphics.getElement2());
			// When the rendered overlay yields nothing to merge, the plain map SVG is returned.
			if (removeSvgAndEnrich != null) {
				fetchSvg = includeIntoSvg(fetchSvg, removeSvgAndEnrich);
			}

			return fetchSvg;
		} catch (ParserConfigurationException e) {
			// All checked failures of fetching, parsing and transforming surface as
			// RuntimeException with the original as cause.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new RuntimeException(e);
		} catch (HttpException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Renders just the given areas into SVG graphics for the given frame by borrowing the shared
	 * edit renderer. Decider, buckets model, selection emphasis, island mode and font are changed
	 * for the print and reset in finally, so the editor view is not left in print mode after an
	 * error.
	 */
	private Tupel<SVGGraphics2D, Double> renderAreaSvg(
			NavigatorPanel navigatorPanel,
			Collection<AreaObjectModel> areaObjectModels, int width,
			int height, Coordinate topLeft, Coordinate bottomRight,
			AreaPrinterInformation printInformation) {
		AreaLayerRenderer areaLayerRenderer = baseLayerEditorPanel
				.getEditBaseLayerRenderer();
		Font setFont = areaLayerRenderer.getAreaFont();
		MixedGeomExtractor geomExtractor = new MixedGeomExtractor(
				baseLayerEditorPanel
						.getTemporaryAreaObjectParcelRelationManager(), false);
		AreaLayerRendererPrintTypeDecider areaLayerRendererPrintTypeDecider = areaLayerRenderer
				.getAreaLayerRendererPrintTypeDecider();
		AreaNamePrintType areaNamePrintType = (AreaNamePrintType) printInformation
				.getNamePrintType();
		// The print decider decides from isImage of the name print type how area names are drawn
		// while printing.
		areaLayerRenderer
				.setAreaLayerRendererPrintTypeDecider(new AreaPrintAreaLayerPrintTypeDecider(
						areaNamePrintType.isImage()));
		GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> regularBucketsModel = areaLayerRenderer
				.getBucketsModel();
		Tupel<SVGGraphics2D, Double> svg;
		try {

			// A static buckets model holding only the printed areas limits what the renderer draws
			// to those areas.
			StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
					geomExtractor, navigatorPanel.getCoordinateFactory());
			bucketsModel.addAll(areaObjectModels);
			areaLayerRenderer.setBucketsModel(bucketsModel);
			areaLayerRenderer.setEmphasizeSelected(false);
			areaLayerRenderer.setIslandMode(printInformation.isIslandMode());
			Font pFont = printInformation.getFont();
			if (pFont != null)
				areaLayerRenderer.setAreaFont(pFont);
			PrintRenderer printRenderer = new PrintRenderer(navigatorPanel,
					areaLayerRenderer, topLeft, bottomRight);
			// The Double returned beside the graphics is passed on to removeSvgAndEnrich.
			svg = printRenderer.render(width, height);
		} finally {
			// Emphasis and island mode are reset to fixed values true and false, not to the values
			// they had before the call.
			areaLayerRenderer.setBucketsModel(regularBucketsModel);
			areaLayerRenderer.setEmphasizeSelected(true);
			areaLayerRenderer
					.setAreaLayerRendererPrintTypeDecider(areaLayerRendererPrintTypeDecider);
			areaLayerRenderer.setAreaFont(setFont);
			areaLayerRenderer.setIslandMode(false);
		}
		return svg;
	}

	/**
	 * Renders the given areas as a raster image on a temporary print navigator panel centred on
	 * their rectangles. The edit renderer and every shown layer renderer get the print decider for
	 * the duration, and the finally block puts back the saved deciders, buckets model, font,
	 * emphasis and island mode.
	 */
	private Image printAreaObjectsInOnePageRegular(NavigatorPanel panel,
			Collection<AreaObjectModel> areaObjectModels, int width,
			int height, AreaPrinterInformation printInformation)
			throws InterruptedException {
		AreaLayerRenderer areaLayerRenderer = baseLayerEditorPanel
				.getEditBaseLayerRenderer();

		PolygonGeomExtractor<AreaObjectModel> geomExtractor = areaLayerRenderer
				.getGeomExtractor();
		Collection<Coordinate> coordinates = new ArrayList<>();

		// The corner coordinates of all area rectangles are gathered so the panel can later be
		// centred on them together.
		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			coordinates.addAll(AreaObjectModelUtil.getAreaRectangle(
					areaObjectModel, geomExtractor));
		}
		Font setFont = areaLayerRenderer.getAreaFont();
		AreaNamePrintType areaNamePrintType = (AreaNamePrintType) printInformation
				.getNamePrintType();

		AreaLayerRendererPrintTypeDecider areaLayerRendererPrintTypeDecider = areaLayerRenderer
				.getAreaLayerRendererPrintTypeDecider();

		// A single decider instance is shared by the edit renderer and all shown layer renderers,
		// so names are drawn the same way across layers.
		AreaPrintAreaLayerPrintTypeDecider tAreaLayerRendererPrintTypeDecider = new AreaPrintAreaLayerPrintTypeDecider(
				areaNamePrintType.isImage());
		areaLayerRenderer
				.setAreaLayerRendererPrintTypeDecider(tAreaLayerRendererPrintTypeDecider);
		GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> regularBucketsModel = areaLayerRenderer
				.getBucketsModel();

		// Deciders für alle angezeigten Layer überschreiben
		Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions = baseLayerEditorPanel
				.getShowLayerActions();
		// Each shown renderer is stored with its current decider before being overridden, so the
		// finally block can give every renderer back its own decider.
		List<Tupel<AreaLayerRenderer, AreaLayerRendererPrintTypeDecider>> sDeciderMap = new ArrayList<>(
				showLayerActions.size());
		AreaLayerRenderer sRenderer;
		for (Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel : showLayerActions
				.values()) {
			sRenderer = tripel.getElement2();
			sDeciderMap
					.add(new Tupel<AreaLayerRenderer, AreaLayerRendererPrintTypeDecider>(
							sRenderer, sRenderer
									.getAreaLayerRendererPrintTypeDecider()));
			sRenderer
					.setAreaLayerRendererPrintTypeDecider(tAreaLayerRendererPrintTypeDecider);
		}

		try {
			StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
					geomExtractor, panel.getCoordinateFactory());
			bucketsModel.addAll(areaObjectModels);
			areaLayerRenderer.setBucketsModel(bucketsModel);
			areaLayerRenderer.setEmphasizeSelected(false);
			areaLayerRenderer.setIslandMode(printInformation.isIslandMode());
			Map<PrintPropertyKey, Serializable> ap = baseLayerEditorPanel
					.getModelEnviroment().getPrintProperties()
					.getAreaProperties();
			// The area name pattern for print comes from INFO_PATTERN in the area print
			// properties.
			areaLayerRenderer.setAreaNameForPrint((String) ap
					.get(PrintParameterKey.INFO_PATTERN));
			Font pFont = printInformation.getFont();
			if (pFont != null)
				areaLayerRenderer.setAreaFont(pFont);

			// The print panel gets the edit renderer already set up here, plus the other renderers
			// of the given panel.
			NavigatorPanel printNavigatorPanel = createPrintNavigatorPanel(
					panel, areaLayerRenderer, true, width, height,
					printInformation, null);
			boolean optimalZoom = printInformation.isOptimalZoom();
			// Centring must follow the panel setup and precede paintImage, so the painted image
			// covers the areas.
			printNavigatorPanel.center(coordinates, 1, optimalZoom);
			printNavigatorPanel.paintImage();
			return getImageFromNavigatorPanel(printNavigatorPanel, true,
					optimalZoom);
		} finally {
			// Resets in reverse of the setup; the per-layer deciders are restored from the saved
			// list so a failed print leaves the shown layers as they were.
			areaLayerRenderer.setBucketsModel(regularBucketsModel);
			areaLayerRenderer.setEmphasizeSelected(true);
			areaLayerRenderer
					.setAreaLayerRendererPrintTypeDecider(areaLayerRendererPrintTypeDecider);
			areaLayerRenderer.setAreaFont(setFont);
			// deciders zurücksetzen
			for (Tupel<AreaLayerRenderer, AreaLayerRendererPrintTypeDecider> entry : sDeciderMap) {
				entry.getElement1().setAreaLayerRendererPrintTypeDecider(
						entry.getElement2());

			}
			areaLayerRenderer.setIslandMode(false);
		}
	}

	/**
	 * Hier wird die Bildgröße, der Scale, die Renderer usw. eingestellt.
	 *
	 * @param width
	 *            muss in pixel angegeben werden
	 * @param height
	 *            muss in pixel angegeben werden
	 */

	private NavigatorPanel createPrintNavigatorPanel(
			NavigatorPanel navigatorPanel, AreaLayerRenderer areaLayerRenderer,
			boolean onlyOneSelected, int width, int height,
			PrinterInformation printerInformation, Double owScale) {
		// Builds a navigator panel sized for printing and moves the renderers of the given panel
		// onto it. Name renderers and the map scale are collected in lasts and added only after
		// all other renderers.
		CoordinateFactory navigatorFactory = navigatorPanel
				.getCoordinateFactory();
		NavigatorPanel printNavigatorPanel = baseLayerEditorPanel
				.createNavigatorPanel(null, navigatorFactory, true);
		// An explicit scale overrides the printer scale; the shown callers pass null, so the
		// printer scale applies.
		double scale = owScale == null ? printerInformation.getScale()
				: owScale;
		// Width is width times scale, for example 2000 pixels at scale 1.5 gives 3000; height
		// first loses 0.8 times DPI / INCH_PER_CM before scaling.
		printNavigatorPanel.setSize(
				((int) (width * scale)),
				((int) ((height - 0.8 * (PdfCreatorImpl.DPI.intValue() / PdfCreatorImpl.INCH_PER_CM
						.doubleValue())) * scale)));
		// The transform is recalculated right after resizing so renderers attached next work with
		// the new panel size.
		printNavigatorPanel.forceCalcTransform();

		List<NavigatorRenderer> lasts = new LinkedList<NavigatorRenderer>();
		for (NavigatorRenderer navigatorRenderer : navigatorPanel
				.getRenderers()) {
			if (navigatorRenderer instanceof AreaLayerRenderer) {
				// The main edit renderer is swapped for the passed renderer; other area renderers
				// are re-parented onto the print panel as they are.
				if (baseLayerEditorPanel.getEditBaseLayerRenderer() == navigatorRenderer
						&& areaLayerRenderer != null) {
					areaLayerRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(areaLayerRenderer);
				} else {
					navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
					printNavigatorPanel.addRenderer(navigatorRenderer);
				}
			} else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
				// A threading OSM renderer is not moved; a new NotThreadingOsmNavigatorRenderer
				// built from the environment properties takes its place.
				NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(
						ModelEnviroment.getProperties());

				osmrenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(osmrenderer);
				ModelEnviroment modelEnviroment = baseLayerEditorPanel
						.getModelEnviroment();
				// Fehler beim Anlegen der Namens-Renderer werden ignoriert
				try {
					if (printerInformation.getPrintPlacesFont() != null) {
						PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(
								modelEnviroment,
								printerInformation.getPrintPlacesFont());
						placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
						lasts.add(placeNameRenderer);
					}
				} catch (Exception e) {
				}
				try {
					if (printerInformation.getPrintStreetsFont() != null) {
						StreetNameRenderer streetNameRenderer = new StreetNameRenderer(
								modelEnviroment,
								printerInformation.getPrintStreetsFont());
						streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
						lasts.add(streetNameRenderer);
					}
				} catch (Exception e) {
				}
			} else if (navigatorRenderer instanceof MapScaleRenderer) {
				try {
					// The scale bar is cloned, so the on-screen renderer keeps its settings while
					// the print copy is activated with larger font and thicker line.
					MapScaleRenderer clone = (MapScaleRenderer) navigatorRenderer
							.clone();
					clone.setActive(true);
					clone.setFontFactor(2);
					clone.setThickness(6);
					clone.setDrawWhiteBackGround(printerInformation
							.isWhiteBackgroundForScale());
					clone.setNavigatorPanel(printNavigatorPanel);
					lasts.add(clone);
				} catch (CloneNotSupportedException e) {
					throw new RuntimeException(e);
				}
			} else {
				navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(navigatorRenderer);
			}
		}

		// Queued name renderers and the scale clone are added after all others, ending up last in
		// the renderer list.
		for (NavigatorRenderer last : lasts) {
			printNavigatorPanel.addRenderer(last);
		}
		return printNavigatorPanel;
	}

	/**
	 * Collects the printable attribute descriptors, sorted by print sort order, and stores label
	 * and value pairs for each given area in the print information. Returns false without touching
	 * the print information when no descriptor is printable.
	 */
	private boolean setPrintableAttributes(
			AreaPrintingInformation areaPrintInformation,
			Collection<AreaObjectModel> areaObjectModels) {
		Collection<AreaAttributeValueDescriptorModel> descriptors = baseLayerEditorPanel
				.getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModelAttributeWrapper> wrappers = new ArrayList<AreaAttributeValueDescriptorModelAttributeWrapper>(
				descriptors.size());
		for (AreaAttributeValueDescriptorModel descriptor : descriptors) {
			Boolean canPrint = descriptor.getCanPrint();
			// A null canPrint counts as not printable.
			if (canPrint != null && canPrint) {
				wrappers.add(new AreaAttributeValueDescriptorModelAttributeWrapper(
						descriptor));
			}
		}
		if (wrappers.isEmpty()) {
			return false;
		}
		// Sorting once before the area loop gives every area its attributes in the same order.
		Collections
				.sort(wrappers,
						new Comparator<AreaAttributeValueDescriptorModelAttributeWrapper>() {
							@Override
							public int compare(
									AreaAttributeValueDescriptorModelAttributeWrapper o1,
									AreaAttributeValueDescriptorModelAttributeWrapper o2) {
								return new ComparatorBuilder()
										.append(o1.getPrintSortOrder(),
												o2.getPrintSortOrder())
										.compare();
							}
						});

		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			// Attribute values are taken for the date of the temporary parcel relation manager, as
			// for the contract text in the head line.
			Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil
					.getCurrentAttributes(
							areaObjectModel,
							baseLayerEditorPanel
									.getTemporaryAreaObjectParcelRelationManager()
									.getDate());
			Map<Long, AreaAttributeValueModelAttributeWrapper> map = new HashMap<>();
			// Values are keyed by descriptor id, the form AttributeHelper matches against the
			// sorted descriptor wrappers.
			attributeMap.forEach((d, v) -> map.put(d.getId(),
					new AreaAttributeValueModelAttributeWrapper(v)));

			List<Tupel<String, String>> tupels = AttributeHelper
					.getTupelsForPrintFromMap(map, wrappers, baseLayerEditorPanel.getModelEnviroment());
			areaPrintInformation.setAttributes(areaObjectModel, tupels);
		}
		// True means at least one descriptor was printable, whether or not any area had values for
		// it.
		return true;
	}
}
