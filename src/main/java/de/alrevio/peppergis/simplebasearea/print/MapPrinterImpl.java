package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.SvgHandler;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcher;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererPrintTypeDecider;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.ScreenShotType;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.print.WhiteRectangleScreenShotRenderer;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.Coordinate;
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
 * Abstract base for printing; the static SAX factory below is shared by every instance, and each
 * parse asks it for a new parser.
 */
public abstract class MapPrinterImpl implements MapPrinter {
  private static final Logger LOGGER = LoggerFactory.getLogger(MapPrinterImpl.class);

  /**
   * Template path handed to printIntoInputStream for both the vector and the raster page.
   */
  private static final String SCREENSHOT_TEMPLATE = "fo/area_printing_screenshot.vm";
  private static final SAXParserFactory SAX_FACTORY = SAXParserFactory.newInstance();
  static {
    SAX_FACTORY.setValidating(false);
    // If the parser implementation rejects one of these features, only a warning is logged and the
    // factory keeps its defaults.
    try {
      // keine externen Entitaeten aufloesen
      SAX_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
      SAX_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAX_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException | SAXException e) {
      LOGGER.warn("Parser-Features konnten nicht gesetzt werden.", e);
    }
  }

  /**
   * This method calculates the input for the screenshot and adds several properties to the inputData.
   */
  protected InputStream printImage(final NavigatorPanel navigatorPanel, final PrinterInformation printInformation, final AreaLayerModel layer,
      final ModelEnviroment modelEnviroment, Supplier<NavigatorPanel> navigatorPanelCreator, AreaLayerRenderer toExchange) throws Exception {
    // Stays APPEND_TO_FORMAT when the property is missing or names no enum constant, because
    // valueOf then throws and the exception is swallowed.
    ScreenShotType screenShotType = ScreenShotType.APPEND_TO_FORMAT;
    try {
      screenShotType = ScreenShotType.valueOf(ModelEnviroment.getProperties().getProperty("print.screenshot.type"));
    } catch (Exception e) {
    }

    Format format = printInformation.getFormat();
    // Page size in dots for the format at the print dpi; height loses one text line below.
    Tupel<Double, Double> dimension = format.getSizes(printInformation.getDpi(), 60, 60);
    double dpi = printInformation.getDpi();
    double width = dimension.getElement1();
    // Reserves a quarter inch in vector mode and an eighth in raster mode; for example, at 300 dpi
    // in vector mode 75 dots come off the height.
    double lineHeight = dpi / (printInformation.isUseVector() ? 4 : 8);
    double height = dimension.getElement2() - lineHeight;

    // Divides dots by dpi / INCH_PER_CM and multiplies by ten to give the millimetre sizes used by
    // the SVG fetch and by the imageWidth/imageHeight template values.
    double widthMM = width / (printInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM) * 10;
    double heightMM = height / (printInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM) * 10;

    int iWidth = (int) Math.round(width);
    int iHeight = (int) Math.round(height);
    // Only the raster branch fills this map, under imagePaths; the vector branch passes its SVG
    // text through dataMap instead.
    Map<String, Collection<Image>> inputImageCollection = new HashMap<String, Collection<Image>>();
    HashMap<String, Object> dataMap = new HashMap<String, Object>();
    // A layer logo wins over the configured logo in setParameter; with no layer or no logo,
    // setParameter falls back to the configured or default image.
    ImageModel logo = layer == null ? null : layer.getLogo();
    setParameter(dataMap, logo == null ? null : logo.getData(), modelEnviroment);
    if (printInformation.isUseVector()) {
      // Scale 1.2 overrides the printer scale; passing null as the area renderer means toExchange
      // is never swapped, so every area renderer is moved as it is.
      NavigatorPanel printNavigatorPanel =
          createPrintNavigatorPanel(navigatorPanel, null, false, iWidth, iHeight, printInformation, 1.2, navigatorPanelCreator, modelEnviroment, toExchange);

      // The corners come from the live panel's visible bounds, so the print covers what the user
      // currently sees.
      Coordinate bottomLeft = printNavigatorPanel.getCoordinateFactory().createCoordinate(navigatorPanel.getRealBoundaryBottomLeft());
      Coordinate topRight = printNavigatorPanel.getCoordinateFactory().createCoordinate(navigatorPanel.getRealBoundaryTopRight());

      /**
       * Hintergrund runterladen
       **/
      OsmSvgExportFetcher osmSvgExportFetcher = new OsmSvgExportFetcher();
      // The fetcher expects top-left and bottom-right, so those corners are built by mixing the x
      // and y values of bottomLeft and topRight.
      Coordinate topLeft = printNavigatorPanel.getCoordinateFactory().createCoordinate(bottomLeft.getX(), topRight.getY());
      Coordinate bottomRight = printNavigatorPanel.getCoordinateFactory().createCoordinate(topRight.getX(), bottomLeft.getY());
      // The fetcher returns the SVG text plus two corners that replace the requested ones, so the
      // overlays below are rendered for the extent the fetcher reports.
      Tripel<String, Coordinate, Coordinate> tripel =
          osmSvgExportFetcher.fetchSvg(topLeft, bottomRight, widthMM, heightMM, printInformation.getMarginX(), printInformation.getMarginY(), true);
      String fetchSvg = tripel.getElement1();
      topLeft = tripel.getElement2();
      bottomRight = tripel.getElement3();

      /**
       * Skalierung holen
       **/
      Tupel<Integer, Integer> tupel = extractWidthAndHeightFromSvg(fetchSvg);
      // Point sizes from the background SVG become the canvas size for every overlay render, so
      // overlay and background share one coordinate space.
      int rWidth = tupel.getElement1();
      int rHeight = tupel.getElement2();

      /** Aktuellen Renderer auf SVG darstellen **/
      StringBuilder sb = new StringBuilder();
      // The map renderer is skipped because the fetched SVG already supplies the background;
      // inactive renderers would add nothing.
      for (NavigatorRenderer navigatorRenderer : printNavigatorPanel.getRenderers()) {
        /* Uberspringen von mapnavigatorrenderer und nicht aktiven Renderern */
        if (navigatorRenderer instanceof MapNavigatorRenderer || !navigatorRenderer.isActive())
          continue;
        AreaLayerRenderer areaLayerRenderer = null;
        AreaLayerRendererPrintTypeDecider areaLayerRendererPrintTypeDecider = null;
        // Area renderers are the same objects as on the live panel, so their decider is swapped
        // only for this render and put back below.
        if (navigatorRenderer instanceof AreaLayerRenderer) {
          areaLayerRenderer = (AreaLayerRenderer) navigatorRenderer;

          /* Backup des TypeDeciders */
          areaLayerRendererPrintTypeDecider = areaLayerRenderer.getAreaLayerRendererPrintTypeDecider();
          /* Setzen des neuen TypeDeciders */
          AreaScreenShotAreaLayerPrintTypeDecider printAreaLayerRendererPrintTypeDecider =
              new AreaScreenShotAreaLayerPrintTypeDecider(areaLayerRendererPrintTypeDecider);
          areaLayerRenderer.setAreaLayerRendererPrintTypeDecider(printAreaLayerRendererPrintTypeDecider);
        }
        // PrintRenderer projects with the live panel and its getUpp value, limited to the corners
        // returned by the fetch.
        PrintRenderer printRenderer = new PrintRenderer(navigatorPanel, navigatorRenderer, topLeft, bottomRight, navigatorPanel.getUpp());
        // The second element is a scale, which removeSvgAndEnrich turns into a font size.
        Tupel<SVGGraphics2D, Double> svg = printRenderer.render(rWidth, rHeight);
        SVGGraphics2D element1 = svg.getElement1();
        String removeSvgAndEnrich = removeSvgAndEnrich(element1, svg.getElement2());
        // A null result means the handler found no content, so empty renderers add no markup.
        if (removeSvgAndEnrich != null) {
          sb.append(removeSvgAndEnrich);
        }

        /* TypeDecider wieder auf alten Zustand setzen */
        if (areaLayerRenderer != null) {
          // Restores the saved decider on the shared renderer so the live map keeps its previous
          // behaviour.
          areaLayerRenderer.setAreaLayerRendererPrintTypeDecider(areaLayerRendererPrintTypeDecider);
        }
      }
      String toImport = sb.toString();
      try {
        // Writes the merged overlay markup to a temp file that is deleted on JVM exit; a write
        // failure does not affect the PDF.
        File svgDump = File.createTempFile("s", ".svg");
        svgDump.deleteOnExit();
        FileUtils.writeStringToFile(svgDump, toImport);
      } catch (IOException e) {
        // the dump is optional
      }
      sb = null;

      /**
       * Einarbeiten von SVG in SVG und uberladen des Ausgangs-SVG
       **/
      fetchSvg = includeIntoSvg(fetchSvg, toImport);

      /**
       * dataMap befullen
       */
      dataMap.put("svg", true);
      dataMap.put("image", fetchSvg);
      String imageHeight = heightMM + "mm";
      dataMap.put("imageHeight", imageHeight);
      String imageWidth = widthMM + "mm";
      dataMap.put("imageWidth", imageWidth);
    }
    else {
      // f equals 150 / dpi, so the raster is rendered as if at 150 dpi; at 300 dpi f is 0.5 and a
      // 2000-pixel width becomes 1000, while below 150 dpi f exceeds 1.
      double f = 1d / (printInformation.getDpi() / 150d);
      iWidth = (int) (iWidth * f);
      iHeight = (int) (iHeight * f);

      NavigatorPanel printNavigatorPanel =
          createPrintNavigatorPanel(navigatorPanel, null, false, iWidth, iHeight, printInformation, 1.2, navigatorPanelCreator, modelEnviroment, toExchange);

      // Zooming by the same factor keeps the map content matched to the shrunken pixel size.
      printNavigatorPanel.zoom(f);

      Coordinate bottomLeft = printNavigatorPanel.getCoordinateFactory().createCoordinate(navigatorPanel.getRealBoundaryBottomLeft());
      Coordinate topRight = printNavigatorPanel.getCoordinateFactory().createCoordinate(navigatorPanel.getRealBoundaryTopRight());

      // Fits the print panel to the live panel's visible bounds before painting.
      printNavigatorPanel.center(CollectionUtil.buildArrayList(bottomLeft, topRight), 1, false);

      // Keyed by object identity, so restoring targets exactly the renderers swapped, whatever
      // their equals or hashCode do.
      Map<AreaLayerRenderer, AreaLayerRendererPrintTypeDecider> deciderMap = new IdentityHashMap<>();
      List<NavigatorRenderer> renderers = printNavigatorPanel.getRenderers();
      for (NavigatorRenderer navigatorRenderer : renderers) {
        if (navigatorRenderer instanceof AreaLayerRenderer) {
          AreaLayerRenderer areaLayerRenderer = (AreaLayerRenderer) navigatorRenderer;
          AreaLayerRendererPrintTypeDecider areaLayerRendererPrintTypeDecider = areaLayerRenderer.getAreaLayerRendererPrintTypeDecider();
          deciderMap.put(areaLayerRenderer, areaLayerRendererPrintTypeDecider);

          // Unlike the vector branch, every area renderer is swapped here, active or not.
          areaLayerRenderer.setAreaLayerRendererPrintTypeDecider(new AreaScreenShotAreaLayerPrintTypeDecider(areaLayerRendererPrintTypeDecider));
        }
      }

      // EQUAL_DIMENSION adds a white-rectangle renderer spanning the live bounds, appended after
      // all renderers already on the print panel.
      if (screenShotType == ScreenShotType.EQUAL_DIMENSION) {
        WhiteRectangleScreenShotRenderer whiteRectangleScreenShotRenderer =
            new WhiteRectangleScreenShotRenderer(navigatorPanel.getCoordinateFactory().createCoordinate(navigatorPanel.getRealBoundaryTopRight()),
                navigatorPanel.getCoordinateFactory().createCoordinate(navigatorPanel.getRealBoundaryBottomLeft()));
        whiteRectangleScreenShotRenderer.setNavigatorPanel(printNavigatorPanel);
        printNavigatorPanel.addRenderer(whiteRectangleScreenShotRenderer);
      }

      // isSelected is false, so the panel is painted without recentering.
      Image image = getImageFromNavigatorPanel(printNavigatorPanel, false, false);

      // Deciders are put back only after painting, since the paint uses the swapped ones.
      for (Map.Entry<AreaLayerRenderer, AreaLayerRendererPrintTypeDecider> entry : deciderMap.entrySet()) {
        entry.getKey().setAreaLayerRendererPrintTypeDecider(entry.getValue());
      }
      deciderMap = null;

      // Logo ins Bild einfuegen
      Image imageWithLogo = addLogoIfSet(dataMap, image);
      inputImageCollection.put("imagePaths", CollectionUtil.buildArrayList(imageWithLogo));
      dataMap.put("imageScale", Math.round(100d));
      dataMap.put("svg", false);
    }

    // From here on, both modes share the font, underline, format, date and footer values.
    dataMap.put("font", printInformation.getFont());
    dataMap.put("underline", printInformation.isUnderline());
    dataMap.put("format", format);
    Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties().getCommonProperties();
    // A false date flag is stored as null rather than false.
    boolean showDate = ((PrintContentValue) commonProperties.get(PrintContentKey.PRINTING_DATE)).isPrint();
    if (showDate) {
      dataMap.put("showDate", showDate);
    }
    else {
      dataMap.put("showDate", null);
    }
    dataMap.put("currentDate", new SimpleDateFormat(FormUtil.DATEFORMAT).format(new Date()));
    // Must follow setParameter, because setFoot counts the lines of the "address" entry that
    // setParameter stored.
    setFoot(dataMap, layer);

    // create pdf
    InputStream pdfInputStream = printIntoInputStream(SCREENSHOT_TEMPLATE, inputImageCollection, dataMap, PdfCreatorImpl.DPI);
    // Reattaches renderers that createPrintNavigatorPanel moved onto the print panel; without this
    // they would keep drawing onto the temporary panel.
    rebuildRenderers(navigatorPanel);
    return pdfInputStream;
  }

