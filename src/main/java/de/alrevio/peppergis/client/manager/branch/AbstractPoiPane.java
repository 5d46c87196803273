/*
 * Abstract Swing panel that edits a point of interest: its number, name and information text at
 * the top, a read-only address and coordinate block derived from its parcel in the centre, and
 * parcel search and add buttons at the bottom. The constructor builds every component first and
 * then calls setPoi, which stores the model, enables the two actions only when a poi exists, takes
 * over its parcel and fills the fields. Choosing or creating a parcel through either action
 * replaces the panel's parcel and refills the fields. adaptValuesToModel writes the edited texts
 * and the parcel back once the subclass's checkNumber accepts the number.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.action.parcel.AddParcelAction;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractPoiPane extends JPanel {

	private static final long serialVersionUID = -2869950721898662429L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Model being edited; when null, the number and name fields and both parcel actions are
	 * disabled.
	 */
	private PoiModel poi;
	
	private JTextField poiName, poiNumber;

	private JTextArea infoArea;

	private CountryComboBox country;

	private JTextField city;

	private JTextField postcode;

	private JTextField street;

	private JTextField housenumber;

	private JTextField extension;

	private JTextField x, y;
	
	/**
	 * Applied only to the number, name and information inputs when they are created; the location
	 * inputs are always disabled.
	 */
	private boolean editable;
	
	/**
	 * Parcel shown in the location block and written to the poi by adaptValuesToModel; setPoi
	 * takes it from the poi and the search or add action replaces it, so it can differ from
	 * poi.getParcel() until values are adapted.
	 */
	private ParcelModel parcel;
	
	private CommonSearchAction searchAction;
	
	private AddParcelAction addAction;

	

	/**
	 * initialize must run before setPoi, because setPoi enables the actions and fillValues writes
	 * into components that initialize creates.
	 */
	public AbstractPoiPane(PoiModel poi, boolean editable, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;
		this.editable = editable;

		initialize();

		setPoi(poi);
		
	}

	

	/**
	 * Copies the poi and the panel's current parcel into the components; with no poi it only
	 * disables number and name and leaves all other texts as they were.
	 */
	private void fillValues() {
		if (poi == null) {
			poiName.setEnabled(false);
			poiNumber.setEnabled(false);
			return;
		}
		

		String nameString = StringUtil.nullToEmpty(poi.getName());
		poiName.setText(nameString);

		infoArea.setText(StringUtil.nullToEmpty(poi.getInformation()));

		poiNumber.setText(StringUtil.nullToEmpty(poi.getPoiNumber()));

		// refresh components
		poiName.setEnabled(true);
		poiNumber.setEnabled(true);

		// The location comes from the panel's parcel field, not from the poi, so a parcel chosen
		// through an action is shown before it reaches the model.
		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel, null, false, false);

		if (wrapper != null) {
			country.setSelectedItem(wrapper.getCountry());

			city.setText(StringUtil.nullToEmpty(wrapper.getCity()));

			postcode.setText(StringUtil.nullToEmpty(wrapper.getPostcode()));

			street.setText(StringUtil.nullToEmpty(wrapper.getStreet()));

			housenumber.setText(StringUtil.nullToEmpty(wrapper.getHousenumber()));

			extension.setText(StringUtil.nullToEmpty(wrapper.getHousenumberExtension()));

			// Coordinates are rounded by GeoUtil before display; without a geolocation both
			// coordinate fields become empty.
			Coordinate geoLocation = wrapper.getGeoLocation() == null ? null : GeoUtil.roundCoordinate(wrapper
					.getGeoLocation().getCoordinate());

			x.setText(geoLocation == null ? "" : String.valueOf(geoLocation.getX()));

			y.setText(geoLocation == null ? "" : String.valueOf(geoLocation.getY()));
		} else {
			
			// Without a wrapper every location field is cleared, so values from a previously shown
			// parcel do not remain.
			country.setSelectedItem(null);
			city.setText("");
			postcode.setText("");
			street.setText("");
			housenumber.setText("");
			extension.setText("");
			x.setText("");
			y.setText("");

		}

	}

	/**
	 * Returns false when checkNumber rejects the number, before any setter runs, so name,
	 * information and parcel stay unchanged; a null poi is skipped and counts as success.
	 */
	protected boolean adaptValuesToModel(PoiModel poi ) {
		if (poi != null) {			
			
			String poiNumber = this.poiNumber.getText();
			if (!checkNumber(poi, poiNumber)) {
				return false;
			}
			poi.setName(poiName.getText());
			poi.setPoiNumber(poiNumber);
			poi.setInformation(infoArea.getText());		
			
			poi.setParcel(parcel);			
		}
		
		return true;
	}
	
	/**
	 * checks the given poiNumber
	 * @param poi
	 * @param poiNumber
	 * @return true if the poiNumber is valid(unique) and should be proceeded
	 */
	protected abstract boolean checkNumber(PoiModel poi, String poiNumber);

	/**
	 * Rows are counted as they are added because makeCompactGrid needs the exact row count of the
	 * two-column grid; for example, two additional components give 3 + 2 = 5 rows.
	 */
	private void initialize() {

		// fields

		JPanel top = new JPanel(new SpringLayout());
		
		int rowCount = 0;
		
		top.add(createLabel("messages.poi.poiNumber"));		
		poiNumber = new JTextField("");
		poiNumber.setPreferredSize(new Dimension(390, 25));
		poiNumber.setEditable(editable);
		top.add(poiNumber);
		rowCount++;
		
		top.add(createLabel("messages.default.name"));		
		poiName = new JTextField("");
		poiName.setPreferredSize(new Dimension(390, 25));
		poiName.setEditable(editable);
		top.add(poiName);
		rowCount++;
		
		top.add(createLabel("messages.default.information"));
		infoArea = new JTextArea(5, 20);
		infoArea.setEditable(editable);
		top.add(infoArea);
		rowCount++;
		
		// Runs during construction, so a subclass implementation cannot rely on its own field
		// initializers yet; each tuple gives a message key, where null yields an empty label, and
		// the component for the second column.
		List<Tupel<String, Component>> additionals = getAdditionalComponents();
		additionals.forEach(t->{
			top.add(createLabel(t.getElement1()));
			top.add(t.getElement2());
		});
		rowCount += additionals.size();
		
		
		SpringUtilities.makeCompactGrid(top, rowCount, 2, 0, 5, 0, 5);
		
		super.add(top, BorderLayout.NORTH);
		
		super.add(createLocationPanel(), BorderLayout.CENTER);
		super.add(createPoiSelectionPane(), BorderLayout.SOUTH);
		
		super.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		

		// Every edit of the number text is pushed straight into the poi read at event time, so the
		// model's number follows typing before adaptValuesToModel runs and follows later setPoi
		// calls.
		poiNumber.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				if (poi != null) {
					poi.setPoiNumber(poiNumber.getText());
				}
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				if (poi != null) {
					poi.setPoiNumber(poiNumber.getText());
				}
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				if (poi != null) {
					poi.setPoiNumber(poiNumber.getText());
				}
			}
		});
		
	}
	
	protected abstract List<Tupel<String, Component>> getAdditionalComponents();
	
	/**
	 * Hook for subclasses; the default ignores the selected type.
	 */
	protected void fireTypeSelection(BranchType type) {		
		// do nothing here by default
	}



	/**
	 * Both actions first write the panel's values into the poi so the edits survive the dialog
	 * they open; a chosen or created parcel then becomes the panel's parcel and the fields are
	 * refilled. Both start disabled until setPoi receives a poi.
	 */
	private JPanel createPoiSelectionPane() {
		JPanel pane = new JPanel(new FlowLayout());
		searchAction = new CommonSearchAction(this, new NavigatorPanel(this), modelEnviroment, false,
				true, true, false) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractPoiPane.this.adaptValuesToModel(AbstractPoiPane.this.poi);
				super.actionPerformed(e);
			}
			@Override
			protected void doWithParcel(ParcelModel parcel) {
				super.doWithParcel(parcel);				
				AbstractPoiPane.this.parcel = parcel;
				fillValues();
			}
			
		};
		searchAction.setEnabled(false);
		pane.add(new JButton(searchAction));
		
		addAction = new AddParcelAction(this, modelEnviroment) {
			private static final long serialVersionUID = 1L;
			private boolean transactionOpen = false;
			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractPoiPane.this.adaptValuesToModel(AbstractPoiPane.this.poi);
				
				// Remembers whether an undo transaction was open before the add dialog runs.
				transactionOpen = modelEnviroment.getUndoManager().isTransactionOpen();
				
				super.actionPerformed(e);
				
			}
			@Override
			protected void doWithNewParcel(ParcelModel parcel) {
				super.doWithNewParcel(parcel);
				AbstractPoiPane.this.parcel = parcel;
				fillValues();
			}
			
			@Override
			protected void doAfterDialogClosed() {
				super.doAfterDialogClosed();
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// If a transaction was open before the dialog and none is open after it closes, a
				// new one is started so the surrounding edit continues inside a transaction.
				if (!undoManager.isTransactionOpen() && transactionOpen) {
					undoManager.startTransaction();
					
				}
			}

		};
		addAction.setEnabled(false);
		pane.add(new JButton(addAction));
		
		return pane;
	}

	/**
	 * Builds label and input rows for country, postcode, city, street, house number, extension and
	 * both coordinates; every input is disabled because it only displays values derived from the
	 * parcel.
	 */
	private JPanel createLocationPanel() {

		JPanel locationPanel = new JPanel(new SpringLayout());

		JLabel locationCountryLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country"));
		locationPanel.add(locationCountryLabel);

		country = new CountryComboBox(true, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		country.setEnabled(false);
		locationPanel.add(country);


		JLabel locationPostLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"));
		locationPanel.add(locationPostLabel);


		postcode = new JTextField("");
		postcode.setEnabled(false);
		locationPanel.add(postcode);

		JLabel locationCityLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city"));
		locationPanel.add(locationCityLabel);

		city = new JTextField("");
		city.setEnabled(false);
		locationPanel.add(city);

		JLabel locationStreetLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street"));
		locationPanel.add(locationStreetLabel);

		street = new JTextField("");
		street.setEnabled(false);
		locationPanel.add(street);

		JLabel locationHausnumberLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"address.housenumber"));
		locationPanel.add(locationHausnumberLabel);


		housenumber = new JTextField("");
		housenumber.setEnabled(false);
		locationPanel.add(housenumber);

		JLabel locationHausnumberExLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"address.housenumberExt"));

		locationPanel.add(locationHausnumberExLabel);


		extension = new JTextField("");
		extension.setEnabled(false);
		locationPanel.add(extension);

		JLabel locationXLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.Coordinate.X"));
		locationPanel.add(locationXLabel);


		x = new JTextField("");
		x.setEnabled(false);
		locationPanel.add(x);

		JLabel locationYLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.Coordinate.Y"));

		locationPanel.add(locationYLabel);


		y = new JTextField("");
		y.setEnabled(false);
		locationPanel.add(y);
		
		// The 8 matches the eight label and field pairs added above; adding a row means raising
		// it.
		SpringUtilities.makeCompactGrid(locationPanel, 8, 2, 5, 5, 2, 2);

		return locationPanel;
	}

	private JLabel createLabel(String key) {
		JLabel label = key == null ? new JLabel() : new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(key));
		// Top alignment keeps a label level with the first line of taller components such as the
		// information area.
		label.setVerticalAlignment(JLabel.TOP);
		return label;
	}

	/**
	 * @return the poi
	 */
	public PoiModel getPoi() {
		return poi;
	}

	/**
	 * @param poi
	 *            the poi to set
	 */
	protected void setPoi(PoiModel poi) {
		// Called by the constructor only after initialize, because it touches both actions and all
		// fields.
		this.poi = poi;
		if (this.poi == null) {
			parcel = null;
			searchAction.setEnabled(false);
			addAction.setEnabled(false);
		}else {
			parcel = this.poi.getParcel();
			searchAction.setEnabled(true);
			addAction.setEnabled(true);
		}
		this.parcel = this.poi == null ? null :this.poi.getParcel();
		fillValues();

	}
	
	
	/**
	 * Validates and writes the current edits into the poi shown in this panel.
	 */
	public boolean adaptValuesToModel() {
		return adaptValuesToModel(poi);
	}

}
