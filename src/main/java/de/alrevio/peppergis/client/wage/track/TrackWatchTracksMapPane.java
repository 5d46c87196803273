/*
 * Builds one map panel for a tour, layering map tiles, the tour's track points, an estimated tour
 * drawn from stops and a line string, and a scale bar as renderers on a single navigator panel.
 * The constructor copies the track data into a list ordered by track time, stores the line string,
 * and then creates the panel. Creating the panel registers the renderers and schedules a task that
 * centres the view on every track point, stop location and line-string point. The two tour
 * renderers are exposed through getters so a surrounding component can switch them on and off. A
 * wheel zoom recalculates the transform once it is accepted.
 */
package de.alrevio.peppergis.client.wage.track;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.TrackWatchDataModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

public class TrackWatchTracksMapPane extends JPanel {

	private static final long serialVersionUID = -6436115453343104267L;

	private ModelEnviroment modelEnvironment;
	private NavigatorPanel navigatorPanel;
	private ImmutableLineString lineString;
	private TrackWatchTrackingsRenderer trackWatchTrackingsRenderer;
	private EstimatedTourTrackingsRenderer estimatedTourTrackingsRenderer;

	private HistoryAreaTourModel historyAreaTourModel;

	/**
	 * Holds a copy of the tour's track data, ordered by track time in the constructor.
	 */
	private List<TrackWatchDataModel> trackwatchPoints;

	public TrackWatchTracksMapPane(ModelEnviroment modelEnviroment,
			final HistoryAreaTourModel historyAreaTourModel, ImmutableLineString lineString) {
		this.modelEnvironment = modelEnviroment;
		this.historyAreaTourModel = historyAreaTourModel;
		// The tour's track-data count is passed along with the iterable as the list size.
		trackwatchPoints = CollectionUtil.iterableToList(this.historyAreaTourModel.iterableTrackWatchData(),
				this.historyAreaTourModel.countTrackWatchData());
		Collections.sort(trackwatchPoints, new Comparator<TrackWatchDataModel>() {
			public int compare(TrackWatchDataModel o1, TrackWatchDataModel o2) {
				    return new ComparatorBuilder().append(o1.getTrackTime(), o2.getTrackTime()).compare();
			}
		});
		// The line string must be set before createMapPanel, because addRenderers hands it to the
		// estimated renderer.
		this.lineString = lineString;
		createMapPanel();
	}

