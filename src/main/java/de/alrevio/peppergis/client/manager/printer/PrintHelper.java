/*
 * Builds the inputs for a map print report: page and footer measurements, logo, address, date and
 * info-box values written into a shared inputDatas map, plus a map image or SVG body. setParameter
 * and setFootAndGetAdditionalLineHeightInCm fill the layout values, and the footer height returned
 * by the latter feeds setParameter's footerHeight argument. createPrintNavigatorPanel builds an
 * off-screen NavigatorPanel from the on-screen one's renderers. That panel is then either painted
 * to a raster Image by getImageFromNavigatorPanel, or rendered renderer by renderer into SVG that
 * createSvgForScreenshot merges into an OpenStreetMap SVG export.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.ImageInfoBox;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.SvgHandler;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.LogisticTourRenderer;
import de.alrevio.peppergis.client.gui.osm.AbstractOsmSvgExportFetcherException;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcher;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.commons.io.FileUtils;
import org.apache.http.HttpException;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MapNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class to print navigatorpanels
 * 
 */
public class PrintHelper<M> {
    /**
     * Static and shared by every instance; addCommonProps uses it to write the print date as the
     * "currentDate" string.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            FormUtil.DATEFORMAT);
    
    protected ModelEnviroment modelEnviroment;

    /**
     * Footer text template read once in the constructor; setFootAndGetAdditionalLineHeightInCm
     * replaces "%%%layerInfo%%%" in it with the layer info text.
     */
    protected String footInfoPattern;

    /**
     * Shared by removeSvgAndEnrich and includeIntoSvg, which each create a new SAXParser from it
     * per call.
     */
    private static final SAXParserFactory SAX_FACTORY = SAXParserFactory
            .newInstance();
    static {
        SAX_FACTORY.setValidating(false);
        try {
            // Turns off loading of external general and parameter entities; if the parser rejects
            // either feature the exception is ignored and its defaults remain.
            SAX_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            SAX_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            // parser does not support these features
        }
    }

    public PrintHelper(ModelEnviroment modelEnviroment) {
        this.modelEnviroment = modelEnviroment;
        // Read once here, so a later change to this property does not affect an existing helper.
        this.footInfoPattern = ModelEnviroment.getProperties().getProperty(
                "print.footInfo.pattern");
    }

