/*
 * Lets the user pick the service of an order from all services fetched from the tour caller, and
 * shows an editable value pane for the chosen service below the combo box. Switching from one
 * service to another asks for confirmation; if the user accepts, the order's existing service
 * values are deleted before the new service is set, and if not, the old selection is put back.
 * Edited values reach the order only when the creation dialog sends its closing event.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.AbstractServiceValuePane;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang.builder.EqualsBuilder;

public class ServiceOrderServicePane extends JPanel {

	private static final long serialVersionUID = -5438100698556456511L;
	/**
	 * This may be null, in which case the combo box can still change but nothing is written and no
	 * value pane is shown.
	 */
	private ServiceOrderModel serviceOrder;
	private ModelEnviroment modelEnviroment;
	private ServiceComboBox services;
	private JPanel mainPane;

	public ServiceOrderServicePane(ServiceOrderModel serviceOrder, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.serviceOrder = serviceOrder;
		this.modelEnviroment = modelEnviroment;
		initialize();
	}

	private void fillValues() {
		ServiceModel service = this.serviceOrder == null ? null : this.serviceOrder.getService();
		// With no order or no service the method returns before removeAll, so the pane's current
		// content stays.
		if (service == null) return; // leave empty

		this.mainPane.removeAll();
		ServerOrderServiceValuePane serviceValuePane = new ServerOrderServiceValuePane(service, this.modelEnviroment, true, true);
		serviceValuePane.fillValues(this.serviceOrder);

		// always editable
		serviceValuePane.setAlwaysEditable(true);
		serviceValuePane.setEnabled(true);

		this.mainPane.add(new JScrollPane(serviceValuePane));
		this.mainPane.revalidate();
	}

	private void initialize() {
		this.mainPane = new JPanel();

		List<ServiceModel> serviceList = this.modelEnviroment.getAllCaller().getTourCaller().fetchAllServices();
		this.services = new ServiceComboBox(serviceList, true);
		super.add(this.services, BorderLayout.NORTH);
		super.add(this.mainPane, BorderLayout.CENTER);
		// The stored service is selected before the item listener is added, so this initial
		// selection does not trigger the change handling.
		this.services.setSelectedValue(this.serviceOrder == null ? null : this.serviceOrder.getService());

		fillValues();

		this.services.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				final ServiceModel oldService = ServiceOrderServicePane.this.serviceOrder == null ? null : ServiceOrderServicePane.this.serviceOrder.getService();
				final ServiceModel newService = ServiceOrderServicePane.this.services.getSelectedItem();
				// EqualsBuilder treats two nulls as equal; once the order holds the new service,
				// further events for the same change, including those fired by resetting the combo
				// box, compare equal and do nothing.
				if (!new EqualsBuilder().append(oldService, newService).isEquals()) {
					if (ServiceOrderServicePane.this.serviceOrder != null) {
						if (oldService == null) {
							ServiceOrderServicePane.this.serviceOrder.setService(newService);
						} else {
							String message = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.serviceChange");
							switch (JOptionPane.showConfirmDialog(ServiceOrderServicePane.this, message, "", JOptionPane.OK_CANCEL_OPTION)) {
								// With OK_CANCEL_OPTION, OK returns the same value as YES_OPTION;
								// Cancel or closing the prompt falls into the default branch.
								case JOptionPane.YES_OPTION:
									ServiceOrderServicePane.this.serviceOrder.iterateServiceValues().forEachRemaining(o -> o.delete());
									ServiceOrderServicePane.this.serviceOrder.setService(newService);
									break;
								default:
									// reset service combo
									ServiceOrderServicePane.this.services.setSelectedItem(oldService);
									break;
							}
						}
					}

					fillValues();
				}
			}
		});

		super.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentMoved(ComponentEvent e) {
				final Object source = e.getSource();
				// Genuine move events carry this pane as their source, so only the dialog's
				// synthetic event passes this check.
				if (source instanceof ServiceOrderCreationDialog) {
					// sent by the dialog on closing => write the current values of the service pane into the model
					for (Component c : ServiceOrderServicePane.this.mainPane.getComponents()) {
						if (c instanceof JScrollPane) {
							final Component view = ((JScrollPane) c).getViewport().getView();
							if (view instanceof AbstractServiceValuePane) {
								// Values are written with ObligatoryType.IGNORE and a failed
								// update is dropped, so the close continues on to the dialog's
								// validation.
								try {
									((AbstractServiceValuePane) view).adaptValuesToModel(ServiceOrderServicePane.this.serviceOrder, AbstractAttributeValuePane.ObligatoryType.IGNORE);
								} catch (EditableSubComponent.UpdateFailedException e1) {
									// ignore
								}
							}
						}
					}
				}
			}
		});
	}

	public void addServiceChangeListener(ItemListener l) {
		this.services.addItemListener(l);
	}

	public ServiceModel getSelectedService() {
		return this.services.getSelectedItem();
	}
}
