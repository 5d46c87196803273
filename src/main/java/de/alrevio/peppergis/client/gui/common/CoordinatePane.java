/*
 * Edits a coordinate as two unbounded decimal spinners, X (lon) and Y (lat), laid out as a single
 * row of label, spinner, label, spinner. Every coordinate passing through the pane is expressed in
 * the pane's CoordinateFactory: setCoordinate converts its input, and getCoordinate rebuilds from
 * the spinner values. Edits by the user reach the registered CoordinateChangeListeners through the
 * inner SpinnerChangedListener, while setCoordinate mutes that listener and fires one event of its
 * own.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;

public class CoordinatePane extends JPanel {

	private static final long serialVersionUID = 6043852652459369089L;
	private JSpinner lat;
	private JSpinner lon;
	private CoordinateFactory coordinateFactory;
	private List<CoordinateChangeListener> listeners = new LinkedList<CoordinateChangeListener>();
	private SpinnerChangedListener spinnerChangedListener = new SpinnerChangedListener();

	public CoordinatePane() {
		// The default pane starts at 0,0 in WGS84.
		this(Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0));
	}

	public CoordinatePane(Coordinate coordinate) {
		this(coordinate, coordinate.getFactory());
	}

	public CoordinatePane(CoordinateFactory coordinateFactory) {
		this(coordinateFactory.createCoordinate(0.0, 0.0));
	}

	/**
	 * buildLayout has to run before setCoordinate, because setCoordinate writes into the spinners
	 * it creates.
	 */
	protected CoordinatePane(Coordinate coordinate, CoordinateFactory coordinateFactory) {
		super(new SpringLayout());
		this.coordinateFactory = coordinateFactory;
		buildLayout();
		setCoordinate(coordinate);
	}

	private void buildLayout() {
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();

		JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.Coordinate.X"));
		add(l);
		w1.add(l);

		Double nullDouble = null;
		Double initDouble = Double.valueOf(0);
		// Step and display pattern both use six decimals, so the arrows change a value by
		// 0.000001, and min and max are null, which leaves the value unbounded.
		Double stepDouble = Double.valueOf(0.000001);

		lon = new JSpinner(new SpinnerNumberModel(initDouble, nullDouble, nullDouble, stepDouble));
		lon.addChangeListener(spinnerChangedListener);
		JSpinner.NumberEditor editor = (JSpinner.NumberEditor) lon.getEditor();
		DecimalFormat format = editor.getFormat();
		format.applyPattern("0.000000");
		w2.add(lon);
		add(lon);

		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.Coordinate.Y"));
		add(l);
		w1.add(l);

		lat = new JSpinner(new SpinnerNumberModel(initDouble, nullDouble, nullDouble, stepDouble));
		lat.addChangeListener(spinnerChangedListener);
		editor = (JSpinner.NumberEditor) lat.getEditor();
		format = editor.getFormat();
		format.applyPattern("0.000000");
		w2.add(lat);
		add(lat);
		
		// Both spinners are widened to 3.3 times their preferred width, so 40 px becomes 132 px,
		// giving room for the six-decimal values.
		Dimension dim = lon.getPreferredSize();
		lon.setPreferredSize(new Dimension((int)Math.round(dim.getWidth() * 3.3), dim.height));
		dim = lat.getPreferredSize();
		lat.setPreferredSize(new Dimension((int)Math.round(dim.getWidth() * 3.3), dim.height));

		w1.unifyWidth();
		w2.unifyWidth();

		// The 1x4 grid matches the four components added above, in the order they were added.
		SpringUtilities.makeCompactGrid(this,
				// rows | cols
				1, 4,
				// initX | initY
				5, 5,
				// xPad | yPad
				8, 8);
	}

	public void setCoordinate(Coordinate coordinate) {
		// The input is converted into this pane's factory first, so the event and the spinners
		// carry the converted values.
		Coordinate transformed = coordinateFactory.createCoordinate(coordinate);

		// While locked is set, each spinner's own change event is dropped, so a single set
		// produces one combined event instead of one per spinner. Without the lock, a listener
		// could also see a mixed coordinate after lat is updated but before lon is.
		spinnerChangedListener.locked = true;
		lat.setValue(transformed.getY());
		lon.setValue(transformed.getX());
		spinnerChangedListener.locked = false;

		fireCoordinateChangedEvent(new CoordinateChangedEvent(this, transformed));
	}

	public Coordinate getCoordinate() {
		// The spinner models hold Doubles, so the casts hold for values put in through setValue or
		// by the editors.
		return coordinateFactory.createCoordinate((Double) lon.getValue(), (Double) lat.getValue());
	}

	public void addCoordinateChangeListener(CoordinateChangeListener l) {
		listeners.add(l);
	}

	public void removeCoordinateChangeListener(CoordinateChangeListener l) {
		listeners.remove(l);
	}

	protected void fireCoordinateChangedEvent(CoordinateChangedEvent e) {
		for (CoordinateChangeListener l : listeners) {
			l.coordinateChanged(e);
		}
	}

	private class SpinnerChangedListener implements ChangeListener {

		/**
		 * Written by the enclosing pane's setCoordinate and read on each spinner change.
		 */
		private boolean locked;

		public SpinnerChangedListener() {
			locked = false;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (!locked) {
				fireCoordinateChangedEvent(new CoordinateChangedEvent(CoordinatePane.this,
						getCoordinate()));
			}
		}

	}

	public static class CoordinateChangedEvent extends ChangeEvent {

		private static final long serialVersionUID = -4272957845134405822L;
		private Coordinate coordinate;

		public CoordinateChangedEvent(Object source, Coordinate coordinate) {
			super(source);
			this.coordinate = coordinate;
		}

		public Coordinate getCoordinate() {
			return coordinate;
		}
	}

	public interface CoordinateChangeListener {

		void coordinateChanged(CoordinateChangedEvent e);

	}
}
