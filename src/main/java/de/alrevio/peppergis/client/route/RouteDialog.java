/*
 * Builds a modeless dialog where the user picks start and end coordinates, a vehicle type and a
 * route type, asks the tour caller for a route between them, and shows its length and duration in
 * read-only fields. Edits in either coordinate pane are pushed straight to the shared
 * RouteRenderer through change listeners. When the dialog is registered as the renderer's
 * CoordSetter, map clicks flow back into the panes. Showing the dialog adds the renderer to the
 * navigator panel and turns it on. Closing the window removes it and turns it off.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.common.CoordinatePane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Dialog for calculating a route between a start and an end coordinate.
 * 
 */
public class RouteDialog extends JDialog implements RouteRenderer.CoordSetter {

	private static final long serialVersionUID = -4918281196238918445L;

	private NavigatorPanel navigatorPanel;

	private ModelEnviroment modelEnviroment;

	private CoordinatePane start;

	private CoordinatePane end;

	private JTextField length;

	private JTextField duration;

	private EnumComboBox<RouteVehicleType> routeVehicleType;

	private EnumComboBox<RouteType> routeType;

	private RouteRenderer routeRenderer;

	private JCheckBox setMode;

	public RouteDialog(Window parent,
			final NavigatorPanel navigatorPanel,
			final ModelEnviroment modelEnviroment,
			final RouteVehicleType preselectedRouteVehicleType,
			final RouteRenderer routeRenderer) {
		// The title comes from a message key, and MODELESS keeps the dialog from blocking input to
		// the parent window.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.calculateRoute"), Dialog.ModalityType.MODELESS);

		this.navigatorPanel = navigatorPanel;
		this.modelEnviroment = modelEnviroment;
		buildLayout(preselectedRouteVehicleType);
		// The coordinate listeners built in buildLayout read this field each time they fire, not
		// when they are created, so it only has to be set before the first coordinate change.
		this.routeRenderer = routeRenderer;
		// pack sizes the dialog to the finished layout before it is fixed with
		// setResizable(false).
		pack();
		setResizable(false);
	}

	private void buildLayout(RouteVehicleType preselectedRouteVehicleType) {
		getContentPane().setLayout(new BorderLayout());

		JPanel centerPane = new JPanel(new SpringLayout());
		// w1 collects every label and w2 every input component; w1.size() later supplies the row
		// count of the two-column compact grid, so each row must add exactly one label to w1 (six
		// rows here).
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();

		// Start
		JLabel l = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.start"));
		start = new CoordinatePane();
		centerPane.add(l);
		w1.add(l);
		centerPane.add(start);
		w2.add(start);

		// End
		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.stop.end"));
		end = new CoordinatePane();
		centerPane.add(l);
		w1.add(l);
		centerPane.add(end);
		w2.add(end);

		// Every change in the start pane moves the renderer's start marker at once, without
		// calculating a route.
		start.addCoordinateChangeListener(new CoordinatePane.CoordinateChangeListener() {
			@Override
			public void coordinateChanged(CoordinatePane.CoordinateChangedEvent e) {
				routeRenderer.setStart(e.getCoordinate());
			}
		});
		end.addCoordinateChangeListener(new CoordinatePane.CoordinateChangeListener() {
			@Override
			public void coordinateChanged(CoordinatePane.CoordinateChangedEvent e) {
				routeRenderer.setEnd(e.getCoordinate());
			}
		});

		// Vehicle
		l = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(RouteVehicleType.class));
		centerPane.add(l);
		w1.add(l);
		routeVehicleType = new EnumComboBox<RouteVehicleType>(
				RouteVehicleType.class, false, true);
		// The vehicle type comes from the caller, while the route type below always starts at
		// FASTEST.
		routeVehicleType.setSelectedValue(preselectedRouteVehicleType);
		centerPane.add(routeVehicleType);
		w2.add(routeVehicleType);

