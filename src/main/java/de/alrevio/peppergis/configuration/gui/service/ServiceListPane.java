/*
 * Shows the services fetched from the tour caller in a single-selection list, ordered by name and
 * then service number, with each entry drawn as its name. The add button opens a dialog that
 * repeats until the service number is unique among the listed entries and the name is not blank.
 * It then appends a new model with default values to the list only; nothing is sent to the tour
 * caller there. The remove button is enabled only while the selected service is deletable, and
 * that answer is cached per model. Unsaved services (null id) are deleted locally with their child
 * models, while saved ones are deleted through the tour caller; either way they leave the list.
 */
package de.alrevio.peppergis.configuration.gui.service;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.MobileMaskUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class ServiceListPane extends JPanel {

	private static final long serialVersionUID = -4828623610720563751L;

	private JList<ServiceModel> serviceList;
	private ModelEnviroment modelEnviroment;
	private Action removeAction;
	/**
	 * Holds the deletable answer per service model, so the tour caller is asked at most once per
	 * saved model; the shown code never removes entries, so a cached answer lasts as long as the
	 * pane.
	 */
	private Map<ServiceModel, Boolean> deletableMap = new HashMap<>();

	public ServiceListPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// buildLayout must run first because it creates serviceList and its DefaultListModel,
		// which fillData casts and fills.
		buildLayout();
		fillData();
	}

	private void fillData() {
		List<ServiceModel> services = modelEnviroment.getAllCaller().getTourCaller().fetchAllServices();
		// Sorts the fetched list in place by name, using the service number only to break ties
		// between equal names.
		Collections.sort(services, new Comparator<ServiceModel>() {

			@Override
			public int compare(ServiceModel o1, ServiceModel o2) {
				return new ComparatorBuilder()
						.append(o1.getName(), o2.getName())
						.append(o1.getServiceNumber(), o2.getServiceNumber())
						.compare();
			}
		});
		@SuppressWarnings("unchecked")
		DefaultListModel<ServiceModel> dlm = (DefaultListModel<ServiceModel>) serviceList.getModel();
		for (ServiceModel service : services) {
			dlm.addElement(service);
		}
	}

	private void buildLayout() {

		serviceList = new JList<ServiceModel>(new DefaultListModel<ServiceModel>());
		add(new JScrollPane(serviceList), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The action is kept in a field so the selection listener can switch it on and off; it
		// starts disabled because nothing is selected yet.
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		Action addAction = new AddAction();
		buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);
		removeAction.setEnabled(false);
		// Single selection means getSelectedIndex and getSelectedValue name exactly the one
		// service that remove acts on.
		serviceList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		serviceList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				boolean enabled;
				// The index is -1 when the selection is cleared, which disables remove.
				int index = serviceList.getSelectedIndex();
				enabled = index >= 0;
				if (enabled) {
					@SuppressWarnings("unchecked")
					DefaultListModel<ServiceModel> dlm = (DefaultListModel<ServiceModel>) serviceList.getModel();
					ServiceModel service = dlm.getElementAt(index);
					Boolean deletable = deletableMap.get(service);
					// On the first look at a model, an unsaved one (null id) is always deletable,
					// because it only needs local deletion; a saved one is asked of the tour
					// caller, and the result is stored.
					if (deletable == null) {
						if (service.getId() == null) {
							deletable = true;
						} else {
							deletable = modelEnviroment.getAllCaller().getTourCaller().isServiceDeletable(service);
						}
						deletableMap.put(service, deletable);
					}
					enabled = deletable;
				}
				removeAction.setEnabled(enabled);
			}
		});
		// raw type: the original renderer is fed the service name instead of the model
		@SuppressWarnings("rawtypes")
		final ListCellRenderer renderer = serviceList.getCellRenderer();
		serviceList.setCellRenderer(new ListCellRenderer<ServiceModel>() {

			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList<? extends ServiceModel> list, ServiceModel value,
					int index, boolean isSelected, boolean cellHasFocus) {
				// Passes only the name to the list's original renderer, so it draws plain name
				// text with the usual selection and focus look.
				return renderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
			}
		});
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 8026040478664645853L;

		public AddAction() {
			super(ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			addService();
		}
	}

	private void addService() {
		// The dialog fields are built once, outside the loop, so typed text stays when the dialog
		// is shown again after a validation error.
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.serviceNumber")));
		JTextField serviceNumber = new JTextField(20);
		panel.add(serviceNumber);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		JTextField name = new JTextField(20);
		panel.add(name);
		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 2, 2);

		String newName;
		String newServiceNumber;
		// Shows the dialog again until both checks pass or the user declines. YES_OPTION and
		// OK_OPTION share the value 0, so Yes goes on, while No or closing the dialog returns
		// without creating anything.
		while (true) {
			int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.service.createService"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			newName = name.getText();
			newServiceNumber = serviceNumber.getText();
			// The number is checked before the name, so at most one error dialog appears per
			// round; a failure in either check repeats the loop.
			if (checkNewServiceNumber(newServiceNumber)) {
				if (checkServiceName(newName)) {
					break;
				}
			} else {
				continue;
			}
		}
		createNewService(newServiceNumber, newName);
	}

	/**
	 * Rejects any name that StringUtil.isBlank reports as blank, showing an error dialog and
	 * returning false.
	 */
	private boolean checkServiceName(String newName) {
		if (StringUtil.isBlank(newName)) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.service.serviceNameMayNotBeBlank"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * The new model gets default values: perimeter 100, zero duration, GPS duration and weights,
	 * an empty description, and a default mobile mask built from the name. Its id stays null, so
	 * it counts as unsaved for deletion.
	 */
	private void createNewService(String newServiceNumber, String newName) {
		ServiceModel service = new ServiceModelImpl();
		service.setAutoMinGpsDuration(0);
		service.setAutoServicePerimeter(100);
		service.setDescription("");
		service.setMobileInputMaskXml(MobileMaskUtil.createDefaultForm(newName));
		service.setName(newName);
		service.setServiceNumber(newServiceNumber);
		service.setDefaultDurationSeconds(0);
		service.setDefaultLoadingWeightGramms(0d);
		service.setDefaultUnloadingWeightGramms(0d);
		@SuppressWarnings("unchecked")
		DefaultListModel<ServiceModel> dlm = (DefaultListModel<ServiceModel>) serviceList.getModel();
		dlm.addElement(service);
	}

	/**
	 * Checks the number for exact, null-safe equality against every listed service, including
	 * unsaved ones. For example, "7" and "07" count as different numbers, but two empty numbers
	 * collide.
	 */
	private boolean checkNewServiceNumber(String newServiceNumber) {
		@SuppressWarnings("unchecked")
		DefaultListModel<ServiceModel> dlm = (DefaultListModel<ServiceModel>) serviceList.getModel();
		for (int i = 0; i < dlm.size(); i++) {
			ServiceModel service = dlm.elementAt(i);
			if (new EqualsBuilder().append(newServiceNumber, service.getServiceNumber()).isEquals()) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
						ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.service.serviceNumberAlreadyExists", newServiceNumber),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 4319221561846958012L;

		public RemoveAction() {
			super(ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is enabled only while a deletable service is selected, so the selected
			// value is the service to remove.
			ServiceModel service = serviceList.getSelectedValue();
			deleteService(service);
		}
	}

	private void deleteService(ServiceModel service) {
		// Unsaved service: children are deleted before their parents. Status value configurations
		// go before their status configuration, static choice values before their descriptor, and
		// the service itself last.
		if (service.getId() == null) {
			for (ServiceStatusConfigurationModel serviceStatusConfigurationModel : service.iterableServiceStatusConfigurations()) {
				for (ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel : serviceStatusConfigurationModel.iterableServiceStatusValueConfigurations()) {
					serviceStatusValueConfigurationModel.delete();
				}
				serviceStatusConfigurationModel.delete();
			}
			for (ServiceValueDescriptorModel serviceValueDescriptorModel : service.iterableServiceValueDescriptors()) {
				for (StaticChoiceValueModel staticChoiceValueModel : serviceValueDescriptorModel.iterableStaticChoiceValues()) {
					staticChoiceValueModel.delete();
				}
				serviceValueDescriptorModel.delete();
			}
			service.delete();
		} else {
			// A saved service is deleted by the tour caller instead of locally.
			modelEnviroment.getAllCaller().getTourCaller().deleteService(service);
		}
		@SuppressWarnings("unchecked")
		DefaultListModel<ServiceModel> dlm = (DefaultListModel<ServiceModel>) serviceList.getModel();
		// Removing the selected element also clears the list selection, which fires the selection
		// listeners.
		dlm.removeElement(service);
	}

	/**
	 * Exposes the inner list's selection events so an enclosing pane can react to the chosen
	 * service.
	 */
	public void addListSelectionListener(ListSelectionListener l) {
		serviceList.addListSelectionListener(l);
	}

	public ServiceModel getSelectedService() {
		return serviceList.getSelectedValue();
	}

}
