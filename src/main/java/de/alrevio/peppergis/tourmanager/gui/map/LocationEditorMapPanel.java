/*
 * Lets the user place a single location's coordinate on an OpenStreetMap-based map with parcel,
 * pin, scale and zoom layers, under a control bar of X and Y spinners, a WGS84 or Mercator format
 * choice, an update button and a search button. The constructor stores the coordinate, falls back
 * to a fixed Mercator point when it is null, and builds the map before the control bar because the
 * search action needs the navigator panel. The update button reads the spinners in the chosen
 * format, rejects out-of-range values, stores the coordinate, recentres the map and calls
 * repaintGui, which writes the coordinate back into the spinners in the selected format and moves
 * the pin. Clicks and drags on the map go to a LocationEditorMapMouseManipulator.
 */
package de.alrevio.peppergis.tourmanager.gui.map;

import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.CoordinateEditorLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.manager.AbstractManagerMapGui;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.tourmanager.listener.map.LocationEditorMapMouseManipulator;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class LocationEditorMapPanel extends AbstractManagerMapGui<LocationModel> {

	private static final long serialVersionUID = 5884351116084075722L;

	/**
	 * The spinners hold values in the format chosen in coordinateFormat; switching the format
	 * alone does not convert them, and the next update reads them in the newly chosen format.
	 */
	private JSpinner xSpinner;

	private JSpinner ySpinner;

	private JComboBox coordinateFormat;

	private CoordinateEditorLayerRenderer coordinateEditorLayerRenderer;

	public LocationEditorMapPanel(Coordinate coordinate, ModelEnviroment modelEnviroment) throws IOException {
		super(new BorderLayout(), modelEnviroment);
		this.modelEnviroment = modelEnviroment;
		// Set before initialized so its null check sees the caller's coordinate.
		setCoordinate(coordinate);
		initialized();
	}

	private void initialized() throws IOException {
		if (coordinate == null) {
			this.coordinate = MercatorFactory.INSTANCE.createCoordinate(1293576, 6116444);
		}
		initializedMapPanel();

		add(navigatorPanel, BorderLayout.CENTER);

		add(createControlPanel(), BorderLayout.NORTH);

	}

	private void initializedMapPanel() throws IOException {

		// Panning is switched on and its action marked selected, with the default cursor.
		navigatorPanel = new NavigatorPanel(coordinate, OpenStreetmapViewFactory.INSTANCE, this);
		navigatorPanel.setPanning(true);
		navigatorPanel.getPanningAction().setSelected(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());

		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(ModelEnviroment
				.getProperties());
		osmNavigatorRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(osmNavigatorRenderer);
		
		ParcelLayerRenderer parcelLayerRenderer = new ParcelLayerRenderer(this, modelEnviroment,
				false);
		parcelLayerRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(parcelLayerRenderer);		

		// Kept in a field because repaintGui moves this pin to each new coordinate.
		coordinateEditorLayerRenderer = new CoordinateEditorLayerRenderer(true);
		coordinateEditorLayerRenderer.setNavigatorPanel(navigatorPanel);
		coordinateEditorLayerRenderer.setCoordinate(coordinate);
		navigatorPanel.addRenderer(coordinateEditorLayerRenderer);

		MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.common.mapScale"));
		renderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(renderer);

		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
		zoomingRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(zoomingRenderer);
		// Besides drawing, the zooming renderer also gets clicks before other mouse handlers.
		navigatorPanel.addPreferredMouseManipulatorForClick(zoomingRenderer);

		LocationEditorMapMouseManipulator coordinateMapMouseManipulator = new LocationEditorMapMouseManipulator(this);
		navigatorPanel.setMouseManipulator(coordinateMapMouseManipulator);

	}

	private JPanel createControlPanel() {

		JPanel controlPanel = new JPanel(new BorderLayout());

		JPanel leftPanel = new JPanel(new FlowLayout());

		JLabel locationXLabel = new JLabel("X ");
		leftPanel.add(locationXLabel);

		// Spinners start in WGS84 because the combo box starts on WGS84.
		Coordinate wgs84Coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
		double x = wgs84Coordinate.getX();
		// NaN or infinity becomes 0, since SpinnerNumberModel rejects a value outside its minimum
		// and maximum and would throw.
		if (Double.isNaN(x) || Double.isInfinite(x)) {
			x = 0.0;
		}

		// Step 0.001, and the editor shows up to six decimals with grouping separators.
		xSpinner = new JSpinner(new SpinnerNumberModel(x, Integer.MIN_VALUE, Integer.MAX_VALUE, 0.001));
		JComponent editorX = new JSpinner.NumberEditor(xSpinner, "###,###,##0.######");
		xSpinner.setEditor(editorX);
		xSpinner.setValue(x);
		xSpinner.setPreferredSize(new Dimension(100, 25));

		leftPanel.add(xSpinner);

		JLabel locationYLabel = new JLabel("Y ");
		leftPanel.add(locationYLabel);

		double y = wgs84Coordinate.getY();
		if (Double.isNaN(y) || Double.isInfinite(y)) {
			y = 0.0;
		}

		ySpinner = new JSpinner(new SpinnerNumberModel(y, Integer.MIN_VALUE, Integer.MAX_VALUE, 0.001));
		JComponent editorY = new JSpinner.NumberEditor(ySpinner, "###,###,##0.######");
		ySpinner.setEditor(editorY);
		ySpinner.setPreferredSize(new Dimension(100, 25));

		leftPanel.add(ySpinner);

		String wgs84 = ModelEnviroment.getMessageResolver().resolveMessage("gis.coordinate_factory.Wgs84.name");
		String mercator = ModelEnviroment.getMessageResolver().resolveMessage("gis.coordinate_factory.Mercator.name");

		// The localized names double as factory names: updatePinOnMap and repaintGui hand the
		// selected string to CoordinateFactory.getInstance.
		coordinateFormat = new JComboBox(new String[] { wgs84, mercator });
		coordinateFormat.setSelectedItem(wgs84);
		leftPanel.add(coordinateFormat);

		JButton updateButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.route.update")) {
			private static final long serialVersionUID = 5063782018133441114L;

			public void actionPerformed(ActionEvent e) {
				updatePinOnMap();

			}
		});

		leftPanel.add(updateButton);

		controlPanel.add(leftPanel, BorderLayout.CENTER);

		JPanel rightPanel = new JPanel(new FlowLayout());

		// After the search behaviour runs, a found coordinate only moves the view; the stored
		// coordinate, the spinners and the pin stay unchanged.
		SearchLocationAction searchLocationAction = new SearchLocationAction(this, navigatorPanel, modelEnviroment,
				false, true) {

			private static final long serialVersionUID = -2513116948153037575L;

			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (super.getCoordinate() != null) {
					navigatorPanel.gotoCoordinate(super.getCoordinate());
				}
			}
		};

		rightPanel.add(new JButton(searchLocationAction));

		rightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		controlPanel.add(rightPanel, BorderLayout.EAST);

		return controlPanel;

	}

	private void updatePinOnMap() {
		// The values are parsed from their string form in the factory of the selected format.
		Double newX = Double.valueOf(xSpinner.getValue().toString());
		Double newY = Double.valueOf(ySpinner.getValue().toString());

		String coordinateFactoryName = (String) coordinateFormat.getSelectedItem();

		CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFactoryName);
		Coordinate newCoordinate = factory.createCoordinate(newX, newY);

		// Converted to WGS84 for the range check whatever format was used, so the check compares
		// degrees.
		Coordinate wgs84Coordinate = Wgs84Factory.INSTANCE.createCoordinate(newCoordinate);

		// Each axis must lie strictly between -360 and 360; an entry whose WGS84 X comes out as
		// 400 shows an error dialog and leaves coordinate, map and pin unchanged.
		if (wgs84Coordinate.getX() <= -360. || wgs84Coordinate.getX() >= 360.
				|| wgs84Coordinate.getY() <= -360 || wgs84Coordinate.getY() >= 360) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowParent(this), ModelEnviroment.getMessageResolver()
					.resolveMessage("errors.import.coordsNotValid"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		super.setCoordinate(newCoordinate);

		Tupel<ImmutablePoint, ImmutablePoint> boundary = getDefaultBoundary();

		// Centres the view on both corners of the default boundary for the new coordinate.
		navigatorPanel.center(Arrays.asList(new Coordinate[] { boundary.getElement1().getCoordinate(),
				boundary.getElement2().getCoordinate() }), 0);

		// Rewrites the spinners from the stored coordinate and moves the pin.
		repaintGui(false);
	}

	public CoordinateEditorLayerRenderer getCoordinateEditorLayerRenderer() {
		return coordinateEditorLayerRenderer;
	}

	@Override
	public Component getPane() {
		return null;
	}

	public void setAreaRectangles(Set<Coordinate> areaRectangles) {
	}

	public LocationModel getSelectedModel() {
		return null;
	}

	/**
	 * tourUpdate is ignored; the stored coordinate is re-expressed in the selected format, so with
	 * Mercator selected the spinners show its Mercator values.
	 */
	@Override
	public void repaintGui(boolean tourUpdate) {

		String coordinateFactoryName = (String) coordinateFormat.getSelectedItem();

		CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFactoryName);
		Coordinate reformedCoordinate = factory.createCoordinate(coordinate);

		xSpinner.setValue(reformedCoordinate.getX());
		ySpinner.setValue(reformedCoordinate.getY());

		// Moves the pin to the stored coordinate before the panel repaint is requested.
		coordinateEditorLayerRenderer.setCoordinate(coordinate);

		navigatorPanel.repaint(10);

	}

}
