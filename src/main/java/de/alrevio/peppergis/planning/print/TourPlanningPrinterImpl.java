/*
 * Builds PDF print-outs of selected tour schedules and returns them as input streams. Each public
 * entry point turns the wrappers into a tour-to-colour map and fills a template data map through
 * the inherited setParameter. It then renders the map either as SVG or as a raster image with an
 * optional logo, and passes the data with TourPrintingInformation objects to a PdfCreatorImpl
 * together with a template path. createPrintNavigatorPanelForTour and the renderSvg override copy
 * renderers from the on-screen panel into a separate print panel, putting in a tour renderer that
 * draws only the chosen tours. The Saarbruecken variant skips map rendering and fills its template
 * with per-tour data.
 */
package de.alrevio.peppergis.planning.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.PrintRenderer;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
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
import de.alrevio.peppergis.planning.map.TourPlanningMapPane;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.handler.action.printer.TourPrintingInformation;
import de.alrevio.peppergis.tourmanager.print.saarbruecken.SaarbrueckenTourData;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableLineString;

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
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourPlanningPrinterImpl extends AbstractManagerPrinter<TourScheduleWrapper> implements TourPlanningPrinter {
   
   /**
    * Log output is filed under the TourPlanningPrinter interface's name rather than this class.
    */
   private final static Logger LOGGER = LoggerFactory.getLogger(TourPlanningPrinter.class);
   
   /**
    * The screenshot and legend templates go to the superclass constructor; only the tours template
    * is used directly in this class.
    */
   private final static String TEMPLATEFORSCREEN = "fo/screenshot2pdf.vm";
   private final static String TEMPLATEFORTOURS = "fo/tours2pdf.vm";
   private final static String TEMPLATEFORLEGEND = "fo/legend2pdf.vm";
   /**
    * Supplies the model environment and is the map component handed to every TourLayerRenderer
    * created here.
    */
   private TourPlanningMapPane mapGui;
   
   public TourPlanningPrinterImpl(TourPlanningMapPane mapGui) {
      super(mapGui.getModelEnviroment(), TEMPLATEFORSCREEN, TEMPLATEFORLEGEND);
      this.mapGui = mapGui;
   }
   
   /**
    * Delegates with no layer logo, so setParameter receives null for the logo bytes.
    */
   public InputStream printSelectedTours(NavigatorPanel navigatorPanel,
         Collection<TourScheduleWrapper> wrappers, PrinterInformation printerInformation) throws Exception {
      return printSelectedTourDefault(navigatorPanel, wrappers, printerInformation, null);
   }
   
   /**
    * Puts all given tours onto a single map image and wraps them in one TourPrintingInformation,
    * so the PDF gets one tours entry.
    */
   protected InputStream printSelectedTourDefault(NavigatorPanel navigatorPanel, Collection<TourScheduleWrapper> wrappers, PrinterInformation printerInformation,
         byte[] layerLogoImage) throws Exception, IOException, InterruptedException {
      Map<String, Object> inputDatas = new HashMap<String, Object>();
      
      Map<TourModel, Color> toursWithColor = getTourColorMap(wrappers);
      
      // setParameter fills inputDatas with the keys read below ("format", "logoWidth",
      // "logoHeight", "logoImage") and returns the print size, used as width (element1) and height
      // (element2).
      Tupel<Integer, Integer> rectangle = super.setParameter(printerInformation, inputDatas, layerLogoImage, null);
      
      TourPrintingInformation tourPrintingInformation = new TourPrintingInformation(new LinkedList<>(toursWithColor.keySet()), null,
            (Format) inputDatas.get("format"), mapGui.getModelEnviroment());
      
      // These coordinates span all selected tours and are what the SVG or image rendering uses to
      // frame the printed view.
      Collection<Coordinate> coordinates = TourModelUtil.getAreaRectangle(toursWithColor.keySet(), printerInformation.isWithPoi(), mapGui.getModelEnviroment());
      NavigatorPanel printNavigatorPanel = createPrintNavigatorPanelForTour(navigatorPanel, toursWithColor, rectangle.getElement1(), rectangle.getElement2(),
            printerInformation);
      
      if (printerInformation.isUseVector()) {
         // The vector path needs the wrapper-keyed colour map because renderSvg is typed on
         // TourScheduleWrapper keys.
         String fetchSvg = super.createSvgForModel(printNavigatorPanel, getWrapperColorMap(wrappers), coordinates, rectangle.getElement1(),
               rectangle.getElement2(), printerInformation);
         tourPrintingInformation.setImagePath(fetchSvg);
      } else {
         Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates, Collections.<ImmutableLineString> emptyList(),
               printerInformation.isOptimalZoom());

         // NumberUtils.toFloat yields 0 for a null or unparsable string, so a missing size gives a
         // zero logo dimension. Example: width "100" at scale 2 gives 200; height "60" at scale 2
         // gives 120 / 1.2 = 100.
         int logoWidth = (int) (NumberUtils.toFloat((String) inputDatas.get("logoWidth")) * printerInformation.getScale());
         int logoHeight = (int) (NumberUtils.toFloat((String) inputDatas.get("logoHeight")) * printerInformation.getScale() / 1.2);

         // The logo is drawn only when setParameter supplied a logo image; otherwise the plain map
         // image is used.
         Image imageWithLogo = inputDatas.get("logoImage") == null ? image : ClientSwingUtil.addLogoOnImage(image, (Image) inputDatas.get("logoImage"), logoWidth, logoHeight, printerInformation.getPosition());
         tourPrintingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));
         
      }
      // initialize runs after the image path is set, so it sees the finished image or SVG.
      tourPrintingInformation.initialize(printerInformation);
      // The tours template reads a collection under "tours"; here it holds exactly one element.
      inputDatas.put("tours", CollectionUtil.buildLinkedList(tourPrintingInformation));
      
      PdfCreator pdfCreator = new PdfCreatorImpl();
      return pdfCreator.createPdf(TEMPLATEFORTOURS, inputDatas, null, ModelEnviroment.getMessageResolver());
   }
   
   /**
    * Produces one TourPrintingInformation per distinct tour, each with its own map showing only
    * that tour.
    */
   public InputStream printSelectedToursInPages(NavigatorPanel navigatorPanel, Collection<TourScheduleWrapper> wrappers, PrinterInformation printerInformation)
         throws Exception {
      
      // Null or empty input returns null instead of a PDF, so callers must handle a null stream.
      if (wrappers == null || wrappers.isEmpty()) {
         return null;
      }
      
      Map<TourModel, Color> toursWithColor = getTourColorMap(wrappers);
      int i = 1;
      
      Map<String, Object> inputDatas = new HashMap<String, Object>();
      Tupel<Integer, Integer> rectangle = super.setParameter(printerInformation, inputDatas, null, null);
      // Iteration order of this set decides the order of the tour entries and need not follow the
      // order of the wrappers.
      Collection<TourPrintingInformation> tourPrintingInformations = new HashSet<TourPrintingInformation>();
      List<TourModel> keySet = new ArrayList<TourModel>(toursWithColor.keySet());
      for (TourModel tour : keySet) {
         TourPrintingInformation tourPrintingInformation = new TourPrintingInformation(tour, null, (Format) inputDatas.get("format"),
               mapGui.getModelEnviroment());
         
         // A single-entry colour map makes the print panel draw only the current tour.
         Map<TourModel, Color> map = new HashMap<TourModel, Color>();
         map.put(tour, toursWithColor.get(tour));
         
         Collection<Coordinate> coordinates = TourModelUtil.getAreaRectangle(CollectionUtil.buildHashSet(tour), printerInformation.isWithPoi(),
               mapGui.getModelEnviroment());
         
         NavigatorPanel printNavigatorPanel = createPrintNavigatorPanelForTour(navigatorPanel, map, rectangle.getElement1(), rectangle.getElement2(),
               printerInformation);
         if (printerInformation.isUseVector()) {
            // Only wrappers whose tour equals the current one are passed on, so the SVG shows just
            // this tour in its colour.
            String fetchSvg = super.createSvgForModel(printNavigatorPanel,
                  getWrapperColorMap(wrappers.stream().filter(w -> tour.equals(w.getTour())).collect(Collectors.toList())), coordinates, rectangle.getElement1(),
                  rectangle.getElement2(), printerInformation);
            tourPrintingInformation.setImagePath(fetchSvg);
         } else {
            
            Image image = super.getImageFromNavigatorPanel(printNavigatorPanel, coordinates, Collections.<ImmutableLineString> emptyList(),
                  printerInformation.isOptimalZoom());
            
            int logoWidth = (int) (NumberUtils.toFloat((String) inputDatas.get("logoWidth")) * printerInformation.getScale());
            int logoHeight = (int) (NumberUtils.toFloat((String) inputDatas.get("logoHeight")) * printerInformation.getScale() / 1.2);
            
            Image imageWithLogo = inputDatas.get("logoImage") == null ? image
                  : ClientSwingUtil.addLogoOnImage(image, (Image) inputDatas.get("logoImage"), logoWidth, logoHeight, printerInformation.getPosition());
            
            tourPrintingInformation.setImagePath(PdfCreatorImpl.saveImageToTempString(imageWithLogo));
            
         }
         
         // The cast requires getNamePrintType to return a TourInfoPrintType. NONE and any value
         // besides TOP or DOWN leave both position flags unset.
         TourInfoPrintType tourInfoPrintType = (TourInfoPrintType) printerInformation.getNamePrintType();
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
         // i is incremented after it is read, so the first message reads "1/n" and the last "n/n".
         LOGGER.info("create pdf from tours - " + i++ + "/" + keySet.size());
      }
      inputDatas.put("tours", tourPrintingInformations);
      
      PdfCreator pdfCreator = new PdfCreatorImpl();
      return pdfCreator.createPdf(TEMPLATEFORTOURS, inputDatas, null, ModelEnviroment.getMessageResolver());
      
   }
   
   /**
    * Uses its own template and never calls setParameter or renders a map; the PDF is built only
    * from per-tour data, a timestamp and the location wrapper factory.
    */
   public InputStream printSelectedTourSaarbruecken(NavigatorPanel navigatorPanel, Collection<TourScheduleWrapper> wrappers)
         throws Exception {
      Map<String, Object> inputDatas = new HashMap<String, Object>();
      
      Map<TourModel, Color> toursWithColor = getTourColorMap(wrappers);
      
      // The key set holds each tour once, so a tour listed by several wrappers yields one
      // SaarbrueckenTourData.
      Collection<TourModel> tourModelObjects = toursWithColor.keySet();
      Collection<SaarbrueckenTourData> saarbrueckenTourDatas = new ArrayList<SaarbrueckenTourData>();
      Iterator<TourModel> tourIter = tourModelObjects.iterator();
      while (tourIter.hasNext()) {
         TourModel tourModel = tourIter.next();
         saarbrueckenTourDatas.add(new SaarbrueckenTourData(tourModel));
      }
      inputDatas.put("tours", saarbrueckenTourDatas);
      // The creation time is passed as a ready-formatted string, e.g. "05.03.2024 14:07:09" style
      // day.month.year hours:minutes:seconds.
      inputDatas.put("creationDate", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
      inputDatas.put("locationWrapperObj", LocationWrapperFactory.INSTANCE);
      PdfCreator pdfCreator = new PdfCreatorImpl();
      return pdfCreator.createPdf("fo/tours2pdfSaarbruecken.vm", inputDatas, null, ModelEnviroment.getMessageResolver());
   }
   
   @Override
   protected Tupel<AreaLayerModel, AreaObjectModel> getAreaObject() {
      return new Tupel<AreaLayerModel, AreaObjectModel>(null, null);
   }
   
   @Override
   protected Tupel<SVGGraphics2D, Double> renderSvg(NavigatorPanel navigatorPanel, Map<TourScheduleWrapper, Color> toursWithColor, int width, int height,
         Coordinate topLeft, Coordinate bottomRight, PrinterInformation printInformation) {
      // A fresh panel sharing only the coordinate factory of the on-screen panel receives the tour
      // renderers for the SVG.
      NavigatorPanel printNavigatorPanel = new NavigatorPanel(null, navigatorPanel.getCoordinateFactory(), null);

      TourLayerRenderer tourLayerRenderer = new TourLayerRenderer(mapGui, mapGui
            .getModelEnviroment(), null);
      // Only active TourLayerRenderer instances are considered; every other renderer of the
      // on-screen panel is ignored for the SVG.
      for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
         if (navigatorRenderer instanceof TourLayerRenderer) {
            if (navigatorRenderer.isActive()) {
               if (toursWithColor != null) {
                  // Collectors.toMap without a merge function throws IllegalStateException when
                  // two wrappers share the same tour, so the wrappers must name distinct tours
                  // here.
                  Map<TourModel, Color> map = toursWithColor.entrySet().stream()
                        .collect(Collectors.toMap(e -> e.getKey().getTour(), e -> e.getValue()));
                  tourLayerRenderer.setTourWithColorOnMap(map);
                  tourLayerRenderer.setNavigatorPanel(printNavigatorPanel);
                  printNavigatorPanel.addRenderer(tourLayerRenderer);
               } else {
                  // Without a colour map the existing active tour renderer is moved to the print
                  // panel instead of building a new one.
                  navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
                  printNavigatorPanel.addRenderer(navigatorRenderer);
               }
            }
         } 
      }
      // The PrintRenderer receives the original panel, the newly built tour renderer and the
      // corner coordinates, and renders at width by height into an SVG graphics paired with a
      // Double.
      PrintRenderer printRenderer = new PrintRenderer(navigatorPanel, tourLayerRenderer, topLeft, bottomRight);
      return printRenderer.render(width, height);
   }
   
   /**
    * Builds a navigator panel for printing from the renderers of the given panel; the active tour
    * renderer is replaced by a new one that only draws the given tours.
    */
   private NavigatorPanel createPrintNavigatorPanelForTour(NavigatorPanel navigatorPanel, Map<TourModel, Color> toursWithColor, int width,
         int height, PrinterInformation printerInformation) throws IOException {
      // The superclass supplies an empty print panel sized to the requested width and height,
      // which the loop below fills with renderers.
      NavigatorPanel printNavigatorPanel = super.creatEmptyPrintNavigatorPanel(navigatorPanel, width, height, printerInformation);
      
      ModelEnviroment modelEnviroment = mapGui.getModelEnviroment();
      TourLayerRenderer tlr = null;
      for (NavigatorRenderer navigatorRenderer : navigatorPanel.getRenderers()) {
         // The active tour renderer is only remembered, not copied, so its stack handler can be
         // reused for the replacement renderer below.
         if (navigatorRenderer instanceof TourLayerRenderer && navigatorRenderer.isActive()) {
            tlr = ((TourLayerRenderer) navigatorRenderer);
         } else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
            NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties());
            osmrenderer.setNavigatorPanel(printNavigatorPanel);
            printNavigatorPanel.addRenderer(osmrenderer);
            // Any exception while building the place name renderer is swallowed, so the print
            // continues without place labels.
            try {
               if (printerInformation.getPrintPlacesFont() != null) {
                  PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(modelEnviroment, printerInformation.getPrintPlacesFont());
                  placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
                  printNavigatorPanel.addRenderer(placeNameRenderer);
               }
            } catch (Exception e) {
               // do nothing
            }
            // Likewise, a failing street name renderer leaves the print without street labels
            // instead of aborting it.
            try {
               if (printerInformation.getPrintStreetsFont() != null) {
                  StreetNameRenderer streetNameRenderer = new StreetNameRenderer(modelEnviroment, printerInformation.getPrintStreetsFont());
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
            // Other renderers, including inactive tour or area renderers, are carried over only
            // when no colour map is given. Both callers in this class pass a non-null map, so they
            // drop them.
            if (toursWithColor == null) {
               navigatorRenderer.setNavigatorPanel(printNavigatorPanel);
               printNavigatorPanel.addRenderer(navigatorRenderer);
            }
         }
         
      }
      
      if (toursWithColor != null) {
         // Reusing the stack handler of the on-screen tour renderer keeps its stacking state;
         // without an active tour renderer a new handler is built for the print panel.
         StackRendererHandler stackHandler = tlr == null? new StackRendererHandler(printNavigatorPanel) : tlr.getStackHandler();
         TourLayerRenderer tourLayerRenderer = new TourLayerRenderer(mapGui, modelEnviroment, stackHandler);
         tourLayerRenderer.setTourWithColorOnMap(toursWithColor);
         tourLayerRenderer.setNavigatorPanel(printNavigatorPanel);
         printNavigatorPanel.addRenderer(tourLayerRenderer);
      }
      return printNavigatorPanel;
   }
   
   /**
    * When several wrappers share a tour, the merge keeps the later colour: red then blue for the
    * same tour gives blue.
    */
   private Map<TourModel, Color> getTourColorMap(Collection<TourScheduleWrapper> wrappers) {
      return wrappers.stream().collect(Collectors.toMap(TourScheduleWrapper::getTour, TourScheduleWrapper::getColor, (o1,o2) -> o2));
   }
   
  private Map<TourScheduleWrapper, Color> getWrapperColorMap(Collection<TourScheduleWrapper> wrappers) {
    // Keys are the wrappers themselves, compared by equals; equal wrappers collapse to one entry
    // that keeps the last colour.
    return wrappers.stream().collect(Collectors.toMap(Function.identity() , TourScheduleWrapper::getColor, (o1,o2) -> o2));
 }
   
}
