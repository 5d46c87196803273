/*
 * Builds the information tab of a stop dialog, showing the estimated and actual arrival time, the
 * duration on location, the street mileage from tour start, three free-text notes and a button
 * that lists past tours. createInformationPanel lays out the components and fills them from the
 * stop model when one is given. Only if the owning dialog is editable does it attach listeners
 * that write edits back into that same StopModel. The editable components are kept in fields so
 * the dialog can read them through the getters once loadInformation has run. History is fetched
 * from the wage caller on the first request and then reused.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.common.DurationPicker;
import de.alrevio.peppergis.client.gui.common.TimeDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.tourmanager.listener.stop.StopInformationListener;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

public class StopInformationPanel {
	/**
	 * Owning dialog; its isEditable flag decides whether fields accept input, and it is the parent
	 * of the time, history and message dialogs opened here.
	 */
	private AddAndUpdateStopDialog addAndUpdateStopDialog;
	private JSpinner estimatedTimeSpinner;
	private DurationPicker estimatedDurationField;
	private JTextArea informationArea, parkingInformationArea, delivererInformationArea;
	/**
	 * Cached history results; null until the first showHistory call, after which the same list is
	 * shown on every later click, even when it is empty.
	 */
	private List<HistoryAreaTourModelWageResult> history;
	private ModelEnviroment modelEnviroment;

	public StopInformationPanel(AddAndUpdateStopDialog addAndUpdateStopDialog, ModelEnviroment modelEnviroment) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Builds the panel and appends it as a new tab; calling this again creates fresh components,
	 * and the getters then return the newest ones.
	 */
	public void loadInformation(final StopModel stopModel, JTabbedPane tabbedPane) {
		// stop model to use on form components
		JPanel serviceTicketPanel = createInformationPanel(stopModel);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), serviceTicketPanel);
	}

	/**
	 * A null stopModel leaves every field blank; otherwise the fields are filled from it after the
	 * layout is complete.
	 */
	private JPanel createInformationPanel(final StopModel stopModel) {
		boolean editable = addAndUpdateStopDialog.isEditable();

		JPanel informationPanel = new JPanel(new SpringLayout());

		// The 4x2 grid is filled row by row, so estimated-value components land in the left column
		// and actual-value components in the right column.
		JPanel timePane = new JPanel(new GridLayout(4, 2));

		// Zeile 1
		JLabel estimatedTimeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime") + ": ");
		timePane.add(estimatedTimeLabel);

		JLabel actualTimeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.actualTime") + ": ");
		timePane.add(actualTimeLabel);

		// No lower or upper bound and a step of one day; the spinner starts at the current time
		// and keeps that value when the stop has no estimated arrival.
		SpinnerDateModel spinnerDateModel = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH);
		estimatedTimeSpinner = new JSpinner(spinnerDateModel);
		JSpinner.DateEditor estimatedTimeEditor = new JSpinner.DateEditor(estimatedTimeSpinner, FormUtil.TIMEFORMAT);
		estimatedTimeSpinner.setFont(UIManager.getDefaults().getFont("TextField.font"));
		estimatedTimeSpinner.setEditor(estimatedTimeEditor);
		// The spinner starts disabled and unfocusable; setSpinnerEnable near the end applies the
		// editable state.
		estimatedTimeSpinner.setFocusable(false);
		estimatedTimeSpinner.setEnabled(false);
		// The editor's text field is kept because it shows the no-arrival message and receives the
		// double click that opens the time dialog; it is never directly editable.
		JFormattedTextField estimatedTimeField = ((JSpinner.DefaultEditor) estimatedTimeSpinner.getEditor()).getTextField();
		estimatedTimeField.setHorizontalAlignment(SwingConstants.LEFT);
		estimatedTimeField.setEditable(false);
		timePane.add(estimatedTimeSpinner);

		JTextField actualTimeField = new JTextField("");
		actualTimeField.setEditable(false);
		timePane.add(actualTimeField);

		// Zeile 2

		JLabel estimatedDurationLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.durationOnLocation") + " (hh:mm:ss):");
		timePane.add(estimatedDurationLabel);

		JLabel actualDurationLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.actualDuration") + " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inMinute") + "): ");
		timePane.add(actualDurationLabel);

		estimatedDurationField = new DurationPicker();
		// The estimated duration can be edited only in an editable dialog, while the actual
		// duration picker is always disabled.
		estimatedDurationField.setEnabled(editable);
		timePane.add(estimatedDurationField);

		DurationPicker actualDurationField = new DurationPicker();
		actualDurationField.setEnabled(false);
		timePane.add(actualDurationField);

		informationPanel.add(timePane);

		// next row
		JLabel streetMileageLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.streetMileage") + " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inMeter") + "): ");
		informationPanel.add(streetMileageLabel);

		JTextField streetMileageField = new JTextField("");
		streetMileageField.setEditable(false);
		informationPanel.add(streetMileageField);

		// next row
		JLabel informationLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information") + ": ");
		informationPanel.add(informationLabel);

		informationArea = new JTextArea("");
		informationArea.setRows(5);
		informationArea.setEditable(editable);
		informationPanel.add(ClientSwingUtil.scrollTextArea(informationArea, null, editable));

		// next row
		JLabel parkingInformationLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.infoForPark") + ": ");
		informationPanel.add(parkingInformationLabel);

		parkingInformationArea = new JTextArea("");
		parkingInformationArea.setRows(5);
		parkingInformationArea.setEditable(editable);
		informationPanel.add(ClientSwingUtil.scrollTextArea(parkingInformationArea, null, editable));

		// next row
		JLabel delivererInformationLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.infoForDeliverer") + ": ");
		informationPanel.add(delivererInformationLabel);

		delivererInformationArea = new JTextArea("");
		delivererInformationArea.setRows(5);
		delivererInformationArea.setEditable(editable);
		informationPanel.add(ClientSwingUtil.scrollTextArea(delivererInformationArea, null, editable));

		// next row
		JPanel historyPane = new JPanel(new BorderLayout());
		historyPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history")), BorderLayout.WEST);
		historyPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.show1")) {
			private static final long serialVersionUID = 8286064999213370492L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showHistory(stopModel);
			}
		}), BorderLayout.CENTER);
		informationPanel.add(historyPane);

		// Ten rows match the ten children added above: the time grid, three label and area pairs,
		// the mileage label and field, and the history pane; adding or removing a component
		// requires changing this count.
		SpringUtilities.makeCompactGrid(informationPanel, 10, 1, 5, 5, 5, 5);

		if (stopModel != null) {
			// Without an estimated arrival, only the editor text is replaced by a message; the
			// spinner value itself stays at the current time.
			if (stopModel.getEstimatedTimeOfArrival() == null) {
				estimatedTimeField.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA"));
			}
			else {
				estimatedTimeSpinner.setValue(stopModel.getEstimatedTimeOfArrival());
			}
			// The shown duration comes from TourModelUtil rather than straight from the stop,
			// while edits are written to setEstimatedDurationSeconds.
			estimatedDurationField.setDurationInSeconds(TourModelUtil.getEstimatedDuration(stopModel));
			streetMileageField.setText(ClientFormUtil.getDistanceDisplay(stopModel.getStreetMileageMetersFromTourStart(), ""));
			actualTimeField.setText(ClientFormUtil.dateToString(stopModel.getActualTimeOfArrival()));
			// A missing actual duration is shown as zero seconds.
			actualDurationField.setDurationInSeconds(PrimitiveUtil.nullToZero(stopModel.getActualDurationSeconds()));

			informationArea.setText(FormUtil.getStringDisplay(stopModel.getInformation()));
			// Resetting the caret scrolls each area back to its first line after the text is set.
			informationArea.setCaretPosition(0);
			parkingInformationArea.setText(FormUtil.getStringDisplay(stopModel.getParkingInformation()));
			parkingInformationArea.setCaretPosition(0);
			delivererInformationArea.setText(FormUtil.getStringDisplay(stopModel.getDelivererInformation()));
			delivererInformationArea.setCaretPosition(0);
		}

		// Listeners are attached only when editable, so a read-only dialog never changes the stop
		// model through this panel.
		if (editable) {
			addTextAreaListeners(informationArea, stopModel, StopInformationListener.INFORMATIONTYPE.Information);
			addTextAreaListeners(parkingInformationArea, stopModel, StopInformationListener.INFORMATIONTYPE.ParkingInformation);
			addTextAreaListeners(delivererInformationArea, stopModel, StopInformationListener.INFORMATIONTYPE.DelivererInformation);

			// Every change event copies the picker's current seconds into the stop model.
			estimatedDurationField.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					stopModel.setEstimatedDurationSeconds(estimatedDurationField.getDurationInSeconds());
				}
			});

			// double click opens a dialog to pick the estimated time of arrival
			estimatedTimeField.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only a left-button double click opens the time dialog; single clicks and
					// other buttons pass straight to the superclass.
					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						Tupel<Date, Boolean> newTimeTupel = TimeDialog.createAndShow(stopModel.getEstimatedTimeOfArrival(), addAndUpdateStopDialog);
						// The model and spinner change only when the dialog's boolean is true;
						// otherwise the previous time stays in both.
						if (newTimeTupel.getElement2()) {
							stopModel.setEstimatedTimeOfArrival(newTimeTupel.getElement1());
							estimatedTimeSpinner.setValue(newTimeTupel.getElement1());
							estimatedTimeSpinner.repaint(10);
						}
					}
					super.mouseClicked(e);
				}
			});
		}

		// Applies the editable state to the spinner after the listeners are in place.
		ClientSwingUtil.setSpinnerEnable(estimatedTimeSpinner, editable);

		// Placing the grid in NORTH keeps it at its preferred height instead of stretching it to
		// fill the tab.
		JPanel mainServiceTicketPanel = new JPanel(new BorderLayout());
		mainServiceTicketPanel.add(informationPanel, BorderLayout.NORTH);

		return mainServiceTicketPanel;
	}

	/**
	 * Searches the wage history for the stop's area object on the stop's day and keeps only tours
	 * of the same delivery round. When the area object or delivery round is null, the cached list
	 * stays empty, so this click and every later one show the no-history message without searching
	 * again.
	 */
	private void showHistory(StopModel stop) {
		if (history == null) {
			history = new ArrayList<HistoryAreaTourModelWageResult>();

			AreaObjectModel areaObject = stop.getAreaObject();
			DeliveryRoundModel deliveryRound = stop.getDeliveryRound();
			if (areaObject != null && deliveryRound != null) {
				String layer = areaObject.getAreaLayer().getDisplayname();
				// The search covers a single area, identified by the area object's shortcut,
				// within the layer named by its display name.
				Collection<String> areas = CollectionUtil.buildHashSet(areaObject.getShortcut());
				Date date = StopModelUtil.getDate(stop);
				// The two dates of this pair bound the search to the day that StopModelUtil
				// derives from the stop.
				Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(date);

				HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(layer, areas, dayTupel.getElement1(), dayTupel.getElement2(), null, null);

				TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

				WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
				// Fetched once per load and shared by every result built in the loop below.
				ProductWeightParameter productWeightParameter = wageCaller.getProductWeightParameter();
				Map<String, Object> paras = new HashMap<String, Object>();
				// Passes AbstractCaller.LOAD_WAGE under the key "load" with the search request.
				paras.put("load", AbstractCaller.LOAD_WAGE);
				for (HistoryAreaTourModel historyAreaTour : wageCaller.searchHistoryAreaTours(searchDto, paras)) {
					// Matching is by name: a result is kept only if its delivery round string
					// equals the stop's delivery round name.
					if (deliveryRound.getName().equals(historyAreaTour.getDeliveryRound())) {
						// fixDuration is decided for each result's own date, so results from
						// different days can differ.
						boolean fixDuration = AreaObjectModelUtil.fixDuration(areaObject, historyAreaTour.getDate(), modelEnviroment);
						history.add(new HistoryAreaTourModelWageResult(historyAreaTour, fixDuration, productWeightParameter, tourCaller));
					}
				}
			}
		}
		if (!history.isEmpty()) {
			HistoryAreaTourDialog.createAndShow(history, modelEnviroment, addAndUpdateStopDialog);
		}
		else {
			JOptionPane.showMessageDialog(addAndUpdateStopDialog, ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.noHistoryTour"));
		}
	}

	@SuppressWarnings("unused")
	private void addTextFieldListeners(JTextField textField, StopModel stopModel, StopInformationListener.INFORMATIONTYPE type) {
		StopInformationListener stopInformationListener = new StopInformationListener(stopModel, textField, type);
		textField.addMouseListener(stopInformationListener);
		textField.addActionListener(stopInformationListener);
		textField.addFocusListener(stopInformationListener);
	}

	/**
	 * One listener instance receives both mouse and focus events for the area; JTextArea has no
	 * action events, unlike the text-field variant above.
	 */
	private void addTextAreaListeners(JTextArea textArea, StopModel stopModel, StopInformationListener.INFORMATIONTYPE type) {
		StopInformationListener stopInformationListener = new StopInformationListener(stopModel, textArea, type);
		textArea.addMouseListener(stopInformationListener);
		textArea.addFocusListener(stopInformationListener);
	}

	/**
	 * The getters return the components from the most recent loadInformation call and are null
	 * before it.
	 */
	public JSpinner getEstimatedTimeSpinner() {
		return estimatedTimeSpinner;
	}

	public DurationPicker getEstimatedDurationField() {
		return estimatedDurationField;
	}

	public JTextArea getInformationArea() {
		return informationArea;
	}

	public JTextArea getParkingInformationArea() {
		return parkingInformationArea;
	}

	public JTextArea getDelivererInformationArea() {
		return delivererInformationArea;
	}
}
