/*
 * Modal Swing dialog that shows one stop, or pages through several, in a tabbed form of name,
 * branch, delivery round, area, time windows, address and coordinates, with further tabs for
 * service tickets, information and location capturings. A showDialog call must come first: it sets
 * the editable flag, creates the AddAndUpdateStopActions that the form builders and loaders rely
 * on, opens an undo transaction, builds the main pane through createMainPane and shows the dialog.
 * Delivery round and area edits are written straight into the current stop model, while loading,
 * saving and cancelling go through the actions object. Through Pausable, a PausableInternalFrame
 * can hide the dialog while an objection is recorded and reload and show it again afterwards.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.area.SingleAreaObjectSelector;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.ScrollablePopupMenu;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.locationcapturing.StopLocationCapturingPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.base.BranchModelListCellRenderer;
import de.alrevio.peppergis.tourmanager.handler.action.stop.AddAndUpdateStopActions;
import de.alrevio.peppergis.tourmanager.listener.stop.AddAndUpdateStopListener;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Quad;

/**
 * Dialog zur Erzeugung und Bearbeitung von Stopps
 * 
 */
@Deprecated
public class AddAndUpdateStopDialog extends JDialog implements Pausable{
	private static final long serialVersionUID = 4419680245323735218L;
	/**
	 * Created anew on each showDialog call; the form builders, resume and the dialog's buttons all
	 * read it, so it must be set before createMainPane runs.
	 */
	private AddAndUpdateStopActions addAndUpdateStopActions;
	private ModelEnviroment modelEnviroment;

	/**
	 * Stop currently shown; replaced by createMainPane when paging and read by the combo box and
	 * area listeners and the objection action.
	 */
	private StopModel stopModel;

	private StopTablePanel stopTablePanel;
	
	private JTextField nameField = new JTextField("");
	private JComboBox branchComboBox = new JComboBox();
	private JLabel messageField = new JLabel("");
	/**
	 * A null layout means Swing does no positioning here, so every component in this panel needs
	 * explicit bounds.
	 */
	private JPanel timeWindowsPanel = new JPanel(null);
	
	/**
	 * One entry per time window, each a label, spinner, label and spinner; starts empty and is
	 * exposed through getTimeWindowFields.
	 */
	private List<Quad<JLabel, JSpinner, JLabel, JSpinner>> timeWindowFields = new ArrayList<>(1);
	private JButton addTimeWindowButton;
	private JButton removeTimeWindowButton;
	
	private JLabel serviceTicketStopRelationMessage = new JLabel("");
	
	private JTextField locationCountry = new JTextField("");
	private JTextField locationCity = new JTextField("");
	private JTextField locationDistrict = new JTextField("");
	private JTextField locationPost = new JTextField("");
	private JTextField locationStreet = new JTextField("");
	private JTextField locationNumber = new JTextField("");
	private JTextField locationNumberEx = new JTextField("");
	private JTextField locationXField = new JTextField("");
	private JTextField locationYField = new JTextField("");
	private ScrollablePopupMenu locationSelectMenu;

	private AddAndUpdateStopListener addAndUpdateStopListener;

	/**
	 * Fixed in showDialog and kept when paging with changeStop, so every stop of a list opens with
	 * the same editability.
	 */
	private boolean editable;

	/**
	 * When true, showDialog closes the caller's running undo transaction before starting its own.
	 */
	private boolean parentUndoManagerStarted;

	private JTabbedPane stopTabbedPane;

	private ServiceTicketRelationPanel serviceTicketRelationPanel;

	private JPanel stopPane;

	private StopLocationCapturingPane stopLocationCapturingPane;

	/**
	 * When true, showDialog stores the closed parent transaction before it starts the new one.
	 */
	private boolean storeImmediatly;
	
	private PausableInternalFrame pausableFrame;
	
	/**
	 * Main Constructor
	 * @param modelEnviroment {@link ModelEnviroment}
	 * @param parentUndoManagerStarted wenn true wird die laufende Transaktion vor dem Start einer neuen abgeschlossen
	 * @param stopTablePanel {@link StopTablePanel} von welchem aus Stop Dialog geoeffnet wurde
	 * @param storeImmediatly true = abgeschlossene Transaktionen sofort speichern
	 */
	public AddAndUpdateStopDialog(ModelEnviroment modelEnviroment, boolean parentUndoManagerStarted,
			StopTablePanel stopTablePanel, boolean storeImmediatly) {
		// Delegates with no internal frame, so the objection button will not pause anything.
		this(null, modelEnviroment, parentUndoManagerStarted, stopTablePanel, storeImmediatly);
	}