	private void createMapPanel() {
		setLayout(new BorderLayout());
        // The panel starts at coordinate 0.0, 0.0 with the OpenStreetMap view. The real position
        // is set later by the deferred center call.
        navigatorPanel = new NavigatorPanel(0.0, 0.0, OpenStreetmapViewFactory.INSTANCE, this);
        navigatorPanel.setCursor(Cursor.getDefaultCursor());
        navigatorPanel.setSize(1000, 250);
        navigatorPanel.setPreferredSize(new Dimension(1000, 1000));
        navigatorPanel.forceCalcTransform();
        navigatorPanel.setPanning(true);
        navigatorPanel.getPanningAction().setSelected(true);
        // Renderers are added in order: tile layer first, then track, estimated tour and scale.
        addRenderers(modelEnvironment);
        DefaultMouseManipulator mouseManipulator = new DefaultMouseManipulator() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The default wheel handling and the transform recalculation run only when
                // performWheelZoom reports the zoom as accepted.
                if (NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel())) {
                    super.mouseWheelMoved(e);
                    getNavigatorPanel().forceCalcTransform();
                }
            }
        };
        navigatorPanel.setMouseManipulator(mouseManipulator);
        // The manipulator is also added as a mouse listener, next to the renderers that add
        // themselves in addRenderers.
        navigatorPanel.addMouseListener(mouseManipulator);
        add(navigatorPanel, BorderLayout.CENTER);
        // Center the map to all points
		SwingUtilities.invokeLater(() -> {
			navigatorPanel.center(getCoordinatesForPoints(), 10);
		});
	}

	private List<org.ralsarix.math.projection.Coordinate> getCoordinatesForPoints() {
		// The capacity is the track count plus the stop count plus the line-string points, for
		// example 5 + 2 + 3 = 10. With no data and a null line string, the list is empty.
		List<org.ralsarix.math.projection.Coordinate> coordinates = new ArrayList<>(historyAreaTourModel.countTrackWatchData() + historyAreaTourModel.countHistoryAreaTourStop() + (lineString != null ? lineString.getCoordinates().size() : 0));
		
		for (TrackWatchDataModel trackData : historyAreaTourModel.iterableTrackWatchData()) {
			ImmutablePoint point = trackData.getGeoTrack();
			coordinates.add(point.getCoordinate());
		}
		for (HistoryAreaStopModel stopData : historyAreaTourModel.iterableHistoryAreaTourStop()) {
			ImmutablePoint point = stopData.getLocation();
			coordinates.add(point.getCoordinate());
		}
		// A null line string is allowed, and then only track and stop points are collected.
		if (lineString != null) {
			for (ImmutablePoint pointLineString : lineString.getCoordinates()) {
				coordinates.add(pointLineString.getCoordinate());
			}
		}
		return coordinates;
	}

	private void addRenderers(ModelEnviroment modelEnviroment) {
		// The tile renderer is configured from the application properties.
		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		osmNavigatorRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(osmNavigatorRenderer);

		trackWatchTrackingsRenderer = new TrackWatchTrackingsRenderer(navigatorPanel, historyAreaTourModel, modelEnvironment);
		trackWatchTrackingsRenderer.setNavigatorPanel(navigatorPanel);
		// Each tour renderer is added five ways: as a toggle action, as motion, mouse and wheel
		// listener, and as a renderer.
		navigatorPanel.getToggleActions().addAction(trackWatchTrackingsRenderer);
		navigatorPanel.addMouseMotionListener(trackWatchTrackingsRenderer);
		navigatorPanel.addMouseListener(trackWatchTrackingsRenderer);
		navigatorPanel.addMouseWheelListener(trackWatchTrackingsRenderer);
		navigatorPanel.addRenderer(trackWatchTrackingsRenderer);
		
		// add estimated Tour Renderer
		estimatedTourTrackingsRenderer = new EstimatedTourTrackingsRenderer(navigatorPanel, historyAreaTourModel.iterableHistoryAreaTourStop(), lineString);
		estimatedTourTrackingsRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.getToggleActions().addAction(estimatedTourTrackingsRenderer);
		navigatorPanel.addMouseMotionListener(estimatedTourTrackingsRenderer);
		navigatorPanel.addMouseListener(estimatedTourTrackingsRenderer);
		navigatorPanel.addMouseWheelListener(estimatedTourTrackingsRenderer);
		navigatorPanel.addRenderer(estimatedTourTrackingsRenderer);

		MapScaleRenderer mapScaleRenderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.common.mapScale"));
        mapScaleRenderer.setNavigatorPanel(navigatorPanel);
        navigatorPanel.addRenderer(mapScaleRenderer);

        
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}

	public void setModelEnvironment(ModelEnviroment modelEnvironment) {
		this.modelEnvironment = modelEnvironment;
	}

	public NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}

	/**
	 * Only the field is replaced. The panel added in createMapPanel, its renderers and the wheel
	 * handler stay in place, though the handler reads this getter on each wheel event.
	 */
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	public TrackWatchTrackingsRenderer getTrackWatchTrackingsRenderer() {
		return trackWatchTrackingsRenderer;
	}

	public void setTrackWatchTrackingsRenderer(TrackWatchTrackingsRenderer trackWatchTrackingsRenderer) {
		this.trackWatchTrackingsRenderer = trackWatchTrackingsRenderer;
	}

	public EstimatedTourTrackingsRenderer getEstimatedTourTrackingsRenderer() {
		return estimatedTourTrackingsRenderer;
	}

	public void setEstimatedTourTrackingsRenderer(EstimatedTourTrackingsRenderer estimatedTourTrackingsRenderer) {
		this.estimatedTourTrackingsRenderer = estimatedTourTrackingsRenderer;
	}
	
	public ImmutableLineString getLineString() {
		return lineString;
	}

	/**
	 * The estimated renderer keeps the line string it received at construction, so a new value
	 * does not reach it.
	 */
	public void setLineString(ImmutableLineString lineString) {
		this.lineString = lineString;
	}

}
