/*
 * Produces a PDF sheet for one service provider of a distribution order.
 * printDistributionOrderServiceProvider gathers the order's areas assigned to that customer and
 * fills one map of template values: company address and logo, provider number, name and address,
 * order number, dates, weight and format, and per-area delivery counts with product name and type.
 * It can also render a map of those areas and then hands the map to PdfCreatorImpl with
 * TEMPLATENAME. To draw the map it borrows the editor panel's area layer renderer, swaps its
 * buckets model, font, colour mode and panel, and restores them in a finally block.
 * rebuildRenderers then points the live panel's renderers back at that panel.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderServiceProviderAreaLayerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.AbstractOsmSvgExportFetcherException;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Keeps no per-print state in fields: the editor panel supplies callers, renderers and the parcel
 * relation manager, and the count cache is handed to every delivery-count lookup.
 */
public class DistributionOrderServiceProviderPrinterImpl {

    /**
     * Template rendered by printIntoInputStream; the key constants below are the names under which
     * values reach it through the data map, so renaming a key changes what the template receives.
     */
    private static final String TEMPLATENAME = "fo/distribution_order_service_provider_printing.vm";

    private static final String COPYRIGHT_KEY = "copyright";
    private static final String ADDRESS_KEY = "address";

    private static final String SERVICE_PROVIDER_ADDRESS_2_KEY = "serviceProviderAddress2";
    private static final String SERVICE_PROVIDER_ADDRESS_1_KEY = "serviceProviderAddress1";
    private static final String SERVICE_PROVIDER_NAME_KEY = "serviceProviderName";
    private static final String SERVICE_PROVIDER_NUMBER_KEY = "serviceProviderNumber";

    private static final String PRODUCT_TYPE_KEY = "productType";

    private static final String PRODUCT_NAME_KEY = "productName";

    private static final String DELIVERY_COUNT_KEY = "deliveryCount";

    private static final String AREA_COUNT_KEY = "areaCount";

    private static final String IMAGE_SCALE_WIDTH_KEY = "imageScaleWidth";
    private static final String IMAGE_SCALE_HEIGHT_KEY = "imageScaleHeight";

    private static final String AREA_PRINT_INFORMATION_KEY = "areas";
    private static final String FONT_KEY = "font";

    private static final String DISTRIBUTION_ORDER_NUMBER_KEY = "distributionOrderNumber";
    private static final String DISTRIBUTION_ORDER_CREATION_DATE_KEY = "creationDate";
    private static final String DISTRIBUTION_ORDER_DELIVERY_DATE_KEY = "deliveryDate";
    private static final String DISTRIBUTION_ORDER_WEIGHT_KEY = "distributionOrderWeight";
    private static final String DISTRIBUTION_ORDER_FORMAT_KEY = "distributionOrderFormat";

    private static final String LOGO_KEY = "logo";
    private static final String LOGO_HEIGHT_KEY = "logoHeight";
    private static final String LOGO_WIDTH_KEY = "logoWidth";

    private static final SAXParserFactory SAX_FACTORY = SAXParserFactory.newInstance();

    static {
        DistributionOrderServiceProviderPrinterImpl.SAX_FACTORY.setValidating(false);
    }

    private DistributionOrderBaseLayerEditorPanel baseLayerEditorPanel;

    /**
     * Passed unchanged to each DistributionOrderModelUtil.getDeliveryCount call in
     * setAreaValueData.
     */
    private DistributionOrderModelUtil.CountCache countCache;

    public DistributionOrderServiceProviderPrinterImpl(DistributionOrderBaseLayerEditorPanel baseLayerEditorPanel, DistributionOrderModelUtil.CountCache countCache) {
        this.baseLayerEditorPanel = baseLayerEditorPanel;
        this.countCache = countCache;
    }

