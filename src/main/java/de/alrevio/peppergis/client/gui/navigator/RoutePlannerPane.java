/*
 * Lets the user pick a start and an end point on a map, ask a tour service for a route between
 * them, and draw the returned route line. The points are kept as WGS84 values in four formatted
 * text fields. They are filled either by typing or through a popup that opens when the second
 * mouse button is clicked on the map while the layer renderer is active. The renderer is
 * registered with the navigator panel and rebuilds the point markers from those fields on every
 * paint. It also draws lineString once calculate has stored a route. setActive switches the
 * renderer and discards the drawn route when it is turned off.
 */
package de.alrevio.peppergis.client.gui.navigator;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoutePlannerPane extends JPanel {

	private static final long serialVersionUID = 497092256831681016L;
	private static final Logger LOGGER = LoggerFactory
			.getLogger(RoutePlannerPane.class);

	/**
	 * All values in the coordinate fields are WGS84. Clicked map positions are converted into this
	 * system before they are stored, and field values are read back through it when markers are
	 * drawn or a route is requested.
	 */
	private final CoordinateFactory coordinateFactory = Wgs84Factory.INSTANCE;

	private NavigatorPanel navigatorPanel;
	private Component parent;
	private ModelEnviroment modelEnviroment;

	private AbstractLayerRenderer renderer;

	private JFormattedTextField startX;
	private JFormattedTextField startY;
	private JFormattedTextField endX;
	private JFormattedTextField endY;
	private EnumComboBox<RouteVehicleType> vehicleType;
	private JTextField distance;
	private JTextField duration;

	/**
	 * Route geometry from the last successful calculate; null means no line is painted. Only
	 * setActive(false) resets it. Picking a new start or end point clears the distance and
	 * duration fields but leaves this line in place.
	 */
	private ImmutableLineString lineString = null;

	public RoutePlannerPane(NavigatorPanel navigatorPanel, Component parent,
			ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.navigatorPanel = navigatorPanel;
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		// Must run after the three fields are assigned, because the renderer built here captures
		// parent and registers itself with navigatorPanel.
		this.initialize();
	}

	private void initialize() {

		super.add(new JButton(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("gui.route.calculate",
						"")) {

			private static final long serialVersionUID = 8824475352941062252L;

			@Override
			public void actionPerformed(ActionEvent e) {
				RoutePlannerPane.this.calculate();
			}
		}), BorderLayout.SOUTH);

		JPanel mainPane = new JPanel(new SpringLayout());

		// German symbols make the comma the decimal separator and the dot the grouping separator.
		// For example, 8.6821 is shown as "8,682100", and typed input must use the same style.
		DecimalFormat format = new DecimalFormat("###,###,##0.000000",
				new DecimalFormatSymbols(Locale.GERMANY));

		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.start") + " X"));
		this.startX = new JFormattedTextField(format);
		mainPane.add(this.startX);

		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.start") + " Y"));
		this.startY = new JFormattedTextField(format);
		mainPane.add(this.startY);

		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.end") + " X"));
		this.endX = new JFormattedTextField(format);
		mainPane.add(this.endX);
		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.end") + " Y"));
		this.endY = new JFormattedTextField(format);
		mainPane.add(this.endY);

		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("de.alrevio.logistic.type.RouteVehicleType")));
		this.vehicleType = new EnumComboBox<RouteVehicleType>(
				RouteVehicleType.class, false);
		mainPane.add(this.vehicleType);

		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.line")));
		this.distance = new JTextField();
		this.distance.setEditable(false);
		mainPane.add(this.distance);

		mainPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.duration")));
		this.duration = new JTextField();
		this.duration.setEditable(false);
		mainPane.add(this.duration);

		// Seven label/field rows: start X, start Y, end X, end Y, vehicle type, distance,
		// duration. Adding or removing a row requires changing the row count here.
		SpringUtilities.makeCompactGrid(mainPane, 7, 2, // rows, cols
				5, 5, // initX, initY
				5, 5);// xPad, yPad

		super.add(mainPane, BorderLayout.NORTH);

		this.renderer = new AbstractLayerRenderer(false, false, this.parent,
				modelEnviroment) {

			@Override
			public NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
					Point2D.Double realBoundaryBottomLeft,
					Point2D.Double realBoundaryTopRight,
					double upp) {

				// Draw Line
				if (RoutePlannerPane.this.lineString != null) {
					// A new line renderer is created on each paint with the upp value passed to
					// paintOnto, so it follows the current view.
					SolidLineRenderer lineRenderer = new SolidLineRenderer(upp,
							true, navigatorPanel.getCoordinateFactory());
					lineRenderer.render(g2d,
							RoutePlannerPane.this.lineString,
							Color.BLACK, 1.0f);
				}

				ManagerPointRenderer pointRenderer = new ManagerPointRenderer(
						g2d, upp, navigatorPanel.getCoordinateFactory(), null);
				// Markers are taken from the text fields on every paint, so a typed coordinate
				// appears after the next repaint without calling calculate.
				Tupel<ImmutablePoint, ImmutablePoint> pointTupel = getPointTupel();

				// End
				if (pointTupel.getElement2() != null) {
					pointRenderer.drawStopWithCircle(pointTupel.getElement2(),
							"Z", pointRenderer.getPointDensity() * 2f);
				}

				// Start
				if (pointTupel.getElement1() != null) {
					pointRenderer.drawStopWithCircle(pointTupel.getElement1(),
							"S", pointRenderer.getPointDensity() * 2f);
				}

				return NavigatorRenderer.Paint.EMPTY;
			}

			@Override
			public void mouseClickFinished(int x, int y, int clickCount,
					int modifiers, MouseButton mouseButton) {
				// The popup only opens for the second button while the renderer is active. The
				// cursor is reset to the default after every finished click.
				if (RoutePlannerPane.this.renderer.isActive()) {
					if (mouseButton == MouseButton.BUTTON2) {
						setValue(x, y);
						navigatorPanel.repaint(10);
					}
				}
				navigatorPanel.setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public String getName() {
				return "route-planner-renderer";
			}

		};
		this.renderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(this.renderer);
		// Registering the renderer as a preferred mouse manipulator is what routes map clicks to
		// mouseClickFinished.
		navigatorPanel.addPreferredMouseManipulator(this.renderer);
	}

	private void setValue(int x, int y) {
		// The pixel position is converted into the navigator's own coordinate system here. The
		// conversion into WGS84 is deferred until a menu entry is chosen, and coordinate is final
		// so both actions can capture it.
		Point2D point = navigatorPanel.getReal(x, y);
		final Coordinate coordinate = navigatorPanel.getCoordinateFactory()
				.createCoordinate(point);

		JPopupMenu popupMenu = new JPopupMenu();

		popupMenu.add(new JMenuItem(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"gui.stop.start")) {

			private static final long serialVersionUID = -2414601902290319456L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Coordinate wgs = RoutePlannerPane.this.coordinateFactory
						.createCoordinate(coordinate);

				RoutePlannerPane.this.startX.setValue(wgs.getX());
				RoutePlannerPane.this.startY.setValue(wgs.getY());
				// Distance and duration belong to the previous point pair, so they are blanked
				// whenever a point changes.
				RoutePlannerPane.this.distance.setText("");
				RoutePlannerPane.this.duration.setText("");
			}
		}));

		popupMenu.add(new JMenuItem(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("gui.stop.end")) {

			private static final long serialVersionUID = -7350800744786186805L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Coordinate wgs = RoutePlannerPane.this.coordinateFactory
						.createCoordinate(coordinate);

				RoutePlannerPane.this.endX.setValue(wgs.getX());
				RoutePlannerPane.this.endY.setValue(wgs.getY());
				RoutePlannerPane.this.distance.setText("");
				RoutePlannerPane.this.duration.setText("");
			}
		}));

		popupMenu.pack();
		// Shown at the click position relative to the navigator panel.
		popupMenu.show(navigatorPanel, x, y);

	}

	/**
	 * Does nothing unless both points are complete. Otherwise it requests a route, stores its
	 * line, fills distance and duration, and centres the map on the route.
	 */
	private void calculate() {

		Tupel<ImmutablePoint, ImmutablePoint> pointTupel = getPointTupel();
		if (pointTupel.getElement1() == null
				|| pointTupel.getElement2() == null) {
			return;
		}

		RouteVehicleType vehicle = this.vehicleType.getSelectedValue();

		// BIKE and FOOT request the shortest route; every other vehicle type requests the fastest
		// one.
		RouteType routeType = RouteType.FASTEST;
		switch (vehicle) {
		case BIKE:
		case FOOT:
			routeType = RouteType.SHORTEST;
			break;
		default:
			break;
		}

		TourCaller tourCaller = this.modelEnviroment.getAllCaller()
				.getTourCaller();

		GeoDistanceMatrixWrapper result = null;

		// A LogisticException is only logged, so result stays null. The user then sees the same
		// warning as for a result without a line.
		try {
			result = tourCaller.getGeoDistance(pointTupel.getElement1(),
					pointTupel.getElement2(), vehicle, routeType);
		} catch (LogisticException e) {
			LOGGER.error("", e);
		}

		if (result == null || result.getLineString() == null) {
			JOptionPane.showMessageDialog(navigatorPanel, ModelEnviroment
					.getMessageResolver().resolveMessage(
							"gui.route.message.noStringLine"), "",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Storing the line before the repaint at the end is what makes paintOnto draw it.
		this.lineString = result.getLineString().getGeoObject();

		this.distance.setText(ClientFormUtil.getNumberString(result
				.getDistance()));
		this.duration.setText(ClientFormUtil.getSecondTimeString(result
				.getDuration()));

		// The route's points are converted to plain coordinates so the navigator can fit the whole
		// route into view.
		List<ImmutablePoint> points = this.lineString.getCoordinates();
		List<Coordinate> coordinates = new ArrayList<Coordinate>(points.size());
		CollectionUtil.transform(points, coordinates,
				new Transformer<ImmutablePoint, Coordinate>() {

					@Override
					public Coordinate transform(ImmutablePoint t) {
						return t.getCoordinate();
					}

				});

		this.navigatorPanel.center(coordinates, 0);

		this.navigatorPanel.repaint(10);
	}

	/**
	 * Element1 is the start and element2 the end. Each stays null unless both its X and its Y
	 * field hold a value; for example, a start X of "8,5" with an empty start Y gives a null
	 * start. The field values are cast to Number, which is what a DecimalFormat-backed field
	 * yields, and are read as WGS84.
	 */
	private Tupel<ImmutablePoint, ImmutablePoint> getPointTupel() {
		Tupel<ImmutablePoint, ImmutablePoint> pointTupel = new Tupel<ImmutablePoint, ImmutablePoint>(
				null, null);
		Object startXValue = this.startX.getValue();
		Object startYValue = this.startY.getValue();
		if (startXValue != null && startYValue != null) {
			Coordinate start = this.coordinateFactory.createCoordinate(
					((Number) startXValue).doubleValue(),
					((Number) startYValue).doubleValue());
			pointTupel.setElement1(ImmutableGeoObjectFactory
					.createImmutablePoint(start));
		}

		Object endXValue = this.endX.getValue();
		Object endYValue = this.endY.getValue();
		if (endXValue != null && endYValue != null) {
			Coordinate end = this.coordinateFactory.createCoordinate(
					((Number) endXValue).doubleValue(),
					((Number) endYValue).doubleValue());
			pointTupel.setElement2(ImmutableGeoObjectFactory
					.createImmutablePoint(end));
		}
		return pointTupel;
	}

	/**
	 * Deactivating discards the route line but keeps all text fields, including the last distance
	 * and duration.
	 */
	public void setActive(boolean active) {
		this.renderer.setActive(active);
		if(!active){
			this.lineString = null;
		}
	}
}
