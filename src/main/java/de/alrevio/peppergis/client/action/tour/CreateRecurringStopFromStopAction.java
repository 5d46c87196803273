/*
 * Turns one selected stop into a new recurring stop and opens it for editing in a modal
 * recurring-stop list dialog. The constructor keeps a stop only when the list holds exactly one,
 * and isAllowedForPopup reports that. actionPerformed must therefore only run when
 * isAllowedForPopup returns true, since it reads the stop without a null check. It starts an undo
 * transaction, builds a RecurringStopModelImpl from the stop's properties and service values, and
 * adds it to a RecurringStopListPane. It then shows that pane in an AbstractCommonDialog whose
 * close request is answered by the pane.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.recurring.RecurringStopListPane;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class CreateRecurringStopFromStopAction extends AbstractAction {

	private static final long serialVersionUID = -3854699911811546268L;

	private StopModel stop;

	private ModelEnviroment modelEnviroment;

	private Component parent;

	public CreateRecurringStopFromStopAction(final Component parent, final ModelEnviroment modelEnviroment,
			final List<StopModel> stops) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.createRecurringStopFrom"));

		// A null list, an empty list or two or more stops all leave stop null. For example,
		// selecting two stops makes isAllowedForPopup return false.
		this.stop = stops != null && stops.size() == 1 ? stops.get(0) : null;
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final RecurringStopListPane p = new RecurringStopListPane(modelEnviroment);

		// Started before any model is created or added, so building the recurring stop and adding
		// it to the pane both happen after the transaction opens.
		modelEnviroment.getUndoManager().startTransaction();

		RecurringStopModel rs = new RecurringStopModelImpl();

		// Each property is carried over through the stop's getter and the matching setter.
		// Properties not listed here are not set on the recurring stop.
		rs.setAreaObject(stop.getAreaObject());
		rs.setAutoGpsPerimeter(stop.getAutoGpsPerimeter());
		rs.setBranch(stop.getBranch());
		rs.setCustomer(stop.getCustomer());
		rs.setCustomerContact(stop.getCustomerContact());
		rs.setDelivererInformation(stop.getDelivererInformation());
		rs.setDeliveryRound(stop.getDeliveryRound());
		rs.setEstimatedDurationSeconds(stop.getEstimatedDurationSeconds());
		rs.setInformation(stop.getInformation());
		rs.setMinAutoGpsDuration(stop.getMinAutoGpsDuration());
		rs.setName(stop.getName());
		rs.setParcel(stop.getParcel());
		rs.setParkingInformation(stop.getParkingInformation());
		rs.setPoi(stop.getPoi());
		rs.setService(stop.getService());

		// One RecurringServiceValueModelImpl is made per service value, with its descriptor and
		// every typed value taken from the source. A stop with three service values yields three
		// recurring service values.
		for (ServiceValueModel sv : stop.iterableServiceValues()) {
			RecurringServiceValueModel rsv = new RecurringServiceValueModelImpl();

			rsv.setBooleanValue(sv.getBooleanValue());
			rsv.setFloatValue(sv.getFloatValue());
			rsv.setImageValue(sv.getImageValue());
			rsv.setIntegerValue(sv.getIntegerValue());
			rsv.setLongValue(sv.getLongValue());
			rsv.setMultipleListChoiceValues(sv.getMultipleListChoiceValues());
			rsv.setPdfValue(sv.getPdfValue());
			rsv.setSelectedMultipleListChoiceValues(sv.getSelectedMultipleListChoiceValues());
			rsv.setServiceValueDescriptor(sv.getServiceValueDescriptor());
			rsv.setStaticChoiceValue(sv.getStaticChoiceValue());
			rsv.setStringValue(sv.getStringValue());
			rsv.setTextValue(sv.getTextValue());

			rs.addServiceValue(rsv);
		}

		p.addElement(rs);

		// Because the dialog is application-modal, setVisible blocks until it closes. Its close()
		// returns whatever the pane's close() returns.
		AbstractCommonDialog d = new AbstractCommonDialog(modelEnviroment, parent,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.recurringStops"),
				Dialog.ModalityType.APPLICATION_MODAL) {

			private static final long serialVersionUID = 7815133725563135475L;

			@Override
			protected Component getMainComponent() {
				return p;
			}

			@Override
			protected boolean close() {
				return p.close();
			}
		};
		d.setVisible(true);
	}

	public boolean isAllowedForPopup() {
		return stop != null;
	}

}
