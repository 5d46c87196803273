/*
 * Draws parcel markers together with dashed lines from each parcel to the area objects it is
 * related to, and lets the user create a new relation by dragging a parcel marker onto an area.
 * setDeliveryRounds is the entry point for data: it flattens delivery round tuples into relMap
 * (parcel to areas) and refills staticBucketsModel with the parcels. paintOnto first draws every
 * relation line and then the markers, while drawHover adds an infobox listing the related areas of
 * the hovered parcels. A finished drag asks layerRenderer for the nearest area and opens the modal
 * AddRelationDialog, whose save step extends relMap and the bucket model so the next paint shows
 * the new line.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.WeekdayPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;
import de.alrevio.util.geo.swing.renderer.IsocelesTriangleDefaultPropertiesPointRenderer;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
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
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.datatypes.Tupel;

/**
 * simple marker based rendering of building points
 * 
 *
 */
public abstract class AreaPoiRelationStaticFilterableMarkerRenderer extends ParcelFilterableMarkerRenderer {

    private static final long serialVersionUID = 1L;
    /**
     * Semi-transparent magenta (alpha 200 of 255) used for every relation line.
     */
    private static final Color LINE_COLOR = new Color(255, 0, 255, 200);
    private AreaLayerRenderer layerRenderer;
    /**
     * Same instance that getInstance hands to the super constructor, so setParcels and the
     * dialog's save step change the model the superclass was built with; it must be set before
     * setDeliveryRounds or a save, since both dereference it.
     */
    private StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> staticBucketsModel;

    /**
     * Parcel to related area objects; rebuilt from scratch by setDeliveryRounds and extended by
     * AddRelationDialog, read by painting and hover code.
     */
    private Map<ParcelModel, Collection<AreaObjectModel>> relMap;

    public AreaPoiRelationStaticFilterableMarkerRenderer(String name, NavigatorPanel navigatorPanel, Double maxUpp,
	    GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel, AreaLayerModel sourceAreaLayerModel,
	    boolean updateCoordinates, ModelEnviroment modelEnviroment, AreaObjectProvider areaObjectProvider,
	    AreaLayerRenderer layerRenderer) {
	super(name, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel, updateCoordinates, modelEnviroment,
		areaObjectProvider);
	super.setMarkerMode(MarkerMode.UNSUPPORTED);
	this.layerRenderer = layerRenderer;
    }

