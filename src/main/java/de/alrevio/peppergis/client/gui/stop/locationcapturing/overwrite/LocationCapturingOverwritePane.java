/*
 * Swing panel that sets a tour stop's stored location beside a captured location and lets the user
 * choose how to reconcile them. The top row shows both addresses read-only and offers radio
 * options, and the centre shows a map with the stop marked green, the capture red and a chosen
 * candidate parcel blue. Which options appear depends on whether address and coordinates already
 * match and on a fuzzy parcel search run with the captured address. After the user decides, the
 * caller invokes executeAction, which applies the choice to the stop, optionally inside one undo
 * transaction, and returns an error message or null.
 */
package de.alrevio.peppergis.client.gui.stop.locationcapturing.overwrite;

import de.alrevio.peppergis.client.gui.address.BlockAdressPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.location.ParcelLocationWrapper;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class LocationCapturingOverwritePane extends JPanel {

	private static final long serialVersionUID = 7606018296298817414L;

	/**
	 * Card names for solutionDetailPanel: EMPTY is a blank panel, EQUAL_OR_SIMILAR holds the
	 * candidate parcel list.
	 */
	private static final String EMPTY = "EMPTY";

	private static final String EQUAL_OR_SIMILAR = "EQUAL_OR_SIMILAR";

	private StopModel stop;
	private LocationCapturingModel locationCapturing;
	private NavigatorPanel navigatorPanel;

	private ModelEnviroment modelEnviroment;

	private JRadioButton useAddress;
	private JRadioButton useCoords;
	private JRadioButton useAddressAndCoords;
	private JRadioButton useEqualOrSimilar;

	private CardLayout solutionDetailLayout;
	private JPanel solutionDetailPanel;
	private EqualOrSimilarPane equalOrSimilarPane;

	private DefaultSimplePointRenderer equalOrSimilarRenderer;
	private DefaultSimplePointRenderer stopRenderer;

	/**
	 * When true, executeAction brackets its changes in an undo-manager transaction.
	 */
	private boolean changeImmediate;

	public LocationCapturingOverwritePane(StopModel stop, LocationCapturingModel locationCapturing,
			ModelEnviroment modelEnviroment, boolean changeImmediate) {
		super(new BorderLayout());
		this.stop = stop;
		this.locationCapturing = locationCapturing;
		this.modelEnviroment = modelEnviroment;
		this.changeImmediate = changeImmediate;
		buildLayout();
	}

	/**
	 * The solution panel is built before the map, so the candidate pane cannot receive
	 * navigatorPanel or equalOrSimilarRenderer while it is being created; both are handed over
	 * once the map exists.
	 */
	private void buildLayout() {

		// first row address
		JPanel upperPanel = new JPanel(new SpringLayout());

		JPanel addressPanel = createAddressPanel();
		upperPanel.add(addressPanel);

		JPanel solutionPanel = createSolutionPanel();
		upperPanel.add(solutionPanel);

		SpringUtilities.makeCompactGrid(upperPanel, 2, 1, // rows, cols
				2, 2, // initX, initY
				2, 2); // xPad, yPad
		add(upperPanel, BorderLayout.NORTH);

		// second row map
		createNavigatorPanel();
		add(navigatorPanel, BorderLayout.CENTER);

		// Null when no candidate parcels were found or both address and coordinates already
		// matched.
		if (equalOrSimilarPane != null) {
			equalOrSimilarPane.setNavigatorPanel(navigatorPanel);
			equalOrSimilarPane.setLocationCapturingRenderer(equalOrSimilarRenderer);
		}

	}

	private void createNavigatorPanel() {
		// define center by coords

		// first just create navigatorPanel and add related renderers
		navigatorPanel = new NavigatorPanel(0., 0., OpenStreetmapViewFactory.INSTANCE, this);
		navigatorPanel.setSize(200, 200);
		navigatorPanel.setPreferredSize(new Dimension(200, 200));
		navigatorPanel.setPanning(true);
		navigatorPanel.getPanningAction().setSelected(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());

		// background
		navigatorPanel.addRenderer(new ThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties()));
		// stop
		stopRenderer = new DefaultSimplePointRenderer(Color.GREEN);
		// The stop position is taken through a location wrapper, the same way the solution and
		// execute methods read and change the stop.
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
		ImmutablePoint stopGeom = locationWrapper.getGeoLocation();
		stopRenderer.setPoint(stopGeom);
		navigatorPanel.addRenderer(stopRenderer);
		// capturing location
		DefaultSimplePointRenderer capRenderer = new DefaultSimplePointRenderer(Color.RED);
		ImmutablePoint capGeom = locationCapturing.getGeoLocation();
		capRenderer.setPoint(capGeom);
		navigatorPanel.addRenderer(capRenderer);
		// equal or similar selected parcel
		equalOrSimilarRenderer = new DefaultSimplePointRenderer(Color.BLUE);
		navigatorPanel.addRenderer(equalOrSimilarRenderer);

		// center (after layoutmanager set precise dimensions) later
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Fits the view around the stop and the captured point together.
				navigatorPanel.center(Arrays.asList(stopGeom.getCoordinate(), capGeom.getCoordinate()), 10);

			}
		});

	}

	private JPanel createSolutionPanel() {
		LocationWrapper stopLocationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
		LocationWrapper captLocationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(locationCapturing);

		// Address comparison with flag false, coordinate comparison with tolerance argument 1.0;
		// together these decide which options are offered.
		boolean addressEqual = stopLocationWrapper.isAddressEqual(captLocationWrapper, false);
		boolean coordsEqual = stopLocationWrapper.isCoordEqual(captLocationWrapper, 1.0);

		boolean isParcel = stopLocationWrapper instanceof ParcelLocationWrapper;
		if (isParcel) {
			ParcelModel parcel = ((ParcelLocationWrapper) stopLocationWrapper).getParcel();
			// For a parcel stop, a match against any of the parcel's aliases also counts as an
			// equal address.
			addressEqual = addressEqual || ParcelModelUtil.isEqualToAtLeastOneAlias(parcel, captLocationWrapper, false);
		}

		JPanel solutionPanel = new JPanel(new BorderLayout());

		JPanel solutionSelectionPanel = new JPanel(new BorderLayout());

		JPanel solutionChoicePanel = new JPanel(new SpringLayout());
		solutionDetailPanel = new JPanel(solutionDetailLayout = new CardLayout());

		solutionDetailPanel.add(new JPanel(), EMPTY);

		// If address and coordinates both match, no option is built, the choice panel stays empty
		// and executeAction changes nothing and returns null.
		if (!addressEqual || !coordsEqual) {
			int rowCount = 0;
			SolutionSelectionActionListener solutionSelectionActionListener = new SolutionSelectionActionListener();

			ButtonGroup buttonGroup = new ButtonGroup();

			if (!coordsEqual) {
				useCoords = new JRadioButton(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.locationCapturing.useCoords"));
				buttonGroup.add(useCoords);
				solutionChoicePanel.add(useCoords);
				useCoords.addActionListener(solutionSelectionActionListener);
				rowCount++;
			}

			// Address-based options are offered only for stops that are not parcels; a parcel
			// stop's address can change only by picking another parcel through the
			// equal-or-similar option.
			if (!addressEqual && !isParcel) {
				useAddress = new JRadioButton(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.locationCapturing.useAddress"));
				buttonGroup.add(useAddress);
				solutionChoicePanel.add(useAddress);
				useAddress.addActionListener(solutionSelectionActionListener);
				rowCount++;
			}

			if (!addressEqual && !coordsEqual && !isParcel) {
				useAddressAndCoords = new JRadioButton(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.locationCapturing.useAddressAndCoords"));
				buttonGroup.add(useAddressAndCoords);
				solutionChoicePanel.add(useAddressAndCoords);
				useAddressAndCoords.addActionListener(solutionSelectionActionListener);
				rowCount++;
			}

			if (!addressEqual) {

				// Fuzzy search with the captured address fields; each result pairs a parcel with
				// its matching score.
				List<Tupel<ParcelModel, Double>> parcelTupels = modelEnviroment.getAllCaller().getStreetSearchCaller()
						.searchParcelsFuzzy(captLocationWrapper.getCountry(), captLocationWrapper.getPostcode(),
								captLocationWrapper.getCity(), captLocationWrapper.getDistrict(),
								captLocationWrapper.getStreet(),
								StringUtil.nullToFallback(captLocationWrapper.getHousenumber(), null),
								captLocationWrapper.getHousenumberExtension(), null);
				boolean parcelsExisting = !parcelTupels.isEmpty();

				List<ParcelModel> parcels = new ArrayList<ParcelModel>(parcelTupels.size());
				List<ParcelModel> equalParcels = new LinkedList<ParcelModel>();
				for (Tupel<ParcelModel, Double> parcelTupel : parcelTupels) {
					ParcelModel parcel = parcelTupel.getElement1();
					parcels.add(parcel);
					Double matching = parcelTupel.getElement2();
					// A score above 99.9999999 counts as an exact match: 100.0 puts the parcel in
					// both lists, 99.5 only in parcels.
					if (matching > 99.9999999) {
						equalParcels.add(parcel);
					}
				}

				// The equal-or-similar option exists only when the search returned at least one
				// parcel, so equalOrSimilarPane is non-null exactly when useEqualOrSimilar is.
				if (parcelsExisting) {
					useEqualOrSimilar = new JRadioButton(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.locationCapturing.useEqualOrSimilar"));
					buttonGroup.add(useEqualOrSimilar);
					solutionChoicePanel.add(useEqualOrSimilar);
					useEqualOrSimilar.addActionListener(solutionSelectionActionListener);
					solutionDetailPanel.add(equalOrSimilarPane = new EqualOrSimilarPane(parcels, equalParcels, stop,
							locationCapturing, modelEnviroment), EQUAL_OR_SIMILAR);

					rowCount++;
				}

			}

			// Grid rows equal the number of radio buttons added above, one per row.
			SpringUtilities.makeCompactGrid(solutionChoicePanel, rowCount, 1, // rows,
					// cols
					2, 2, // initX, initY
					2, 2); // xPad, yPad
		}
		solutionSelectionPanel.add(solutionChoicePanel, BorderLayout.NORTH);
		solutionPanel.add(solutionSelectionPanel, BorderLayout.WEST);

		// select one option
		if (useCoords != null) {
			useCoords.setSelected(true);
		} else if (useAddress != null) {
			useAddress.setSelected(true);
		} else if (useAddressAndCoords != null) {
			useAddressAndCoords.setSelected(true);
		} else if (useEqualOrSimilar != null) {
			useEqualOrSimilar.setSelected(true);
		}
		// The candidate card is shown at start only when equal-or-similar is preselected; the
		// listener updates it on every later choice.
		solutionDetailLayout.show(solutionDetailPanel,
				useEqualOrSimilar != null && useEqualOrSimilar.isSelected() ? EQUAL_OR_SIMILAR : EMPTY);

		solutionPanel.add(solutionDetailPanel, BorderLayout.CENTER);

		return solutionPanel;
	}

	private JPanel createAddressPanel() {
		JPanel addressPanel = new JPanel(new BorderLayout());

		WidthUnifier labelWidthUnifier = new WidthUnifier();
		WidthUnifier fieldWidthUnifier = new WidthUnifier();

		LocationWrapper stopLocationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
		boolean isParcel = (stopLocationWrapper instanceof ParcelLocationWrapper);

		// The stop block is built with the parcel flag and the capture block with false; both
		// share the two width unifiers.
		BlockAdressPane stopAdressPane = new BlockAdressPane(isParcel, true, true,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop"), labelWidthUnifier,
				fieldWidthUnifier, true, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		stopAdressPane.setEditable(false);
		stopAdressPane.setLocation(stop.getParcel(), modelEnviroment);
		addressPanel.add(stopAdressPane, BorderLayout.WEST);

		BlockAdressPane locationCapturingAddressPane = new BlockAdressPane(false, false, true,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.locationCapturing"), labelWidthUnifier,
				fieldWidthUnifier, true, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		locationCapturingAddressPane.setEditable(false);
		locationCapturingAddressPane.setLocation(
				LocationWrapperFactory.INSTANCE.createLocationWrapper(locationCapturing), modelEnviroment);
		addressPanel.add(locationCapturingAddressPane, BorderLayout.EAST);
		// Called after both address blocks are added so their labels and fields are given matching
		// widths and line up side by side.
		labelWidthUnifier.unifyWidth();
		fieldWidthUnifier.unifyWidth();
		return addressPanel;
	}

	/**
	 * Switches the detail card and the blue map marker whenever a radio button fires.
	 */
	private class SolutionSelectionActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String card = EMPTY;
			if (e.getSource() == useEqualOrSimilar) {
				card = EQUAL_OR_SIMILAR;

				// Stays null when no candidate is selected, which removes the blue marker.
				ImmutablePoint selectedLocation = null;
				ParcelModel parcel = equalOrSimilarPane.getSelectedParcel();
				if (parcel != null) {
					selectedLocation = parcel.getGeom();
				}

				equalOrSimilarRenderer.setPoint(selectedLocation);
			} else {
				// Any option other than equal-or-similar clears the candidate marker and hides the
				// candidate list.
				equalOrSimilarRenderer.setPoint(null);
				navigatorPanel.repaint(10);
			}
			solutionDetailLayout.show(solutionDetailPanel, card);
		}

	}

	/**
	 * Applies whichever option is selected; with no option (address and coordinates already equal)
	 * it does nothing. Returns null on success or a resolved message when equal-or-similar is
	 * chosen without a selected parcel. The transaction is finished even in that case.
	 */
	public String executeAction() {
		if (changeImmediate) {
			modelEnviroment.getUndoManager().startTransaction();
		}
		String result = null;
		if (useAddress != null && useAddress.isSelected()) {
			executeUseAdress();
		} else if (useAddressAndCoords != null && useAddressAndCoords.isSelected()) {
			executeUseAdressAndCoords();
		} else if (useCoords != null && useCoords.isSelected()) {
			executeUseCoords();
		} else if (useEqualOrSimilar != null && useEqualOrSimilar.isSelected()) {
			result = executeUseEqualOrSimilar();
		}
		if (changeImmediate) {
			modelEnviroment.getUndoManager().finishTransaction("");
		}
		return result;
	}

	/**
	 * Replaces the stop's parcel with the candidate picked in the equal-or-similar pane.
	 */
	private String executeUseEqualOrSimilar() {
		ParcelModel parcel = equalOrSimilarPane.getSelectedParcel();
		if (parcel == null) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.chooseLocation");
		} else {
			stop.setParcel(parcel);
		}
		return null;
	}

	/**
	 * Writes the captured coordinates onto a wrapper around the stop's parcel and sets the foot,
	 * bike and motor segments to null, then moves the green stop marker to the new position.
	 */
	private void executeUseCoords() {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
		locationWrapper.setGeoLocation(locationCapturing.getGeoLocation());
		locationWrapper.setFootSegment(null);
		locationWrapper.setBikeSegment(null);
		locationWrapper.setMotorSegment(null);
		// und in der karte was ändern
		stopRenderer.setPoint(locationWrapper.getGeoLocation());
		navigatorPanel.repaint(10);
	}

	/**
	 * Coordinates are written first and the address second; each step builds its own wrapper from
	 * the stop's current parcel.
	 */
	private void executeUseAdressAndCoords() {
		executeUseCoords();
		executeUseAdress();
	}

	/**
	 * Copies city, district, house number, extension, postcode and street from the capture onto
	 * the stop's wrapper; the country comes from the default country, not from the capture.
	 */
	private void executeUseAdress() {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
		locationWrapper.setCountry(modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		locationWrapper.setCity(locationCapturing.getCity());
		locationWrapper.setDistrict(locationCapturing.getDistrict());
		String housenumber = locationCapturing.getHousenumber();
		locationWrapper.setHousenumber(housenumber);
		locationWrapper.setHousenumberExtension(locationCapturing.getHousenumberExtension());
		locationWrapper.setPostcode(locationCapturing.getPostcode());
		locationWrapper.setStreet(locationCapturing.getStreet());
	}

}
