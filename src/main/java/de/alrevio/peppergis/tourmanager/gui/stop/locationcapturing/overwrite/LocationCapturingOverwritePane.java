/*
 * Shows a Swing panel that settles a mismatch between a tour stop's stored location and a captured
 * location, and writes the user's choice back into the stop. The constructor builds three parts:
 * both addresses side by side, radio buttons for the solutions that fit the detected difference,
 * and a map with the stop (green), the capture (red) and the chosen match (blue). A shared
 * listener swaps the detail card and moves the blue marker as buttons are clicked. The caller then
 * invokes executeAction, which mutates the stop's LocationModel. Radio-button fields stay null
 * when their option is not offered, so every use null-checks them first.
 */
package de.alrevio.peppergis.tourmanager.gui.stop.locationcapturing.overwrite;

import de.alrevio.peppergis.client.gui.address.BlockAdressPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.base.ImportedLocationModelImpl;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.location.ParcelLocationWrapper;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;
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
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class LocationCapturingOverwritePane extends JPanel {

	private static final long serialVersionUID = 7606018296298817414L;	

	/**
	 * Card names for solutionDetailPanel; EMPTY is shown for every option except equal-or-similar,
	 * which has its own detail card.
	 */
	private static final String EMPTY = "EMPTY";
	private static final String EQUAL_OR_SIMILAR = "EQUAL_OR_SIMILAR";
	
	/**
	 * Its LocationModel is the object the execute methods change in place.
	 */
	private StopModel stop;
	private LocationCapturingModel locationCapturing;
	private NavigatorPanel navigatorPanel;
	
	private ModelEnviroment modelEnviroment;
	
	/**
	 * Each of the five buttons is assigned only if createSolutionPanel offers that option; null
	 * means the option is absent.
	 */
	private JRadioButton useAddress;
	private JRadioButton useCoords;
	private JRadioButton useAddressAndCoords;
	private JRadioButton useEqualOrSimilar;
	private JRadioButton useCreateNewImportedLocation;
	private CardLayout solutionDetailLayout;
	private JPanel solutionDetailPanel;
	/**
	 * Set only when the equal-or-similar option is built, so buildLayout and the listener depend
	 * on useEqualOrSimilar existing first.
	 */
	private EqualOrSimilarPane equalOrSimilarPane;
	/**
	 * Blue marker for the match currently picked in equalOrSimilarPane; it starts without a point
	 * and is set by the listener.
	 */
	private DefaultSimplePointRenderer equalOrSimilarRenderer;
	/**
	 * Green marker for the stop; the coordinate-changing actions move it to the new point.
	 */
	private DefaultSimplePointRenderer stopRenderer;
	
	/**
	 * Standard constructor.
	 * 
	 * @param stop {@linkplain StopModel}
	 * @param locationCapturing {@linkplain LocationCapturingModel}
	 * @param modelEnviroment {@linkplain ModelEnviroment}
	 */
	public LocationCapturingOverwritePane(StopModel stop, LocationCapturingModel locationCapturing, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.stop = stop;
		this.locationCapturing = locationCapturing;
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		JPanel upperPanel = new JPanel(new SpringLayout());
		
		JPanel addressPanel = createAddressPanel();
		upperPanel.add(addressPanel);

		JPanel solutionPanel = createSolutionPanel();
		upperPanel.add(solutionPanel);
		
		// Stacks the address panel above the solution panel in a 2-row, 1-column grid with 2-pixel
		// padding and gaps.
		SpringUtilities.makeCompactGrid(upperPanel, 2, 1, 2, 2, 2, 2);
		
		add(upperPanel, BorderLayout.NORTH);
		
		// The map is created after the solution panel, so equalOrSimilarPane can only be given the
		// map and its renderer at this point.
		createNavigatorPanel();
		add(navigatorPanel, BorderLayout.CENTER);
		
		if (equalOrSimilarPane != null) {
			equalOrSimilarPane.setNavigatorPanel(navigatorPanel);
			equalOrSimilarPane.setLocationCapturingRenderer(equalOrSimilarRenderer);
		}
		
	}
	
	/**
	 * Creates the navigator pane. 
	 */
	private void createNavigatorPanel() {
		// Starts centered at 0,0; the real centering is deferred to the invokeLater call below.
		navigatorPanel = new NavigatorPanel(0d, 0d, OpenStreetmapViewFactory.INSTANCE, this);
		navigatorPanel.setSize(200, 200);
		navigatorPanel.setPreferredSize(new Dimension(200, 200));	
		navigatorPanel.setPanning(true);
		navigatorPanel.getPanningAction().setSelected(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
		navigatorPanel.addRenderer(new ThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties()));

		stopRenderer = new DefaultSimplePointRenderer(Color.GREEN);
		// The stop's point is read through a LocationWrapper, the same way the solution panel
		// compares it.
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getLocation());		
		final ImmutablePoint stopGeom = locationWrapper.getGeoLocation();
		stopRenderer.setPoint(stopGeom);
		navigatorPanel.addRenderer(stopRenderer);

		DefaultSimplePointRenderer capRenderer = new DefaultSimplePointRenderer(Color.RED);
		final ImmutablePoint capGeom = locationCapturing.getGeoLocation();
		capRenderer.setPoint(capGeom);
		navigatorPanel.addRenderer(capRenderer);
		
		// Added with no point, so nothing blue is drawn until the equal-or-similar option is
		// clicked.
		equalOrSimilarRenderer = new DefaultSimplePointRenderer(Color.BLUE);
		navigatorPanel.addRenderer(equalOrSimilarRenderer);
		
		// Centers the map around the points after loading.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {				
				// Queued on the event thread so it runs after construction finishes; centers on
				// the stop and capture points with a margin argument of 10.
				navigatorPanel.center(Arrays.asList(stopGeom.getCoordinate(), capGeom.getCoordinate()), 10);
			}
		});		
	}

	/**
	 * Creates the panel to select the solution. The panel contains 2 parts: a component on the left, to select the solution and a component on
	 * the right, to enter data for the solution or only some additional information about a selected solution.
	 * 
	 * @return {@linkplain JPanel}
	 */
	private JPanel createSolutionPanel() {
		LocationWrapper stopLocationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getLocation());		
		LocationWrapper captLocationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(locationCapturing);
		
		// Addresses are compared with the flag false and coordinates with a tolerance argument of
		// 1; the two results decide which options appear below.
		boolean addressEqual = stopLocationWrapper.isAddressEqual(captLocationWrapper, false);
		boolean coordsEqual = stopLocationWrapper.isCoordEqual(captLocationWrapper, 1d);
		boolean isParcel = (stopLocationWrapper instanceof ParcelLocationWrapper);
		
		// For a parcel stop, matching any of the parcel's aliases also counts as an equal address.
		if (isParcel) {
			ParcelModel parcel = ((ParcelLocationWrapper)stopLocationWrapper).getParcel();
			addressEqual = addressEqual || ParcelModelUtil.isEqualToAtLeastOneAlias(parcel, captLocationWrapper, false);
		}
		
		JPanel solutionPanel = new JPanel(new BorderLayout());
		JPanel solutionSelectionPanel = new JPanel(new BorderLayout());
		JPanel solutionOptionsPanel = new JPanel(new SpringLayout());
		
		// The CardLayout is stored while building the panel so the listener can later switch cards
		// by name.
		solutionDetailPanel = new JPanel(solutionDetailLayout = new CardLayout());
		solutionDetailPanel.add(new JPanel(), EMPTY);
		
		// When address and coordinates both match, no buttons are created, the options panel stays
		// empty and executeAction does nothing.
		if ( ! addressEqual || ! coordsEqual) {
				
			// Counts the buttons added to solutionOptionsPanel; makeCompactGrid needs this exact
			// number of rows.
			int rowCount = 0;
			
			SolutionSelectionActionListener solutionSelectionActionListener = new SolutionSelectionActionListener();			
			
			ButtonGroup buttonGroup = new ButtonGroup();
			
			// Example: a non-parcel stop whose coordinates and address both differ gets useCoords,
			// useAddress and useAddressAndCoords, then the lookup-based options.
			if ( ! coordsEqual) {
				useCoords = new JRadioButton(ModelEnviroment.getMessageResolver().
						resolveMessage("messages.locationCapturing.useCoords"));
				buttonGroup.add(useCoords);
				solutionOptionsPanel.add(useCoords);
				useCoords.addActionListener(solutionSelectionActionListener);
				rowCount ++;
			}
			
			// Options that overwrite address fields are not offered for parcel stops, which can
			// only take new coordinates, a found match or a new imported location.
			if ( ! addressEqual && ! isParcel) {
				useAddress = new JRadioButton(ModelEnviroment.getMessageResolver().
						resolveMessage("messages.locationCapturing.useAddress"));
				buttonGroup.add(useAddress);
				solutionOptionsPanel.add(useAddress);
				useAddress.addActionListener(solutionSelectionActionListener);
				rowCount ++;
			}
	
			if ( ! addressEqual && ! coordsEqual && ! isParcel) {
				useAddressAndCoords = new JRadioButton(ModelEnviroment.getMessageResolver().
						resolveMessage("messages.locationCapturing.useAddressAndCoords"));
				buttonGroup.add(useAddressAndCoords);
				solutionOptionsPanel.add(useAddressAndCoords);
				useAddressAndCoords.addActionListener(solutionSelectionActionListener);
				rowCount ++;
			}
	
			// The server lookups run only when the address differs: an exact search for imported
			// locations and a fuzzy parcel search, both fed the captured address fields.
			if ( ! addressEqual) {
	
				Collection<ImportedLocationModel> equalImportedLocations = modelEnviroment.getAllCaller().getStreetNetCaller()
						.findImportLocationsExact(captLocationWrapper.getCountry(), 
								captLocationWrapper.getPostcode(), 
								captLocationWrapper.getCity(), 
								captLocationWrapper.getDistrict(), 
								captLocationWrapper.getStreet(),
								captLocationWrapper.getHousenumber(), 
								captLocationWrapper.getHousenumberExtension(), 
								true);
				
				List<Tupel<ParcelModel, Double>> parcelTupels = modelEnviroment.getAllCaller()
						.getStreetSearchCaller().searchParcelsFuzzy(
								captLocationWrapper.getCountry(), 
								captLocationWrapper.getPostcode(), 
								captLocationWrapper.getCity(), 
								captLocationWrapper.getDistrict(), 
								captLocationWrapper.getStreet(), 
								StringUtil.nullToFallback(captLocationWrapper.getHousenumber(), null), 
								captLocationWrapper.getHousenumberExtension());
	
				boolean equalImportedLocationsExisting = ! equalImportedLocations.isEmpty();
				boolean parcelsExisting = ! parcelTupels.isEmpty();
				
				// Every fuzzy hit goes into parcels; only near-perfect scores also go into
				// equalParcels.
				List<ParcelModel> parcels = new ArrayList<ParcelModel>(parcelTupels.size());
				List<ParcelModel> equalParcels = new LinkedList<ParcelModel>();
				
				for (Tupel<ParcelModel, Double> parcelTupel : parcelTupels) {
					ParcelModel parcel = parcelTupel.getElement1();
					
					parcels.add(parcel);
					
					Double matching = parcelTupel.getElement2();
					
					// A score of 100.0 lands in both lists, while 95.0 lands only in parcels.
					if (matching > 99.9999999) {
						equalParcels.add(parcel);
					} 
				}
				
				// Offered if either lookup found anything; the detail pane is created here and
				// registered as the EQUAL_OR_SIMILAR card.
				if (equalImportedLocationsExisting || parcelsExisting) {
					useEqualOrSimilar = new JRadioButton(ModelEnviroment.getMessageResolver().
							resolveMessage("messages.locationCapturing.useEqualOrSimilar"));
					buttonGroup.add(useEqualOrSimilar);
					solutionOptionsPanel.add(useEqualOrSimilar);
					useEqualOrSimilar.addActionListener(solutionSelectionActionListener);
					solutionDetailPanel.add(equalOrSimilarPane = new EqualOrSimilarPane(equalImportedLocations, parcels, equalParcels, stop, locationCapturing, modelEnviroment), EQUAL_OR_SIMILAR);
					rowCount ++;
				}

				// Creating a new imported location is offered only when the exact search returned
				// nothing.
				if ( ! equalImportedLocationsExisting) {
					useCreateNewImportedLocation = new JRadioButton(ModelEnviroment.getMessageResolver().
							resolveMessage("messages.locationCapturing.useCreateNewImportedLocation"));
					buttonGroup.add(useCreateNewImportedLocation);
					solutionOptionsPanel.add(useCreateNewImportedLocation);
					useCreateNewImportedLocation.addActionListener(solutionSelectionActionListener);
					rowCount ++;
				}
				
			}
			
			// Inside this branch at least one button always exists, because a coordinate
			// difference adds useCoords and an address difference adds equal-or-similar or
			// create-new.
			SpringUtilities.makeCompactGrid(solutionOptionsPanel, rowCount, 1, 2, 2, 2, 2);
		}
		solutionSelectionPanel.add(solutionOptionsPanel, BorderLayout.NORTH);
		solutionPanel.add(solutionSelectionPanel, BorderLayout.WEST);
		
		// Preselects the first existing option in this priority order; setSelected fires no
		// ActionEvent, so the listener does not run and the detail card stays EMPTY.
		if (useCoords != null) {
			useCoords.setSelected(true);
		} else if (useAddress != null) {
			useAddress.setSelected(true);
		} else if (useAddressAndCoords != null) {
			useAddressAndCoords.setSelected(true);
		} else if (useCreateNewImportedLocation != null) {
			useCreateNewImportedLocation.setSelected(true);				
		} else if (useEqualOrSimilar != null) {
			useEqualOrSimilar.setSelected(true);				
		}
		
		solutionDetailLayout.show(solutionDetailPanel, EMPTY);
		solutionPanel.add(solutionDetailPanel, BorderLayout.CENTER);
		
		return solutionPanel;
	}
	
	/**
	 * Creates the panel that contains the stop address and the address of the LocationCapturing of comparison.
	 * 
	 * @return {@linkplain JPanel}
	 */
	private JPanel createAddressPanel() {

		JPanel addressPanel = new JPanel(new BorderLayout());
		
		// The two unifiers are shared by both address blocks and applied after both are filled, so
		// labels and fields line up across the stop and capture columns.
		WidthUnifier labelWidthUnifier = new WidthUnifier();
		WidthUnifier fieldWidthUnifier = new WidthUnifier();

		LocationWrapper stopLocationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getLocation());
		boolean isParcel = (stopLocationWrapper instanceof ParcelLocationWrapper);
		// The first argument carries the stop's parcel flag, while the capture block below always
		// passes false.
		BlockAdressPane stopAdressPane = new BlockAdressPane(
				isParcel, true, true, 
				ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop"), 
				labelWidthUnifier, fieldWidthUnifier, true,
				modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		stopAdressPane.setEditable(false);
		stopAdressPane.setLocation(stop.getLocation(), modelEnviroment);
		addressPanel.add(stopAdressPane, BorderLayout.WEST);

		BlockAdressPane locationCapturingAddressPane = new BlockAdressPane(
				false, false, true, 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.locationCapturing"), 
				labelWidthUnifier, fieldWidthUnifier, true,
				modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		locationCapturingAddressPane.setEditable(false);		
		locationCapturingAddressPane.setLocation(LocationWrapperFactory.INSTANCE.createLocationWrapper(locationCapturing), modelEnviroment);
		addressPanel.add(locationCapturingAddressPane, BorderLayout.EAST);
		
		labelWidthUnifier.unifyWidth();
		fieldWidthUnifier.unifyWidth();
		
		return addressPanel;
	}
	
	
	/**
	 * Shared by every radio button: for equal-or-similar it shows that card and puts the pane's
	 * current match on the blue marker, otherwise it clears the marker and shows EMPTY.
	 */
	private class SolutionSelectionActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String card = EMPTY;
			if (e.getSource() == useEqualOrSimilar) {
				card = EQUAL_OR_SIMILAR;
				ImmutablePoint selectedLocation = null;
				
				// An imported location takes precedence; the parcel is used only when no imported
				// location is selected, and with neither the marker gets null.
				ImportedLocationModel ip = equalOrSimilarPane.getSelectedImportedLocation();
				if (ip == null) {
					ParcelModel parcel = equalOrSimilarPane.getSelectedParcel();
					if (parcel != null) {
						selectedLocation = parcel.getGeom();
					}
				} else {
					selectedLocation = ip.getGeoLocation();
				}
				
				equalOrSimilarRenderer.setPoint(selectedLocation);
			} else {
				equalOrSimilarRenderer.setPoint(null);
				// Schedules a repaint within 10 ms so the cleared blue marker disappears.
				navigatorPanel.repaint(10);
			}
			solutionDetailLayout.show(solutionDetailPanel, card);
		}
	}
	
	/**
	 * Executes the action that the user has selected.
	 * 
	 * @return An error message if the action returns an error message, otherwise null.
	 */
	public String executeAction() {
		
		// The ButtonGroup allows at most one selected button, and the null checks skip options
		// never created; only the equal-or-similar path can return a message.
		if (useAddress != null && useAddress.isSelected()) {
			executeUseAdress();
		} else if (useAddressAndCoords != null && useAddressAndCoords.isSelected()) {
			executeUseAdressAndCoords();
		} else if (useCoords != null && useCoords.isSelected()) {
			executeUseCoords();
		} else if (useCreateNewImportedLocation != null && useCreateNewImportedLocation.isSelected()) {
			executeUseCreateNewImportedLocation();			
		} else if (useEqualOrSimilar != null && useEqualOrSimilar.isSelected()) {
			return executeUseEqualOrSimilar();
		}
		
		return null;
	}
	
	/**
	 * Executes the action selected by using an existing address or parcel.
	 * 
	 * @return Null if the execution was succesfull, otherwise an error message.
	 */
	private String executeUseEqualOrSimilar() {
		// Changes the stop's existing LocationModel in place and leaves exactly one of imported
		// location or parcel set, clearing the external location in both cases.
		LocationModel location = stop.getLocation();
		
		ImportedLocationModel ip = equalOrSimilarPane.getSelectedImportedLocation();
		if (ip == null) {
			ParcelModel parcel = equalOrSimilarPane.getSelectedParcel();
			
			if (parcel == null) {
				// Nothing is selected in the pane, so the location is left untouched and the
				// message goes back to the caller.
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.chooseLocation");
			} else {
				location.setImportedLocation(null);
				location.setExternalLocation(null);
				location.setParcel(parcel);
			}
		} else {
			location.setParcel(null);
			location.setExternalLocation(null);				
			location.setImportedLocation(ip);
		}
		
		return null;
	}

	/**
	 * Executes the action selected by creating a new import location. 
	 */
	private void executeUseCreateNewImportedLocation() {
		// Builds a new imported location from the captured fields with status CHECKED and the
		// captured point, then makes it the stop's only location source.
		ImportedLocationModel importedLocationModel = new ImportedLocationModelImpl();		

		importedLocationModel.setCity(locationCapturing.getCity());
		importedLocationModel.setDistrict(locationCapturing.getDistrict());
		String housenumber = locationCapturing.getHousenumber();
		
		importedLocationModel.setHousenumber(housenumber);
		importedLocationModel.setHousenumberExtension(locationCapturing.getHousenumberExtension());
		importedLocationModel.setPostcode(locationCapturing.getPostcode());

		importedLocationModel.setStatus(ImportedLocationStatus.CHECKED);

		String countryString = locationCapturing.getCountry();
		
		// The captured country is a string and is turned into a Country by a fuzzy search before
		// it is stored.
		Country country = CountryUtil.searchCountryFuzzy(countryString);
		importedLocationModel.setCountry(country);
		
		importedLocationModel.setStreet(locationCapturing.getStreet());

		importedLocationModel.setGeoLocation(locationCapturing.getGeoLocation());
		
		LocationModel location = stop.getLocation();
		
		location.setParcel(null);
		location.setExternalLocation(null);				
		location.setImportedLocation(importedLocationModel);
		// Moves the green marker to the new location's point and repaints the map.
		stopRenderer.setPoint(importedLocationModel.getGeoLocation());
		navigatorPanel.repaint(10);
	}

	/**
	 * Executes the action selected by using the coordinates of the capturing.
	 */
	private void executeUseCoords() {
		// The wrapper is built over the stop's location; setting the captured point also clears
		// the foot, bike and motor segments.
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getLocation());
		
		locationWrapper.setGeoLocation(locationCapturing.getGeoLocation());
		locationWrapper.setFootSegment(null);
		locationWrapper.setBikeSegment(null);
		locationWrapper.setMotorSegment(null);		
		stopRenderer.setPoint(locationWrapper.getGeoLocation());
		navigatorPanel.repaint(10);
	}

	/**
	 * Executes the action selected by using address and coords of the capturing.
	 */
	private void executeUseAdressAndCoords() {
		// Coordinates are written first and then the address fields; the address step does not
		// touch the point.
		executeUseCoords();
		executeUseAdress();
	}

	/**
	 * Execute the action selected by using address of the capturing.
	 */
	private void executeUseAdress() {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getLocation());
		
		// The country is set to the default country from the base caller, not taken from the
		// captured country string as the create-new path does.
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
