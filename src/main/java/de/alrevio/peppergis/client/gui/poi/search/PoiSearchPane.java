/*
 * Lays out a POI search: parameter fields at the top, and below them a split with a
 * single-selection result table on the left and a map navigator on the right. search reads the
 * parameter fields into a PoiSearchDto, asks the base caller for matches and hands the returned
 * POIs to the table model. Selecting a row marks its location with a green point and centres the
 * map on it, while a double click opens the POI in a PoiDialog. getSelectedPoi exposes the current
 * row to callers such as PoiSearchDialog.
 */
package de.alrevio.peppergis.client.gui.poi.search;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.poi.PoiSearchResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.poi.PoiDialog;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.lucene.PoiSearchDto;
import de.alrevio.peppergis.dto.lucene.PoiSearchDtoImpl;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class PoiSearchPane extends JPanel {
	private static final long serialVersionUID = -4357980048663362005L;

	private JTable resultTable;

	private PoiSearchParameterPane poiSearchParameterPane;

	private PoiSearchType[] poiTypes;

	private ModelEnviroment modelEnviroment;

	private boolean showPoiType;

	private boolean poiTypesWithEmpty;

	/**
	 * Shows the map tiles and the highlighted point; a repaint is requested after every selection
	 * change.
	 */
	private NavigatorPanel navigatorPanel;

	/**
	 * Holds the single highlighted point: set when a located row is selected, cleared when nothing
	 * is selected.
	 */
	private DefaultSimplePointRenderer defaultSimplePointRenderer;
	
	private DateProvider dateProvider;

	private boolean allowWildcard;

	private AreaLayerModel areaLayer;

	/**
	 * Defaults poiTypesWithEmtpy to true, leaves wildcards off and passes no area layer.
	 */
	public PoiSearchPane(ModelEnviroment modelEnviroment, PoiSearchType[] poiTypes, boolean showPoiType, DateProvider dateProvider) {
		this(modelEnviroment, poiTypes, showPoiType, true, dateProvider);
	}

	public PoiSearchPane(ModelEnviroment modelEnviroment, PoiSearchType[] poiTypes, boolean showPoiType,
			boolean poiTypesWithEmtpy, DateProvider dateProvider) {
		// Wildcards stay off and no area layer is used.
		this(modelEnviroment, poiTypes, showPoiType, poiTypesWithEmtpy, false, dateProvider, null);
	}

	/**
	 * With an area layer, the area shortcut is looked up in that layer.
	 */
	public PoiSearchPane(ModelEnviroment modelEnviroment, PoiSearchType[] poiTypes, boolean showPoiType,
			boolean poiTypesWithEmtpy, boolean allowWildcard, DateProvider dateProvider, AreaLayerModel areaLayer) {
		super(new BorderLayout());
		this.allowWildcard = allowWildcard;
		this.areaLayer = areaLayer;
		this.modelEnviroment = modelEnviroment;
		this.poiTypes = poiTypes;
		this.showPoiType = showPoiType;
		this.poiTypesWithEmpty = poiTypesWithEmtpy;
		this.dateProvider = dateProvider;

		buildLayout();
	}

	private void buildLayout() {
		// Built first because search reads every criterion from it; it receives the default
		// country from the base caller.
		poiSearchParameterPane = new PoiSearchParameterPane(showPoiType, poiTypesWithEmpty, poiTypes, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		add(poiSearchParameterPane, BorderLayout.NORTH);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		// search and both listeners cast the model back to PoiSearchTableModel. No row sorter is
		// set, so a view row index can be passed straight to getPoi.
		resultTable = new JTable(new PoiSearchTableModel(showPoiType));
		// With single selection, getSelectedRow is the one row that the listeners and
		// getSelectedPoi act on.
		resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultTable.addMouseListener(new PoiSearchTableMouseListener());
		resultTable.getSelectionModel().addListSelectionListener(new PoiSearchTableListSelectionListener());

		splitPane.setLeftComponent(new JScrollPane(resultTable));

		navigatorPanel = new DefaultNavigatorPanel(splitPane);
		defaultSimplePointRenderer = new DefaultSimplePointRenderer(Color.GREEN);
		navigatorPanel.addRenderer(new ThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties()));
		navigatorPanel.addRenderer(defaultSimplePointRenderer);

		splitPane.setRightComponent(navigatorPanel);

		add(splitPane, BorderLayout.CENTER);

		// Any action the parameter pane fires runs the same search as the dialog's search button.
		poiSearchParameterPane.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
	}

	/**
	 * Runs synchronously on the calling thread. From the buttons and listeners that is the Swing
	 * event thread, so the UI waits until the server call returns.
	 */
	public void search() {
		PoiSearchDto poiSearchDto = new PoiSearchDtoImpl(poiSearchParameterPane.getPoiNumber(),
				poiSearchParameterPane.getPoiName(), poiSearchParameterPane.getPoiTypes(),
				poiSearchParameterPane.getAreaShortcut(), poiSearchParameterPane.getLocationSearchDto());

		// The proxy is attached only when an area layer was given. The cast requires the layer to
		// be an AreaLayerModelImpl, otherwise a ClassCastException is thrown.
		if (areaLayer != null) {
			poiSearchDto.setAreaLayerDto(((AreaLayerModelImpl) areaLayer).createProxy());
		}
		// Each result entry is reduced to its PoiModel; any other data in the entry is dropped.
		Collection<PoiModel> pois = modelEnviroment.getAllCaller().getBaseCaller().searchPoi(poiSearchDto,
				allowWildcard).getEntries().stream().map(PoiSearchResult.PoiSearchResultEntry::getPoi).collect(Collectors.toList());

		PoiSearchTableModel model = (PoiSearchTableModel) resultTable.getModel();
		// Passes a new ArrayList of the results to the table model, including when it is empty,
		// before any message is shown.
		model.setPois(new ArrayList<>(pois));

		// An empty result only shows an information message; nothing else changes beyond the table
		// model update.
		if (pois.isEmpty()) {
			JOptionPane.showMessageDialog(this,
					modelEnviroment.getMessageResolver().resolveMessage("messages.default.noMatchFound"),
					modelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private class PoiSearchTableMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Counts only left-button clicks with a click count of 2 or more.
			if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
				int selectedRow = resultTable.getSelectedRow();

				PoiSearchTableModel model = (PoiSearchTableModel) resultTable.getModel();
				PoiModel poi = model.getPoi(selectedRow);

				// The dialog is parented to the window that holds this pane and shows just this
				// one POI, using the pane's date provider.
				PoiDialog poiDialog = new PoiDialog(SwingUtils.findWindowParent(PoiSearchPane.this), Collections
						.singletonList(poi), modelEnviroment, dateProvider);
				poiDialog.setVisible(true);
			}
		}
	}

	private class PoiSearchTableListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Called on every selection change, including when the selection is cleared, in which
			// case the row is -1.
			int selectedRow = resultTable.getSelectedRow();

			if (selectedRow >= 0) {
				PoiSearchTableModel model = (PoiSearchTableModel) resultTable.getModel();
				PoiModel poi = model.getPoi(selectedRow);
				
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(poi, null, false, false);
				
				ImmutablePoint geoLocation = locationWrapper.getGeoLocation();

				// A POI without a geolocation leaves the previous point and the map position
				// unchanged.
				if (geoLocation != null) {
					defaultSimplePointRenderer.setPoint(geoLocation);
					navigatorPanel.center(geoLocation.getCoordinate());
				}
			} else {
				defaultSimplePointRenderer.setPoint(null);
			}

			// A repaint within 10 ms is requested in both branches, so the point change shows up.
			navigatorPanel.repaint(10);
		}
	}

	public PoiModel getSelectedPoi() {
		int selectedRow = resultTable.getSelectedRow();
		// No selection gives null, which the dialog's OK action turns into a warning.
		if (selectedRow >= 0) {
			PoiSearchTableModel model = (PoiSearchTableModel) resultTable.getModel();
			return model.getPoi(selectedRow);
		}
		return null;
	}
}
