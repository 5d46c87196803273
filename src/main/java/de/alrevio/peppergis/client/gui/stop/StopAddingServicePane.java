/*
 * Lets the user pick the stop's service from a combo box of all fetched services and edit that
 * service's values in a pane below it. Choosing another service after one is applied asks for
 * confirmation, deletes the stop's existing service values and builds a fresh value pane;
 * declining restores the previous selection. The constructor first builds the combo and its
 * listener, then preselects the stop's current service with initiallyFilled cleared, so the stop's
 * existing values are kept and shown. Values typed into the pane reach the stop only when the
 * dialog sends its move event.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StopAddingServicePane extends JPanel {

	private static final long serialVersionUID = -5166612987575312778L;

	private StopModel stop;
	private ModelEnviroment modelEnviroment;
	private ServiceComboBox scb;
	/**
	 * Cleared only while fillValues preselects the stop's own service. While it is false, the
	 * listener does not delete existing values and fills the new value pane from the stop.
	 */
	private boolean initiallyFilled = true;
	
	public StopAddingServicePane(StopModel stop, ModelEnviroment modelEnviroment){
		super(new BorderLayout());
		this.stop = stop;
		this.modelEnviroment = modelEnviroment;
		initialize();
		fillValues();		
	}

	/**
	 * Must run after initialize, because it needs the combo's listener to already be installed to
	 * build the value pane.
	 */
	private void fillValues() {
		ServiceModel service = stop.getService();
		if(service != null){
			initiallyFilled = false;
			scb.setSelectedValue(service);
			initiallyFilled = true;
		}
	}

	public void addServiceChangeListener(ItemListener l){
		scb.addItemListener(l);
	}

	public ServiceModel getSelectedService() {
		return scb.getSelectedItem();
	}
	
	private void initialize() {
		final JPanel main = new JPanel();
		List<ServiceModel> serviceList = modelEnviroment.getAllCaller()
				.getTourCaller().fetchAllServices();
		scb = new ServiceComboBox(serviceList, true);
		scb.addItemListener(new ItemListener() {
					// Last service applied by this listener; null until the first selection, so
					// that first choice is applied without a confirmation.
					private ServiceModel oldService;
					@Override
					public void itemStateChanged(ItemEvent e) {
						ServiceModel newService = scb
								.getSelectedItem();
						// Reselecting the applied service returns here without asking again, and
						// so does the revert in the default branch.
						if (oldService != null && oldService.equals(newService)) {
							return;
						}
						// A change that needs no confirmation is applied.
						int i = JOptionPane.OK_OPTION;
						if (oldService != null) {
							String s = ModelEnviroment.getMessageResolver()
									.resolveMessage(
											"gui.stop.serviceChanging");
							i = JOptionPane.showConfirmDialog(
									StopAddingServicePane.this, s, "",
									JOptionPane.OK_CANCEL_OPTION);
						}
						switch (i) {
						case JOptionPane.OK_OPTION:
							// Changing the service discards all existing values; the initial fill
							// keeps them. Each is deleted, then removed through the iterator so the
							// stop's collection is not modified while it is being iterated.
							Iterator<ServiceValueModel> iter = stop
									.iterateServiceValues();
							while (initiallyFilled && iter.hasNext()) {
								ServiceValueModel next = iter.next();
								next.delete();
								iter.remove();
							}
							main.removeAll();
							if (newService != null) {
								StopServiceValuePane serviceValuePane = new StopServiceValuePane(
										newService, modelEnviroment, true, true);
								if(!initiallyFilled){
									serviceValuePane.fillValues(stop);
								}
								serviceValuePane.setAlwaysEditable(true);
								serviceValuePane.setEnabled(true);
								serviceValuePane.setEnabled(true);
								main.add(new JScrollPane(serviceValuePane));
							}
							main.revalidate();
							// The stop's service is set only after the old values are cleared; the
							// dialog's value-change listener reacts to this call.
							stop.setService(newService);
							oldService = newService;
							break;
						default:
							// Declining restores the previous service in the combo and leaves the
							// stop and its values unchanged.
							scb.setSelectedItem(oldService);
							break;
						}
					}
				});

		super.add(scb, BorderLayout.NORTH);
		super.add(main, BorderLayout.CENTER);
		// the dialog dispatches a move event before saving so the entered values reach the stop
		super.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				// Only move events sent by StopAddingDialog trigger the write-back, so real moves
				// of this pane are ignored.
				Object source = e.getSource();
				if (source instanceof StopAddingDialog) {
					for (Component c : main.getComponents()) {
						if (c instanceof JScrollPane) {
							Component view = ((JScrollPane) c)
									.getViewport().getView();
							if (view instanceof AbstractServiceValuePane) {
								// Values are written with ObligatoryType.IGNORE and an
								// UpdateFailedException is swallowed, so isStopValid in the dialog
								// decides whether saving goes ahead.
								try {
									((AbstractServiceValuePane) view)
											.adaptValuesToModel(
													stop,
													AbstractAttributeValuePane.ObligatoryType.IGNORE);
								} catch (EditableSubComponent.UpdateFailedException ex) {
									// ignore
								}
							}
						}
					}
				}
			}
		});
	}
}
