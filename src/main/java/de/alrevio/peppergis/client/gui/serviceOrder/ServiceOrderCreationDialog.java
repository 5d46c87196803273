/*
 * Shows a modal tabbed dialog for creating a service order, in which principal, consignee, service
 * and basic-information panes all edit the order the supplier yields. On close, the dialog first
 * sends each registered pane a synthetic COMPONENT_MOVED event so that it writes its pending
 * values into the order. It then validates the order and either lists every missing item in one
 * error message or, if nothing is missing, assigns an order number when none is set. createAndShow
 * wraps the whole cycle: it sets the module context modifier, blocks on the modal dialog and then
 * returns the order from the supplier.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.main.PeppergisModuleContextFlagRemover;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class ServiceOrderCreationDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = -3631864194582974483L;
	/**
	 * The supplier is asked again on every getServiceOrder call, so the panes, the validation and
	 * the caller of createAndShow each get whatever it yields at that moment.
	 */
	private Supplier<ServiceOrderModel> serviceOrderCreator;
	/**
	 * Panes that get the closing notification in close(); only the service pane is registered
	 * here, when the main component is built.
	 */
	private Collection<Component> closingListeners;

	public ServiceOrderCreationDialog(ModelEnviroment modelEnviroment, Component parent, Supplier<ServiceOrderModel> serviceOrderCreator) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.new.order"), Dialog.ModalityType.APPLICATION_MODAL);
		this.serviceOrderCreator = serviceOrderCreator;
		this.closingListeners = new HashSet<>();
	}

	@Override
	protected Component getMainComponent() {
		// This may be null; every pane receives it as it is, and the change listener below is only
		// attached to a non-null order.
		final ServiceOrderModel serviceOrder = getServiceOrder();

		JTabbedPane tabbedPane = new JTabbedPane();

		// customers
		{
			ServiceOrderPrincipalPane principalPane = new ServiceOrderPrincipalPane(modelEnviroment);
			principalPane.setValue(serviceOrder);
			addTab(principalPane, "messages.customer.principal", BorderLayout.CENTER, tabbedPane, false);
		}
		{
			ServiceOrderConsigneePane consigneePane = new ServiceOrderConsigneePane(modelEnviroment);
			consigneePane.setValue(serviceOrder);
			addTab(consigneePane, "messages.customer.consignee", BorderLayout.CENTER, tabbedPane, false);
		}

		// service values
		{
			ServiceOrderServicePane servicePane = new ServiceOrderServicePane(serviceOrder, modelEnviroment);
			this.closingListeners.add(servicePane);
			// Passing true appends an asterisk to this tab's title, marking it as the required
			// one.
			addTab(servicePane, "gui.serviceticket.newTicket", BorderLayout.CENTER, tabbedPane, true);
		}

		// basics
		{
			ServiceOrderBasicPane basicPane = new ServiceOrderBasicPane(serviceOrder, modelEnviroment);
			// NORTH keeps the basic pane at its preferred height at the top of its panel instead
			// of stretching it vertically.
			addTab(basicPane, "messages.default.information", BorderLayout.NORTH, tabbedPane, false);
		}

		// link service present to tab
		if (serviceOrder != null) {
			serviceOrder.addValueChangeListener(new ValueChangeListener() {

				@Override
				public void valueChanged(ValueChangeEvent e) {
					final Object oldValue = e.getOldValue();
					final Object newValue = e.getNewValue();
					// Only a switch between no value and a value changes the tab state; a
					// ServiceModel replaced by another ServiceModel leaves it as it is.
					if (oldValue == null && newValue == null) return;
					if (oldValue == null) {
						if (newValue instanceof ServiceModel) {
							// Index 2 is the service tab, the third one added above; for example,
							// an old value of null and a new ServiceModel enable it, and the
							// reverse disables it.
							tabbedPane.setEnabledAt(2, true);
						}
					} else if (newValue == null) {
						if (oldValue instanceof ServiceModel) {
							tabbedPane.setEnabledAt(2, false);
						}
					}
				}
			});
		}

		return tabbedPane;
	}

	@Override
	protected boolean close() {
		// Component.dispatchEvent runs the listeners synchronously, so the service pane has copied
		// its edited values into the order before checkValid reads it.
		for (Component c : this.closingListeners) {
			c.dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED));
		}
		return checkValid();
	}

	/**
	 * Returns true for a null order or when all five checks pass; otherwise it shows one error
	 * dialog and returns false.
	 */
	private boolean checkValid() {
		ServiceOrderModel serviceOrder = getServiceOrder();
		if (serviceOrder == null) {
			return true;
		}

		List<String> error = new ArrayList<>();

		// check name
		{
			if (StringUtil.isBlank(serviceOrder.getName())) {
				error.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.needId"));
			}
		}

		// check time window
		{
			if (serviceOrder == null || serviceOrder.countTimeWindows() == 0) {
				error.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.invalidTimeWindow"));
			}
		}

		// check service present
		{
			if (serviceOrder == null || serviceOrder.getService() == null) {
				error.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.needService"));
			}
		}

		// check customer present
		{
			if (serviceOrder.getCustomer() == null) {
				error.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.needCustomer"));
			}
		}

		// check parcel present
		{
			if (serviceOrder.getParcel() == null) {
				error.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.needParcel"));
			}
		}

		if (!error.isEmpty()) {
			// The header goes first, so with two gaps the text reads "Header:\n - A\n - B", with
			// each missing item on its own line after a dash.
			error.add(0, ModelEnviroment.getMessageResolver().resolveMessage("messages.warn.fillInComplete") + ":");
			JOptionPane.showMessageDialog(this, StringUtil.implode(error, "\n - "), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
		} else {
			// generate number
			if (StringUtil.isBlank(serviceOrder.getNumber())) {
				serviceOrder.setNumber(modelEnviroment.getAllCaller().getTourCaller().generateServiceOrderNumber());
			}
		}

		return error.isEmpty();
	}

	private void addTab(Component c, String messageKey, Object constraints, JTabbedPane tabbedPane, boolean necessary) {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(c, constraints);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(messageKey) + (necessary ? "*" : ""), new JScrollPane(pane));
	}

	private ServiceOrderModel getServiceOrder() {
		return this.serviceOrderCreator.get();
	}

	/**
	 * Opens the dialog and returns the supplier's order once the modal dialog has closed. The
	 * module context modifier is set for the dialog's lifetime and reset to null when it closes.
	 */
	public static ServiceOrderModel createAndShow(ModelEnviroment modelEnviroment, Component parent, Supplier<ServiceOrderModel> serviceOrderCreator) {
		modelEnviroment.setModuleContextModifier(PeppergisModuleContextFlagRemover.ALL_REMOVER);
		ServiceOrderCreationDialog dialog = new ServiceOrderCreationDialog(modelEnviroment, parent, serviceOrderCreator);
		// register before showing, the modal dialog blocks until it is closed
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// Both handlers reset the modifier, covering a close through the window button as
				// well as a close through dispose.
				modelEnviroment.setModuleContextModifier(null);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				modelEnviroment.setModuleContextModifier(null);
			}
		});
		dialog.setVisible(true);

		return dialog.getServiceOrder();
	}

}