    /**
     * Sets values to parameter list, which will be used for printing
     * 
     * @param printerInformation
     *            information about custom print properties
     * @param inputDatas
     *            parameters for the report
     * @param layerId
     *            active layer id
     * @param layerLogoImage layer logo-image
     * @param footerHeight
     *            height in cm of footer
     * @return Width and Height for later use
     * @throws Exception
     */
    protected Tupel<Integer, Integer> setParameter(
            PrinterInformation printerInformation,
            Map<String, Object> inputDatas, Long layerId, byte[] layerLogoImage,
            Double footerHeight) throws Exception {

        // Page size in pixels at the printer DPI; element 1 is the width and element 2 the height.
        final Tupel<Double, Double> dim = printerInformation.getFormat()
                .getSizes(printerInformation.getDpi(), 10.0d, 10.0d);

        double width = dim.getElement1();
        // reserve one line of height
        double lineHeight = ((double) printerInformation.getDpi())
                / ((printerInformation.isUseVector()) ? 4 : 8);
        // One line height is reserved at the bottom: DPI/4 for vector output, DPI/8 otherwise; at
        // 300 DPI that is 75 or 37.5 pixels.
        double height = dim.getElement2() - lineHeight;

        // footerHeight is in centimetres and becomes pixels through the DPI/INCH_PER_CM factor;
        // null means no footer is subtracted.
        double footerHeightInPixel = (footerHeight == null) ? 0
                : footerHeight * (printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM);
        height -= footerHeightInPixel;

        // mm version
        double widthMM = (width / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;
        // Divides pixels by the same factor to get centimetres, then multiplies by 10 for
        // millimetres; only vector output uses these values, as imageWidth and imageHeight.
        double heightMM = (height / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;

        // logo image
        final BaseCaller baseCaller = modelEnviroment.getAllCaller().getBaseCaller();
        inputDatas.put("copyright",
                "Copyright" + "\u00A9" + " Example Cartography, powered by OpenStreetMap");

        PrintProperties printProperties = ModelEnviroment.getPrintProperties();
        Map<PrintPropertyKey, Serializable> commonProperties = printProperties
                .getCommonProperties();
        Map<PrintPropertyKey, Serializable> areaTourProperties = printProperties
                .getAreaTourProperties();
        byte[] imageByte = layerLogoImage;
        // A caller-supplied layer logo wins; otherwise the LOGO_IMAGE name from the common print
        // properties is looked up, and the server's default image is used if no name is set or the
        // name is not found.
        if (imageByte == null) {
            // logo image from print param
            String logoName = (String) commonProperties
                    .get(PrintParameterKey.LOGO_IMAGE);
            
            if (logoName != null) {
                final ImageModel logo = baseCaller.getImageByName(logoName);
                // A missing named logo is only reported on stderr and the default image is used
                // instead, so the print still goes ahead.
                if (logo == null) {
                    System.err.println("logo not found");
                    imageByte = baseCaller.getDefaultImage();
                } else {
                    imageByte = logo.getData();
                }
            } else {
                // default logo image
                imageByte = baseCaller.getDefaultImage();
            }
        }
        if (imageByte != null) {
            final ImageIcon logoImage = new ImageIcon(imageByte);
            inputDatas.put("logoImage", logoImage.getImage());
            // If the logo cannot be saved as a temporary string, "logo" is set to null while
            // "logoImage" keeps the decoded image.
            try {
                inputDatas.put("logo",
                        PdfCreatorImpl.saveImageToTempString(logoImage.getImage()));
            } catch (Exception e) {
                inputDatas.put("logo", null);
            }

            // Configured logo sizes are passed on as strings; without them the image's own pixel
            // width and height are used.
            String sWidth = Objects.toString(commonProperties
                    .get(PrintParameterKey.LOGO_WIDTH), null);
            if (sWidth == null) {
                sWidth = Integer.toString(logoImage.getImage().getWidth(null));
            }
            inputDatas.put("logoWidth", sWidth);

            String sHeight = Objects.toString(commonProperties
                    .get(PrintParameterKey.LOGO_HEIGHT), null);
            if (sHeight == null) {
                sHeight = Integer.toString(logoImage.getImage().getHeight(null));
            }
            inputDatas.put("logoHeight", sHeight);
        } else {
            // With no logo at all the size entries become "0" rather than being absent.
            inputDatas.put("logoImage", null);
            inputDatas.put("logoWidth", "0");
            inputDatas.put("logoHeight", "0");
        }
        // An address already in the map is kept; setFootAndGetAdditionalLineHeightInCm writes one,
        // so calling it first means that address is used here.
        if (inputDatas.get("address") == null) {
            inputDatas.put("address",
                    getAddressString(layerId).replaceAll("\"", ""));
        }
        inputDatas.put("font", printerInformation.getFont());
        inputDatas.put("underline", printerInformation.isUnderline());

        inputDatas.put("format", printerInformation.getFormat());
        inputDatas.put("isSvg", printerInformation.isUseVector());

        // Stores the scale as a rounded percentage: a scale of 2.0 gives 50, and 0.8 gives 125.
        inputDatas.put("imageScale",
                Math.round(100d / printerInformation.getScale()));
        // Raster output gets no imageWidth or imageHeight entries.
        if (printerInformation.isUseVector()) {
            String heightString = heightMM + "mm";
            inputDatas.put("imageHeight", heightString);
            String widthString = widthMM + "mm";
            inputDatas.put("imageWidth", widthString);
        }

        // Starts with an empty text, sizes 100 by 30, font size 14 and top-left placement; each is
        // then replaced by a configured value where the following lines set one.
        final ImageInfoBox imageInfoBox = new ImageInfoBox(
                "",
                100,
                30,
                14,
                ImagePosition.TOP_LEFT
                );
        String imageInfoBoxFontSize = Objects.toString(commonProperties.get(PrintParameterKey.IMAGE_INFO_FONT_SIZE), null);
        if (imageInfoBoxFontSize != null) {
            imageInfoBox.setFontSize(Integer.parseInt(imageInfoBoxFontSize.trim()));
        }
        // Height and width are copied from the properties even when absent, so a missing value is
        // passed as null.
        imageInfoBox.setHeight((Double) commonProperties.get(PrintParameterKey.IMAGE_INFO_HEIGHT));
        imageInfoBox.setWidth((Double) commonProperties.get(PrintParameterKey.IMAGE_INFO_WIDTH));
        ImagePosition imageInfoBoxPosition = (ImagePosition) commonProperties.get(PrintParameterKey.IMAGE_INFO_POSITION);
        if (imageInfoBoxPosition != null) {
            imageInfoBox.setPosition(imageInfoBoxPosition);
        }
        String imageInfoPattern = Objects.toString(areaTourProperties.get(PrintParameterKey.IMAGE_INFO_PATTERN), null);
        // The box only becomes active when the area-tour properties contain a non-blank
        // IMAGE_INFO_PATTERN.
        if (!StringUtil.isBlank(imageInfoPattern)) {
            imageInfoBox.setInfo(imageInfoPattern);
            imageInfoBox.setActive(true);
        }

        inputDatas.put("imageInfoBox", imageInfoBox);
        // Writes into printerInformation rather than inputDatas, so the logo position reaches
        // later rendering through that object.
        printerInformation.setLogoPosition((ImagePosition) commonProperties
                .get(PrintParameterKey.LOGO_POSITION));

        // headInfoArea
        Map<PrintPropertyKey, Serializable> areaProperties = printProperties
                .getAreaProperties();
        final String headInfo = (String) areaProperties
                .get(PrintParameterKey.PAGE_HEAD_PATTERN);
        inputDatas.put("headInfoArea", headInfo == null ? "" : headInfo);

        // Rounded pixel sizes of the usable body, after the reserved line and the footer have been
        // removed.
        return new Tupel<Integer, Integer>((int) Math.round(width), (int) Math.round(height));
    }

    /**
     * Create printNavigatorPanel which will be used to draw the preview-image
     * for the report
     * 
     * @param navigatorPanel
     *            normal navigator panel
     * @param coordinates
     *            all coordinates in preview image
     * @param width
     *            width of preview image
     * @param height
     *            height of preview image
     * @param printerInformation
     *            information which will be used for drawing
     * @param screenshot
     *            did a screenshot of mapscreen is requested, the renderers will
     *            added directly to printNavigatorPanel
     * @param withObjects
     *            whether active object renderers are cloned into the panel
     * @return printNavigatorPanel and a list of modified original renderers
     * (these had been used for the printNavigatorPanel)
     */
    protected Tupel<NavigatorPanel, List<NavigatorRenderer>> createPrintNavigatorPanel(
            NavigatorPanel navigatorPanel,
            final Collection<Coordinate> coordinates, int width, int height,
            PrinterInformation printerInformation, boolean screenshot, boolean withObjects)
            throws IOException
    {

        // Created with the on-screen panel's coordinate factory so both panels project coordinates
        // the same way.
        final NavigatorPanel printNavigatorPanel = new NavigatorPanel(null,
                navigatorPanel.getCoordinateFactory(), null);
        // The height first loses 0.8 cm, converted with PdfCreatorImpl.DPI/INCH_PER_CM; both sides
        // are then multiplied by the print scale.
        printNavigatorPanel.setSize(
                (int) (width * printerInformation.getScale()), (int) ((height - (0.8 * (PdfCreatorImpl.DPI.intValue() / PdfCreatorImpl.INCH_PER_CM)))
                        * printerInformation.getScale()));

        // The transform is recalculated right after resizing, before any renderer is attached.
        printNavigatorPanel.forceCalcTransform();
        final List<NavigatorRenderer> switchedRenderers = new LinkedList<NavigatorRenderer>();

        // The branches are checked in order, so an inactive tour or filter renderer, or any of
        // them when withObjects is false, falls through to the screenshot branch and may be moved
        // as is.
        for (NavigatorRenderer navigatorRenderer : navigatorPanel
                .getRenderers()) {
            // Active object renderers are cloned rather than shared, rebound to the print panel
            // and switched to indexed drawing.
            if (withObjects && navigatorRenderer instanceof LogisticTourRenderer
                    && navigatorRenderer.isActive()) {

                LogisticTourRenderer renderer = ((LogisticTourRenderer) navigatorRenderer)
                        .createClone(true);
                renderer.setNavigatorPanel(printNavigatorPanel);
                renderer.setWithIndex(true);

                printNavigatorPanel.addRenderer(renderer);
                // The clones' area rectangles are added to the caller's collection so that
                // centring later includes them; a null collection skips this.
                if (coordinates != null) {
                    coordinates.addAll(renderer.getAreaRectangles());
                }
            } else if (withObjects && navigatorRenderer instanceof AllObjectFilterLayerRenderer
                    && navigatorRenderer.isActive()) {
                AllObjectFilterLayerRenderer allObjectFilterLayerRenderer = ((AllObjectFilterLayerRenderer) navigatorRenderer);

                AllObjectFilterLayerRenderer renderer = allObjectFilterLayerRenderer
                        .createClone(true);
                renderer.setNavigatorPanel(printNavigatorPanel);
                renderer.setWithIndex(true);

                printNavigatorPanel.addRenderer(renderer);
                if (coordinates != null) {
                    coordinates.addAll(renderer.getAreaRectangles());
                }
            } else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
                // The threaded OSM renderer is replaced by a new NotThreadingOsmNavigatorRenderer
                // built from the global properties instead of being cloned.
                NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(
                        ModelEnviroment.getProperties());
                osmrenderer.setNavigatorPanel(printNavigatorPanel);
                printNavigatorPanel.addRenderer(osmrenderer);
                // Place and street name renderers are added only when their fonts are set; any
                // exception while building them is ignored, so the map prints without those
                // labels.
                try {
                    if (printerInformation.getPrintPlacesFont() != null) {
                        PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(modelEnviroment, printerInformation.getPrintPlacesFont());
                        placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
                        printNavigatorPanel.addRenderer(placeNameRenderer);
                    }
                } catch (Exception e) {
                    // ok
                }
                try {
                    if (printerInformation.getPrintStreetsFont() != null) {
                        StreetNameRenderer streetNameRenderer = new StreetNameRenderer(modelEnviroment, printerInformation.getPrintStreetsFont());
                        streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
                        printNavigatorPanel.addRenderer(streetNameRenderer);
                    }
                } catch (Exception e) {
                    // ok
                }
            } else if (navigatorRenderer instanceof MapScaleRenderer) {
                try {
                    // The scale bar is cloned and forced active, with a doubled font factor,
                    // thickness 6 and the configured white-background choice, whatever its
                    // on-screen state.
                    MapScaleRenderer clone = (MapScaleRenderer) navigatorRenderer
                            .clone();
                    clone.setActive(true);
                    clone.setFontFactor(2f);
                    clone.setThickness(6);
                    clone.setDrawWhiteBackGround(printerInformation.isWhiteBackgroundForScale());
                    clone.setNavigatorPanel(printNavigatorPanel);
                    printNavigatorPanel.addRenderer(clone);
                } catch (CloneNotSupportedException e) {
                    // A scale renderer that cannot be cloned stops panel creation with an
                    // unchecked exception.
                    throw new RuntimeException(e);
                }
            }
            // will be printed in svg
            else if (screenshot) {
                // In screenshot mode the original renderer is re-pointed at the print panel rather
                // than cloned, so it is recorded for the caller to return it to the on-screen
                // panel.
                navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
                printNavigatorPanel.addRenderer(navigatorRenderer);
                switchedRenderers.add(navigatorRenderer);
            }
        }
        // Element 2 holds only the renderers moved from the on-screen panel; cloned and newly
        // created ones are not in it.
        return new Tupel<NavigatorPanel, List<NavigatorRenderer>>(
                printNavigatorPanel, switchedRenderers);
    }

    /**
     * Looks up the address in three steps: the "print.company.address.<layerId>" property, then
     * COMPANY_ADDRESS from the common print properties, then the "alrevio.address" property; null
     * if none of them is set.
     */
    protected String getAddressString(Long layerId) {
        PrintProperties printProperties = ModelEnviroment.getPrintProperties();
        Map<PrintPropertyKey, Serializable> commonProperties = printProperties
                .getCommonProperties();
        String address = null;

        // try to get address by specific layer id
        if (layerId != null) {
            // Skipped for a null layerId, which goes straight to the common address.
            address = modelEnviroment.getProperties().getProperty(
                    "print.company.address." + layerId);
        }

        // else try to get common address
        if (address == null) {
            address = Objects.toString(commonProperties
                    .get(PrintParameterKey.COMPANY_ADDRESS), null);
        }

        // else get default address
        if (address == null) {
            address = modelEnviroment.getProperties().getProperty(
                    "alrevio.address");
        }
        return address;
    }

    /**
     * Sets the footer information (address or layer info) and adjusts the
     * foot extent and the body margin bottom.
     * 
     * @param inputDatas
     *            parameters for the report
     * @param printerInformation
     *            information about custom print properties
     * @param layerInfo
     *            layer id and layer info text
     * @return height of the foot
     */
    protected Double setFootAndGetAdditionalLineHeightInCm(
            Map<String, Object> inputDatas,
            PrinterInformation printerInformation, Tupel<Long, String> layerInfo) {
        // default values
        Double footHeight = null;
        final Font font = printerInformation.getFooterFont();

        // Multiplies the footer font size plus one by a fixed factor to get the height of one line
        // in the unit this method returns.
        double lineHeight = ((font.getSize() + 1) * 0.0352778d);

        String footExtent = "0.2";
        String bodyMarginBottom = "0.2";

        String address = "";

        // The footer pattern is used only when both the layer info text and the pattern are
        // non-blank; otherwise the address lookup for the layer id is used.
        final boolean isNoFull = !StringUtil.isBlank(layerInfo.getElement2()) && !StringUtil.isBlank(footInfoPattern);
        if (isNoFull) {
            address = footInfoPattern.replaceAll("%%%layerInfo%%%",
                    layerInfo.getElement2()).trim();
        } else {
            // default
            address = getAddressString(layerInfo.getElement1()).trim();
        }

        int lineCount = StringUtil.countChar(address, '\n');
        lineCount = Math.max(4, Math.max(
                StringUtil.countChar("Copyright" + "\u00A9" + " Example Cartography, powered by OpenStreetMap", '\n'), lineCount));
        footHeight = lineHeight * lineCount;

        // Rounds up to tenths and writes the result as a decimal string; a 9-point font gives 10 ×
        // 0.0352778 × 4 = 1.411, plus 0.5 gives 1.911, then ceil(19.11) = 20 and the string "2.0".
        String baseRegionFootD = Long.toString(Math
                .round(Math.ceil(((footHeight + 0.5d) * 10d))));
        footExtent = baseRegionFootD.substring(0,
                baseRegionFootD.length() - 1)
                + "."
                + baseRegionFootD.charAt(baseRegionFootD.length() - 1);

        // Computed with the same formula, so the body bottom margin always equals the foot extent.
        String baseMarginBottomD = Long.toString(Math
                .round(Math.ceil(((footHeight + 0.5d) * 10))));

        bodyMarginBottom = baseMarginBottomD.substring(0,
                baseMarginBottomD.length() - 1)
                + "."
                + baseMarginBottomD.charAt(baseMarginBottomD.length() - 1);

        inputDatas.put("address", address);

        inputDatas.put("footExtent", footExtent);
        inputDatas.put("bodyMarginBottom", bodyMarginBottom);
        inputDatas.put("footMarginTop", "0");

        return footHeight;

    }

    /**
     * Extracts list of lines out of the given string
     * 
     * @param specialMessageText
     *            optional message to be printed
     * @return null, if specialMessageText is blank, else a list of lines
     */
    protected List<String> extractLines(String specialMessageText) {
        // Blank input gives null rather than an empty list; otherwise the text is split at each
        // newline.
        List<String> lines = StringUtil.isBlank(specialMessageText) ? null
                : StringUtil.explode(specialMessageText, '\n');
        if (lines != null) {
            List<String> transfomed = new ArrayList<String>(lines.size());
            for (String line : lines) {
                // Empty lines become a single "\n" so that "a\n\nb" gives "a", "\n", "b" and the
                // blank line stays in the output.
                if (line.isEmpty()) {
                    transfomed.add("\n");
                } else {
                    transfomed.add(line);
                }

            }
            lines = transfomed;
        }
        return lines;
    }

    protected void addCommonProps(Map<String, Object> inputDatas) {
        Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties()
                .getCommonProperties();
        inputDatas.put("lineSpace",
                commonProperties.get(PrintParameterKey.LINE_SPACING));

        // PRINTING_DATE must be present in the common properties, otherwise this cast and call
        // throw.
        boolean showDate = ((PrintContentValue) commonProperties
                .get(PrintContentKey.PRINTING_DATE)).isPrint();
        // Stores Boolean.TRUE or null, never FALSE, so a false setting leaves "showDate" as null.
        inputDatas.put("showDate", showDate ? showDate : null);
        inputDatas.put("currentDate", DATE_FORMAT.format(new Date()));
    }

    /**
     * method to create svg for printing with screenshot checked
     * 
     * @param printerInformation
     *            informations for printing (for example scale,font,...)
     * @param inputDatas
     *            parameters for the report
     * @param printNavigatorPanel
     *            navigator used for drawing (gets the renderers from the
     *            mapscreen)
     * @param navigatorPanel
     *            navigator panel from mapscreen
     * @return body image svg
     * @throws IOException
     * @throws HttpException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws SVGGraphics2DIOException
     * @throws AbstractOsmSvgExportFetcherException
     */
    protected String createSvgForScreenshot(
            PrinterInformation printerInformation,
            Map<String, Object> inputDatas, NavigatorPanel printNavigatorPanel,
            NavigatorPanel navigatorPanel) throws IOException, HttpException,
            AbstractOsmSvgExportFetcherException, SVGGraphics2DIOException,
            ParserConfigurationException, SAXException {
        // Each line of the special message reduces the map height below.
        List<String> lines = extractLines(printerInformation.getSpecialMessage());
            
        final Tupel<Double, Double> dim = printerInformation.getFormat()
                .getSizes(printerInformation.getDpi(), 10d, 10d);

        double width = dim.getElement1();
        // reserve one line of height plus the lines of the special message
        double lineHeight = ((double) printerInformation.getDpi())
                / ((printerInformation.isUseVector()) ? 4 : 8);
        // Besides the reserved line, each message line removes one more line height; vector output
        // at 300 DPI with two message lines removes 75 + 2 × 75 = 225 pixels.
        double height = dim.getElement2() - lineHeight
                - (lines == null ? 0 : lines.size() * lineHeight);

        // mm version
        double widthMM = (width / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;
        double heightMM = (height / ((double) printerInformation.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10.0;


        // boundary of the visible map area
        Point2D.Double realBottomLeft = navigatorPanel
                .getRealBoundaryBottomLeft() == null ? printNavigatorPanel
                .getRealBoundaryBottomLeft() : navigatorPanel
                .getRealBoundaryBottomLeft();
        // Like the bottom-left corner above, this corner comes from the on-screen panel, and the
        // print panel's boundary is used when that is null.
        Point2D.Double realTopRight = navigatorPanel
                .getRealBoundaryTopRight() == null ? printNavigatorPanel
                .getRealBoundaryTopRight() : navigatorPanel
                .getRealBoundaryTopRight();

        Coordinate bottomLeft = printNavigatorPanel.getCoordinateFactory()
                .createCoordinate(realBottomLeft);
        Coordinate topRight = printNavigatorPanel.getCoordinateFactory()
                .createCoordinate(realTopRight);
        
        // The request to the export needs the top-left and bottom-right corners, so they are built
        // from the X and Y values of the two known corners.
        Coordinate topLeft = printNavigatorPanel.getCoordinateFactory()
                .createCoordinate(bottomLeft.getX(), topRight.getY());
        Coordinate bottomRight = printNavigatorPanel.getCoordinateFactory()
                .createCoordinate(topRight.getX(), bottomLeft.getY());

        OsmSvgExportFetcher osmSvgExportFetcher = new OsmSvgExportFetcher();
        // The export is fetched at the millimetre size of the body, and its result holds the SVG
        // text plus the corners it actually covers.
        Tripel<String, Coordinate, Coordinate> tripel = osmSvgExportFetcher
                .fetchSvg(topLeft, bottomRight, widthMM, heightMM,
                        printerInformation.getMarginX(),
                        printerInformation.getMarginY(), true);
        String fetchSvg = tripel.getElement1();
        // The returned corners replace the requested ones so that the overlays are rendered over
        // exactly the area the export covers.
        topLeft = tripel.getElement2();
        bottomRight = tripel.getElement3();

        // The renderers are sized to the export's own point dimensions, not to the computed
        // millimetre size.
        final Tupel<Integer, Integer> tupel = extractWidthAndHeightFromSvg(fetchSvg);

        int rWidth = tupel.getElement1();
        int rHeight = tupel.getElement2();

        // draw svg
        StringBuilder sb = new StringBuilder();
        for (NavigatorRenderer navigatorRenderer : printNavigatorPanel
                .getRenderers()) {
            // Map renderers are skipped because the fetched export already supplies the base map;
            // inactive renderers are also left out.
            if (!(navigatorRenderer instanceof MapNavigatorRenderer)
                    && navigatorRenderer.isActive()) {
                PrintRenderer printRenderer = new PrintRenderer(
                        printNavigatorPanel, navigatorRenderer, topLeft,
                        bottomRight,
                        printNavigatorPanel.getUpp());
                // Element 1 is the SVG canvas and element 2 the scale that removeSvgAndEnrich uses
                // for the font size.
                final Tupel<SVGGraphics2D, Double> svg = printRenderer.render(
                        rWidth, rHeight);

                SVGGraphics2D element1 = svg.getElement1();

                final String removeSvgAndEnrich = removeSvgAndEnrich(
                        element1, svg.getElement2());
                // A renderer that produced nothing adds no text.
                if (removeSvgAndEnrich != null) {
                    sb.append(removeSvgAndEnrich);
                }
            }
        }

        final String toImport = sb.toString();
        try {
            // Writes the combined overlay to a temporary file deleted on JVM exit; write failures
            // are ignored and do not affect the result.
            File svgDump = File.createTempFile("s", ".svg");
            svgDump.deleteOnExit();
            FileUtils.writeStringToFile(svgDump, toImport);
        } catch (IOException e) {
            // the dump is optional
        }
        sb = null;

        // include
        return includeIntoSvg(fetchSvg, toImport);
    }

    /**
     * Centres the print panel on the given points and paints it as an image; coordinates and
     * lineStrings must not be null.
     */
    protected Image getImageFromNavigatorPanel(
            NavigatorPanel printNavigatorPanel,
            Collection<Coordinate> coordinates,
            final Collection<ImmutableLineString> lineStrings, boolean optimalZoom)
            throws InterruptedException {
        // A HashSet drops duplicate points, and null coordinates as judged by
        // GeoUtils.isNullCoordinate are left out before centring.
        Collection<Coordinate> withoutNull = new HashSet<Coordinate> ();
        for (Coordinate c : coordinates) {
            if (!GeoUtils.isNullCoordinate(c)) {
                withoutNull.add(c);
            }
        }
        // Every point of every line string is added unfiltered, so only the coordinates collection
        // is checked for null coordinates.
        for (ImmutableLineString l : lineStrings) {
            for (ImmutablePoint point : l.getCoordinates()) {
                withoutNull.add(point.getCoordinate());
            }
        }
        // The transform is recalculated after centring and before paintImage so that the new view
        // is used for painting.
        printNavigatorPanel.center(withoutNull, 1.0d, optimalZoom);
        printNavigatorPanel.forceCalcTransform();
        return printNavigatorPanel.paintImage();
    }

    /**
     * Reads the first height="Npt" and width="Npt" attributes; the SVG must contain both with a
     * digit value, or the match or parseInt throws.
     */
    protected Tupel<Integer, Integer> extractWidthAndHeightFromSvg(String svg) {
        Matcher matcher = Pattern.compile("height=\"(\\d*)pt\"").matcher(svg);
        // Only the first match counts, so a height attribute on an inner element earlier in the
        // text would be read instead.
        matcher.find();
        int rHeight = Integer.parseInt(matcher.group(1));
        matcher = Pattern.compile("width=\"(\\d*)pt\"").matcher(svg);
        matcher.find();
        int rWidth = Integer.parseInt(matcher.group(1));

        return new Tupel<Integer, Integer>(rWidth, rHeight);
    }

    /**
     * Serialises the renderer's SVG canvas and passes it through an SvgHandler; the result is null
     * when the handler reports nothing was collected.
     */
    protected String removeSvgAndEnrich(SVGGraphics2D subGraphics, double scale)
            throws SVGGraphics2DIOException, ParserConfigurationException,
            SAXException, IOException {
        StringWriter sw = new StringWriter();
        subGraphics.stream(sw);
        sw.flush();

        SAXParser saxParser = SAX_FACTORY.newSAXParser();

        // pow(x, 1) leaves the value unchanged, so the font size is round(100 × scale): 0.12 gives
        // 12, and 0.004 gives 0, which the max raises to 1.
        int fontSize = (int) Math.round(Math.pow(100 * scale, 1d));
        final SvgHandler handler = new SvgHandler(true, Math.max(1, fontSize));
        String in = sw.toString();
        sw = null;
        in = replaceDocType(in);
        // The DOCTYPE is removed first so the parser never reads that declaration.
        saxParser.parse(new InputSource(new StringReader(in)), handler);
        return (!handler.isEmpty() ? handler.getResult() : null);
    }

    /**
     * Parses the fetched export through an SvgHandler carrying the combined overlay text and
     * returns the handler's merged document.
     */
    protected String includeIntoSvg(String fetchSvg, String toImport)
            throws SVGGraphics2DIOException, ParserConfigurationException,
            SAXException, IOException {
        SAXParser saxParser = SAX_FACTORY.newSAXParser();
        SvgHandler handler = new SvgHandler(toImport.toString());
        fetchSvg = replaceDocType(fetchSvg);
        saxParser.parse(new InputSource(new StringReader(fetchSvg)), handler);

        fetchSvg = handler.getResult();

        return fetchSvg;
    }

    /**
     * Removes the text from "<!DOCTYPE" to the first following '>' and leaves the rest as it is;
     * input without a DOCTYPE is returned unchanged.
     */
    private String replaceDocType(String xml) {
        int index = xml.indexOf("<!DOCTYPE");

        if (index >= 0) {
            // Only the first '>' after the declaration start ends the cut, so a DOCTYPE with an
            // internal subset is not removed completely.
            int lIndex = xml.indexOf('>', index);

            return xml.substring(0, index) + xml.substring(lIndex + 1);
        }
        return xml;
    }

}
