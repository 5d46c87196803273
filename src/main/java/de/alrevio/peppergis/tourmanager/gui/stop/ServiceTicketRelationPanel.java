/*
 * Builds the service tab of the stop dialog and records a history entry for each service value the
 * user changed. loadServiceStopRelations adds a tab with current-value and history sub-tabs when
 * the stop has a service. It also snapshots the typed content of every service value into
 * oldValueMap, keyed by the value model. Later, createServiceValueHistories compares each
 * non-deleted value with its snapshot and writes a user history entry, stamped with server time,
 * for every difference. It must run after loadServiceStopRelations, which sets stopModel and
 * creates the map.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.history.ServiceValueHistoryPanel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.tourmanager.handler.action.stop.UpdateServiceValueAction;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.MobileChangeSource;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Hier wird das Tab-Panel erzeugt für die "Leistung"
 */
public class ServiceTicketRelationPanel {

	/**
	 * Stays null until loadServiceStopRelations is called, and while null
	 * createServiceValueHistories does nothing.
	 */
	private StopModel stopModel;

	/**
	 * Values whose content was null at load get no entry, so createServiceValueHistories treats
	 * them as changed.
	 */
	private Map<ServiceValueModel, Object> oldValueMap;

	private AddAndUpdateStopDialog addAndUpdateStopDialog;

	/**
	 * The dialog supplies the model environment used for the server time and decides whether the
	 * values panel is editable.
	 */
	public ServiceTicketRelationPanel(AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
	}

	/**
	 * Each call replaces the snapshot map; a null stop or a stop without service adds no tab and
	 * leaves the map empty.
	 */
	public void loadServiceStopRelations(StopModel stopModel, JTabbedPane tabbedPane) {
		this.stopModel = stopModel;
		this.oldValueMap = new HashMap<>();
		if (stopModel != null) {
			ServiceModel service = stopModel.getService();
			if (service != null) {
				Component serviceTicketPanel = createServiceTicketPanel(stopModel, false);
				String name = service.getServiceNumber();
				tabbedPane.addTab(name, serviceTicketPanel);
				for (ServiceValueModel value : stopModel.iterableServiceValues()) {
					addServiceValueToMap(value);
				}
			}
		}
	}

	/**
	 * Removing each snapshot as it is compared means a value is checked once per call. A value
	 * with no snapshot, because it was null at load or added later, always gets an entry, even if
	 * it is still empty.
	 */
	public void createServiceValueHistories() {
		if (stopModel != null) {
			// The server time is fetched once before the loop, so all entries written in one call
			// share the same timestamp.
			Date date = addAndUpdateStopDialog.getModelEnviroment().getAllCaller().getBaseCaller()
					.getCurrentServerTime();
			UserModel userModel = ModelEnviroment.getUserInformation().getUserModel();
			for (ServiceValueModel value : stopModel.iterableServiceValues()) {
				Object object = oldValueMap.remove(value);
				if(!value.isDeleted()) {
					boolean create = false;
					// Example: a snapshot of 5 against a current 7 is unequal and creates an
					// entry; 5 against 5 creates none.
					if (object == null) {
						create = true;
					} else {
						Object sValue = getValue(value);
						AttributeValueType serviceValueType = value.getServiceValueDescriptor().getServiceValueType();
						// Image and PDF contents are byte arrays, compared element by element.
						// Other types go through EqualsBuilder, which counts a null current value
						// as different from a non-null snapshot.
						if (serviceValueType == AttributeValueType.IMAGE || serviceValueType == AttributeValueType.PDF_DOWN) {
							byte[] b = (byte[]) object;
							byte[] sB = (byte[]) sValue;
							create = !Arrays.equals(b, sB);
						} else {
							create = !new EqualsBuilder().append(object, sValue).isEquals();
						}

					}
					if (create) {
						// The entry is attributed to the logged-in user with USER as the change
						// source.
						ServiceModelUtil.createServiceValueHistory(value, date, MobileChangeSource.USER, null, userModel);
					}
				}
			}
		}
	}

	/**
	 * Null content is skipped, because a stored null could not be told apart from a missing entry
	 * when oldValueMap.remove is read.
	 */
	private void addServiceValueToMap(ServiceValueModel value) {
		Object sValue = getValue(value);
		if (sValue != null) {
			oldValueMap.put(value, sValue);
		}
	}

	/**
	 * Picks the getter that holds the content for the value's type: DATE is read as a long, TIME
	 * as an integer, MULTI_INTEGER as a string and DISTRIBUTION_QUALITY as the distribution order.
	 * A type not listed yields null.
	 */
	private Object getValue(ServiceValueModel value) {
		Object sValue = null;
		switch (value.getServiceValueDescriptor().getServiceValueType()) {
		case BOOLEAN:
			sValue = value.getBooleanValue();
			break;
		case DATE:
			sValue = value.getLongValue();
			break;
		case FLOAT:
			sValue = value.getFloatValue();
			break;
		case IMAGE:
			sValue = value.getImageValue();
			break;
		case INTEGER:
			sValue = value.getIntegerValue();
			break;
		case MULTIPLE_LIST_CHOICE:
			sValue = value.getSelectedMultipleListChoiceValues();
			break;
		case STATIC_CHOICE:
			sValue = value.getStaticChoiceValue();
			break;
		case STRING:
			sValue = value.getStringValue();
			break;
		case TEXT:
			sValue = value.getTextValue();
			break;
		case PDF_DOWN:
			sValue = value.getPdfValue();
			break;
		case MULTI_INTEGER:
			sValue = value.getStringValue();
			break;
		case TIME:
			sValue = value.getIntegerValue();
			break;
		case DISTRIBUTION_QUALITY:
			sValue = value.getDistributionOrder();
			break;
		}
		return sValue;
	}