	/**
	 * Main Constructor
	 * @param pausableFrame parent Frame
	 * @param modelEnviroment {@link ModelEnviroment}
	 * @param parentUndoManagerStarted wenn true wird die laufende Transaktion vor dem Start einer neuen abgeschlossen
	 * @param stopTablePanel {@link StopTablePanel} von welchem aus Stop Dialog geoeffnet wurde
	 * @param storeImmediatly true = abgeschlossene Transaktionen sofort speichern
	 */
	public AddAndUpdateStopDialog(PausableInternalFrame pausableFrame, ModelEnviroment modelEnviroment, boolean parentUndoManagerStarted,
			StopTablePanel stopTablePanel, boolean storeImmediatly) {
		// The owner is a null Frame and the flag makes the dialog modal, so setVisible(true) in
		// showDialog blocks until the dialog is closed; the title stays the new-stop text unless
		// createMainPane finds a stop name.
		super((Frame) null,  ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.newStop") + " ...", true);
		this.pausableFrame = pausableFrame;
		this.modelEnviroment = modelEnviroment;
		this.parentUndoManagerStarted = parentUndoManagerStarted;
		this.stopTablePanel = stopTablePanel;
		this.storeImmediatly=storeImmediatly;
		this.setLocale(Locale.GERMAN);

		try {
			// The icon is read from the classpath, and an IOException while reading it aborts
			// construction as an unchecked exception.
			this.setIconImage(ImageIO.read(AddAndUpdateStopDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Erzeugt die Servicewert-Historien
	 */
	public void createServiceValueHistories(){
		// Works only after showDialog, because the service ticket panel is created in
		// createMainPane.
		this.serviceTicketRelationPanel.createServiceValueHistories();
	}
	
	/**
	 * Erzeugt das Tab fuer die Bearbeitung von Stopps
	 *
	 * @return JTabbedPane
	 */
	private JTabbedPane createStopPanel() {
		// Labels and inputs are added in strict pairs, since makeCompactGrid below lays the
		// children out row by row in two columns.
		JPanel inputPanel = new JPanel(new SpringLayout());
		// Name
		JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")
				+ ": ");
		inputPanel.add(nameLabel);
		nameField.setEditable(false);
		inputPanel.add(nameField);

		// Branch
		JLabel branchLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group")
				+ ": ");
		inputPanel.add(branchLabel);
		// A null entry is put at index 0 of the fetched list, so the box's first entry is null and
		// the renderer must cope with it.
		List<BranchModel> branchs = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		branchs.add(0, null);
		// Replaces the combo box created with the field, so getBranchComboBox returns the box of
		// the latest built pane.
		branchComboBox = new JComboBox(branchs.toArray());
		branchComboBox.setRenderer(new BranchModelListCellRenderer());
		branchComboBox.setEnabled(editable);
		inputPanel.add(branchComboBox);
		
		//delivery rounds
		inputPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
		List<DeliveryRoundModel> drs = new ArrayList<>(modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(false));
		AbstractModelComboBox<DeliveryRoundModel> drComboBox = new AbstractModelComboBox<DeliveryRoundModel>(drs, true) {
			private static final long serialVersionUID = 8829781462740137566L;

			@Override
			protected String getStringRepresentation(DeliveryRoundModel t) {
				return t == null ? "" : t.getName();
			}
		};
		drComboBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only selections are written back, not deselections, and nothing is written while
				// no stop is set.
				if(e.getStateChange() == ItemEvent.SELECTED && stopModel != null){
					stopModel.setDeliveryRound((DeliveryRoundModel) e.getItem());
				}
			}
		});
		drComboBox.setEnabled(editable);
		// The listener is already attached here, so setting the initial selection can pass through
		// it and write the same round back to the stop.
		if(stopModel != null){
			drComboBox.setSelectedItem(stopModel.getDeliveryRound());
		}
		inputPanel.add(drComboBox);
		
		//areaObject
		inputPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject")));
		SingleAreaObjectSelector areaSelector = new SingleAreaObjectSelector(modelEnviroment, editable) {
			private static final long serialVersionUID = 7469423024789459137L;

			@Override
			protected void fireAreaSelection(AreaObjectModel area) {
				// Writes the chosen area straight into the stop model; whether it is kept is left
				// to the surrounding undo transaction and the save or cancel actions.
				if(stopModel != null){
					stopModel.setAreaObject(area);
				}
			}
		};
		if(stopModel != null){
			areaSelector.setArea(stopModel.getAreaObject());
		}
		inputPanel.add(areaSelector);

		// Timewindow
		JLabel timeWindowLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.timewindow")
				+ ": ");
		inputPanel.add(timeWindowLabel);
		inputPanel.add(createTimeWindowsPanel());

