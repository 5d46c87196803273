/*
 * Builds a Swing form for searching subscriptions by subscription number, customer data and
 * address, with a search button and a result table below it. Pressing Enter in any text field or
 * clicking the button calls actionPerformed. That method empties the table, packs the field texts
 * and the current area layer into a SubscriptionSearchDto, calls the subscription search caller
 * and hands the result list to SubscriptionSearchTableModel. Selecting a result row centres the
 * editor panel's navigator on the subscription's geolocation, and double-clicking a row opens a
 * SubscriptionDialog for it. The editor panel supplies the current layer, the relation-manager
 * date used to place subscriptions, the navigator and the search action button.
 */
package de.alrevio.peppergis.simplebasearea.gui.search;

import de.alrevio.peppergis.client.gui.NumberDocumentFilter;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.ralsarix.math.projection.Coordinate;

public class SubscriptionSearchPane extends JPanel implements ActionListener {

	private static final long serialVersionUID = -946312162902518103L;

	/**
	 * Taken once from the editor panel in the constructor and may be null; when null, searches are
	 * sent without an area layer.
	 */
	private AreaLayerModel currentLayer;

	private ModelEnviroment modelEnviroment;

	private JPanel mainPanel;
	private JPanel tPanel;

	private JTextField subscriptionNumber;
	private JTextField customerNumber;
	
	private JTextField firstName;
	private JTextField lastName;
	
	private CountryComboBox country;
	private JTextField postcode;
	private JTextField city;
	private JTextField district;
	private JTextField street;
	private JTextField houseNumber;
	private JTextField houseNumberExt;

	private JButton search;
	private JTable resultTable;
	private JScrollPane tableContainer;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public SubscriptionSearchPane(ModelEnviroment modelEnviroment,
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		// Read only here, so a later layer change in the editor panel does not reach searches run
		// from this pane.
		this.currentLayer = baseLayerEditorPanel.getCurrentAreaLayer();

		// Holds three stacked rows (form, button row, result table), laid out as a 3 x 1 grid at
		// the end of the constructor.
		mainPanel = new JPanel(new SpringLayout());

		// Holds the two form blocks side by side, laid out later as a 1 x 2 grid.
		JPanel fPanel = new JPanel(new SpringLayout());
		
		/*
		 * First part
		 */
		
		JPanel fPanelPart1 = new JPanel(new SpringLayout());
		
		fPanelPart1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptionNumber")));
		subscriptionNumber = new JTextField();
		// A fixed width of 200 px is set while the field's own preferred height is kept; the other
		// fields repeat this pattern.
		subscriptionNumber.setPreferredSize(new Dimension(200, subscriptionNumber.getPreferredSize().height));
		// Enter in this field starts a search through actionPerformed; every text field registers
		// the same way.
		subscriptionNumber.addActionListener(this);
		fPanelPart1.add(subscriptionNumber);

		fPanelPart1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerNumber")));
		customerNumber = new JTextField();
		customerNumber.setPreferredSize(new Dimension(200, customerNumber.getPreferredSize().height));
		customerNumber.addActionListener(this);
		fPanelPart1.add(customerNumber);

		fPanelPart1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.firstName")));
		firstName = new JTextField();
		firstName.setPreferredSize(new Dimension(200, firstName.getPreferredSize().height));
		firstName.addActionListener(this);
		fPanelPart1.add(firstName);
		
		fPanelPart1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.lastName")));
		lastName = new JTextField();
		lastName.setPreferredSize(new Dimension(200, lastName.getPreferredSize().height));
		lastName.addActionListener(this);
		fPanelPart1.add(lastName);
		
		fPanelPart1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		postcode = new JTextField();
		postcode.setPreferredSize(new Dimension(200, postcode.getPreferredSize().height));
		postcode.addActionListener(this);
		fPanelPart1.add(postcode);
		
		fPanelPart1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
		// The combo box gets no action listener, so changing the country does not start a search;
		// its value is only read when a search runs.
		country = new CountryComboBox(true, this.modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		
		fPanelPart1.add(country);
		
		// makeCompactGrid needs rows times columns to equal the child count: six label/field pairs
		// give 12 children for 6 x 2. Adding a field means changing the row count.
		SpringUtilities.makeCompactGrid(fPanelPart1, 6, 2, 2, 5, 2, 6);

		fPanel.add(fPanelPart1);
		
		/*
		 * Second part
		 */
		
		JPanel fPanelPart2 = new JPanel(new SpringLayout());
		
		fPanelPart2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city")));
		city = new JTextField();
		city.setPreferredSize(new Dimension(200, city.getPreferredSize().height));
		city.addActionListener(this);
		fPanelPart2.add(city);
		
		fPanelPart2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district")));
		district = new JTextField();
		district.setPreferredSize(new Dimension(200, district.getPreferredSize().height));
		district.addActionListener(this);
		fPanelPart2.add(district);
		
		fPanelPart2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street")));
		street = new JTextField();
		street.setPreferredSize(new Dimension(200, street.getPreferredSize().height));
		street.addActionListener(this);
		fPanelPart2.add(street);
		
		fPanelPart2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber")));
		houseNumber = new JTextField();
		houseNumber.setPreferredSize(new Dimension(200, houseNumber.getPreferredSize().height));
		houseNumber.addActionListener(this);
		
		// The number filter can only be installed when the field's document is a PlainDocument,
		// which is what a default JTextField creates; otherwise the field stays unfiltered.
		Document document = houseNumber.getDocument();
		if(document instanceof PlainDocument){
			PlainDocument plainDoc = (PlainDocument) document;
			plainDoc.setDocumentFilter(new NumberDocumentFilter());
		}
		
		fPanelPart2.add(houseNumber);
		
		fPanelPart2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt")));
		houseNumberExt = new JTextField();
		// Takes its height from houseNumber; both fields are default JTextFields, so the height is
		// the same.
		houseNumberExt.setPreferredSize(new Dimension(200, houseNumber.getPreferredSize().height));
		houseNumberExt.addActionListener(this);
		fPanelPart2.add(houseNumberExt);
		
		// Two blank labels pad this block to six rows, so its 6 x 2 grid matches the first block
		// and the rows line up.
		fPanelPart2.add(new JLabel(" "));
		fPanelPart2.add(new JLabel(" "));
		
		SpringUtilities.makeCompactGrid(fPanelPart2, 6, 2, 2, 5, 2, 6);

		fPanel.add(fPanelPart2);

		
		SpringUtilities.makeCompactGrid(fPanel, 1, 2, 2, 5, 3, 7);

		mainPanel.add(fPanel);

		JPanel bPanel = new JPanel(new FlowLayout());
		search = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));
		search.addActionListener(this);
		bPanel.add(search);