	/**
	 * Splits the tab into a current-values page and a history page; loadServiceStopRelations
	 * always passes editable as false.
	 */
	private Component createServiceTicketPanel(StopModel stopModel, boolean editable) {
		JTabbedPane tab = new JTabbedPane();
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.currentValues"),
				createMainServiceTicketPanel(stopModel, editable));
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"),
				new ServiceValueHistoryPanel(stopModel));
		return tab;
	}

	/**
	 * Adds label and field pairs in order, so each label lands in the left column of the
	 * SpringLayout grid. The editable flag affects only the three text fields, while the GPS
	 * widgets are always read-only.
	 */
	private JPanel createMainServiceTicketPanel(StopModel stopModel, boolean editable) {
		JPanel serviceTicketPanel = new JPanel(new SpringLayout());
		// Time arrival ...
		final JLabel serviceTicketIncomingTimeLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.serviceticket.incomingTime") + ": ");
		serviceTicketPanel.add(serviceTicketIncomingTimeLabel);
		final JTextField serviceTicketIncomingTimeField = new JTextField("");
		serviceTicketIncomingTimeField.setEditable(editable);
		serviceTicketPanel.add(serviceTicketIncomingTimeField);
		// Service then
		final JLabel serviceTicketServiceLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service") + ": ");
		serviceTicketPanel.add(serviceTicketServiceLabel);
		final JTextField serviceTicketServiceField = new JTextField("");
		serviceTicketServiceField.setEditable(editable);
		serviceTicketPanel.add(serviceTicketServiceField);
		// Customer then ...
		final JLabel serviceTicketCustomerLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.client") + ": ");
		serviceTicketPanel.add(serviceTicketCustomerLabel);
		final JTextField serviceTicketCustomerField = new JTextField("");
		serviceTicketCustomerField.setEditable(editable);
		serviceTicketPanel.add(serviceTicketCustomerField);
		// GPS status
		serviceTicketPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(MobileGpsStatus.class) + ": "));
		// The combo box is disabled, so it only displays the stop's GPS status.
		EnumComboBox<MobileGpsStatus> gpsStatusComboBox = new EnumComboBox<>(MobileGpsStatus.class, false);
		gpsStatusComboBox.setEnabled(false);
		serviceTicketPanel.add(gpsStatusComboBox);
		// GPS enter and exit time
		serviceTicketPanel.add(new JLabel(" "));
		JPanel gpsTimePane = new JPanel(new BorderLayout());
		JTextField gpsEnterTime = new JTextField(20);
		gpsEnterTime.setEditable(false);
		gpsTimePane.add(gpsEnterTime, BorderLayout.WEST);
		gpsTimePane.add(new JLabel(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " "),
				BorderLayout.CENTER);
		JTextField gpsExitTime = new JTextField(20);
		gpsExitTime.setEditable(false);
		gpsTimePane.add(gpsExitTime, BorderLayout.EAST);
		serviceTicketPanel.add(gpsTimePane);
		// now value ...
		final JLabel serviceTicketValueLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.serviceticket.value") + ": ");
		serviceTicketPanel.add(serviceTicketValueLabel);
		UpdateServiceValueAction updateServiceValueAction = new UpdateServiceValueAction(stopModel);
		if (stopModel != null) {
			serviceTicketIncomingTimeField.setText(ClientFormUtil.dateToString(stopModel.getIncomingTime()));
			ServiceModel service = stopModel.getService();
			String serviceName = service == null ? "" : service.getName() + " (" + service.getServiceNumber() + ")";
			serviceTicketServiceField.setText(serviceName);
			serviceTicketCustomerField.setText(ServiceModelUtil.getCustomerDisplay(stopModel));
			// A null GPS status is shown as NONE. Enter and exit times are filled only for DONE,
			// and every other status leaves both fields empty.
			MobileGpsStatus gpsStatus = stopModel.getGpsStatus() == null ? MobileGpsStatus.NONE : stopModel.getGpsStatus();
			gpsStatusComboBox.setSelectedValue(gpsStatus);
			switch(gpsStatus){
			case DONE:
				gpsEnterTime.setText( ClientFormUtil.dateToString(stopModel.getGpsEnterTime()));
				gpsExitTime.setText(ClientFormUtil.dateToString(stopModel.getGpsExitTime()));
				break;
			}
			
			// The values panel fills the right cell of the value row, and its editability comes
			// from the dialog rather than the editable parameter.
			serviceTicketPanel.add(updateServiceValueAction.createServiceValuesPanel(addAndUpdateStopDialog.isEditable()));
		}
		/* Layout the panel. */
		SpringUtilities.makeCompactGrid(serviceTicketPanel, 6, 2, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad
		// Placing the grid at NORTH keeps it at its preferred height, so extra tab space is left
		// below the fields instead of stretching the rows.
		JPanel mainServiceTicketPanel = new JPanel(new BorderLayout());
		mainServiceTicketPanel.add(serviceTicketPanel, BorderLayout.NORTH);

		return mainServiceTicketPanel;
	}
}