		// Address
		createLocationPanel(inputPanel);

		// new line
		inputPanel.add(new JLabel(" "));

		// message field
		messageField.setForeground(Color.RED);
		inputPanel.add(messageField);

		// Called after all fields exist, because the actions object fills the fields of this
		// dialog from the stop model.
		addAndUpdateStopActions.loadStopModel();

		// 17 rows by 2 columns: name, branch, delivery round, area and time window give 5 rows,
		// the nine address and coordinate pairs reach 14, the coordinate button, objection button
		// and message rows make 17, so adding or removing a pair means changing this count.
		SpringUtilities.makeCompactGrid(inputPanel, 17, 2, 5, 5, 5, 5);

		JPanel stopPanel = new JPanel(new BorderLayout());
		stopPanel.add(inputPanel, BorderLayout.NORTH);
		
		JTabbedPane stopTabbedPane = new JTabbedPane();
		stopTabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop"), stopPanel);
		return stopTabbedPane;
	}

	/**
	 * Erzeugt das Zeitfenster Panel fuer das StopEdit Dialog.
	 *
	 * @return JScrollPane
	 */
	private JScrollPane createTimeWindowsPanel() {
		// Add and remove buttons only trigger the actions object's time-window actions; their text
		// is replaced by plus and minus and both follow the editable flag.
		addTimeWindowButton = new JButton(addAndUpdateStopActions.getAddTimeWindowAction());
		addTimeWindowButton.setText("+");
		addTimeWindowButton.setBorder(BorderFactory.createEmptyBorder());
		addTimeWindowButton.setEnabled(editable);
		this.timeWindowsPanel.add(addTimeWindowButton);

		removeTimeWindowButton = new JButton(addAndUpdateStopActions.getRemoveTimeWindowAction());
		removeTimeWindowButton.setText("-");
		removeTimeWindowButton.setBorder(BorderFactory.createEmptyBorder());
		removeTimeWindowButton.setEnabled(editable);
		this.timeWindowsPanel.add(removeTimeWindowButton);

		return new JScrollPane(this.timeWindowsPanel);
	}

	/**
	 * Adds nine read-only label and field pairs followed by two rows that hold an empty label and
	 * a button, keeping the two-column pairing of the caller's grid.
	 */
	private void createLocationPanel(JPanel pane) {
		JLabel locationCountryLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")
				+ ": ");
		pane.add(locationCountryLabel);
		locationCountry.setEditable(false);
		pane.add(locationCountry);

		JLabel locationPostLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")
				+ ": ");
		pane.add(locationPostLabel);
		locationPost.setEditable(false);
		pane.add(locationPost);

		JLabel locationCityLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("address.city") + ": ");
		pane.add(locationCityLabel);
		locationCity.setEditable(false);
		pane.add(locationCity);

		JLabel locationDistrictLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.district") + ": ");
		pane.add(locationDistrictLabel);
		locationDistrict.setEditable(false);
		pane.add(locationDistrict);

		JLabel locationStreetLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street")
				+ ": ");
		pane.add(locationStreetLabel);
		locationStreet.setEditable(false);
		pane.add(locationStreet);

		JLabel locationHausnumberLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"address.housenumber")
				+ ": ");
		pane.add(locationHausnumberLabel);
		locationNumber.setEditable(false);
		pane.add(locationNumber);

		JLabel locationHausnumberExLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"address.housenumberExt")
				+ ": ");
		pane.add(locationHausnumberExLabel);
		locationNumberEx.setEditable(false);
		pane.add(locationNumberEx);

		JLabel locationXLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.Coordinate.X")
				+ " ");
		pane.add(locationXLabel);
		locationXField.setEditable(false);
		pane.add(locationXField);

		JLabel locationYLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.Coordinate.Y")
				+ " ");
		pane.add(locationYLabel);
		locationYField.setEditable(false);
		pane.add(locationYField);
		// Empty label fills the left cell so the coordinate button lands in the value column.
		pane.add(new JLabel(""));
		JButton editCoordinateButton = new JButton(addAndUpdateStopActions.getEditCoordinateAction());
		pane.add(editCoordinateButton);			
		
		
		pane.add(new JLabel(""));
		JButton newObjection = new JButton(new AbstractObjectionAction(null, false){
			private static final long serialVersionUID = 1L;
			
			@Override
			protected ObjectionClientDto getDto() {
				// The callback given to the DTO makes this dialog visible again.
				ObjectionClientDto dto = new ObjectionClientDto(()->{
					AddAndUpdateStopDialog.this.setVisible(true);
				});
				dto.setType(ObjectionType.STOP);
				StopModel stop = getStopModel();
				if (stop != null){
					TourPartModel tourPart;
					TourModel tour;
					// The date is set only when the stop belongs to a tour part whose tour exists,
					// and it is that tour's planned start time.
					if ((tourPart = stop.getTourPart()) != null && (tour = tourPart.getTour()) != null){
						dto.setDate(tour.getPlannedStartTime());
					}
					// The objection refers to exactly one id, the current stop's.
					dto.setTypeSpecificIds(Collections.singleton(stop.getId()));
				}
				return dto;
			}
			
			@Override
			protected void doBefore() {
				super.doBefore();
				// Without an internal frame nothing is paused; otherwise the stop table's dialog
				// is paused first and then this one.
				PausableInternalFrame frame = getPausableFrame();
				if(frame != null){
					StopTablePanel stopTablePanel = getStopTablePanel();
					if(stopTablePanel != null) {
						Pausable pausableDialog = stopTablePanel.getPausableDialog();
						frame.pause(pausableDialog);
					}					
					frame.pause(AddAndUpdateStopDialog.this);
				}
			}
			
			@Override
			protected void doAfter() {
				super.doAfter();
				PausableInternalFrame frame = getPausableFrame();
				if(frame != null){
					// Releases the frame's resume lock; resume here reloads the stop into the
					// fields before showing the dialog again.
					frame.unlockResume();
				}
			}
		});
		pane.add(newObjection);
		
		// Only the coordinate button depends on editability; the objection button stays enabled.
		if (!this.editable) {
			editCoordinateButton.setEnabled(false);
		}

	}

	/**
	 * Oeffnet Stop Dialog mit genau einem Stopp
	 *
	 * @param stopModel Stopp
	 * @param editable true=Dialog editierbar
	 * @param parent parent Component
	 */
	public void showDialog(StopModel stopModel, boolean editable, Component parent) {
		// Editable only if the caller asks for it and StopModelUtil allows it for this stop.
		this.editable = editable && StopModelUtil.isEditable(stopModel);

		// read-only without the stop module
		if (!ModelEnviroment.getUserInformation().hasModule(PeppergisModule.STOP, false)) {
			this.editable = false;
		}

		this.addAndUpdateStopActions = new AddAndUpdateStopActions(this);

		// Editable dialogs ignore the window close button and leave closing to the window
		// listener; read-only dialogs are disposed on close.
		if (this.editable) {
			this.addAndUpdateStopListener = new AddAndUpdateStopListener(this);
			this.addWindowListener(this.addAndUpdateStopListener);
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		} else {
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		}

		// The running transaction is closed with a message holding the stop name, or an empty name
		// when the stop or its name is null, then optionally stored, and a new transaction is
		// started in both branches.
		if (this.parentUndoManagerStarted) {
			String name = "";
			if (stopModel != null) {
				String stopName = stopModel.getName();
				if (stopName != null) {
					name = stopName;
				}
			}
			getUndoManager().finishTransaction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.message.changeStop", name));
			if (storeImmediatly){
				try {
					getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					// A validation failure while storing aborts the dialog as an unchecked
					// exception before the new transaction starts.
					throw new RuntimeException(e);
				}
			}
			getUndoManager().startTransaction();
		} else {
			getUndoManager().startTransaction();
		}

		// Builds the form only after the actions object and the transaction exist, because
		// createStopPanel and loadStopModel use them.
		this.getContentPane().add(createMainPane(stopModel), BorderLayout.CENTER);

		this.pack();

		SwingUtils.center(this, parent);

		// With the dialog modal, this call returns only once the dialog is closed.
		this.setVisible(true);
	}

	private JPanel createMainPane(StopModel stopModel){
		// Set before the panels are built, since the listeners, initial selections and loaders
		// read this field.
		this.stopModel = stopModel;
		this.stopPane = new JPanel(new BorderLayout());
		
		// The title is changed only when the stop has a name, so in list mode an unnamed stop
		// keeps the previous title.
		if (stopModel.getName() != null) {
			this.setTitle(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop") + " " + stopModel.getName());
		}
		this.stopTabbedPane = this.createStopPanel();
		this.stopPane.add(this.stopTabbedPane, BorderLayout.CENTER);
		// Applied after createStopPanel, so it affects the actions object's state once the fields
		// already exist.
		this.addAndUpdateStopActions.setStopDialogEditable(this.editable);
		
		this.loadLocation();

		this.serviceTicketRelationPanel = new ServiceTicketRelationPanel(this);
		this.serviceTicketRelationPanel.loadServiceStopRelations(this.stopModel,
				this.stopTabbedPane);
		StopInformationPanel stopInformationPanel = new StopInformationPanel(this, modelEnviroment);
		stopInformationPanel.loadInformation(this.stopModel, this.stopTabbedPane);
		
		// The location capturing tab is added only when hasModule returns true for the stop module
		// with the true argument.
		if (ModelEnviroment.getUserInformation()
				.hasModule(PeppergisModule.STOP, true)) {
			this.stopLocationCapturingPane = new StopLocationCapturingPane(stopModel, modelEnviroment);
			this.stopTabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.locationCapturings"), this.stopLocationCapturingPane);
		}

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel innerButtonPanel = new JPanel(new FlowLayout());

		JButton b = new JButton(addAndUpdateStopActions.getCancelStopModelAction());
		innerButtonPanel.add(b);
		b = new JButton(addAndUpdateStopActions.getSaveStopModelAction());
		innerButtonPanel.add(b);

		buttonPanel.add(innerButtonPanel, BorderLayout.EAST);
		this.stopPane.add(buttonPanel, BorderLayout.SOUTH);
		return this.stopPane;
	}
	
	/**
	 * All nine fields are cleared first so that a stop without an address shows no values left
	 * over from the stop shown before it.
	 */
	private void loadLocation() {

		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stopModel.getParcel());

		this.locationCountry.setText("");
		this.locationPost.setText("");
		this.locationCity.setText("");
		this.locationDistrict.setText("");
		this.locationStreet.setText("");
		this.locationNumber.setText("");
		this.locationNumberEx.setText("");
		this.locationXField.setText("");
		this.locationYField.setText("");

		// Without a wrapper, the address and coordinate fields stay empty.
		if (wrapper == null) {
			return;
		}

		// Fills the country field with the country's ISO 3166 two-letter code.
		this.locationCountry.setText(wrapper.getCountry().getIso3166_2());
		this.locationPost.setText(wrapper.getPostcode());
		this.locationCity.setText(wrapper.getCity());
		this.locationDistrict.setText(wrapper.getDistrict());
		this.locationStreet.setText(wrapper.getStreet());
		this.locationNumber.setText(wrapper.getHousenumber());
		this.locationNumberEx.setText(wrapper.getHousenumberExtension());
		// Coordinates are shown only if a geo location exists, transformed to WGS84 and formatted
		// through ClientFormUtil.
		if(wrapper.getGeoLocation()!=null) {
			ImmutablePoint geom = wrapper.getGeoLocation().getTransformed(Wgs84Factory.INSTANCE);
			this.locationXField.setText(ClientFormUtil.getNumberString(geom.getX()));
			this.locationYField.setText(ClientFormUtil.getNumberString(geom.getY()));
		}
	}

	/**
	 * Oeffnet dialog fuer mehrere Stops mit Navigation Buttons fuer besseres Auffinden von Stops
	 * @param stops Liste mit Stops
	 * @param editable true=Dialog editierbar
	 * @param parent parent Component
	 */
	public void showDialog(List<StopModel> stops, boolean editable, Component parent) {
		// A null or empty list returns without showing anything.
		if (stops == null || stops.isEmpty()) {
			return;
		}

		// The navigation bar appears only for two or more stops, and is placed before showDialog
		// so it sits above the main pane.
		if (stops.size() > 1) {
			createControlPanel(stops);
		}

		showDialog(stops.iterator().next(), editable, parent);
	}

	private void createControlPanel(final List<StopModel> stops) {
		// Holder keeps a mutable index the two anonymous actions share, starting at the first
		// stop.
		final Holder<Integer> index = new Holder<>(0);
		final JLabel indexLabel = new JLabel(index.getElement() + 1 + "/" + stops.size());
		// Starts with the first stop's name; createMainPane then replaces the title if that name
		// is not null.
		this.setTitle(stops.get(index.getElement()).getName());

		JPanel controlPanel = new JPanel(new FlowLayout());
		BasicArrowButton leftButton = new BasicArrowButton(SwingConstants.WEST);
		leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		leftButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = 5995062268335285662L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clamped at 0: with index 0, pressing left reloads stop 1 and the label stays
				// 1/n.
				index.setElement(Math.max(index.getElement() - 1, 0));
				changeStop(stops.get(index.getElement()));
				indexLabel.setText(index.getElement() + 1 + "/" + stops.size());
			}
		});
		controlPanel.add(leftButton);
		controlPanel.add(indexLabel);

		BasicArrowButton rightButton = new BasicArrowButton(SwingConstants.EAST);
		rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rightButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -3131380238598237820L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clamped at the last index: with 3 stops at index 2, pressing right keeps index
				// 2, reloads the same stop and shows 3/3.
				index.setElement(Math.min(index.getElement() + 1, stops.size() - 1));
				changeStop(stops.get(index.getElement()));
				indexLabel.setText(index.getElement() + 1 + "/" + stops.size());
			}
		});
		controlPanel.add(rightButton);

		getContentPane().add(controlPanel, BorderLayout.NORTH);
	}

	private void changeStop(StopModel stop) {
		// Only the main pane is swapped; the navigation bar, undo transaction, editable flag and
		// actions object stay as they were.
		getContentPane().remove(stopPane);
		getContentPane().add(createMainPane(stop), BorderLayout.CENTER);

		pack();
	}

	public JButton getAddTimeWindowButton() {
		return addTimeWindowButton;
	}

	public JButton getRemoveTimeWindowButton() {
		return removeTimeWindowButton;
	}

	public UndoManager getUndoManager() {
		// Read from the model environment on each call, so the dialog has no undo manager of its
		// own.
		return this.modelEnviroment.getUndoManager();
	}

	public JTextField getNameField() {
		return nameField;
	}

	public JLabel getMessageField() {
		return messageField;
	}

	public JPanel getTimeWindowsPanel() {
		return timeWindowsPanel;
	}

	public List<Quad<JLabel, JSpinner, JLabel, JSpinner>> getTimeWindowFields() {
		return timeWindowFields;
	}

	public JTextField getLocationCountry() {
		return locationCountry;
	}

	public JTextField getLocationCity() {
		return locationCity;
	}

	public JTextField getLocationPost() {
		return locationPost;
	}

	public JTextField getLocationStreet() {
		return locationStreet;
	}

	public JTextField getLocationNumber() {
		return locationNumber;
	}

	public JTextField getLocationNumberEx() {
		return locationNumberEx;
	}

	public JTextField getLocationXField() {
		return locationXField;
	}

	public JTextField getLocationYField() {
		return locationYField;
	}

	public ScrollablePopupMenu getLocationSelectMenu() {
		return locationSelectMenu;
	}

	public JLabel getServiceTicketStopRelationMessage() {
		return serviceTicketStopRelationMessage;
	}

	public JComboBox getBranchComboBox() {
		return branchComboBox;
	}

	public StopModel getStopModel() {
		return stopModel;
	}

	/**
	 * Replaces the current stop without rebuilding the form or reloading the fields.
	 */
	public void setStopModel(StopModelImpl stopModelImpl) {
		this.stopModel = stopModelImpl;
	}

	public AddAndUpdateStopListener getAddAndUpdateStopListener() {
		return addAndUpdateStopListener;
	}

	public boolean isEditable() {
		return editable;
	}

	public AddAndUpdateStopActions getAddAndUpdateStopActions() {
		return addAndUpdateStopActions;
	}

	public boolean isParentUndoManagerStarted() {
		return parentUndoManagerStarted;
	}

	public StopTablePanel getStopTablePanel() {
		return stopTablePanel;
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public PausableInternalFrame getPausableFrame() {
		return pausableFrame;
	}

	@Override
	public void pause() {
		// Only hides the dialog; its state is kept for resume.
		setVisible(false);
	}

	@Override
	public void resume() {
		// Reloads the stop into the fields, and refreshes the capturing tab if it was built,
		// before the dialog is shown again.
		addAndUpdateStopActions.loadStopModel();
		if (stopLocationCapturingPane != null) {
			stopLocationCapturingPane.refreshPoint();
		}
		setVisible(true);				
	}
}