    /**
     * Returns the PDF as a stream, or null when the customer serves none of the order's areas;
     * exceptions from rendering or PDF creation propagate to the caller.
     */
    public InputStream printDistributionOrderServiceProvider(NavigatorPanel navigatorPanel,
            DistributionOrderModel distributionOrderModel, CustomerModel customer,
            PrinterInformation printInformation, boolean withMap) throws Exception {
        // Gebiete des Dienstleisters
        Collection<AreaObjectModel> areaObjectModels = new HashSet<>();
        // EqualsBuilder compares the customer with each relation's provider through equals and
        // treats two nulls as equal; the HashSet keeps an area once even if several relations name
        // it.
        distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
            if (new EqualsBuilder().append(customer, r.getServiceProvider()).isEquals()) {
                areaObjectModels.add(r.getArea());
            }
        });

        // Callers must handle the null result: no data map is built and the navigator panel is
        // left untouched.
        if (areaObjectModels.isEmpty()) {
            // do not create pdf
            return null;
        }

        Map<String, Object> dataMap = new HashMap<>();

        // The logo returned here is reused below and stamped onto the map image, so this call has
        // to precede the map rendering.
        Image logo = setDefaultData(dataMap);
        setCustomerData(dataMap, customer);
        setDistributionOrderData(dataMap, distributionOrderModel);

        // The returned pairs are sorted by area shortcut and become the area rows of the printing
        // information.
        List<Tupel<AreaObjectModel, Integer>> countValues = setAreaValueData(
                dataMap, distributionOrderModel, areaObjectModels);

        // The page is always A4; only the orientation depends on the areas' bounding box.
        Format format = getImageFormat(areaObjectModels, distributionOrderModel);

        Integer dpi = printInformation.getDpi();

        final Image image;
        if (withMap) {
            // Page size for the chosen format at the printer's dpi; these values become the pixel
            // size requested for the map image.
            final Tupel<Double, Double> dim = format.getSizes(dpi, 10.0, 20.0);
            final double width = dim.getElement1();
            final double height = dim.getElement2();

            image = printAreaObjectsInOnePage(navigatorPanel, areaObjectModels, width, height,
                    printInformation, logo);
        } else
            image = null;
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.FONT_KEY,
                printInformation.getFont());

        final DistributionOrderServiceProviderPrintingInformation areaPrintInformation = new DistributionOrderServiceProviderPrintingInformation(countValues,
                image == null ? null : PdfCreatorImpl.saveImageToTempString(image), format);

        dataMap.put("withMap", withMap);

        dataMap.put(DistributionOrderServiceProviderPrinterImpl.AREA_PRINT_INFORMATION_KEY,
                areaPrintInformation);

        // show the scale of the map displayed in the pdf
        final long imageScale = Math.round(100D / printInformation.getScale());
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.IMAGE_SCALE_HEIGHT_KEY, imageScale);
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.IMAGE_SCALE_WIDTH_KEY, imageScale);

        final InputStream pdfInputStream = printIntoInputStream(
                DistributionOrderServiceProviderPrinterImpl.TEMPLATENAME, dataMap, dpi);

        // Runs after the PDF exists, because the map rendering attached renderers of the live
        // panel to a temporary print panel.
        rebuildRenderers(navigatorPanel);
        return pdfInputStream;
    }

    private Image setDefaultData(Map<String, Object> dataMap) {
        final PrintProperties printProperties = ModelEnviroment.getPrintProperties();
        final Map<PrintPropertyKey, Serializable> commonProperties = printProperties
                .getCommonProperties();

        final Serializable value = commonProperties.get(PrintParameterKey.COMPANY_ADDRESS);
        String address = value == null ? "" : String.valueOf(value);

        // A blank configured company address falls back to the property alrevio.address. Double
        // quotes are removed and a missing value becomes the empty string.
        if (StringUtil.isBlank(address)) {
            address = ModelEnviroment.getProperties().getProperty("alrevio.address");
        }

        dataMap.put(DistributionOrderServiceProviderPrinterImpl.ADDRESS_KEY,
                address == null ? "" : address.replaceAll("\"", ""));

        dataMap.put(DistributionOrderServiceProviderPrinterImpl.COPYRIGHT_KEY,
                "Copyright\u00a9 Example Maps, powered by OpenStreetMap");

        // Logo
        byte[] imageByte;
        BaseCaller baseCaller = baseLayerEditorPanel
                .getModelEnviroment()
                .getAllCaller()
                .getBaseCaller();
        // The server's default image takes precedence; only when it is null is the logo named by
        // LOGO_IMAGE fetched, and an unknown or unset name falls back to the default image again.
        imageByte = baseCaller.getDefaultImage();
        if (imageByte == null) {
            final String logoName = (String) commonProperties.get(PrintParameterKey.LOGO_IMAGE);
            if (logoName != null) {
                final ImageModel logo = baseCaller.getImageByName(logoName);
                if (logo == null) {
                    imageByte = baseCaller.getDefaultImage();
                } else {
                    imageByte = logo.getData();
                }
            } else {
                imageByte = baseCaller.getDefaultImage();
            }
        }

        if (imageByte != null) {
            final ImageIcon logoImage = new ImageIcon(imageByte);
            try {
                dataMap.put(DistributionOrderServiceProviderPrinterImpl.LOGO_KEY,
                        PdfCreatorImpl.saveImageToTempString(logoImage.getImage()));

                // A configured LOGO_WIDTH or LOGO_HEIGHT is passed on as text; otherwise the
                // image's own pixel size is used, e.g. a 300 x 120 image gives "300" and "120".
                final Serializable widthValue = commonProperties.get(PrintParameterKey.LOGO_WIDTH);
                String logoWidth = widthValue == null ? null : String.valueOf(widthValue);
                if (logoWidth == null)
                    logoWidth = Integer.toString(logoImage.getImage().getWidth(null));

                dataMap.put(DistributionOrderServiceProviderPrinterImpl.LOGO_WIDTH_KEY, logoWidth);

                final Serializable heightValue = commonProperties.get(PrintParameterKey.LOGO_HEIGHT);
                String logoHeight = heightValue == null ? null : String.valueOf(heightValue);
                if (logoHeight == null)
                    logoHeight = Integer.toString(logoImage.getImage().getHeight(null));

                dataMap.put(DistributionOrderServiceProviderPrinterImpl.LOGO_HEIGHT_KEY,
                        logoHeight);
                // The same image object that was stored for the template is returned for the map
                // overlay.
                return logoImage.getImage();
            } catch (Exception e) {
                // vorsorglich auch die null Werte setzen
                dataMap.put(DistributionOrderServiceProviderPrinterImpl.LOGO_KEY, null);
            }
        }
        return null;
    }

    /**
     * Unites the bounding boxes of all areas that have a geometry: a union 8 units wide and 5 high
     * gives LANDSCAPE, while 5 wide and 8 high, a square, or no geometry at all stays PORTRAIT.
     */
    private Format getImageFormat(Collection<AreaObjectModel> areas,
            DistributionOrderModel distributionOrderModel) {

        Double minX = null;
        Double maxX = null;
        Double minY = null;
        Double maxY = null;
        final DistributionOrderServiceProviderAreaLayerRenderer areaLayerRenderer = baseLayerEditorPanel
                .getDistributionOrderServiceProviderAreaLayerRenderer();
        final GeomExtractor<AreaObjectModel, ImmutablePolygonKind> geomExtractor = areaLayerRenderer
                .getBucketsModel().getGeomExtractor();

        for (AreaObjectModel area : areas) {
            // The geometry comes from the area layer renderer's extractor, so it is the same shape
            // that renderer draws.
            final ImmutablePolygonKind geom = geomExtractor.getGeom(area);
            if (geom != null) {
                final double gMinX = geom.getMinX();
                final double gMaxX = geom.getMaxX();
                final double gMinY = geom.getMinY();
                final double gMaxY = geom.getMaxY();

                minX = minX == null ? gMinX : Math.min(minX, gMinX);
                maxX = maxX == null ? gMaxX : Math.max(maxX, gMaxX);
                minY = minY == null ? gMinY : Math.min(minY, gMinY);
                maxY = maxY == null ? gMaxY : Math.max(maxY, gMaxY);
            }
        }

        Format.Type type = Format.Type.PORTRAIT;

        // The four bounds are always set together, so this is true exactly when at least one area
        // had a geometry.
        if (minX != null && maxX != null && minY != null && maxY != null) {
            final double width = Math.abs(maxX - minX);
            final double height = Math.abs(maxY - minY);

            if (width > height) {
                type = Format.Type.LANDSCAPE;
            }
        }

        return new Format(Format.DinRow.A, type, 4);
    }

    /**
     * Missing dates, weight or format end up as empty strings, so the template never receives null
     * for these keys.
     */
    private void setDistributionOrderData(Map<String, Object> dataMap,
            DistributionOrderModel distributionOrderModel) {
        // Order number
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.DISTRIBUTION_ORDER_NUMBER_KEY,
                distributionOrderModel.getOrderNumber());

        dataMap.put(DistributionOrderServiceProviderPrinterImpl.DISTRIBUTION_ORDER_CREATION_DATE_KEY,
                FormUtil.dateToString(distributionOrderModel.getCreationDate(),
                        FormUtil.DATEFORMAT, ""));

        dataMap.put(DistributionOrderServiceProviderPrinterImpl.DISTRIBUTION_ORDER_DELIVERY_DATE_KEY,
                FormUtil.dateToString(distributionOrderModel.getDeliveryDate(),
                        FormUtil.DATEFORMAT, ""));

        final Integer weight = distributionOrderModel.getWeight();
        // The weight is formatted with FormUtil.intToString1000Dots and suffixed with " g".
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.DISTRIBUTION_ORDER_WEIGHT_KEY,
                weight == null ? "" : FormUtil.intToString1000Dots(weight) + " g");

        final DistributionOrderFormatModel format = distributionOrderModel.getFormat();
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.DISTRIBUTION_ORDER_FORMAT_KEY,
                format == null ? "" : format.getFormatName());
    }

    /**
     * @return die Anlieferungen je Gebiet (sortiert nach Shortcut)
     */
    private List<Tupel<AreaObjectModel, Integer>> setAreaValueData(
            Map<String, Object> dataMap, DistributionOrderModel distributionOrderModel,
            Collection<AreaObjectModel> areas) {
        // Liste der Gebiete der Verteilauftragspositionen
        List<AreaObjectModel> areaList = new ArrayList<>(areas);
        // Sorting by shortcut gives the areas a fixed order on the sheet; the input is a HashSet
        // without a defined order.
        Collections.sort(areaList, new Comparator<AreaObjectModel>() {

            @Override
            public int compare(AreaObjectModel o1, AreaObjectModel o2) {
                return new ComparatorBuilder().append(o1.getShortcut(), o2.getShortcut())
                        .compare();
            }
        });

        // Counts areas, not delivery units; it is stored as text like the other template values.
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.AREA_COUNT_KEY,
                Integer.toString(areaList.size()));

        // Anlieferungsanzahl
        int deliveryCount = 0;
        // Datum der Menge
        final Date date = distributionOrderModel.getDeliveryDate();

        // Without a product every area counts 0, and the product name and type are empty.
        final DistributionOrderProductModel product = distributionOrderModel.getProduct();

        final List<Tupel<AreaObjectModel, Integer>> result = new ArrayList<>(areaList.size());
        for (AreaObjectModel area : areaList) {
            int aDeliveryCount = 0;
            if (product != null) {
                AreaCaller areaCaller = baseLayerEditorPanel
                        .getModelEnviroment()
                        .getAllCaller()
                        .getAreaCaller();
                // Each area is counted for the order's delivery date and counting type, restricted
                // to the PRODUCTION and CALCULATION use types, with the shared count cache.
                aDeliveryCount = DistributionOrderModelUtil.getDeliveryCount(area, product,
                        date,
                        distributionOrderModel.getDistributionOrderCountingType(),
                        new DistributionOrderCountingUseType[]{
                                DistributionOrderCountingUseType.PRODUCTION,
                                DistributionOrderCountingUseType.CALCULATION},
                        areaCaller, countCache);
            }
            // Running total over all areas: counts of 120 and 80 give a deliveryCount of 200 next
            // to the two per-area pairs.
            deliveryCount += aDeliveryCount;
            result.add(new Tupel<>(area, aDeliveryCount));
        }
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.DELIVERY_COUNT_KEY,
                Integer.toString(deliveryCount));
        // Artikelname
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.PRODUCT_NAME_KEY,
                product == null ? "" : StringUtil.nullToEmpty(product.getName()));
        // Artiel type
        String productType = "";
        if (product != null) {
            final Product baseProduct = product.getBaseProduct();
            if (baseProduct != null) {
                // The base product enum is turned into display text by the message resolver.
                productType = ModelEnviroment.getMessageResolver().resolveMessageForEnum(
                        baseProduct);
            }
        }

        dataMap.put(DistributionOrderServiceProviderPrinterImpl.PRODUCT_TYPE_KEY, productType);

        return result;
    }

    /**
     * Writes the provider's number, name and two address lines; only the first location's parcel
     * supplies the address.
     */
    private void setCustomerData(Map<String, Object> dataMap, CustomerModel customer) {

        // Dienstleister
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.SERVICE_PROVIDER_NUMBER_KEY,
                customer.getCustomerNumber());
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.SERVICE_PROVIDER_NAME_KEY,
                CustomerModelUtil.getName(customer));

        // Adresse vom Dienstleister
        final Tupel<String, String> addressTupel = customer.isLocationsEmpty() ? new Tupel<>("", "")
                : ParcelModelUtil.getAddressParts(customer.iterateLocations().next().getParcel(),
                true);
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.SERVICE_PROVIDER_ADDRESS_1_KEY,
                addressTupel
                        .getElement1());
        dataMap.put(DistributionOrderServiceProviderPrinterImpl.SERVICE_PROVIDER_ADDRESS_2_KEY,
                addressTupel
                        .getElement2());
    }

    /**
     * Rounds the page size to whole pixels, e.g. 2480.4 x 3507.6 becomes 2480 x 3508.
     */
    private Image printAreaObjectsInOnePage(NavigatorPanel navigatorPanel,
            Collection<AreaObjectModel> areaObjectModels, double w, double h,
            PrinterInformation printInformation, Image logo) throws InterruptedException,
            AbstractOsmSvgExportFetcherException {

        return printAreaObjectsInOnePageRegular(navigatorPanel, areaObjectModels, (int) Math.round(w),
                (int) Math.round(h), printInformation, logo);
    }

    /**
     * Collects the coordinates that frame the areas, prints them through a temporary navigator
     * panel with a filtered area renderer and returns the image with the logo, or null when there
     * is nothing to frame.
     */
    private Image printAreaObjectsInOnePageRegular(NavigatorPanel navigatorPanel,
            Collection<AreaObjectModel> areaObjectModels, final int width, final int height,
            PrinterInformation printInformation, final Image logo)
            throws InterruptedException {
        // Liste der Koordinaten

        final Collection<Coordinate> coordinates = new LinkedList<>();

        final Set<AreaObjectModel> regulars = new HashSet<>();
        final Set<AreaObjectModel> freeHands = new HashSet<>();

        // The layer discriminator decides how an area is framed: the three cell-type layers
        // through their parcel points, real freehand and unmodifiable layers through their
        // outline; other layers add no coordinates but are still drawn.
        areaObjectModels.forEach(a -> {
            final AreaLayerModel layer = a.getAreaLayer();
            switch (layer.getDiscriminator()) {
                case AREA_OBJECT_GEN_FREEHAND:
                case AREA_OBJECT_MACRO_CELL:
                case AREA_OBJECT_MICRO_CELL:
                    regulars.add(a);
                    break;
                case AREA_OBJECT_GEN_REAL_FREEHAND:
                case AREA_OBJECT_GEN_UNMODIFYABLE:
                    freeHands.add(a);
                    break;
                default:
                    break;
            }
        });

        // Koordinaten der Regelflächenobjekte

        final Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> map = baseLayerEditorPanel
                .getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(
                        regulars);

        // Each related parcel adds its point geometry; parcels without a point are skipped.
        map.values().forEach(c -> {
            c.forEach(t -> {
                final ImmutablePoint point = t.getParcel().getGeom();
                if (point != null)
                    coordinates.add(point.getCoordinate());
            });
        });

        // Koordinaten der Freiflächenobjekte

        freeHands.forEach(a -> {
            // Only the outer shell of each polygon part is used; holes cannot widen the frame, and
            // geometries of any other type add nothing.
            final ImmutablePolygonKind polygon = a.getGeom();
            final List<ImmutablePolygon> polygons;
            if (polygon instanceof ImmutablePolygon) {
                polygons = Collections.singletonList((ImmutablePolygon) polygon);
            } else if (polygon instanceof ImmutableMultiPolygon) {
                polygons = ((ImmutableMultiPolygon) polygon).getParts();
            } else {
                polygons = Collections.emptyList();
            }
            coordinates.addAll(polygons.stream().flatMap(p -> p.getShell().getCoordinates().stream()).map(c -> c.getCoordinate()).collect(Collectors.toList()));
        });

        // Without coordinates there is no area to center on, so the PDF is created without a map
        // image.
        if (coordinates.isEmpty()) {
            return null;
        }

        final DistributionOrderServiceProviderAreaLayerRenderer areaLayerRenderer = baseLayerEditorPanel
                .getDistributionOrderServiceProviderAreaLayerRenderer();
        // Font, buckets model and active flag are captured here so the finally block can restore
        // the live renderer exactly.
        final Font setFont = areaLayerRenderer.getAreaFont();

        final GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> regularBucketsModel = areaLayerRenderer
                .getBucketsModel();
        areaLayerRenderer.setSingleColorMode(true);

        final boolean active = areaLayerRenderer.isActive();
        areaLayerRenderer.setActive(true);

        try {
            // A fresh model with the same geometry extractor holds only this provider's areas, so
            // the print shows no other areas of the layer.
            final StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel =
                    new StaticGeoObjectBucketsModel<>(areaLayerRenderer
                            .getBucketsModel().getGeomExtractor(), navigatorPanel
                            .getCoordinateFactory());
            bucketsModel.addAll(areaObjectModels);
            areaLayerRenderer.setBucketsModel(bucketsModel);

            final Font pFont = printInformation.getFont();
            if (pFont != null) {
                // The printer's font replaces the area label font only when one is configured.
                areaLayerRenderer.setAreaFont(pFont);
            }

            // Passing null for owScale makes the print panel use the printer's scale.
            final NavigatorPanel printNavigatorPanel = createPrintNavigatorPanel(navigatorPanel,
                    areaLayerRenderer, true, width, height, printInformation, null);

            final boolean optimalZoom = printInformation.isOptimalZoom();
            // The first centering frames the collected coordinates; getImageFromNavigatorPanel
            // then recenters on the visible boundary before the final paint.
            printNavigatorPanel.center(coordinates, 1.0D, optimalZoom);
            printNavigatorPanel.paintImage();
            Image image = getImageFromNavigatorPanel(printNavigatorPanel, true, optimalZoom);

            // The logo is placed in the top-left corner of the finished map image.
            image = ClientSwingUtil.addLogoOnImage(image, logo, ImagePosition.TOP_LEFT);

            return image;
        } finally {
            // Runs on success and on failure; the renderer was moved to the print panel in
            // createPrintNavigatorPanel, so its panel is set back to the live one too.
            areaLayerRenderer.setBucketsModel(regularBucketsModel);
            areaLayerRenderer.setAreaFont(setFont);
            areaLayerRenderer.setSingleColorMode(false);
            areaLayerRenderer.setNavigatorPanel(navigatorPanel);
            areaLayerRenderer.setActive(active);
        }
    }

    /**
     * Builds a detached panel with the live panel's coordinate factory and copies the live
     * renderer setup for printing; renderer types not handled in the loop are left out of the
     * print.
     */
    private NavigatorPanel createPrintNavigatorPanel(NavigatorPanel navigatorPanel,
                                                     DistributionOrderServiceProviderAreaLayerRenderer areaLayerRenderer,
            boolean isSelected, int width, int height, PrinterInformation printerInformation,
                                                     Double owScale) {
        final CoordinateFactory navigatorFactory = navigatorPanel.getCoordinateFactory();

        final NavigatorPanel printNavigatorPanel = baseLayerEditorPanel
                .createNavigatorPanel(null, navigatorFactory, true);

        final double scale = (owScale == null ? printerInformation.getScale() : owScale);
        // Width and height are multiplied by the scale, and the height is first reduced by 0.8
        // times DPI / INCH_PER_CM; e.g. width 2480 at scale 0.5 gives 1240 pixels.
        printNavigatorPanel.setSize((int) (width * scale),
                (int) ((
                        height - (0.8 * (PdfCreatorImpl.DPI / PdfCreatorImpl.INCH_PER_CM))) * scale));
        // Recomputes the panel's transform for the new size before renderers are attached and the
        // map is centered.
        printNavigatorPanel.forceCalcTransform();

        final List<NavigatorRenderer> lasts = new LinkedList<>();
        for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
            // The area renderer is reused, not copied, and rebound to the print panel; the caller
            // restores its panel afterwards.
            if (navigatorRenderer instanceof DistributionOrderServiceProviderAreaLayerRenderer) {
                areaLayerRenderer.setNavigatorPanel(printNavigatorPanel);
                printNavigatorPanel.addRenderer(areaLayerRenderer);

            } else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
                // The live threaded map tile renderer is replaced by a
                // NotThreadingOsmNavigatorRenderer built from the environment properties.
                final NotThreadingOsmNavigatorRenderer osmrenderer =
                        new NotThreadingOsmNavigatorRenderer(ModelEnviroment
                                .getProperties());
                osmrenderer.setNavigatorPanel(printNavigatorPanel);

                printNavigatorPanel.addRenderer(osmrenderer);

                final ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
                try {
                    // Place and street labels are added only when the printer supplies a font for
                    // them; an exception while building either renderer is swallowed and the map
                    // prints without those labels.
                    if (printerInformation.getPrintPlacesFont() != null) {
                        final PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(
                                modelEnviroment,
                                printerInformation.getPrintPlacesFont());
                        placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
                        lasts.add(placeNameRenderer);
                    }
                } catch (Exception e) {
                }

                try {
                    if (printerInformation.getPrintStreetsFont() != null) {
                        final StreetNameRenderer streetNameRenderer = new StreetNameRenderer(
                                modelEnviroment,
                                printerInformation.getPrintStreetsFont());
                        streetNameRenderer.setNavigatorPanel(printNavigatorPanel);
                        lasts.add(streetNameRenderer);
                    }
                } catch (Exception e) {
                }
            } else if (navigatorRenderer instanceof MapScaleRenderer) {
                try {
                    // A clone is adjusted so the live scale renderer keeps its settings; the print
                    // copy is forced active with doubled font size and thickness 6.0.
                    final MapScaleRenderer clone = (MapScaleRenderer) navigatorRenderer.clone();
                    clone.setActive(true);
                    clone.setFontFactor(2.0f);
                    clone.setThickness(6.0);
                    clone.setDrawWhiteBackGround(printerInformation.isWhiteBackgroundForScale());
                    clone.setNavigatorPanel(printNavigatorPanel);
                    lasts.add(clone);
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Label and scale renderers collected in lasts are added only after the loop, so they come
        // after every map and area renderer in the print panel.
        for (NavigatorRenderer last : lasts) {
            printNavigatorPanel.addRenderer(last);
        }

        return printNavigatorPanel;
    }

    /**
     * Reads the panel's current real boundary and, when isSelected is true, centers once more on
     * its two corners with 10.0 as the second argument before painting the final image.
     */
    private Image getImageFromNavigatorPanel(NavigatorPanel printNavigatorPanel, boolean isSelected,
            boolean optimalZoom)
            throws InterruptedException {

        final Point2D.Double realBottomLeft = printNavigatorPanel.getRealBoundaryBottomLeft();
        final Point2D.Double realTopRight = printNavigatorPanel.getRealBoundaryTopRight();

        if (isSelected) {
            printNavigatorPanel.center(CollectionUtil.buildArrayList(
                    printNavigatorPanel.getCoordinateFactory().createCoordinate(realBottomLeft),
                    printNavigatorPanel.getCoordinateFactory().createCoordinate(realTopRight))
                    , 10d, optimalZoom);
        }

        return printNavigatorPanel.paintImage();
    }

    /**
     * The PDF is created from the template and data map with no extra resources, the environment's
     * message resolver and the printer's dpi.
     */
    private InputStream printIntoInputStream(String template, Map<String, Object> data, int dpi)
            throws Exception {

        final PdfCreator pdfCreator = new PdfCreatorImpl();
        return pdfCreator.createPdf(template, data, null, Collections.emptyMap(),
                ModelEnviroment.getMessageResolver(), dpi);
    }

    /**
     * Rebinds every renderer of the live panel except the threaded tile renderer, which printing
     * never rebound because the print panel used its own replacement.
     */
    private void rebuildRenderers(NavigatorPanel navigatorPanel) {
        for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
            if (!(navigatorRenderer instanceof ThreadingOsmNavigatorRenderer)) {
                navigatorRenderer.setNavigatorPanel(navigatorPanel);
            }
        }
    }
}
