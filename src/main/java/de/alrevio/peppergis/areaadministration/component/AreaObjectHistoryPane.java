/*
 * Shows the change history of one area object as a list of dates beside a map, and draws the
 * parcels valid at the selected date. setModel fetches a date-keyed map of parcel collections from
 * the area caller and fills the list newest first. The list's cell renderer reads that same map to
 * show each entry's date range, its parcel count and the change from the previous entry. Selecting
 * an entry centres the navigator on its parcels and passes their geometries to two renderers: one
 * draws the convex hull and the other draws each parcel point.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.areaadministration.gui.AreaAdministrationGui;
import de.alrevio.peppergis.areaadministration.renderer.AreaAdministrationHistoryPointRenderer;
import de.alrevio.peppergis.areaadministration.renderer.AreaAdmistrationHistoryRenderer;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RectanglePointRenderer;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class AreaObjectHistoryPane extends AbstractMapEditorPanel {

	private static final long serialVersionUID = -5801286542098007954L;
	/**
	 * Prints a sign for both positive and negative numbers, with German grouping: a change of 3
	 * gives "+3", zero gives "+0" and -1200 gives "-1.200".
	 */
	private static final DecimalFormat differenceFormat = new DecimalFormat("+#,##0;-#,##0",
			new DecimalFormatSymbols(Locale.GERMANY));
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(FormUtil.DATEFORMAT);

	private AreaAdministrationGui gui;
	private AreaObjectModel model;
	/**
	 * Keys are the change dates in ascending order; it is set only by setModel and read by the
	 * cell renderer and getValidTo, so the list must not be filled any other way.
	 */
	private NavigableMap<Date, Collection<ParcelModel>> map;

	private JList<Map.Entry<Date, Collection<ParcelModel>>> list;
	private final DefaultListModel<Map.Entry<Date, Collection<ParcelModel>>> defaultListModel;
	private AreaAdmistrationHistoryRenderer renderer;
	private AreaAdministrationHistoryPointRenderer pointRenderer;

	/**
	 * Create the panel.
	 */
	public AreaObjectHistoryPane(AreaAdministrationGui gui) {
		super(gui.getModelEnvironment());
		this.gui = gui;
		defaultListModel = new DefaultListModel<Map.Entry<Date, Collection<ParcelModel>>>();
		renderer = new AreaAdmistrationHistoryRenderer("area", new PlainAreaRenderer<>(null, 75, null), null, null);
		renderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA);
		pointRenderer = new AreaAdministrationHistoryPointRenderer("point", null, null,
				new RectanglePointRenderer<>(Color.GRAY.brighter(), 95, 15, 20));
		pointRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_PARCEL);
		initialize();
		setDividerSize(2);
		initList();
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setMinimumSize(FormUtil.SIZEOFCALENDAR);
		setLeftComponent(scrollPane);

		// Both renderers draw whatever the selection listener last set on them, until a new entry
		// is selected.
		navigator.addRenderer(renderer);
		navigator.addRenderer(pointRenderer);
	}

	private void initList() {
		list = new JList<Map.Entry<Date, Collection<ParcelModel>>>(defaultListModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new AbstractListCellRenderer<Map.Entry<Date, Collection<Long>>>() {

			@Override
			protected String getStringFromValue(Map.Entry<Date, Collection<Long>> object, Date date) {
				// The strictly earlier entry is the previous state; the earliest entry has none
				// and is compared with 0, so 12 parcels after 10 shows "(+2)", and a first entry
				// of 12 shows "(+12)".
				Map.Entry<Date, Collection<ParcelModel>> lower = map.lowerEntry(object.getKey());
				Date validTo = getValidTo(object);
				StringBuilder sb = new StringBuilder(40);
				sb.append(dateFormat.format(object.getKey()));
				// The newest entry has no later change, so it is shown without an end date.
				if (validTo != null) {
					sb.append(" - " + dateFormat.format(validTo));
				}
				sb.append(
						"    " + object.getValue().size() + "   (" + differenceFormat.format(
								object.getValue().size() - (lower == null ? 0 : lower.getValue().size())) + ")");
				return sb.toString();
			}

		});
		list.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events that leave the selection empty, such as those caused by clear, are
				// ignored, so the map keeps the last drawing.
				if (!list.isSelectionEmpty()) {
					Collection<ParcelModel> parcels = list.getSelectedValue().getValue();
					ArrayList<ImmutablePoint> points = new ArrayList<ImmutablePoint>(parcels.size());
					ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>(parcels.size());
					for (ParcelModel parcel : parcels) {
						points.add(parcel.getGeom());
						coordinates.add(parcel.getGeom().getCoordinate());
					}
					centerCoordinates(coordinates);
					// When GeoUtil cannot build a hull from the given points it throws
					// IllegalPointCountException; the outline is then removed but the points are
					// still drawn.
					try {
						renderer.setPolygon(GeoUtil.getConvexHull(points));
					} catch (IllegalPointCountException e1) {
						renderer.setPolygon(null);
					}
					pointRenderer.setPoints(points);
					navigator.repaint(10);
				}
			}
		});
	}

	/**
	 * Centres only when there is something to centre on, then keeps getUpp at no less than .25 so
	 * a single parcel or a tight group is not zoomed in past that limit.
	 */
	protected void centerCoordinates(Collection<Coordinate> coordinates) {
		if (!coordinates.isEmpty()) {
			navigator.center(coordinates, 0);
		}
		if (navigator.getUpp() < .25) {
			navigator.setUpp(.25);
		}
	}

	/**
	 * An entry is valid until the date of the next later change shifted by -1 in Calendar.DATE
	 * units via TimeUtil.add; the newest entry gets null.
	 */
	private Date getValidTo(Map.Entry<Date, Collection<Long>> object) {
		Map.Entry<Date, Collection<ParcelModel>> higher = map.higherEntry(object.getKey());
		return higher == null ? null : TimeUtil.add(higher.getKey(), Calendar.DATE, -1);
	}

	/**
	 * Must be called before any entry can be rendered, because it sets the map the cell renderer
	 * depends on; the list is rebuilt from the descending view so the newest change comes first.
	 */
	public void setModel(AreaObjectModel model) {
		this.model = model;
		map = gui.getModelEnvironment().getAllCaller().getAreaCaller().fetchChangeHistoryForAreaObject(model);
		defaultListModel.clear();
		for (Map.Entry<Date, Collection<ParcelModel>> entry : map.descendingMap().entrySet()) {
			defaultListModel.addElement(entry);
		}

	}

	/**
	 * Only the list is emptied; the fetched map, the model and the renderers' current shapes stay
	 * as they were.
	 */
	public void clear() {
		defaultListModel.clear();
	}

	@Override
	protected boolean isSearchOnlyForParcel() {
		return true;
	}
}
