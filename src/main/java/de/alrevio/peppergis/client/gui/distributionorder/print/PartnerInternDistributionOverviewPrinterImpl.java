/*
 * Turns a partner-internal distribution order into PDF streams, two per tour: a map document and a
 * list document, both filled from the same Velocity template map. createDataMap gives each
 * distinct (identValue, areaDelivererId) pair a pair of area renderers through createRendererMap.
 * It then paints one map image per area and one overview image per tour. All images come from a
 * single NavigatorPanel and a single PartnerInternDistributionOverviewRenderer, and createImage
 * resets that renderer's mode and objects before each paint, so images must be produced one after
 * another. The printed image strings and street-range rows end up in SinglePrintObject and
 * StreetRangeEntry beans that the templates read.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.engine.VelocityUtils;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.PolygonRendererPreviewPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.printobject.PartnerInternDistributionOrderOverviewPrintObject;
import de.alrevio.peppergis.printobject.PartnerInternDistributionOrderOverviewPrintObject.Area;
import de.alrevio.peppergis.printobject.PartnerInternDistributionOrderOverviewPrintObject.SinglePartnerInternDistributionOrderOverviewBlock;
import de.alrevio.peppergis.simplebasearea.print.MapPrinterImpl;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class PartnerInternDistributionOverviewPrinterImpl extends MapPrinterImpl implements PartnerInternDistributionOverviewPrinter {

	private static final String TEMPLATENAME_MAP = "fo/distribution_order_partner_internal_map.vm";
	private static final String TEMPLATENAME_LIST = "fo/distribution_order_partner_internal_list.vm";
	/**
	 * Alpha values for the two renderers built per pair: element1 of each pair gets OVERVIEW_ALPHA
	 * and element2 gets SINGLE_ALPHA, and otherwise the two are configured identically.
	 */
	private static final int OVERVIEW_ALPHA = 30;
	private static final int SINGLE_ALPHA = 10;

	@Override
	public InputStream printImage(NavigatorPanel navigatorPanel, PrinterInformation printInformation) throws Exception {
		throw new RuntimeException();
	}

	/**
	 * Produces the output list in tour order, alternating map PDF then list PDF, so entry 2k is
	 * tour k's map and entry 2k+1 its list. Both documents use the same template map and differ
	 * only in template name and the last createPdf flag.
	 */
	@Override
	public List<InputStream> printPartnerInternDistributionOverview(Holder<PartnerInternDistributionOrderOverviewPrintObject> data, Supplier<NavigatorPanel> navigatorPanelCreator, ModelEnviroment modelEnviroment) throws Exception {


		List<Map<String, Object>> dataMap = createDataMap(data.getElement(), navigatorPanelCreator, modelEnviroment);
		// The holder is emptied once its content has been copied into template maps, so it no
		// longer references the print object while the PDFs are rendered.
		data.setElement(null);
		PdfCreator pdfCreator = new PdfCreatorImpl();
		List<InputStream> result = new ArrayList<>(dataMap.size());
		dataMap.forEach(map -> {
			InputStream overviewStream = null;
			try {
				overviewStream = pdfCreator.createPdf(PartnerInternDistributionOverviewPrinterImpl.TEMPLATENAME_MAP, map, null, ModelEnviroment.getMessageResolver(), 300, true, false);
			} catch (Throwable e) {
				e.printStackTrace(System.out);
				e.printStackTrace();
			}
			// A failed createPdf is only printed, and an empty stream takes its place, so each
			// tour still contributes exactly two entries and the map/list pairing stays aligned.
			if (overviewStream == null) {
				overviewStream = new ByteArrayInputStream(new byte[] {});
			}
			InputStream listStream = null;
			try {
				listStream = pdfCreator.createPdf(TEMPLATENAME_LIST, map, null, ModelEnviroment.getMessageResolver(), 300, true, true);
			} catch (Throwable e) {
				e.printStackTrace(System.out);
				e.printStackTrace();
			}
			if (listStream == null) {
				listStream = new ByteArrayInputStream(new byte[] {});
			}
			result.add(overviewStream);
			result.add(listStream);
		});
		return result;
	}

	/**
	 * Builds one template map per tour key, in the iteration order of the data map's key set.
	 * Image-string failures are rethrown as RuntimeException, which stops the whole loop rather
	 * than skipping one tour.
	 */
	private List<Map<String, Object>> createDataMap(PartnerInternDistributionOrderOverviewPrintObject data, Supplier<NavigatorPanel> navigatorPanelCreator, ModelEnviroment modelEnviroment) throws IOException, InterruptedException {



		Map<Long, Tupel<String, List<SinglePartnerInternDistributionOrderOverviewBlock>>> dataMap = data.getDataMap();

		// key <identValue, areaDelivererId>
		List<Tupel<Integer, Long>> combos = dataMap.values().stream() //
				.flatMap(t -> t.getElement2().stream()) //
				.map(s -> new Tupel<>(s.getIdentValue(), s.getAreaDelivererId())) //
				.distinct() //
				.collect(Collectors.toList());

		Set<Long> keySet = dataMap.keySet();
		Map<Tupel<Integer, Long>, Tupel<AreaRenderer<?, ?>, AreaRenderer<?, ?>>> rendererMap = createRendererMap(combos);
		// One panel and one renderer serve every image of every tour. The renderer is registered
		// once here, and its objects and mode are swapped by createImage before each paint.
		NavigatorPanel navigatorPanel = navigatorPanelCreator.get();
		PartnerInternDistributionOverviewRenderer partnerRenderer = new PartnerInternDistributionOverviewRenderer(navigatorPanel, modelEnviroment);
		navigatorPanel.addRenderer(partnerRenderer);

		VelocityUtils velocityUtils = new VelocityUtils();

		// arrayList to keep sort order
		List<Map<String, Object>> result = new ArrayList<>(dataMap.size());
		keySet.forEach(tourId -> {

			Tupel<String, List<SinglePartnerInternDistributionOrderOverviewBlock>> dataTupel = dataMap.get(tourId);
			String tourName = dataTupel.getElement1();

			List<SinglePartnerInternDistributionOrderOverviewBlock> spis = dataTupel.getElement2();
			int size = spis.size();
			List<SinglePrintObject> singlePrintObjects = new ArrayList<>(size);
			List<PartnerInternRendererObject> tripels = new ArrayList<>(size);
			spis.forEach(spi -> {
				Area a = spi.getArea();

				// Lookup uses element2, the SINGLE_ALPHA renderer, and the same
				// PartnerInternRendererObject is reused later for the tour's overview image.
				@SuppressWarnings("rawtypes")
				AreaRenderer renderer = rendererMap.get(new Tupel<>(spi.getIdentValue(), spi.getAreaDelivererId())).getElement2();
				PartnerInternRendererObject tripel = new PartnerInternRendererObject( //
						a.getPolygon().getGeoObject(), //
						renderer, //
						a.getParcels().stream() //
								.map(p -> new Tupel<>(p.getElement1(), (p.getElement2()).getGeoObject())) //
								.collect(Collectors.toList()), //
						a.getShortcut(), //
						a.getDisplayName() //
				);
				// Single-area image with overview mode off, so the renderer draws parcel boxes
				// instead of the area label.
				Image image = createImage(navigatorPanel, Collections.singletonList(tripel), partnerRenderer, false);

				String singleImageString;
				try {
					singleImageString = PdfCreatorImpl.saveImageToTempString(image);
				} catch (Throwable e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

				// The partnerName slot carries the area label from getSingleName, and both scale
				// values are fixed at 100.
				singlePrintObjects.add( //
						new SinglePrintObject(singleImageString, //
								getSingleName(a), //
								spi.getIdent(), //
								100L, 100L, //
								createStreetRangeEntry(a)));
				tripels.add(tripel);
			});

			// Overview image of all areas of the tour; overview mode on makes the renderer draw
			// one label box per polygon part instead of parcels.
			Image overviewImage = createImage(navigatorPanel, tripels, partnerRenderer, true);
			String imageString;
			try {
				imageString = PdfCreatorImpl.saveImageToTempString(overviewImage);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			// Keys read by both templates; the scale values are passed as strings here, unlike the
			// Long values inside SinglePrintObject.
			Map<String, Object> templateMap = new HashMap<>();
			templateMap.put("velocityUtils", velocityUtils);
			templateMap.put("font", new Font("Courier", Font.PLAIN, 9));
			templateMap.put("areas", singlePrintObjects);
			templateMap.put("tourName", tourName);
			templateMap.put("overviewMap", imageString);
			templateMap.put("overviewMapScaleHeight", "100");
			templateMap.put("overviewMapScaleWidth", "100");
			result.add(templateMap);
		});

		return result;
	}

	/**
	 * Area label: shortcut alone, or shortcut, " - " and display name when the name is not blank,
	 * e.g. "A12" and "Nord" give "A12 - Nord".
	 */
	private String getSingleName(PartnerInternDistributionOrderOverviewPrintObject.Area a) {
		String singleName = a.getShortcut();
		String displayName = a.getDisplayName();
		if (!StringUtil.isBlank(displayName)) {
			singleName += " - " + displayName;
		}
		return singleName;
	}

	/**
	 * One row per address of the area. A null address list gives an empty list, and addresses
	 * whose range string is blank are dropped rather than printed with an empty range.
	 */
	private List<StreetRangeEntry> createStreetRangeEntry(PartnerInternDistributionOrderOverviewPrintObject.Area area) {
		List<PartnerInternDistributionOrderOverviewPrintObject.AddressRange> addresses = area.getAddresses();
		if (addresses == null) {
			return Collections.emptyList();
		}
		return addresses.stream() //
				.map(ad -> {
					String range = createRangeString(ad.getSingleRanges());
					return (StringUtil.isBlank(range) ? null : new StreetRangeEntry(getSingleName(area), ad.getPostcode(), ad.getCity(), ad.getStreet(), range));
				}) //
				.filter(Objects::nonNull) //
				.collect(Collectors.toList()); //
	}

	/**
	 * Joins the house-number ranges with ", ". A range with an undefined house number prints that
	 * number plus its extension; otherwise it prints lower, lower extension, "-", upper, upper
	 * extension. Example: lower 1, ext "a", upper 9, no ext, then undefined "12" with ext "b"
	 * gives "1a-9, 12b". Null extensions print as nothing.
	 */
	private String createRangeString(List<PartnerInternDistributionOrderOverviewPrintObject.SingleRange> singleRanges) {
		return StringUtil.implode(singleRanges, ", ", s -> {
			String undef = s.getUndefinedHouseNumber();
			if (undef == null) {
				return s.getLower() + StringUtil.nullToEmpty(s.getLowerExt()) + "-" + s.getUpper() + StringUtil.nullToEmpty(s.getUpperExt());
			}
			return undef + StringUtil.nullToEmpty(s.getUndefinedHouseNumberExtension());
		});
	}

	@SuppressWarnings("unused")
	private List<Tripel<String, String, String>> createLegendList(List<Tupel<Integer, Long>> keyList, Map<Tupel<Integer, Long>, Tupel<AreaRenderer<?, ?>, AreaRenderer<?, ?>>> rendererMap, Map<Tupel<Integer, Long>, SinglePartnerInternDistributionOrderOverviewBlock> dataMap)
			throws InterruptedException, IOException {
		List<Tripel<String, String, String>> result = new ArrayList<>(keyList.size());
		for (Tupel<Integer, Long> t : keyList) {
			@SuppressWarnings("rawtypes")
			AreaRenderer areaRenderer = rendererMap.get(t).getElement1();
			@SuppressWarnings("unchecked")
			PolygonRendererPreviewPane<RendererProperties> polygonRendererPreviewPane = new PolygonRendererPreviewPane<>(areaRenderer);
			polygonRendererPreviewPane.setSize(new Dimension(10, 10));
			Image image = polygonRendererPreviewPane.paintImage(10, 10);
			SinglePartnerInternDistributionOrderOverviewBlock singlePartnerInternDistributionOrderOverviewBlock = dataMap.get(t);
			result.add(new Tripel<>( //
					singlePartnerInternDistributionOrderOverviewBlock.getName(), //
					singlePartnerInternDistributionOrderOverviewBlock.getIdent(), //
					PdfCreatorImpl.saveImageToTempString(image)));
		}
		return result;
	}

	/**
	 * Both renderer setters must run before paintImage, because the shared renderer keeps whatever
	 * was set for the previous image.
	 */
	private Image createImage(NavigatorPanel navigatorPanel, List<PartnerInternRendererObject> rendererList, PartnerInternDistributionOverviewRenderer partnerRenderer, boolean overviewMode) {

		partnerRenderer.setOverviewMode(overviewMode);
		partnerRenderer.setObjects(rendererList);

		double width;
		double height;

		// Bildgröße berechnen
		Tupel<Double, Double> d = new Format(Format.DinRow.A, Format.Type.PORTRAIT, 4).getSizes(300, 10.0, 20.0);
		width = d.getElement1();
		height = d.getElement2();

		// Reale Anzeigegröße für das Bild
		navigatorPanel.setSize((int) (width), (int) (height - 0.8 * (PdfCreatorImpl.DPI / PdfCreatorImpl.INCH_PER_CM)));

		// Recalculates the transform for the new size before centering, so center works on the
		// resized panel.
		navigatorPanel.forceCalcTransform();

		// Envelope corners of every polygon are collected, so centering fits all areas of the
		// list; a single-area list zooms to that one area.
		List<Coordinate> coords = rendererList.stream().flatMap(t -> t.getPolygon().getEnvelope().getCoordinates().stream()).map(p -> p.getCoordinate()).collect(Collectors.toList());
		navigatorPanel.center(coords, 1.0, true);

		try {
			navigatorPanel.paintImage();
			return getImageFromNavigatorPanel(navigatorPanel, true, true);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The n-th pair in list order gets index n, so renderer choice depends only on the pair's
	 * position in the combo list.
	 */
	private Map<Tupel<Integer, Long>, Tupel<AreaRenderer<?, ?>, AreaRenderer<?, ?>>> createRendererMap(List<Tupel<Integer, Long>> keySet) {
		List<Tupel<Color, Color>> colorCombos = createColorCombos();
		Map<Tupel<Integer, Long>, Tupel<AreaRenderer<?, ?>, AreaRenderer<?, ?>>> result = new HashMap<>();
		int i = 0;
		for (Tupel<Integer, Long> key : keySet) {
			Tupel<AreaRenderer<?, ?>, AreaRenderer<?, ?>> areaRenderer = createAreaRenderer(i, colorCombos);
			result.put(key, areaRenderer);
			i++;
		}
		return result;
	}

	/**
	 * Builds every ordered pair of two different colors from RANDOM_COLORS. With n colors this
	 * gives n*(n-1) pairs, e.g. 3 colors give 6: (0,1),(0,2),(1,0),(1,2),(2,0),(2,1).
	 */
	private List<Tupel<Color, Color>> createColorCombos() {
		List<Tupel<Color, Color>> result = new ArrayList<>(PaintUtil.RANDOM_COLORS.size() * (PaintUtil.RANDOM_COLORS.size() - 1));
		for (int i = 0; i < PaintUtil.RANDOM_COLORS.size(); i++) {
			for (int j = 0; j < PaintUtil.RANDOM_COLORS.size(); j++) {
				if (i != j) {
					result.add(new Tupel<>(PaintUtil.RANDOM_COLORS.get(i), PaintUtil.RANDOM_COLORS.get(j)));
				}
			}
		}
		return result;
	}

	/**
	 * Maps an index to a renderer pair by consuming blocks: the first n indices (n = color count)
	 * get a plain single color. The next C = n*(n-1) indices get a quad hatch from color pair i-n.
	 * Each direction type then takes a further block of C for line hatches. With n=3, C=6: 0–2
	 * plain, 3–8 quad, 9–14 the first direction, and so on.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Tupel<AreaRenderer<?, ?>, AreaRenderer<?, ?>> createAreaRenderer(int i, List<Tupel<Color, Color>> colorCombos) {
		int colorSize = PaintUtil.RANDOM_COLORS.size();
		if (i < colorSize) {
			List<Tupel<String, String>> parameters1 = Arrays.asList( //
					new Tupel<>(PlainAreaRenderer.Parameters.ALPHA.name(), Integer.toString(OVERVIEW_ALPHA)), //
					new Tupel<>(PlainAreaRenderer.Parameters.COLOR.name(), PaintUtil.getColorString(PaintUtil.RANDOM_COLORS.get(i), false)) //
			);
			List<Tupel<String, String>> parameters2 = Arrays.asList( //
					new Tupel<>(PlainAreaRenderer.Parameters.ALPHA.name(), Integer.toString(SINGLE_ALPHA)), //
					new Tupel<>(PlainAreaRenderer.Parameters.COLOR.name(), PaintUtil.getColorString(PaintUtil.RANDOM_COLORS.get(i), false)) //
			);
			return new Tupel<>((AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.PLAIN, parameters1, null, new HashMap<>()),
					(AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.PLAIN, parameters2, null, new HashMap<>()));
		} else {
			i -= colorSize;
			if (i < colorCombos.size()) {
				Tupel<Color, Color> tupel = colorCombos.get(i);
				Color color1 = tupel.getElement1();
				Color color2 = tupel.getElement2();

				List<Tupel<String, String>> parameters1 = Arrays.asList( //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.ALPHA_1.name(), Integer.toString(OVERVIEW_ALPHA)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.ALPHA_2.name(), Integer.toString(OVERVIEW_ALPHA)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.COLOR_1.name(), PaintUtil.getColorString(color1, false)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.COLOR_2.name(), PaintUtil.getColorString(color2, false)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.QUAD_SIZE.name(), "10") //
				);
				List<Tupel<String, String>> parameters2 = Arrays.asList( //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.ALPHA_1.name(), Integer.toString(SINGLE_ALPHA)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.ALPHA_2.name(), Integer.toString(SINGLE_ALPHA)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.COLOR_1.name(), PaintUtil.getColorString(color1, false)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.COLOR_2.name(), PaintUtil.getColorString(color2, false)), //
						new Tupel<>(HatchQuadAreaRenderer.Parameters.QUAD_SIZE.name(), "10") //
				);
				return new Tupel<>((AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_QUAD, parameters1, null, new HashMap<>()),
						(AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_QUAD, parameters2, null, new HashMap<>()));
			} else {

				// Each pass first drops one block of C. An index just past the quad block
				// therefore lands at 0..C-1 in the first direction.
				for (HatchLineAreaRenderer.DirectionType dt : HatchLineAreaRenderer.DirectionType.values()) {
					i -= colorCombos.size();
					if (i < colorCombos.size()) {
						Tupel<Color, Color> tupel = colorCombos.get(i);
						Color color1 = tupel.getElement1();
						Color color2 = tupel.getElement2();

						List<Tupel<String, String>> parameters1 = Arrays.asList( //
								new Tupel<>(HatchLineAreaRenderer.Parameters.ALPHA_1.name(), Integer.toString(OVERVIEW_ALPHA)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.ALPHA_2.name(), Integer.toString(OVERVIEW_ALPHA)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.COLOR_1.name(), PaintUtil.getColorString(color1, false)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.COLOR_2.name(), PaintUtil.getColorString(color2, false)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.WIDTH.name(), "5"), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.DIRECTION_TYPE.name(), dt.name()) //
						);
						List<Tupel<String, String>> parameters2 = Arrays.asList( //
								new Tupel<>(HatchLineAreaRenderer.Parameters.ALPHA_1.name(), Integer.toString(SINGLE_ALPHA)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.ALPHA_2.name(), Integer.toString(SINGLE_ALPHA)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.COLOR_1.name(), PaintUtil.getColorString(color1, false)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.COLOR_2.name(), PaintUtil.getColorString(color2, false)), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.WIDTH.name(), "5"), //
								new Tupel<>(HatchLineAreaRenderer.Parameters.DIRECTION_TYPE.name(), dt.name()) //
						);
						return new Tupel<>((AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_LINE, parameters1, null, new HashMap<>()),
								(AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_LINE, parameters2, null, new HashMap<>()));
					}
				}
				// Past all direction blocks, one more block is subtracted and the reduced index is
				// passed to the recursive call below.
				i -= colorCombos.size();
			}
		}
		return createAreaRenderer(i, colorCombos);
	}

	/**
	 * One area as the renderer needs it: polygon in source coordinates, the fill renderer, parcel
	 * labels with their points, and the two texts used for the overview label.
	 */
	private static class PartnerInternRendererObject {
		private ImmutablePolygonKind polygon;
		@SuppressWarnings("rawtypes")
		private AreaRenderer renderer;
		private Collection<Tupel<String, ImmutablePoint>> parcels;
		private String shortcut;
		private String areaName;

		public PartnerInternRendererObject(ImmutablePolygonKind polygon, @SuppressWarnings("rawtypes") AreaRenderer renderer, Collection<Tupel<String, ImmutablePoint>> parcels, String shortcut, String areaName) {
			this.polygon = polygon;
			this.renderer = renderer;
			this.parcels = parcels;
			this.shortcut = shortcut;
			this.areaName = areaName;
		}

		public ImmutablePolygonKind getPolygon() {
			return polygon;
		}

		@SuppressWarnings("rawtypes")
		public AreaRenderer getRenderer() {
			return renderer;
		}

		public Collection<Tupel<String, ImmutablePoint>> getParcels() {
			return parcels;
		}

		public String getShortcut() {
			return shortcut;
		}

		public String getAreaName() {
			return areaName;
		}

	}

	/**
	 * Paints the current object list onto the navigator panel. Geometries are transformed with the
	 * panel's coordinate factory at paint time, and borders use one solid line renderer created in
	 * the constructor.
	 */
	private static class PartnerInternDistributionOverviewRenderer implements NavigatorRenderer {

		private List<NavigatorRendererActiveListener> listeners = new LinkedList<>();

		private NavigatorPanel navigatorPanel;

		private Collection<PartnerInternRendererObject> objects;

		@SuppressWarnings("unused")
		private ModelEnviroment modelEnviroment;

		@SuppressWarnings("rawtypes")
		private LineRenderer lineRenderer;

		private boolean overviewMode = false;

		public PartnerInternDistributionOverviewRenderer(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment) {
			setNavigatorPanel(navigatorPanel);
			this.modelEnviroment = modelEnviroment;
			this.lineRenderer = (LineRenderer<?, ?>) (Renderer) RendererFactory.getInstance().createRenderer(RendererType.SOLID_LINE, Collections.emptyList(), modelEnviroment, null, true, null);

		}

		/**
		 * Paints in two passes so that every fill and border is done before any label or parcel
		 * box, keeping labels from being covered by a later area's fill. objects must be set via
		 * setObjects before the panel paints.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

			for (PartnerInternRendererObject tupel : objects) {
				paintAreaOnto(g2d, tupel, upp);
			}
			for (PartnerInternRendererObject tupel : objects) {
				if (overviewMode) {
					paintAreaLabel(g2d, tupel, upp);
				} else {
					paintParcelsOnto(g2d, tupel, upp);
				}
			}
			return Paint.EMPTY;
		}

		/**
		 * Draws a white box with black outline and the shortcut, plus the area name on a second
		 * line when it is not blank. Nothing is drawn for a null polygon or a blank shortcut. A
		 * multipolygon gets one label per part with a non-null centroid.
		 */
		@SuppressWarnings({ "unchecked", "unused" })
		private void paintAreaLabel(Graphics2D g2d, PartnerInternRendererObject o, double upp) {
			ImmutablePolygonKind polygon = o.getPolygon();
			String text1 = StringUtil.nullToEmpty(o.getShortcut());
			String text2 = o.getAreaName();

			if (polygon != null && !StringUtil.isBlank(text1)) {
				polygon = (ImmutablePolygonKind) polygon.getTransformed(navigatorPanel.getCoordinateFactory());
				Collection<ImmutablePoint> polygonCenters = Collections.emptyList();
				if (polygon instanceof ImmutablePolygon) {
					polygonCenters = Collections.singletonList(polygon.getCentroid());
				} else if (polygon instanceof ImmutableMultiPolygon) {
					ImmutableMultiPolygon multi = (ImmutableMultiPolygon) polygon;
					polygonCenters = multi.getParts().stream().map(p -> p.getCentroid()).filter(p -> p != null).collect(Collectors.toList());
				}
				for (ImmutablePoint centroid : polygonCenters) {

					// altes transform sichern und bei anzeigegrößen abfragen
					// erstellung der dst point2d in der standard auflösung (kein imagehack)
					
					AffineTransform affineTransform = g2d.getTransform();
					double scaleX = affineTransform.getScaleX();
					double scaleY = affineTransform.getScaleY();
					Font font = new Font("Courier", Font.PLAIN, 50);
					Color setColor = g2d.getColor();
					
					AffineTransform tranformForText = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);
					g2d.transform(tranformForText);
					
					Point2D.Double dst = new Point2D.Double();
					AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(centroid.getX(), centroid.getY()), dst);

					TextLayout textLayout1 = new TextLayout(text1, font, g2d.getFontRenderContext());
					Rectangle2D bounds1 = textLayout1.getBounds();
					// Example for one line: text bounds 100x40 at dst (500,300) give baseline
					// start (450,280) and a box at x 430, y 220, 140 wide and 80 high, i.e. a 20
					// margin around the text.
					float x1 = (float) (dst.getX() - bounds1.getWidth() / 2);
					float y1 = (float) (dst.getY() - bounds1.getHeight() / 2);
					float gap = (float) (0.25 * bounds1.getHeight());
					float margin = 20;
					double rectX = x1 - margin;
					double rectY = y1 - (bounds1.getHeight() + margin);
					double rectWidth = (bounds1.getWidth() + 2 * margin);
					double rectHeight = bounds1.getHeight() + 2 * margin;
					Runnable text2Drawer = () -> {
					};

					// With a second line, the first baseline moves up by its height plus a gap of
					// a quarter of that height. The second line starts at the centre plus the gap,
					// and the box widens to the longer line and grows to cover both.
					if (!StringUtil.isBlank(text2)) {
						TextLayout textLayout2 = new TextLayout(text2, font, g2d.getFontRenderContext());
						Rectangle2D bounds2 = textLayout2.getBounds();
						y1 = (float) (dst.getY() - (bounds1.getHeight() + gap));
						float x2 = (float) (dst.getX() - bounds2.getWidth() / 2);

						text2Drawer = () -> {
							textLayout2.draw(g2d, x2, (float) (dst.getY() + gap));
						};

						rectX = Math.min(rectX, x2 - margin);
						rectWidth = (Math.max(rectWidth, bounds2.getWidth() + 2 * margin));
						rectY = y1 - (bounds1.getHeight() + margin);
						rectHeight = bounds1.getHeight() + bounds2.getHeight() + gap * 2 + 2 * margin;
					}

					Rectangle2D.Double rectangle = new Rectangle2D.Double();
					rectangle.x = rectX;
					rectangle.y = rectY;
					rectangle.width = rectWidth;
					rectangle.height = rectHeight;

					g2d.setColor(Color.WHITE);
					g2d.fill(rectangle);

					g2d.setColor(Color.BLACK);

					Stroke stroke = new BasicStroke(2);
					g2d.setStroke(stroke);
					g2d.draw(rectangle);

					textLayout1.draw(g2d, x1, y1);

					text2Drawer.run();

					// Transform and color are restored per label, so the next label and later
					// painting use the map transform again.
					g2d.setTransform(affineTransform);
					g2d.setColor(setColor);
				}
			}
		}

		/**
		 * Fills the area with its own renderer, then outlines it in black with the line renderer.
		 * For a polygon the holes come before the shell; for a multipolygon each part adds its
		 * shell then its holes. Other geometry kinds get a fill but no outline.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
		private void paintAreaOnto(Graphics2D g2d, PartnerInternRendererObject tupel, double upp) {
			AreaRenderer<RendererProperties, ?> areaRenderer = tupel.getRenderer();
			RendererProperties properties = areaRenderer.createRendererProperties(null);
			ImmutablePolygonKind geom = tupel.getPolygon();
			geom = (ImmutablePolygonKind) geom.getTransformed(navigatorPanel.getCoordinateFactory());
			areaRenderer.render(g2d, null, geom, properties);

			List<ImmutableLineString> borders = null;
			if (geom instanceof ImmutablePolygon) {
				ImmutablePolygon polygon = (ImmutablePolygon) geom;
				List<ImmutableLineString> holes = polygon.getHoles();
				borders = new ArrayList<>(holes.size() + 1);
				borders.addAll(holes);
				borders.add(polygon.getShell());
			} else if (geom instanceof ImmutableMultiPolygon) {
				ImmutableMultiPolygon polygon = (ImmutableMultiPolygon) geom;
				borders = new LinkedList<>();
				for (ImmutablePolygon part : polygon.getParts()) {
					borders.add(part.getShell());
					borders.addAll(part.getHoles());
				}
			}

			if (borders != null) {
				RendererProperties lineProperties = lineRenderer.createRendererProperties(null);

				Color setColor = g2d.getColor();
				g2d.setColor(Color.BLACK);

				lineRenderer.render(g2d, (Object) null, borders, lineProperties);
				g2d.setColor(setColor);
			}
		}

		/**
		 * Box size is margin = 20 * upp^0.8 in map units, which on screen is 20 * upp^-0.2 pixels.
		 * Example: upp 1 gives margin 20 and a 40x30 box; upp 32 gives 32^0.8 = 16, margin 320 map
		 * units, which is 10 pixels, so boxes shrink on screen as the map zooms out.
		 */
		private void paintParcelsOnto(Graphics2D g2d, PartnerInternRendererObject tupel, double upp) {
			double margin = 20 * Math.pow(upp, -0.2) * upp;
			double width = margin * 2;
			double height = margin * 1.5;

			for (Tupel<String, ImmutablePoint> parcel : tupel.getParcels()) {
				Coordinate c = parcel.getElement2().getTransformed(navigatorPanel.getCoordinateFactory()).getCoordinate();

				Rectangle2D.Double rectangle = new Rectangle2D.Double();
				rectangle.x = c.getX() - width / 2;
				rectangle.y = c.getY() - height / 2;
				rectangle.width = width;
				rectangle.height = height;

				drawParcel(g2d, rectangle, parcel.getElement1(), margin, c, upp);
			}
		}

		/**
		 * White fill, black outline with a stroke of margin/5, then the centred text; only the
		 * color is put back afterwards.
		 */
		private void drawParcel(Graphics2D g2d, Rectangle2D.Double rectangle, String text, double margin, Coordinate c, double upp) {
			Color setColor = g2d.getColor();
			g2d.setColor(Color.WHITE);
			g2d.fill(rectangle);

			Stroke stroke = new BasicStroke((float) (margin / 5));
			g2d.setColor(Color.BLACK);
			g2d.setStroke(stroke);
			g2d.draw(rectangle);

			drawText(g2d, text, c, margin, upp);
			g2d.setColor(setColor);
		}

		/**
		 * Text is skipped when margin is below 1 map unit. The inverse scale is divided by 1.5,
		 * and the font size shrinks with text length: 1–2 characters use 0.75 of margin, 3 use
		 * 0.6, 4 use 0.5, and longer text uses 0.4. Null or empty text also hits the default
		 * because the switch value is -1.
		 */
		private void drawText(Graphics2D g2d, String text, Coordinate c, double margin, double upp) {
			if (margin >= 1) {

				AffineTransform affineTransform = g2d.getTransform();
				double scaleX = affineTransform.getScaleX() / 1.5;
				double scaleY = affineTransform.getScaleY() / 1.5;

				AffineTransform tranform = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);
				g2d.transform(tranform);

				double fontbase = margin;

				switch ((text == null ? 0 : text.length()) - 1) {
				case 0:
				case 1:
					fontbase *= 0.75;
					break;
				case 2:
					fontbase *= 0.6;
					break;
				case 3:
					fontbase *= 0.5;
					break;
				default:
					fontbase *= 0.4;
				}

				Point2D.Double dst = new Point2D.Double();
				AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(c.getX(), c.getY()), dst);

				// Example: upp 1, margin 20, text "12" gives fontbase 15 and a 15-point font. A
				// null or empty text is laid out as a single space because TextLayout rejects an
				// empty string.
				Font font = new Font("Courier", Font.PLAIN, (int) Math.round(fontbase / upp));
				TextLayout textLayout = new TextLayout(text == null || text.equals("") ? " " : text, font, g2d.getFontRenderContext());

				Rectangle2D bounds = textLayout.getBounds();
				// Subtracting the bounds centre places the text's visual middle on the parcel
				// point rather than its baseline.
				textLayout.draw(g2d, (float) (dst.getX() - bounds.getCenterX()), (float) (dst.getY() - bounds.getCenterY()));

				g2d.setTransform(affineTransform);
			}
		}

		@Override
		public boolean isActive() {
			return true;
		}

		@Override
		public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
			this.navigatorPanel = navigatorPanel;
		}

		@Override
		public String getName() {
			return PartnerInternDistributionOverviewRenderer.class.getSimpleName();
		}

		@Override
		public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
			listeners.add(navigatorPanelActiveListener);
		}

		@Override
		public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
			listeners.remove(navigatorPanelActiveListener);
		}

		@Override
		public void close() {
		}

		@Override
		public int getSortOrder() {
			return NavigatorRenderer.SORT_ORDER_DEFAULT;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		/**
		 * Keeps the caller's collection itself; the next paintOnto iterates it as it is at that
		 * time.
		 */
		public void setObjects(Collection<PartnerInternRendererObject> objects) {
			this.objects = objects;
		}

		@Override
		public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		}

		public void setOverviewMode(boolean overviewMode) {
			this.overviewMode = overviewMode;
		}
	}

	/**
	 * Template data shared by the single and overview beans; map holds the string returned by
	 * saveImageToTempString, and the two scale values are passed through unchanged.
	 */
	public static abstract class PrintObject {
		private String map;
		private String partnerName;
		private String ident;
		private Long mapScaleHeight;
		private Long mapScaleWidth;

		public PrintObject(String map, String partnerName, String ident, Long mapScaleHeight, Long mapScaleWidth) {
			this.map = map;
			this.partnerName = partnerName;
			this.ident = ident;
			this.mapScaleHeight = mapScaleHeight;
			this.mapScaleWidth = mapScaleWidth;
		}

		public String getMap() {
			return map;
		}

		public String getIdent() {
			return ident;
		}

		public String getPartnerName() {
			return partnerName;
		}

		public Long getMapScaleHeight() {
			return mapScaleHeight;
		}

		public Long getMapScaleWidth() {
			return mapScaleWidth;
		}
	}

	/**
	 * Adds legend rows as (name, ident, image string) triples.
	 */
	public static class OverviewPrintObject extends PrintObject {

		private List<Tripel<String, String, String>> legendList;

		public OverviewPrintObject(String map, String partnerName, String ident, Long mapScaleHeight, Long mapScaleWidth, List<Tripel<String, String, String>> legendList) {
			super(map, partnerName, ident, mapScaleHeight, mapScaleWidth);
			this.legendList = legendList;
		}

		public List<Tripel<String, String, String>> getLegendList() {
			return legendList;
		}
	}

	/**
	 * One area's map image and its street-range rows; createDataMap puts the area label from
	 * getSingleName into partnerName.
	 */
	public static class SinglePrintObject extends PrintObject {

		private List<StreetRangeEntry> streetRangeEntries;

		public SinglePrintObject(String map, String partnerName, String ident, Long mapScaleHeight, Long mapScaleWidth, List<StreetRangeEntry> streetRangeEntries) {
			super(map, partnerName, ident, mapScaleHeight, mapScaleWidth);
			this.streetRangeEntries = streetRangeEntries;
		}

		public List<StreetRangeEntry> getStreetRangeEntries() {
			return streetRangeEntries;
		}
	}

	/**
	 * One printed address row. When built by createStreetRangeEntry, range is never blank and
	 * areaName repeats the area label.
	 */
	public static class StreetRangeEntry {
		private String areaName;
		private String postcode;
		private String city;
		private String street;
		private String range;

		public StreetRangeEntry(String areaName, String postcode, String city, String street, String range) {
			this.areaName = areaName;
			this.postcode = postcode;
			this.city = city;
			this.street = street;
			this.range = range;
		}

		public String getAreaName() {
			return areaName;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getCity() {
			return city;
		}

		public String getStreet() {
			return street;
		}

		public String getRange() {
			return range;
		}
	}
}