    /**
     * geographical point coordinates and logical parcel coordinates are
     * synchronized.
     * 
     * @param name
     * @param navigatorPanel
     * @param maxUpp
     * @param sourceAreaLayerModel
     *            geographical region which is rendered
     * @param updateCoordinates
     *            after drag navigate coordinates are automatically updated by
     *            comparing current geographical position with saved position
     *            and with saved upp value.
     * @param modelEnviroment
     *            when null modify functions aren't available. no
     *            coordinateModify
     * @param areaObjectProvider
     *            defines which areaObjects are available (visible) for the
     *            sub-established displayable relation between an area object
     *            and a building. this function is needed to associate a drawn
     *            line with an areaObject
     * @param updatePanelConsumer
     *            function to update linked panels when one of the markers is
     *            clicked or inserted
     * @param dialogFunction
     *            function to create a dialog which is used when one ore more
     *            markers are selected
     * @return a renderer which renders markers and a line which connects the
     *         marker with the associated area objects
     */
    public static AreaPoiRelationStaticFilterableMarkerRenderer getInstance(String name,
	    final NavigatorPanel navigatorPanel, Double maxUpp, final AreaLayerModel sourceAreaLayerModel,
	    boolean updateCoordinates, final ModelEnviroment modelEnviroment, AreaObjectProvider areaObjectProvider,
	    AreaLayerRenderer layerRenderer,
	    BiConsumer<AbstractFilterableMarkerNavigatorRenderer.RenderObjectType, Collection<ParcelModel>> updatePanelConsumer,
	    Function<Collection<ParcelModel>, JDialog> dialogFunction) {
	// The extractor takes each marker's point from its parcel model, so markers sit at the
	// parcel's stored geometry.
	StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel = new StaticGeoObjectBucketsModel<>(
		new GeomExtractor<ParcelLocationObject, ImmutablePoint>() {
		    @Override
		    public ImmutablePoint getGeom(ParcelLocationObject object) {
			return object.getImmutablePointFromModel();
		    }
		}, navigatorPanel.getCoordinateFactory());
	// Anonymous subclass routes the two abstract hooks to the caller's functions: mark
	// notifications go to updatePanelConsumer and dialog creation goes to dialogFunction.
	AreaPoiRelationStaticFilterableMarkerRenderer parcelStaticFilterableMarkerRenderer = new AreaPoiRelationStaticFilterableMarkerRenderer(
		name, navigatorPanel, maxUpp, bucketsModel,
		sourceAreaLayerModel, updateCoordinates, modelEnviroment, areaObjectProvider, layerRenderer) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    protected void updatePanelAfterMark(
		    AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType,
		    Collection<ParcelModel> objects) {
		updatePanelConsumer.accept(renderObjectType, objects);
		return;
	    }

	    @Override
	    protected JDialog createParcelDialog(Collection<ParcelModel> parcels) {
		return dialogFunction.apply(parcels);
	    }

	};
	// Stores the same buckets model in the field; without this call setParcels would have no model
	// to clear and fill.
	parcelStaticFilterableMarkerRenderer.setStaticBucketsModel(bucketsModel);
	parcelStaticFilterableMarkerRenderer
		.setPointRenderer(new IsocelesTriangleDefaultPropertiesPointRenderer<>(Color.GREEN, 100, 16, 12));
	return parcelStaticFilterableMarkerRenderer;
    }

    public StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> getStaticBucketsModel() {
	return staticBucketsModel;
    }

    public void setStaticBucketsModel(
	    StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel) {
	this.staticBucketsModel = bucketsModel;
    }

    /**
     * Replaces all markers: the model is cleared first, so an empty collection leaves no markers
     * at all.
     */
    private void setParcels(Collection<ParcelModel> parcels) {
	staticBucketsModel.clear();
	for (ParcelModel parcel : parcels)
	    staticBucketsModel.addGeom(new ParcelLocationObject(parcel, parcel.getGeom()));
    }

    @Override
    protected void paintOnto(double upp, Graphics2D g, Collection<ParcelLocationObject> objects) {
	// Lines are painted before the markers so the markers end up drawn over the line ends.
	paintRelations(g, upp);
	super.paintOnto(upp, g, objects);
    }

    /**
     * One dashed line is drawn per parcel, related area and area center; for example a parcel
     * related to two areas, one of which reports three centers, gets four lines.
     */
    private void paintRelations(Graphics2D g, double upp) {
	DashLineRenderer lineRenderer = new DashLineRenderer(upp, false, getNavigatorPanel().getCoordinateFactory());
	relMap.forEach((key, value) -> {
	    ImmutablePoint point = key.getGeom();
	    value.forEach(area -> {
		layerRenderer.getCenters(area).forEach(center -> {
		    ImmutableLineString line = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(point,
			    center);
		    lineRenderer.render(g, line, LINE_COLOR, 1f);
		});
	    });
	});
    }

    @Override
    protected void mouseDragFinished(int x, int y, int modifiers) {
	super.mouseDragFinished(x, y, modifiers);
	// Runs after the superclass has handled the drag, then looks up the area nearest the drop
	// pixel to relate to the hovered parcel.
	addRelation(layerRenderer.getNextArea(x, y));
    }

    private void addRelation(AreaObjectModel area) {
	// The parcel comes from the current hover, not from the drop position; with no hover nothing
	// is opened.
	ParcelModel parcel = getHover() == null ? null : getHover().getModel();
	if (area != null && parcel != null) {
	    AddRelationDialog dialog = new AddRelationDialog(area, parcel);
	    // The dialog is application-modal, so this call blocks until it closes and the repaint
	    // afterwards picks up any relation saved in it.
	    dialog.setVisible(true);
	    getNavigatorPanel().repaint(1);
	}
    }

    @Override
    protected Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
	    Point2D.Double realBoundaryTopRight, Collection<ParcelLocationObject> hovers, double upp) {
	// TODO copy tops, when there is no instance of OnTopRendering which
	// manages multiple on top elements at a time.
	Collection<OnTopRendering> tops = super.drawHover(g2d, realBoundaryBottomLeft, realBoundaryTopRight, hovers,
		upp);
	// Relation info is added only when something is hovered and relations have been loaded;
	// otherwise the superclass result is returned unchanged.
	if (hovers != null && !hovers.isEmpty() && relMap != null) {
	    List<ParcelLocationObject> fHovers = new LinkedList();
	    hovers.forEach(h -> {
		if (h != null)
		    fHovers.add(h);
	    });
	    if (fHovers != null && !fHovers.isEmpty()) {
		// A set merges areas shared by several hovered parcels, so each area appears once in the
		// infobox.
		Set<AreaObjectModel> rels = new HashSet<>();
		fHovers.forEach(hover -> {
		    if (hover != null) {
			Collection<AreaObjectModel> col = relMap.get(hover.getModel());
			if (col != null)
			    rels.addAll(col);
		    }
		});
		List<AreaObjectModel> relList = new ArrayList(rels);
		// Sorting by shortcut gives a stable, readable order regardless of set iteration order.
		Collections.sort(relList, RELATION_COMPARATOR);
		// The box is anchored at the first non-null hover's point, with a margin of ten pixels
		// worth of map units (10 * upp).
		OnTopRendering onTopRendering = createInfobox(relList, 10 * upp,
			fHovers.iterator().next().getImmutablePoint(), g2d, upp);
		if (onTopRendering != null) {
		    // The result is copied into a new list with one extra slot instead of appending to the
		    // collection returned by the superclass.
		    List<OnTopRendering> nTops = new ArrayList<>(tops.size() + 1);
		    nTops.addAll(tops);
		    nTops.add(onTopRendering);
		    tops = nTops;
		}
	    }
	}
	return tops;
    }

    private static final Comparator<AreaObjectModel> RELATION_COMPARATOR = new Comparator<AreaObjectModel>() {
	@Override
	public int compare(AreaObjectModel first, AreaObjectModel second) {
	    // Compares only the shortcut; a null area contributes a null shortcut to the comparison.
	    return new ComparatorBuilder()
		    .append(first == null ? null : first.getShortcut(), second == null ? null : second.getShortcut())
		    .compare();
	}
    };

    private OnTopRendering createInfobox(List<AreaObjectModel> relList, double margin, ImmutablePoint geom,
	    Graphics2D g2d, double upp) {
	// Each related area becomes one line of the form "shortcut - displayname".
	List<String> infoBox = new ArrayList<>(relList.size());
	relList.forEach(relation -> {
	    infoBox.add(relation.getShortcut() + " - " + relation.getDisplayname());
	});
	// Without an anchor point no infobox is created and the caller keeps only the superclass
	// renderings.
	if (geom != null)
	    return new InfoboxHoverOnTopRendering(infoBox, Color.RED, margin, g2d, geom.getCoordinateFactory(),
		    geom.getCoordinate());
	return null;
    }

    /**
     * Only the parcel-to-area pairs are kept; the delivery round keys are dropped. If one pair
     * appears under two rounds, the area is listed twice for that parcel, because the lists allow
     * duplicates. A null map leaves relMap empty and clears all markers.
     */
    public void setDeliveryRounds(
	    Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> map) {
	Set<ParcelModel> parcels = new HashSet<>();
	relMap = new HashMap<>();
	if (map != null) {
	    map.forEach((deliveryRound, tuples) -> {
		tuples.forEach(tuple -> {
		    ParcelModel parcel = tuple.getElement2();
		    // The set collapses parcels that appear in several tuples, so each gets one marker.
		    parcels.add(parcel);
		    Collection<AreaObjectModel> col = relMap.get(parcel);
		    if (col == null) {
			col = new LinkedList<>();
			relMap.put(parcel, col);
		    }
		    col.add(tuple.getElement1());
		});
	    });
	}
	setParcels(parcels);
    }

    @Override
    public void setActive(boolean active) {
	// While active, the renderer is registered as a preferred mouse handler on the panel so that
	// drags reach mouseDragFinished; deactivation removes it again.
	super.setActive(active);
	if (active)
	    getNavigatorPanel().addPreferredMouseManipulator(this);
	else
	    getNavigatorPanel().removePreferredMouseManipulator(this);
    }

    /**
     * Modal form that collects a delivery round, a validity period and weekdays for a new relation
     * between the dragged parcel and the target area.
     */
    private class AddRelationDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 6003463380796549106L;
	private AreaObjectModel area;
	private ParcelModel parcel;
	private DeliveryRoundComboBox deliveryRound;
	private CalendarDatePicker from;
	private CalendarDatePicker till;
	private WeekdayPane weekdayPane;

	public AddRelationDialog(AreaObjectModel area, ParcelModel parcel) {
	    super(AreaPoiRelationStaticFilterableMarkerRenderer.this.getModelEnviroment(),
		    AreaPoiRelationStaticFilterableMarkerRenderer.this.getNavigatorPanel(), "",
		    Dialog.ModalityType.APPLICATION_MODAL);
	    this.area = area;
	    this.parcel = parcel;
	}

	@Override
	protected Component getMainComponent() {
	    // Today's normalized date is used both to pick the offered rounds and as the default for
	    // both date pickers.
	    Date date = TimeUtil.normalize(new Date());
	    // Only delivery rounds that AreaObjectModelUtil reports for this area at today's date are
	    // offered in the combo box.
	    final Set<DeliveryRoundModel> drs = AreaObjectModelUtil
		    .getRoundRelations(area, date, true).keySet();
	    JPanel north = new JPanel(new SpringLayout());
	    north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
	    north.add(deliveryRound = new DeliveryRoundComboBox(drs, false));
	    north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.startDate")));
	    north.add(this.from = new CalendarDatePicker(null, date, null));
	    north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.endDate")));
	    north.add(this.till = new CalendarDatePicker(null, date, null));
	    north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.weekdays")));
	    north.add(weekdayPane = new WeekdayPane());
	    // Four rows of label and field pairs, matching the eight components added above.
	    SpringUtilities.makeCompactGrid(north, 4, 2);

	    JPanel main = new JPanel(new BorderLayout());
	    main.add(north, BorderLayout.NORTH);
	    Dimension dim = new Dimension(800, 400);
	    main.setMinimumSize(dim);
	    main.setPreferredSize(dim);

	    return main;
	}

	@Override
	protected void doBeforeSave() {

	    DeliveryRoundModel dr = deliveryRound.getSelectedItem();
	    Set<WeekDay> wds = weekdayPane.getSelectedWeekDays();
	    // A missing round or an empty weekday selection shows an error message and returns before
	    // any relation is built.
	    if (dr == null || wds.isEmpty()) {
		String s = ModelEnviroment.getMessageResolver().resolveMessage("zepo.message.input.empty");
		JOptionPane.showMessageDialog(getNavigatorPanel(), s, "", JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    AreaPoiRelationModel apr = new AreaPoiRelationModelImpl();
	    apr.setAreaObject(area);
	    apr.setParcel(parcel);
	    apr.setDeliveryRound(dr);
	    apr.setValidFrom(from.getValue());
	    apr.setValidTill(till.getValue());

	    // Each weekday flag is true exactly when that day was ticked in the weekday pane.
	    apr.setMonday(wds.contains(WeekDay.MONDAY));
	    apr.setTuesday(wds.contains(WeekDay.TUESDAY));
	    apr.setWednesday(wds.contains(WeekDay.WEDNESDAY));
	    apr.setThursday(wds.contains(WeekDay.THURSDAY));
	    apr.setFriday(wds.contains(WeekDay.FRIDAY));
	    apr.setSaturday(wds.contains(WeekDay.SATURDAY));
	    apr.setSunday(wds.contains(WeekDay.SUNDAY));

	    // The new area is also recorded in the in-memory map, so its line and infobox entry appear
	    // without reloading the delivery rounds.
	    Collection<AreaObjectModel> c = relMap.get(parcel);
	    if (c == null)
		relMap.put(parcel, c = new HashSet<>());
	    c.add(area);
	    // Adds the parcel's marker again; an existing marker for the same parcel is not removed
	    // first.
	    staticBucketsModel.addGeom(new ParcelLocationObject(parcel, parcel.getGeom()));
	}
    }
}