		mainPanel.add(bPanel);

		tPanel = new JPanel(new BorderLayout());
		resultTable = new JTable();
		resultTable
				.setModel(new SubscriptionSearchTableModel(this.baseLayerEditorPanel));
		// Must run after setModel, because it addresses columns 0 to 10, which exist only once the
		// 11-column model is installed.
		setResultTableStyle();
		resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = resultTable.getSelectionModel();
		rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultTable.getSelectionModel().addListSelectionListener(
				new TableSelectionListener());
		
		resultTable.addMouseListener(new SubscriptionMouseListener());
		
		tableContainer = new JScrollPane(resultTable);

		tPanel.add(tableContainer, BorderLayout.CENTER);
		mainPanel.add(tPanel);

		SpringUtilities.makeCompactGrid(mainPanel, 3, 1, 2, 5, 6, 6);

		// Placed in NORTH so the form keeps its preferred height instead of stretching with the
		// window.
		add(mainPanel, BorderLayout.NORTH);
	}

	/**
	 * Most columns get 200 px; country (4), house number (9) and extension (10) get half of that,
	 * 100 px.
	 */
	private void setResultTableStyle() {
		int width = 200;

		resultTable.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		resultTable.getColumnModel().getColumn(0).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(1).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(2).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(3).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(4).setPreferredWidth(width / 2);
		resultTable.getColumnModel().getColumn(5).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(6).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(7).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(8).setPreferredWidth(width);
		resultTable.getColumnModel().getColumn(9).setPreferredWidth(width / 2);
		resultTable.getColumnModel().getColumn(10).setPreferredWidth(width / 2);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SubscriptionSearchTableModel resultTableModel = ((SubscriptionSearchTableModel) resultTable
		.getModel());
		
		// The selection is cleared before the list is replaced, so the selection listener fires
		// with row -1 and does nothing. Otherwise an old row index could be read against a new
		// list.
		resultTable.getSelectionModel().clearSelection();
		
		List<SubscriptionModel> emptyList = Collections.emptyList();
		
		// The table is emptied before the search, so if the call fails the old results are already
		// gone.
		resultTableModel
				.setSubscriptions(emptyList);
		
		SubscriptionSearchDto subscriptionSearchDto = new SubscriptionSearchDto();
		subscriptionSearchDto.setDate(new Date());
		subscriptionSearchDto.setSubscriptionNumber(subscriptionNumber.getText());
		subscriptionSearchDto.setCustomerNumber(customerNumber.getText());
		subscriptionSearchDto.setFirstName(firstName.getText());
		subscriptionSearchDto.setLastName(lastName.getText());
		// The layer is sent as a DTO, or as null if no layer was current at construction.
		subscriptionSearchDto.setAreaLayerDto(currentLayer == null ? null : (AreaLayerDto) currentLayer.createDto());
		
		LocationSearchDto locationSearchDto = new LocationSearchDto();
		// The country comes from the combo box selection, while all other location criteria are
		// raw field text; empty fields are passed as empty strings.
		locationSearchDto.setCountry(country.getSelectedItem());
		locationSearchDto.setPostcode(postcode.getText());
		locationSearchDto.setCity(city.getText());
		locationSearchDto.setDistrict(district.getText());
		locationSearchDto.setStreet(street.getText());
		locationSearchDto.setHousenumber(houseNumber.getText());
		locationSearchDto.setHousenumberExtension(houseNumberExt.getText());
		subscriptionSearchDto.setLocationSearchDto(locationSearchDto);
		
		// The search is called directly from the listener and its result is read at once, so the
		// pane waits for the call to return before the table is filled.
		List<SubscriptionModel> searchSubscriptions = modelEnviroment
				.getAllCaller().getSubscriptionSearchCaller()
				.searchSubscriptions(subscriptionSearchDto, true, true)
				.getResult();
		

		((SubscriptionSearchTableModel) resultTable.getModel())
				.setSubscriptions(searchSubscriptions);
	}

	/**
	 * Resolves the selected subscription's location at the relation manager's date. When that
	 * location has a real point, it centres the navigator there and passes the same coordinate to
	 * the search action button.
	 */
	private class TableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			
			int selectedRow = resultTable.getSelectedRow();
			
			// A negative row means no selection, for example right after actionPerformed clears
			// it.
			if(selectedRow >= 0){
				SubscriptionSearchTableModel resultTableModel = ((SubscriptionSearchTableModel) resultTable
				.getModel());
				
				SubscriptionModel subscription = resultTableModel.getSubscriptionAt(selectedRow);
				
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(subscription, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getDate(), false, false);
				
				if(locationWrapper != null){
					
					ImmutablePoint geoLocation = locationWrapper.getGeoLocation();
					
					// Subscriptions without a geolocation are skipped, so the map stays where it
					// is.
					if(!GeoUtil.isNullPoint(geoLocation)){
						Coordinate coordinate = geoLocation.getCoordinate();
						
						baseLayerEditorPanel.getNavigatorPanel().center(coordinate);
						baseLayerEditorPanel.getSearchActionButton().setCoordinate(coordinate);						
					}					
				}	
			}
		}
	}

	/**
	 * Opens a SubscriptionDialog for the row under the cursor on a double or later click; single
	 * clicks are left to the selection listener.
	 */
	private class SubscriptionMouseListener extends MouseAdapter{
		
		public void mouseClicked(MouseEvent e){
			super.mouseClicked(e);
			
			if(e.getClickCount() > 1){
				int rowAtPoint = resultTable.rowAtPoint(e.getPoint());
				
				// rowAtPoint returns -1 when the click lands below the last row, and such clicks
				// are ignored.
				if(rowAtPoint >= 0){
					SubscriptionSearchTableModel resultTableModel = ((SubscriptionSearchTableModel) resultTable
					.getModel());
					
					SubscriptionModel subscription = resultTableModel.getSubscriptionAt(rowAtPoint);
					
					// The dialog is owned by the window containing this pane and gets a
					// one-element list holding the clicked subscription, plus the same relation
					// manager used for the table.
					SubscriptionDialog subscriptionDialog = new SubscriptionDialog(SwingUtils.findWindowParent(SubscriptionSearchPane.this), Collections.singletonList(subscription), modelEnviroment, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), true, true);
					subscriptionDialog.setVisible(true);
				}				
			}
			
		}
		
	}
	
	/**
	 * Returns the subscription in the selected row, or null when nothing is selected.
	 */
	public SubscriptionModel getSelectedSubscription() {
		int selectedRow = resultTable.getSelectedRow();
		if(selectedRow >= 0){
			return ((SubscriptionSearchTableModel) resultTable
			.getModel()).getSubscriptionAt(selectedRow);
		}else {
			return null;
		}
	}
}
