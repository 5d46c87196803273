/*
 * Builds a PDF report for one area by filling a Velocity template with an overview map image and a
 * list of street ranges. printAreaCurrentStreetRange gathers template data through createDataMap
 * and hands it to PdfCreatorImpl. The map is drawn by a freshly supplied NavigatorPanel that gets
 * a private AreaRenderer added. The panel is then sized to a page format, centered on the
 * polygon's envelope and painted into an image. Address ranges become StreetRangeEntry rows whose
 * range text is joined from single house-number ranges.
 */
package de.alrevio.peppergis.client.area;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.engine.VelocityUtils;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.area.print.AreaCurrentStreetRangePrintObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.simplebasearea.print.MapPrinterImpl;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaCurrentStreetRangePrinterImpl extends MapPrinterImpl implements AreaCurrentStreetRangePrinter {

	/**
	 * Template path handed to createPdf; the keys put into the data map must match what this
	 * template reads.
	 */
	private static final String AREA_CURRENT_PARCELS_TEMPLATE = "fo/area_current_street_range.vm";

	/**
	 * Fill transparency passed as a string parameter to the plain area renderer, together with a
	 * blue fill color.
	 */
	private static final int OVERVIEW_ALPHA = 30;

	@Override
	public InputStream printImage(NavigatorPanel navigatorPanel, PrinterInformation printInformation) throws Exception {
		throw new RuntimeException();
	}

	@Override
	public InputStream printAreaCurrentStreetRange(AreaCurrentStreetRangePrintObject areaCurrentStreetRangePrintObject,
			Supplier<NavigatorPanel> navigatorPanelCreator, ModelEnviroment modelEnviroment)
			throws Exception {

		// All template data is built here, so a failure while rendering the map or saving the
		// image aborts the call before any PDF is created.
		Map<String, Object> dataMap = createDataMap(areaCurrentStreetRangePrintObject, navigatorPanelCreator,
				modelEnviroment);

		PdfCreator pdfCreator = new PdfCreatorImpl();

		InputStream in = pdfCreator.createPdf(AREA_CURRENT_PARCELS_TEMPLATE, dataMap, null,
				ModelEnviroment.getMessageResolver());

		return in;
	}

	/**
	 * Fills the template model under fixed keys: helpers, font, overview image, its scale values,
	 * street rows, shortcut and name.
	 */
	private Map<String, Object> createDataMap(AreaCurrentStreetRangePrintObject areaCurrentStreetRangePrintObject,
			Supplier<NavigatorPanel> navigatorPanelCreator, ModelEnviroment modelEnviroment) {
		Map<String, Object> result = new HashMap<>();
		result.put("velocityUtils", new VelocityUtils());
		result.put("font", new Font("Courier", Font.PLAIN, 9));

		// The supplier is called once per print, and the renderer below is added to whatever panel
		// it returns.
		NavigatorPanel navigatorPanel = navigatorPanelCreator.get();

		ImmutablePolygonKind polygon = areaCurrentStreetRangePrintObject.getPolygon().getGeoObject();
		Collection<ImmutablePointDto> parcelPoints = areaCurrentStreetRangePrintObject.getParcelPoints();

		// A null parcel point collection becomes an empty list, so the point loop in paintOnto
		// needs no null check.
		navigatorPanel.addRenderer(new AreaRenderer<>(navigatorPanel, modelEnviroment, polygon,
				parcelPoints == null ? Collections.emptyList()
						: parcelPoints.stream().map(p -> p.getGeoObject()).collect(Collectors.toList())));

		Image map = createImage(navigatorPanel, polygon);

		String imageString;
		// Any Throwable from writing the image is printed and rethrown unchecked, which stops the
		// whole print.
		try {
			imageString = PdfCreatorImpl.saveImageToTempString(map);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		result.put("overviewMap", imageString);

		// Long literals, so the template receives Long values rather than Integer.
		result.put("overviewMapScaleHeight", 100l);
		result.put("overviewMapScaleWidth", 100l);

		// getAddressRanges must not return null, because createStreetEntries calls size on it.
		result.put("streetRangeEntries", createStreetEntries(areaCurrentStreetRangePrintObject.getAddressRanges()));

		result.put("shortcut", areaCurrentStreetRangePrintObject.getShortcut());
		result.put("name", areaCurrentStreetRangePrintObject.getName());

		return result;
	}

	private Image createImage(NavigatorPanel navigatorPanel,
			ImmutablePolygonKind polygon) {

		// Pixel dimensions come from an A4 portrait format evaluated at the PDF creator's DPI.
		Format format = new Format(Format.DinRow.A, Format.Type.PORTRAIT, 4);
		Tupel<Double, Double> dim = format.getSizes(PdfCreatorImpl.DPI.intValue(), 10.0, 20.0);

		double width = dim.getElement1();
		double height = dim.getElement2();

		// Only the height is shrunk to 96 percent; for example, 1000 pixels becomes 960.
		height *= 0.96;

		navigatorPanel.setSize((int) width, (int) height);
		// Called after setSize and before center, so centering works against the new panel size.
		navigatorPanel.forceCalcTransform();

		// The map is centered on the corner coordinates of the polygon's envelope, not on the
		// polygon outline itself.
		List<Coordinate> coords = polygon.getEnvelope().getCoordinates().stream().map(p -> p.getCoordinate())
				.collect(Collectors.toList());

		navigatorPanel.center(coords, 1.0, true);

		try {
			navigatorPanel.paintImage();
			// paintImage runs first, then the painted content is read back as an image; an
			// interruption is rethrown unchecked.
			return getImageFromNavigatorPanel(navigatorPanel, true, true);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Produces one row per address range, in input order, with the range text built from that
	 * range's single ranges.
	 */
	private List<StreetRangeEntry> createStreetEntries(
			List<AreaCurrentStreetRangePrintObject.AddressRange> addressRanges) {
		List<StreetRangeEntry> result = new ArrayList<>(addressRanges.size());
		addressRanges.forEach(r -> {
			String postcode = r.getPostcode();
			String city = r.getCity();
			String street = r.getStreet();
			result.add(new StreetRangeEntry(postcode, city, street, createRangeString(r.getSingleRanges())));
		});
		return result;
	}

	/**
	 * Each single range renders as lower+ext "-" upper+ext, unless it has an undefined house
	 * number. Example: lower 2, lowerExt "a", upper 10 and no upperExt give "2a-10". An undefined
	 * number "5" with extension "b" gives "5b". The two together join to "2a-10, 5b".
	 */
	private String createRangeString(List<AreaCurrentStreetRangePrintObject.SingleRange> singleRanges) {
		return StringUtil.implode(singleRanges, ", ", s -> {
			String undef = s.getUndefinedHouseNumber();
			if (undef == null) {
				return s.getLower() + StringUtil.nullToEmpty(s.getLowerExt()) + "-" + s.getUpper()
						+ StringUtil.nullToEmpty(s.getUpperExt());
			}
			return undef + StringUtil.nullToEmpty(s.getUndefinedHouseNumberExtension());
		});
	}

	/**
	 * Row value placed in the list under streetRangeEntries; fields are set only in the
	 * constructor and exposed through getters.
	 */
	public static class StreetRangeEntry {
		private String postcode;
		private String city;
		private String street;
		private String range;

		public StreetRangeEntry(String postcode, String city, String street, String range) {
			this.postcode = postcode;
			this.city = city;
			this.street = street;
			this.range = range;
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

	/**
	 * Paints the area polygon filled, its shell and hole borders in black, and a small framed
	 * rectangle for each parcel point.
	 */
	private static class AreaRenderer<X extends RendererProperties, Y extends RendererProperties>
			implements NavigatorRenderer {

		private List<NavigatorRendererActiveListener> listeners = new LinkedList<>();
		private NavigatorPanel navigatorPanel;
		private LineRenderer<Y, ?> lineRenderer;
		private ImmutablePolygonKind polygon;
		/**
		 * Fully qualified because this nested class shadows the library's AreaRenderer name.
		 */
		private de.alrevio.util.geo.swing.renderer.AreaRenderer<X, ?> areaRenderer;
		private Collection<ImmutablePoint> parcelPoints;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public AreaRenderer(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment,
				ImmutablePolygonKind polygon, Collection<ImmutablePoint> parcelPoints) {
			// Must be set before painting, since paintOnto uses the panel's coordinate factory.
			setNavigatorPanel(navigatorPanel);
			// The factory returns a general renderer type, so raw casts are needed; the unchecked
			// warnings are suppressed above.
			this.lineRenderer = (LineRenderer) RendererFactory.getInstance()
					.createRenderer(RendererType.SOLID_LINE, Collections.<Tupel<String, String>>emptyList(),
							modelEnviroment, null, true, null);

			List<Tupel<String, String>> parameters1 = Arrays.asList(
					new Tupel<String, String>(PlainAreaRenderer.Parameters.ALPHA.name(),
							Integer.toString(OVERVIEW_ALPHA)),
					new Tupel<String, String>(PlainAreaRenderer.Parameters.COLOR.name(),
							PaintUtil.getColorString(Color.BLUE, false)));
			this.areaRenderer = (de.alrevio.util.geo.swing.renderer.AreaRenderer) RendererFactory.getInstance()
					.createRenderer(RendererType.PLAIN, parameters1, null, new HashMap());

			this.polygon = polygon;
			this.parcelPoints = parcelPoints;
		}

		@Override
		public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
				Point2D.Double realBoundaryTopRight, double upp) {

			@SuppressWarnings("unchecked")
			ImmutablePolygonKind geom = (ImmutablePolygonKind) polygon
					.getTransformed(navigatorPanel.getCoordinateFactory());
			X properties = areaRenderer.createRendererProperties(null);

			areaRenderer.render(g2d, null, geom, properties);

			List<ImmutableLineString> borders = null;

			// A polygon contributes its holes and then its shell; a multipolygon adds each part's
			// shell and then that part's holes. Any other geometry kind leaves borders null, so
			// only the fill is drawn.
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
				Y lineProperties = lineRenderer.createRendererProperties(null);

				// draw borders
				Color setColor = g2d.getColor();
				g2d.setColor(Color.BLACK);

				lineRenderer.render(g2d, null, borders, lineProperties);

				g2d.setColor(setColor);
			}

			// Equals 10 * upp^0.8 in map units, which is 10 * upp^-0.2 pixels. At upp 1 the margin
			// is 10 units (10 px); at upp 32 it is 160 units, or 5 px, so markers shrink slowly as
			// the view zooms out.
			double margin = 10.0 * Math.pow(upp, -0.2) * upp;

			for (ImmutablePoint point : parcelPoints) {
				// Unlabelled node with black and white colors; its size comes from the margin
				// computed above.
				RendererNode node = new RendererNode("", point.getCoordinate(), Color.BLACK, Color.WHITE, margin);

				DrawUtil.drawRectangle(g2d, node, navigatorPanel.getCoordinateFactory());
			}

			// Everything is drawn directly onto g2d, so no extra paint result is returned.
			return NavigatorRenderer.Paint.EMPTY;
		}

		@Override
		public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
			// ignore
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
			return AreaRenderer.class.getName();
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
			// nothing to do
		}

		@Override
		public int getSortOrder() {
			return 100;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
}