  /**
   * A new PdfCreatorImpl is created on each call, with messages resolved through ModelEnviroment
   * and null passed for the third argument.
   */
  protected InputStream printIntoInputStream(String template, Map<String, Collection<Image>> inputImageCollection, Map<String, Object> inputDatas, int dpi)
      throws Exception {
    PdfCreator pdfCreator = new PdfCreatorImpl();
    return pdfCreator.createPdf(template, inputDatas, null, inputImageCollection, ModelEnviroment.getMessageResolver(), dpi);
  }

  /**
   * Attaches all renderers except the threading OSM renderer to the given panel again.
   * 
   * @param navigatorPanel
   */
  protected void rebuildRenderers(final NavigatorPanel navigatorPanel) {
    // Only the live panel's own list is walked, so renderers made just for printing (name
    // renderers and the scale clone) are left alone; the threading OSM renderer is skipped because
    // it was replaced, not moved, during printing.
    for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
      if (!(navigatorRenderer instanceof ThreadingOsmNavigatorRenderer)) {
        navigatorRenderer.setNavigatorPanel(navigatorPanel);
      }
    }
  }

  /**
   * Fussinformation zusammenbauen
   */
  protected void setFoot(final Map<String, Object> inputDatas, AreaLayerModel layer) {
    // The footer text is set only when the layer has non-blank print info, by replacing
    // %%%layerInfo%%% in the configured pattern; otherwise footInfo is null.
    Map<PrintPropertyKey, Serializable> areaProperties = ModelEnviroment.getPrintProperties().getAreaProperties();
    final String footInfoPattern = String.valueOf(areaProperties.get(PrintParameterKey.PAGE_FOOT_PATTERN));
    String layerInfo = layer == null ? null : layer.getPrintInfo();
    String footInfo = null;
    int layerInfoLineCount = 0;
    if (!StringUtil.isBlank(layerInfo)) {
      footInfo = footInfoPattern.replaceAll("%%%layerInfo%%%", layerInfo);
    }

    inputDatas.put("footInfo", footInfo);
    // Counts footer lines, zero when the footer is blank.
    layerInfoLineCount = StringUtil.isBlank(footInfo) ? 0 : footInfo.split("\n").length;

    String address = inputDatas.get("address") == null ? "" : inputDatas.get("address").toString();
    // An empty address still splits into one element, so it counts as one line.
    int lineCount = layerInfoLineCount + address.split("\n").length;

    // More lines move the footer upward; for example, a two-line footer plus a two-line address
    // gives 4 and "-0.4", while no footer plus a three-line address gives "-0.2".
    String footMarginTop = "0";
    if (lineCount == 3) {
      footMarginTop = "-0.2";
    }
    else if (lineCount > 3) {
      footMarginTop = "-0.4";
    }
    inputDatas.put("footMarginTop", footMarginTop);
  }

  /**
   * Reads the entries set by setParameter and returns the input image unchanged when no logoImage
   * is present.
   */
  private Image addLogoIfSet(Map<String, Object> dataMap, Image image) {
    Image imageWithLogo = image;
    String logoWithString = (String) dataMap.get("logoWidth");
    String logoHeightString = (String) dataMap.get("logoHeight");
    Image logoImage = (Image) dataMap.get("logoImage");
    int logoWidth = 0;
    int logoHeight = 0;
    if (logoImage != null) {
      try {
        // A size string such as "120.6" rounds to 121; a null or unparsable value falls back to
        // the logo's own pixel size.
        logoWidth = Math.round(Float.parseFloat(logoWithString));
      }
      catch (Exception ex) {
        logoWidth = logoImage.getWidth(null);
      }
      try {
        logoHeight = Math.round(Float.parseFloat(logoHeightString));
      }
      catch (Exception ex) {
        logoHeight = logoImage.getHeight(null);
      }
      ImagePosition position = (ImagePosition) dataMap.get("imageLogoPosition");
      // TOP_LEFT is used when the data map has no imageLogoPosition entry.
      if (position == null) {
        position = ImagePosition.TOP_LEFT;
      }
      imageWithLogo = ClientSwingUtil.addLogoOnImage(image, logoImage, logoWidth, logoHeight, position);
    }
    return imageWithLogo;
  }

  /**
   * With isSelected true, the panel is first recentered on its current bounds with margin argument
   * 10 and the given optimalZoom; otherwise it is painted as it is.
   */
  protected Image getImageFromNavigatorPanel(final NavigatorPanel printNavigatorPanel, boolean isSelected, boolean optimalZoom) throws InterruptedException {
    Point2D.Double realBottomLeft = printNavigatorPanel.getRealBoundaryBottomLeft();
    Point2D.Double realTopRight = printNavigatorPanel.getRealBoundaryTopRight();
    if (isSelected) {
      // Auf die aktuelle Boundary zentrieren
      printNavigatorPanel.center(CollectionUtil.buildArrayList(printNavigatorPanel.getCoordinateFactory().createCoordinate(realBottomLeft),
          printNavigatorPanel.getCoordinateFactory().createCoordinate(realTopRight)), 10, optimalZoom);
    }
    return printNavigatorPanel.paintImage();
  }

  /**
   * Takes the first height="…pt" and width="…pt" matches in the text and returns them as (width,
   * height); for example, width="595pt" height="842pt" gives (595, 842).
   */
  protected Tupel<Integer, Integer> extractWidthAndHeightFromSvg(String fetchSvg) {
    Matcher matcher = Pattern.compile("height=\"(\\d*)pt\"").matcher(fetchSvg);
    matcher.find();
    int rHeight = Integer.parseInt(matcher.group(1));
    matcher = Pattern.compile("width=\"(\\d*)pt\"").matcher(fetchSvg);
    matcher.find();
    int rWidth = Integer.parseInt(matcher.group(1));
    return new Tupel<Integer, Integer>(rWidth, rHeight);
  }

  /**
   * The handler is built with the overlay markup and produces the merged document while it parses
   * the background SVG.
   */
  protected String includeIntoSvg(String fetchSvg, String toImport) throws SVGGraphics2DIOException, ParserConfigurationException, SAXException, IOException {
    SAXParser saxParser = SAX_FACTORY.newSAXParser();
    SvgHandler handler = new SvgHandler(toImport.toString());
    // The DOCTYPE is stripped first, so the parser never reaches an external DTD reference.
    fetchSvg = replaceDocType(fetchSvg);
    saxParser.parse(new InputSource(new StringReader(fetchSvg)), handler);
    fetchSvg = handler.getResult();
    return fetchSvg;
  }

  /**
   * Cuts from "<!DOCTYPE" to the next '>'; for example, "<?xml?><!DOCTYPE svg PUBLIC …><svg>"
   * becomes "<?xml?><svg>", and text without a DOCTYPE is returned unchanged.
   */
  protected String replaceDocType(String xml) {
    int index = xml.indexOf("<!DOCTYPE");
    if (index >= 0) {
      int lIndex = xml.indexOf('>', index);
      return xml.substring(0, index) + xml.substring(lIndex + 1);
    }
    return xml;
  }

  /**
   * Serialises the Batik graphics to a string, strips the DOCTYPE and reparses the result through
   * an SvgHandler in its enriching mode, returning null when the handler collected nothing.
   */
  protected String removeSvgAndEnrich(final SVGGraphics2D subGraphics, double scale) throws SVGGraphics2DIOException, ParserConfigurationException, SAXException,
      IOException {
    StringWriter sw = new StringWriter();
    subGraphics.stream(sw);
    sw.flush();
    SAXParser saxParser = SAX_FACTORY.newSAXParser();
    // The font size is the rounded value of scale × 100, at least 1; for example, scale 0.12 gives
    // 12, and 0.004 rounds to 0 and is raised to 1.
    int fontSize = (int) Math.round(Math.pow(scale * 100, 1));
    SvgHandler handler = new SvgHandler(true, Math.max(1, fontSize));
    String in = sw.toString();
    sw = null;
    in = replaceDocType(in);
    saxParser.parse(new InputSource(new StringReader(in)), handler);
    return handler.isEmpty() ? null : handler.getResult();
  }

  /**
   * Setzt die Parameter fur das Template (Copyright, Logo, Adresse).
   * 
   * @param inputDatas
   *          Datenwerte fur das Velocity Template.
   * @throws IOException
   *           Wenn das Laden des Bildes schief geht.
   */
  protected void setParameter(final Map<String, Object> inputDatas, byte[] layerLogoImage, ModelEnviroment modelEnviroment) throws IOException {
    BaseCaller baseCaller = modelEnviroment.getAllCaller().getBaseCaller();
    inputDatas.put("copyright", "Copyright" + (char) 169 + " Example Maps Inc., powered by OpenStreetMap");

    PrintProperties printProperties = ModelEnviroment.getPrintProperties();
    Map<PrintPropertyKey, Serializable> commonProperties = printProperties.getCommonProperties();

    // Logo order: layer bytes first, then the logo named in the common properties fetched through
    // the base caller, then the default image; a missing named logo logs an error and falls back.
    byte[] imageByte = layerLogoImage;
    if (imageByte == null) {
      String logoName = (String) commonProperties.get(PrintParameterKey.LOGO_IMAGE);
      if (logoName != null) {
        ImageModel logo = baseCaller.getImageByName(logoName);
        if (logo == null) {
          LOGGER.error("Das Logo wurde nicht gefunden.");
          imageByte = baseCaller.getDefaultImage();
        }
        else {
          imageByte = logo.getData();
        }
      }
      else {
        imageByte = baseCaller.getDefaultImage();
      }
    }
    // If even the default image is null, no logo keys are written, and addLogoIfSet later leaves
    // the raster unchanged.
    if (imageByte != null) {
      ImageIcon logoImage = new ImageIcon(imageByte);
      inputDatas.put("logoImage", logoImage.getImage());
      try {
        // The template gets the logo as a saved temp string; failure stores null but keeps
        // logoImage.
        inputDatas.put("logo", PdfCreatorImpl.saveImageToTempString(logoImage.getImage()));
      }
      catch (Exception e) {
        inputDatas.put("logo", null);
      }

      Serializable logoWidthValue = commonProperties.get(PrintParameterKey.LOGO_WIDTH);
      String logoWidth = logoWidthValue == null ? null : String.valueOf(logoWidthValue);
      // Without a configured width, the image's own pixel width is used as a string; height below
      // works the same way.
      if (logoWidth == null) {
        logoWidth = Integer.toString(logoImage.getImage().getWidth(null));
      }
      inputDatas.put("logoWidth", logoWidth);

      Serializable logoHeightValue = commonProperties.get(PrintParameterKey.LOGO_HEIGHT);
      String logoHeight = logoHeightValue == null ? null : String.valueOf(logoHeightValue);
      if (logoHeight == null) {
        logoHeight = Integer.toString(logoImage.getImage().getHeight(null));
      }
      inputDatas.put("logoHeight", logoHeight);
    }

    Serializable s = commonProperties.get(PrintParameterKey.COMPANY_ADDRESS);
    String address = (s == null ? "" : String.valueOf(s));
    // A blank configured address falls back to the alrevio.address property; double quotes are
    // stripped, and a missing value becomes an empty string.
    if (StringUtil.isBlank(address)) {
      address = ModelEnviroment.getProperties().getProperty("alrevio.address");
    }
    inputDatas.put("address", address == null ? "" : address.replaceAll("\"", ""));
  }

  /**
   * Creates a fresh panel from the supplier and sizes it as the scaled width by the scaled height,
   * less 0.8 × DPI / INCH_PER_CM; for example, width 1000 at scale 1.2 gives 1200.
   */
  private NavigatorPanel createPrintNavigatorPanel(NavigatorPanel navigatorPanel, AreaLayerRenderer areaLayerRenderer, boolean isSelected, int width,
      int height, PrinterInformation printerInformation, Double owScale, Supplier<NavigatorPanel> navigatorPanelCreator, ModelEnviroment modelEnviroment,
      AreaLayerRenderer toExchange) {
    NavigatorPanel printNavigatorPanel = navigatorPanelCreator.get();
    double scale = owScale == null ? printerInformation.getScale() : owScale;
    printNavigatorPanel.setSize((int) (width * scale), (int) ((height - 0.8 * (PdfCreatorImpl.DPI / PdfCreatorImpl.INCH_PER_CM)) * scale));
    // Recomputes the transform right after resizing, before any renderer or coordinate uses the
    // new panel.
    printNavigatorPanel.forceCalcTransform();
    List<NavigatorRenderer> renderers = navigatorPanel.getRenderers();

    // Renderer, die zuletzt (uber allen anderen) gezeichnet werden
    List<NavigatorRenderer> lasts = new LinkedList<NavigatorRenderer>();
    // Renderers are moved (the same objects get the new panel), not copied, which is why
    // rebuildRenderers must follow a print.
    for (NavigatorRenderer navigatorRenderer : renderers) {
      if (navigatorRenderer instanceof AreaLayerRenderer) {
        // The swap happens only when toExchange is this renderer and a replacement was given;
        // printImage passes null, so there every area renderer is moved.
        if (toExchange == navigatorRenderer && areaLayerRenderer != null) {
          areaLayerRenderer.setNavigatorPanel(printNavigatorPanel);
          printNavigatorPanel.addRenderer(areaLayerRenderer);

        }
        else {
          navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
          printNavigatorPanel.addRenderer(navigatorRenderer);
        }
      }
      else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
        // The threading OSM renderer is replaced by a new NotThreadingOsmNavigatorRenderer, so the
        // live one stays on its panel.
        NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties());
        osmrenderer.setNavigatorPanel(printNavigatorPanel);
        printNavigatorPanel.addRenderer(osmrenderer);
        try {
          // Place and street name renderers are created only when the OSM renderer is present and
          // their font is set; a construction failure just leaves that label layer out.
          if (printerInformation.getPrintPlacesFont() != null) {
            PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(modelEnviroment, printerInformation.getPrintPlacesFont());
            placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
            lasts.add(placeNameRenderer);
          }
        }
        catch (Exception e) {
        }
        try {
          if (printerInformation.getPrintStreetsFont() != null) {
            StreetNameRenderer streetNameRenderer = new StreetNameRenderer(modelEnviroment, printerInformation.getPrintStreetsFont());
            streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
            lasts.add(streetNameRenderer);
          }
        }
        catch (Exception e) {
        }
      }
      else if (navigatorRenderer instanceof MapScaleRenderer) {
        try {
          // The scale bar is cloned so the live one is untouched, then forced active, with font
          // factor 2 and thickness 6; a clone failure aborts with a RuntimeException.
          MapScaleRenderer clone = (MapScaleRenderer) navigatorRenderer.clone();
          clone.setActive(true);
          clone.setFontFactor(2);
          clone.setThickness(6);
          clone.setDrawWhiteBackGround(printerInformation.isWhiteBackgroundForScale());
          clone.setNavigatorPanel(printNavigatorPanel);
          lasts.add(clone);
        }
        catch (CloneNotSupportedException e) {
          throw new RuntimeException(e);
        }
      }
      else {
        // Every other renderer is moved to the print panel in its original order.
        navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
        printNavigatorPanel.addRenderer(navigatorRenderer);
      }
    }

    // Deferred renderers are added after all others, in the order they were met, so they are drawn
    // on top.
    for (NavigatorRenderer last : lasts) {
      printNavigatorPanel.addRenderer(last);
    }

    return printNavigatorPanel;
  }
}
