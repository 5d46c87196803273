/*
 * Base Swing panel for placing one coordinate on a map and, when routeSegmentEditable is set,
 * choosing one street segment each for motor, foot and bike travel near that coordinate.
 * initializedMapPanel builds the NavigatorPanel and stacks its renderers, and createControlPanel
 * then builds the spinner, format and search controls, whose apply step calls back into update().
 * Each mode keeps a committed segment and a pending selected one. Map clicks change only the
 * pending ones, update() copies them into the committed fields and raises per-mode update flags,
 * and restoreSegments copies them back the other way. The coordinate and parent fields must be set
 * before initializedMapPanel, which must run before createControlPanel, because later methods use
 * the panel, renderers and controls these create.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.SegmentDialog;
import de.alrevio.peppergis.client.gui.map.SegmentHoverRenderer;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.CoordinateEditorLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractGeomEditorMapPane<C extends JComponent> extends JPanel {
	private static final long serialVersionUID = 2270917739713777946L;

	/**
	 * Committed coordinate. It is replaced by update() when the spinners hold a different value,
	 * or by setCoordinate with updated set to true; otherwise only the marker and spinners move.
	 */
	protected Coordinate coordinate;

	/**
	 * Each mode has a pair of fields: selected* holds the pending choice from a map click, and the
	 * other holds the committed value. isChanged compares each pair.
	 */
	protected SegmentModel selectedMotorSegment;
	protected SegmentModel motorSegment;

	protected SegmentModel selectedFootSegment;
	protected SegmentModel footSegment;

	protected SegmentModel selectedBikeSegment;
	protected SegmentModel bikeSegment;

	/**
	 * Set to true by update() when the committed segment of that mode changes; only setSegments
	 * with init set to true clears them again.
	 */
	protected boolean motorSegmentUpdate;
	protected boolean footSegmentUpdate;
	protected boolean bikeSegmentUpdate;

	protected NavigatorPanel navigatorPanel;
	private JSpinner xSpinner;
	private JSpinner ySpinner;
	protected CoordinateEditorLayerRenderer coordinateEditorLayerRenderer;
	private SegmentHoverRenderer segmentHoverRenderer;
	private JComboBox<String> coordinateFormat;
	protected C parent;
	private DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString> segmentBucketsModel;
	/**
	 * Read once in initializedMapPanel. When false, the three toggle actions and
	 * segmentHoverRenderer are never created and stay null, and createControlPanel passes those
	 * nulls on.
	 */
	protected boolean routeSegmentEditable;

	private AbstractToggleAction showMotorSegmentAction;
	private AbstractToggleAction showFootSegmentAction;
	private AbstractToggleAction showBikeSegmentAction;
	protected GeoClientHelper geoClientHelper;
	private SearchLocationAction searchLocationAction;
	private boolean editable = true;
	private GeomEditorMapMouseManipulator coordinateMapListener;

	/**
	 * The constructors only forward to JPanel; the map and controls exist only after
	 * initializedMapPanel and createControlPanel have run.
	 */
	public AbstractGeomEditorMapPane() {
		super();
	}

	public AbstractGeomEditorMapPane(LayoutManager layout) {
		super(layout);
	}

	public AbstractGeomEditorMapPane(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public AbstractGeomEditorMapPane(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * Renderers are added in this order: OSM tiles, then the optional segment hover layer, the
	 * coordinate marker, the map scale and the zoom control. The coordinate field is the starting
	 * view, so it must be set beforehand.
	 */
	protected void initializedMapPanel() {
		navigatorPanel = new NavigatorPanel(coordinate, OpenStreetmapViewFactory.INSTANCE, this);
		navigatorPanel.setPanning(true);
		navigatorPanel.getPanningAction().setSelected(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		osmNavigatorRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(osmNavigatorRenderer);
		if (routeSegmentEditable) {
			// The three toggles act as one radio group: each turnOn deselects the other two before
			// switching on the hover renderer for its own mode. They reference each other's
			// fields, which works because they only run on user action, after all three are
			// assigned.
			showMotorSegmentAction = new AbstractToggleAction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.route.motorcar")) {
				private static final long serialVersionUID = 5296326736752642676L;

				@Override
				public void turnOn() {
					showFootSegmentAction.setSelected(false);
					showBikeSegmentAction.setSelected(false);
					segmentHoverRenderer.turnOn();
					segmentHoverRenderer.setForMotorSegment(true);
					repaint(10);
				}

				@Override
				public void turnOff() {
					segmentHoverRenderer.setSelected(false);
					segmentHoverRenderer.setForMotorSegment(false);
					repaint(10);
				}
			};
			showFootSegmentAction = new AbstractToggleAction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.route.foot")) {
				private static final long serialVersionUID = 5296326736752642676L;

				@Override
				public void turnOn() {
					showMotorSegmentAction.setSelected(false);
					showBikeSegmentAction.setSelected(false);
					segmentHoverRenderer.turnOn();
					segmentHoverRenderer.setForFootSegment(true);
					repaint(10);
				}

				@Override
				public void turnOff() {
					segmentHoverRenderer.setSelected(false);
					segmentHoverRenderer.setForFootSegment(false);
					repaint(10);
				}
			};
			showBikeSegmentAction = new AbstractToggleAction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.route.bike")) {
				private static final long serialVersionUID = -4769279087966042279L;

				@Override
				public void turnOn() {
					showMotorSegmentAction.setSelected(false);
					showFootSegmentAction.setSelected(false);
					segmentHoverRenderer.turnOn();
					segmentHoverRenderer.setForBikeSegment(true);
					repaint(10);
				}

				@Override
				public void turnOff() {
					segmentHoverRenderer.setSelected(false);
					segmentHoverRenderer.setForBikeSegment(false);
					repaint(10);
				}
			};

			// getSegmentBucketsModel() reads navigatorPanel's coordinate factory, so this must
			// stay after the panel is created.
			segmentHoverRenderer = new SegmentHoverRenderer(navigatorPanel, AbstractLocationEditorPane.DEFAULTMAXUPP,
					getSegmentBucketsModel(), getModelEnvironment(), false, parent) {
				private static final long serialVersionUID = -6881303010231234006L;

				@Override
				protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
					super.mouseClicked(x, y, clickCount, modifiers, mouseButton);
					Collection<SegmentModel> segments = super.findObjects(x, y, super.getMindistForHover(x, y));
					if (!segments.isEmpty()) {
						if (mouseButton == MouseButton.BUTTON2) {
							AbstractGeomEditorMapPane.this.selectSegment(segments);
						} else if (mouseButton == MouseButton.BUTTON1) {
							if (clickCount > 1) {
								AbstractGeomEditorMapPane.this.editSegment(segments);
							} else {
								AbstractGeomEditorMapPane.this.selectSegment(segments);
							}
						}
					}
				}

				@Override
				public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
						Point2D.Double realBoundaryTopRight, double upp) {
					// The hover layer is painted first, so the connector lines from the marker to
					// the segments are drawn on top of it.
					NavigatorRenderer.Paint onTops = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight,
							upp);
					AbstractGeomEditorMapPane.this.paintLinkOnSegment(g2d, upp);

					return onTops;

				}

				// The empty body makes this renderer ignore wheel events.
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
				}
			};
			segmentHoverRenderer.setNavigatorPanel(navigatorPanel);
			navigatorPanel.addRenderer(segmentHoverRenderer);
		}
		// This uses getModelEnviroment, a separate abstract method from getModelEnvironment, which
		// is used elsewhere; a concrete subclass has to implement both.
		coordinateEditorLayerRenderer = new CoordinateEditorLayerRenderer(true, getModelEnviroment());
		coordinateEditorLayerRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(coordinateEditorLayerRenderer);
		MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.common.mapScale"));
		renderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(renderer);
		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
		zoomingRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(zoomingRenderer);
		// The zoom renderer is both painted and registered as a preferred mouse manipulator.
		navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
		coordinateMapListener = new GeomEditorMapMouseManipulator(this);
		// The panel's mouse manipulator is set to null, and coordinateMapListener is attached as a
		// plain mouse, motion and wheel listener instead.
		navigatorPanel.setMouseManipulator(null);
		navigatorPanel.addMouseListener(coordinateMapListener);
		navigatorPanel.addMouseMotionListener(coordinateMapListener);
		navigatorPanel.addMouseWheelListener(coordinateMapListener);
	}

	protected abstract ModelEnviroment getModelEnviroment();

	/**
	 * Run after initializedMapPanel, because the toggle actions and navigator panel are passed in.
	 * The spinners, format combo and search action it caches here are needed by update,
	 * setCoordinate, getCoordinateOnMap, setEditable and setAddressToSearch.
	 */
	protected JPanel createControlPanel(boolean withSearchRendering) {
		AbstractControlPanel panel = new AbstractControlPanel(getNavigatorPanel(), getModelEnvironment(),
				showMotorSegmentAction, showBikeSegmentAction, showFootSegmentAction, withSearchRendering,
				routeSegmentEditable) {
			private static final long serialVersionUID = -4920878313870527966L;

			@Override
			public void update() {
				// The control panel's apply step runs this pane's update(), and the two
				// found-coordinate callbacks forward to the overridable hooks below.
				AbstractGeomEditorMapPane.this.update();
			}

			@Override
			protected void doAfterCoordinateFound(Coordinate coordinate) {
				AbstractGeomEditorMapPane.this.doAfterFindingCoordinate(coordinate);
			}

			@Override
			protected void doAfterCoordinateFound(ImmutablePoint point) {
				AbstractGeomEditorMapPane.this.doAfterFindingCoordinate(point);
			}

		};
		xSpinner = panel.getxSpinner();
		ySpinner = panel.getySpinner();
		searchLocationAction = panel.getSearchLocationAction();
		coordinateFormat = panel.getCoordinateFormat();
		return panel;
	}

	/**
	 * These hooks run when the control panel's search finds a point or coordinate; they do nothing
	 * unless a subclass overrides them.
	 */
	protected void doAfterFindingCoordinate(ImmutablePoint point) {

	}

	protected void doAfterFindingCoordinate(Coordinate coordinate) {

	}

	public void gotoCoordinate() {
		// The view follows the marker's coordinate, not the committed field. A coordinate that
		// GeoUtils treats as null is replaced by the WGS84 origin.
		Coordinate c = coordinateEditorLayerRenderer.getCoordinate();
		if (GeoUtils.isNullCoordinate(c)) {
			c = Wgs84Factory.INSTANCE.createCoordinate(0., 0.);
		}
		navigatorPanel.gotoCoordinate(c);
		navigatorPanel.center(c);
		navigatorPanel.repaint(10);
	}

	public boolean isChanged() {
		// EqualsBuilder compares each pending/committed pair with equals, so two nulls count as
		// equal. The result is true as soon as any one of the three pairs differs.
		return !new EqualsBuilder().append(selectedBikeSegment, bikeSegment)
				.append(selectedFootSegment, footSegment).append(selectedMotorSegment, motorSegment).isEquals();
	}

	public void update() {

		// Spinner values are parsed through their string form, so Double.valueOf throws if that
		// string is not a number.
		Double newX = Double.valueOf(xSpinner.getValue().toString());
		Double newY = Double.valueOf(ySpinner.getValue().toString());
		String coordinateFactoryName = (String) coordinateFormat.getSelectedItem();
		// The factory is looked up by the name chosen in the format combo. An unknown name falls
		// back to WGS84.
		CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFactoryName);
		if (factory == null) {
			factory = Wgs84Factory.INSTANCE;
		}
		Coordinate newCoordinate = factory.createCoordinate(newX, newY);
		// For a value GeoUtil counts as a null point, a warning shows both numbers. setCoordinate
		// with updated set to false then puts the marker and spinners back to the committed
		// coordinate, and the method returns before any segment is committed.
		if (GeoUtil.isNullPoint(ImmutableGeoObjectFactory.createImmutablePoint(newCoordinate))) {
			String s = ClientFormUtil.getNumberString(newX) + ", " + ClientFormUtil.getNumberString(newY);

			JOptionPane.showMessageDialog(
					this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.attribute.error.format.integer", s),
					"", JOptionPane.WARNING_MESSAGE);
			setCoordinate(coordinate, false);
			return;
		}

		if (newCoordinate != null) {
			if (!newCoordinate.equals(coordinate)) {
				coordinate = newCoordinate;
				coordinateEditorLayerRenderer.setCoordinate(coordinate);
			}
		}
		// This recenters on the marker even when the coordinate did not change.
		gotoCoordinate();

		// Only a non-null pending value that differs from the committed one is copied, and its
		// flag is set. For example, pending foot S2 with committed S1 gives committed S2 and
		// footSegmentUpdate true. Pending null with committed S1 leaves S1 and the flag unchanged.
		if (selectedMotorSegment != null) {
			if (!selectedMotorSegment.equals(motorSegment)) {
				motorSegment = selectedMotorSegment;
				motorSegmentUpdate = true;
			}
		}
		if (selectedFootSegment != null) {
			if (!selectedFootSegment.equals(footSegment)) {
				footSegment = selectedFootSegment;
				footSegmentUpdate = true;
			}
		}
		if (selectedBikeSegment != null) {
			if (!selectedBikeSegment.equals(bikeSegment)) {
				bikeSegment = selectedBikeSegment;
				bikeSegmentUpdate = true;
			}
		}
		navigatorPanel.repaint(10);
		updateParent();
	}

	/**
	 * Pending choices are discarded by copying the committed ones back. The map is not repainted
	 * here; only updateParent runs.
	 */
	public void restoreSegments() {
		selectedBikeSegment = bikeSegment;
		selectedFootSegment = footSegment;
		selectedMotorSegment = motorSegment;
		updateParent();
	}

	/**
	 * Converts the marker's coordinate into the factory named in the format combo.
	 */
	public Coordinate getCoordinateOnMap() {
		String coordinateFactoryName = (String) coordinateFormat.getSelectedItem();
		CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFactoryName);
		return factory.createCoordinate(coordinateEditorLayerRenderer.getCoordinate());
	}

	public void setCoordinate(Coordinate coordinate, boolean updated) {
		// A null coordinate becomes the WGS84 origin. It is then converted into the selected
		// format, falling back to WGS84 as in update().
		if (coordinate == null) {
			coordinate = Wgs84Factory.INSTANCE.createCoordinate(0., 0.);
		}
		String coordinateFactoryName = (String) coordinateFormat.getSelectedItem();
		CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFactoryName);
		if (factory == null) {
			factory = Wgs84Factory.INSTANCE;
		}
		Coordinate c = factory.createCoordinate(coordinate);
		// The updated flag only decides whether the committed field changes; the marker and both
		// spinners are always set to the converted value.
		if (updated) {
			this.coordinate = c;
		}
		coordinateEditorLayerRenderer.setCoordinate(c);
		xSpinner.setValue(c.getX());
		ySpinner.setValue(c.getY());

	}

	/**
	 * Committed and pending values are set to the same segments, so isChanged() is false right
	 * afterwards.
	 */
	public void setSegments(SegmentModel motorSegment, SegmentModel footSegment, SegmentModel bikeSegment, boolean init) {
		this.motorSegment = motorSegment;
		selectedMotorSegment = motorSegment;
		this.footSegment = footSegment;
		selectedFootSegment = footSegment;
		this.bikeSegment = bikeSegment;
		selectedBikeSegment = bikeSegment;
		// The hover renderer exists only when segments are editable, and each of the three given
		// segments is handed to it.
		if (segmentHoverRenderer != null) {
			segmentHoverRenderer.addFreeSegment(motorSegment);
			segmentHoverRenderer.addFreeSegment(footSegment);
			segmentHoverRenderer.addFreeSegment(bikeSegment);
		}
		// With init set to false, flags raised by earlier update() calls are kept.
		if (init) {
			motorSegmentUpdate = false;
			footSegmentUpdate = false;
			bikeSegmentUpdate = false;
		}

	}

	/**
	 * Builds a result from the committed coordinate and segments.
	 */
	public GeomEditorResult getResult() {
		return new GeomEditorResult(coordinate, motorSegment, footSegment, bikeSegment, motorSegmentUpdate,
				footSegmentUpdate, bikeSegmentUpdate);
	}

	/**
	 * Same coordinate and flags as getResult, but with the pending segments, which update() may
	 * not have committed yet.
	 */
	public GeomEditorResult getSelectedResult() {
		return new GeomEditorResult(coordinate, selectedMotorSegment, selectedFootSegment, selectedBikeSegment,
				motorSegmentUpdate, footSegmentUpdate, bikeSegmentUpdate);
	}

	public CoordinateEditorLayerRenderer getCoordinateEditorLayerRenderer() {
		return coordinateEditorLayerRenderer;
	}

	public NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}

	public SearchLocationAction getSearchLocationAction() {
		return searchLocationAction;
	}

	public DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString> getSegmentBucketsModel() {
		// Built lazily on first use. The bucket size is the navigator factory's reference scale
		// times 5000, so navigatorPanel must exist by then.
		if (segmentBucketsModel == null) {
			segmentBucketsModel = new DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString>(
					navigatorPanel.getCoordinateFactory().getRefScale() * 5000,
					navigatorPanel.getCoordinateFactory(), new GeomExtractor<SegmentModel, ImmutableLineString>() {
						@Override
						public ImmutableLineString getGeom(SegmentModel object) {
							return object.getGeom();
						}

					});
			// Segments for a bucket are fetched by bounding box from the street net caller, and
			// each segment's line geometry comes from getGeom.
			segmentBucketsModel.setFetchCallback(new BucketsFetchCallback<SegmentModel, ImmutableLineString>() {
				@Override
				public Collection<SegmentModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
					return getModelEnvironment().getAllCaller().getStreetNetCaller().fetchSegments(topLeft, bottomRight);
				}
			});
		}
		return segmentBucketsModel;
	}

	/**
	 * For each mode the hover renderer has active, it draws a line from the marker to the nearest
	 * point of a segment in that mode's color: dashed for the pending segment and solid for the
	 * committed one. Segments without geometry are skipped.
	 */
	private void paintLinkOnSegment(Graphics2D g2d, double upp) {
		if (selectedMotorSegment != null && selectedMotorSegment.getGeom() != null
				&& segmentHoverRenderer.isForMotorSegment()) {
			paintLineString(g2d, upp, selectedMotorSegment, AbstractLineRenderer.LineType.DASH,
					new Tupel<Color, Color>(PeppergisConstants.MOTOR_SEGMENT_COLOR, null));
		}
		if (motorSegment != null && motorSegment.getGeom() != null && segmentHoverRenderer.isForMotorSegment()) {
			paintLineString(g2d, upp, motorSegment, AbstractLineRenderer.LineType.SOLID,
					new Tupel<Color, Color>(PeppergisConstants.MOTOR_SEGMENT_COLOR, null));
		}
		if (selectedFootSegment != null && selectedFootSegment.getGeom() != null
				&& segmentHoverRenderer.isForFootSegment()) {
			paintLineString(g2d, upp, selectedFootSegment, AbstractLineRenderer.LineType.DASH,
					new Tupel<Color, Color>(PeppergisConstants.FOOT_SEGMENT_COLOR, null));
		}
		if (footSegment != null && footSegment.getGeom() != null && segmentHoverRenderer.isForFootSegment()) {
			paintLineString(g2d, upp, footSegment, AbstractLineRenderer.LineType.SOLID,
					new Tupel<Color, Color>(PeppergisConstants.FOOT_SEGMENT_COLOR, null));
		}
		if (selectedBikeSegment != null && selectedBikeSegment.getGeom() != null
				&& segmentHoverRenderer.isForBikeSegment()) {
			paintLineString(g2d, upp, selectedBikeSegment, AbstractLineRenderer.LineType.DASH,
					new Tupel<Color, Color>(PeppergisConstants.BIKE_SEGMENT_COLOR, null));
		}
		if (bikeSegment != null && bikeSegment.getGeom() != null && segmentHoverRenderer.isForBikeSegment()) {
			paintLineString(g2d, upp, bikeSegment, AbstractLineRenderer.LineType.SOLID,
					new Tupel<Color, Color>(PeppergisConstants.BIKE_SEGMENT_COLOR, null));
		}

	}

	private void paintLineString(Graphics2D g2d, double upp, SegmentModel segment, AbstractLineRenderer.LineType type,
			Tupel<Color, Color> colorTupel) {
		ImmutableLineString lineString = segment.getGeom();
		// The anchor is the marker's current coordinate, so the connectors follow the marker
		// rather than the committed coordinate.
		ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateEditorLayerRenderer()
				.getCoordinate());

		// Element 2 of the result is used as the point on the line string nearest the marker.
		ImmutablePoint shortestPerpendicular = GeoUtil.getShortestPerpendicular(point, lineString)
				.getElement2();

		AbstractLineRenderer lineRenderer = null;
		if (type == AbstractLineRenderer.LineType.DASH) {
			lineRenderer = new DashLineRenderer(upp, 5f, false, navigatorPanel.getCoordinateFactory());
			// The dashed renderer gets no second color; callers already pass null there.
			colorTupel.setElement2(null);
		} else if (type == AbstractLineRenderer.LineType.SOLID) {

			lineRenderer = new SolidLineRenderer(upp, false, navigatorPanel.getCoordinateFactory());
		}

		AbstractImmutableGeoObject geoObject = GeoUtils.getLineString(point, shortestPerpendicular);
		// Only an ImmutableLineString result from GeoUtils.getLineString is drawn; any other
		// geometry type draws nothing.
		if (geoObject instanceof ImmutableLineString) {
			lineRenderer.render(g2d, (ImmutableLineString) geoObject, colorTupel, 1);
		}
	}

	/**
	 * Only the first segment in the collection is used. For each active mode that the segment's
	 * type allows, it becomes the pending choice unless its status marks it as bad for that mode.
	 */
	private void selectSegment(Collection<SegmentModel> segments) {
		boolean b = true;
		SegmentModel next = segments.iterator().next();
		if (segmentHoverRenderer.isForMotorSegment() && next.getSegmentType().isForMotor()) {
			// A bad status leaves that mode's pending segment unchanged and leads to the error
			// dialog in place of a repaint. For example, in foot mode, a foot-type segment whose
			// status is bad for foot shows the error.
			if (next.getSegmentStatus() != null && next.getSegmentStatus().isBadForMotor()) {
				b = false;
			} else {
				selectedMotorSegment = next;
			}
		}
		if (segmentHoverRenderer.isForFootSegment() && next.getSegmentType().isForFoot()) {
			if (next.getSegmentStatus() != null && next.getSegmentStatus().isBadForFoot()) {
				b = false;
			} else {
				selectedFootSegment = next;
			}
		}
		if (segmentHoverRenderer.isForBikeSegment() && next.getSegmentType().isForBike()) {
			if (next.getSegmentStatus() != null && next.getSegmentStatus().isBadForBike()) {
				b = false;
			} else {
				selectedBikeSegment = next;
			}
		}
		// If the segment's type allows no active mode, nothing changes, but b stays true and the
		// map is only repainted.
		if (b) {
			navigatorPanel.repaint(10);
		} else {
			JOptionPane.showMessageDialog(
					this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error.segment.invalidVehicle"), "",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void editSegment(Collection<SegmentModel> segments) {
		List<SegmentModel> list = new ArrayList<SegmentModel>(segments);
		// The hit segments are sorted ascending by getIdImportRef, so the dialog lists them in a
		// fixed order however the lookup returned them.
		Collections.sort(list, new Comparator<SegmentModel>() {
			@Override
			public int compare(SegmentModel o1, SegmentModel o2) {
				return o1.getIdImportRef().compareTo(o2.getIdImportRef());
			}
		});

		// The dialog's owner is the window that contains parent.
		SegmentDialog dialog = new SegmentDialog(SwingUtils.findWindowParent(parent), list, getModelEnvironment());
		dialog.setVisible(true);
	}

	public JSpinner getxSpinner() {
		return xSpinner;
	}

	public void setxSpinner(JSpinner xSpinner) {
		this.xSpinner = xSpinner;
	}

	public JSpinner getySpinner() {
		return ySpinner;
	}

	public void setySpinner(JSpinner ySpinner) {
		this.ySpinner = ySpinner;
	}

	/**
	 * Before createControlPanel runs there is no search action, and the call does nothing.
	 */
	public void setAddressToSearch(LocationWrapper wrapper) {
		if (searchLocationAction != null) {
			searchLocationAction.setAddress(wrapper);
		}
	}

	/**
	 * Called at the end of update() and restoreSegments() so the owning component can react to new
	 * values.
	 */
	protected abstract void updateParent();

	protected abstract ModelEnviroment getModelEnvironment();

	/**
	 * Needs both createControlPanel() and initializedMapPanel() to have run. It also switches off
	 * map clicks that move the coordinate.
	 */
	public void setEditable(boolean editable) {
		// The field is only stored here; the spinners and the map listener are switched as well.
		this.editable = editable;
		xSpinner.setEnabled(editable);
		ySpinner.setEnabled(editable);
		coordinateMapListener.setEnabled(editable);
	}

}