		// RouteType
		l = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(RouteType.class));
		centerPane.add(l);
		w1.add(l);
		routeType = new EnumComboBox<RouteType>(RouteType.class, false, true);
		routeType.setSelectedValue(RouteType.FASTEST);
		centerPane.add(routeType);
		w2.add(routeType);

		// Length
		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.stop.line"));
		centerPane.add(l);
		w1.add(l);
		// Read-only and right-aligned, because only CalculateAction and ClearAction write to it.
		length = new JTextField(20);
		length.setEditable(false);
		length.setHorizontalAlignment(SwingConstants.RIGHT);
		centerPane.add(length);
		w2.add(length);

		// Duration
		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.stop.duration"));
		centerPane.add(l);
		w1.add(l);
		duration = new JTextField(20);
		duration.setEditable(false);
		duration.setHorizontalAlignment(SwingConstants.RIGHT);
		centerPane.add(duration);
		w2.add(duration);

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(centerPane, w1.size(), 2, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad

		getContentPane().add(centerPane, BorderLayout.CENTER);

		// buttons aligned to the right
		JPanel buttonPanel1 = new JPanel(new BorderLayout());
		JPanel buttonPanel2 = new JPanel(new FlowLayout());

		// The FlowLayout panel sits in the EAST slot of a BorderLayout panel, which pushes both
		// buttons to the right edge.
		buttonPanel2.add(new JButton(new ClearAction()));
		buttonPanel2.add(new JButton(new CalculateAction()));

		buttonPanel1.add(buttonPanel2, BorderLayout.EAST);
		getContentPane().add(buttonPanel1, BorderLayout.SOUTH);
	}

	private class CalculateAction extends AbstractAction {

		private static final long serialVersionUID = 7387390809957444253L;

		public CalculateAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.calculateRoute"));
		}

		/**
		 * Reads both panes, wraps the coordinates as immutable points and calls the tour caller
		 * synchronously with the selected vehicle and route types.
		 */
		public void actionPerformed(ActionEvent e) {
			Coordinate startCoord = RouteDialog.this.start.getCoordinate();
			Coordinate endCoord = RouteDialog.this.end.getCoordinate();

			ImmutablePoint startPoint = ImmutableGeoObjectFactory
					.createImmutablePoint(startCoord);
			ImmutablePoint endPoint = ImmutableGeoObjectFactory
					.createImmutablePoint(endCoord);

			try {
				LogisticServiceRouteDto logisticServiceRouteDto = modelEnviroment
						.getAllCaller()
						.getTourCaller()
						.calculateRouteBetweenPoints(
								startPoint,
								endPoint,
								RouteDialog.this.routeVehicleType
										.getSelectedValue(),
								RouteDialog.this.routeType.getSelectedValue(),
								true);

				// The DTO is passed on even when null, so the renderer then draws no route line.
				routeRenderer.setLogisticServiceRouteDto(logisticServiceRouteDto);

				setStart(startCoord);
				setEnd(endCoord);

				// Both strings start empty, so a null DTO or a null distance or time clears the
				// matching field instead of leaving an old value.
				String distance = "";
				String duration = "";
				if (logisticServiceRouteDto != null) {
					Integer distanceInMeter = logisticServiceRouteDto
							.getDistanceInMeter();
					if (distanceInMeter != null) {
						distance = NumericUtil
								.formatWithThousandPoints(distanceInMeter);
					}

					Integer timeInSeconds = logisticServiceRouteDto
							.getTimeInSeconds();
					if (timeInSeconds != null) {
						// The cast to long comes before the multiplication so seconds become
						// milliseconds without int overflow; 3,000,000 s times 1000 would exceed
						// 2,147,483,647.
						duration = TimeUtil
								.formatDurationToHourMinSec((long) timeInSeconds * 1000L);
					}
				}
				length.setText(distance);
				// Qualified with RouteDialog.this because the local String duration shadows the
				// field.
				RouteDialog.this.duration.setText(duration);
			} catch (LogisticException e1) {
				// actionPerformed cannot throw a checked exception, so the LogisticException is
				// rethrown unchecked on the event thread and the result fields keep their old
				// text.
				throw new RuntimeException(e1);
			}
		}

	}

	private class ClearAction extends AbstractAction {

		private static final long serialVersionUID = 4884772384649066643L;

		public ClearAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"buttons.clear"));
		}

		/**
		 * Removes the route, both markers and the click step from the renderer and empties the
		 * result fields, but leaves the coordinate panes as they are.
		 */
		public void actionPerformed(ActionEvent e) {
			routeRenderer.clear();
			length.setText("");
			duration.setText("");
		}

	}

	/**
	 * Implements CoordSetter, so a coordinate clicked on the map lands in the start pane.
	 */
	public void setStart(Coordinate coord) {
		start.setCoordinate(coord);
	}

	public void setEnd(Coordinate coord) {
		end.setCoordinate(coord);
	}

	/**
	 * Only showing is handled here; the renderer is removed again in processWindowEvent when the
	 * window is closing.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			navigatorPanel.addRenderer(routeRenderer);
			routeRenderer.turnOn();
		}
	}

	/**
	 * The renderer is detached before super handles the event, so it is already off when the
	 * default close behaviour runs.
	 */
	protected void processWindowEvent(WindowEvent e) {
		switch (e.getID()) {
		case WindowEvent.WINDOW_CLOSING:
			navigatorPanel.removeRenderer(routeRenderer);
			routeRenderer.turnOff();
			break;
		default:
			break;
		}
		super.processWindowEvent(e);
	}

	/**
	 * Sets both panes in one call, start first.
	 */
	public void setCoordinates(Coordinate start, Coordinate end) {
		this.start.setCoordinate(start);
		this.end.setCoordinate(end);
	}

}
