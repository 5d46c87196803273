/*
 * Edits one status configuration: a status type combo box limited to ALL_DONE and PARTIALLY_DONE,
 * above a list of its value conditions. Each condition is paired with the configuration's service
 * so that the edit pane can offer that service's value descriptors. SingleConfPane edits one
 * condition: a descriptor, a relation and a typed value pane picked by the descriptor's value type
 * through a CardLayout. setValue fills the widgets from the model, and adaptValuesToModel writes
 * the conditions and then the type back. The panel starts read-only.
 */
package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Tupel;

public class ServiceValueDoneConditionPane extends JPanel implements
		EditableSubComponent<ServiceStatusConfigurationModel> {

	private static final long serialVersionUID = 3967365948233549798L;

	private ServiceStatusValueConfigurationList serviceStatusValueConfigurationList;

	private EnumComboBox<ServiceStatusType> serviceStatusType;

	public ServiceValueDoneConditionPane(final ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel topPanel2 = new JPanel(new FlowLayout());
		topPanel2.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(ServiceStatusType.class)));
		serviceStatusType = new EnumComboBox<ServiceStatusType>(
				ServiceStatusType.class, false, new ServiceStatusType[] {
						ServiceStatusType.ALL_DONE,
						ServiceStatusType.PARTIALLY_DONE });
		topPanel2.add(serviceStatusType);
		topPanel.add(topPanel2, BorderLayout.WEST);
		add(topPanel, BorderLayout.NORTH);
		serviceStatusValueConfigurationList = new ServiceStatusValueConfigurationList(
				modelEnviroment);

		add(serviceStatusValueConfigurationList, BorderLayout.CENTER);
		// Read-only until the owner enables editing.
		setEditable(false);
	}

	@Override
	public void setEditable(boolean b) {
		serviceStatusValueConfigurationList.setEditable(b);
		serviceStatusType.setEnabled(b);
	}

	@Override
	public void clear() {
		serviceStatusValueConfigurationList.clear();
		// Resets the type to the first choice in the combo box.
		serviceStatusType.setSelectedIndex(0);
	}

	@Override
	public void setValue(ServiceStatusConfigurationModel t) {
		// A null selection empties the pane instead of showing a configuration.
		if (t == null) {
			clear();
		} else {
			serviceStatusValueConfigurationList.setValue(t);
			serviceStatusType.setSelectedValue(t.getType());
		}
	}

	@Override
	public void adaptValuesToModel(ServiceStatusConfigurationModel t) {
		serviceStatusValueConfigurationList.adaptValuesToModel(t);
		t.setType(serviceStatusType.getSelectedValue());
	}

	@Override
	public boolean isEditable() {
		// Editable only when both the list and the type combo box are enabled.
		return serviceStatusValueConfigurationList.isEditable()
				&& serviceStatusType.isEnabled();
	}

	/**
	 * List of the current configuration's value conditions; each element pairs a condition with
	 * the service that supplies its descriptors.
	 */
	private class ServiceStatusValueConfigurationList extends
			AbstractEditableJListWithEditPane<Tupel<ServiceStatusValueConfigurationModel, ServiceModel>>
			implements
			EditableSubComponent<ServiceStatusConfigurationModel> {

		private static final long serialVersionUID = -6770420731873485223L;

		/**
		 * Assigned only in createEditComponent; adaptValuesToModel writes through it.
		 */
		private SingleConfPane singleConfPane;

		/**
		 * Configuration being shown; new conditions are attached to it, and its service is paired
		 * with them.
		 */
		private ServiceStatusConfigurationModel serviceStatusConfigurationModel;

		public ServiceStatusValueConfigurationList(
				ModelEnviroment modelEnviroment) {
			super(modelEnviroment);
		}

		@Override
		public void setValue(ServiceStatusConfigurationModel t) {
			serviceStatusConfigurationModel = t;
			List<Tupel<ServiceStatusValueConfigurationModel, ServiceModel>> values = new ArrayList<>(
					t.countServiceStatusValueConfigurations());
			for (ServiceStatusValueConfigurationModel serviceStatusValueConfiguration : t
					.iterableServiceStatusValueConfigurations()) {
				values.add(new Tupel<>(serviceStatusValueConfiguration, t
						.getService()));
			}
			setElements(values);
		}

		@Override
		public void adaptValuesToModel(ServiceStatusConfigurationModel t) {
			// Uses the stored configuration's service, not the argument, and writes only the
			// condition currently shown in the edit pane.
			singleConfPane.adaptValuesToModel(serviceStatusConfigurationModel
					.getService());
		}

		@Override
		protected EditableSubComponent<Tupel<ServiceStatusValueConfigurationModel, ServiceModel>> createEditComponent(
				ModelEnviroment modelEnviroment) {
			// The assignment keeps the created pane and also returns it.
			return singleConfPane = new SingleConfPane();
		}

		@Override
		protected void remove(
				Tupel<ServiceStatusValueConfigurationModel, ServiceModel> t) {
			ServiceStatusValueConfigurationModel serviceStatusValueConfiguration = t
					.getElement1();
			// The condition is detached from its descriptor, choice value and parent configuration
			// before it is deleted.
			serviceStatusValueConfiguration.setServiceValueDescriptor(null);
			serviceStatusValueConfiguration.setStaticChoiceValue(null);
			serviceStatusValueConfiguration.setServiceStatusConfiguration(null);
			serviceStatusValueConfiguration.delete();

		}

		@Override
		protected String getStringRepresentation(
				Tupel<ServiceStatusValueConfigurationModel, ServiceModel> tupel) {
			// Builds "name relation value" with spaces between the parts. Example: an integer
			// descriptor named Depth with value 5 gives Depth, the relation's text and 5. The
			// whole text is "?" without a descriptor, and the value part is "?" when the typed
			// value is null.
			ServiceStatusValueConfigurationModel t = tupel.getElement1();
			ServiceValueDescriptorModel desc = t.getServiceValueDescriptor();
			if (desc == null) {
				return "?";
			} else {
				StringBuilder sb = new StringBuilder(desc.getName()).append(" ")
						.append(t.getRelation()).append(" ");
				String value = "?";
				// A value type without a case keeps the value "?".
				switch (desc.getServiceValueType()) {
				case BOOLEAN: {
					Boolean b = t.getBooleanValue();
					if (b != null) {
						// Booleans are shown as the localized yes or no message.
						value = ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										b ? "messages.default.yes"
												: "messages.default.no");
					}
					break;
				}
				case FLOAT: {
					Double d = t.getFloatValue();
					if (d != null) {
						value = d.toString();
					}
					break;
				}
				case INTEGER: {
					Integer i = t.getIntegerValue();
					if (i != null) {
						value = i.toString();
					}
					break;
				}
				case STATIC_CHOICE: {
					StaticChoiceValueModel staticChoiceValue = t
							.getStaticChoiceValue();
					if (staticChoiceValue != null) {
						value = staticChoiceValue.getName();
					}
					break;
				}
				case STRING: {
					String s = t.getStringValue();
					if (s != null) {
						value = s;
					}
					break;
				}
				}
				sb.append(value);
				return sb.toString();
			}
		}

		@Override
		protected Tupel<Tupel<ServiceStatusValueConfigurationModel, ServiceModel>, Integer> createNewElement() {
			ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel = new ServiceStatusValueConfigurationModelImpl();
			// The new condition is attached to the current configuration at once, so it must be
			// set by setValue before elements are created.
			serviceStatusValueConfigurationModel
					.setServiceStatusConfiguration(serviceStatusConfigurationModel);
			return new Tupel<>(new Tupel<>(
					serviceStatusValueConfigurationModel,
					serviceStatusConfigurationModel.getService()), null);
		}

	}

	/**
	 * Editor for one condition: descriptor combo box, relation combo box, and a card panel with
	 * one value pane per supported value type plus an empty card.
	 */
	private class SingleConfPane
			extends
			JPanel
			implements
			EditableSubComponent<Tupel<ServiceStatusValueConfigurationModel, ServiceModel>> {

		private static final long serialVersionUID = -718723388487694902L;

		private AbstractModelComboBox<ServiceValueDescriptorModel> descriptor;
		private EnumComboBox<Relation> relation;
		private JPanel cardPanel;
		private CardLayout cardLayout;
		/**
		 * Card names are the enum names, so each key here matches the card that shows the same
		 * pane.
		 */
		private Map<AttributeValueType, AbstractStatusConfigurationValuePane> valuePanes;

		/**
		 * Condition being edited; setDescriptorSettings writes the chosen descriptor into it.
		 */
		private ServiceStatusValueConfigurationModel serviceStatusValueConfiguration;

		public SingleConfPane() {
			super(new BorderLayout());
			buildLayout();
		}

		/**
		 * Pairs the condition being edited with the given service and writes the widgets into it.
		 */
		public void adaptValuesToModel(ServiceModel serviceModel) {
			adaptValuesToModel(new Tupel<>(serviceStatusValueConfiguration,
					serviceModel));
		}

		private void buildLayout() {
			JPanel panel = new JPanel(new SpringLayout());
			panel.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage(
							"messages.service.serviceDescriptor")));
			descriptor = new AbstractModelComboBox<ServiceValueDescriptorModel>(
					false) {

				private static final long serialVersionUID = 4384400667123147476L;

				@Override
				protected String getStringRepresentation(
						ServiceValueDescriptorModel t) {
					return t.getName();
				}
			};
			// Every descriptor selection reruns setDescriptorSettings, which also sets the
			// descriptor on the model.
			descriptor.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDescriptorSettings();
				}
			});
			panel.add(descriptor);
			panel.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessageForEnum(Relation.class)));
			relation = new EnumComboBox<Relation>(Relation.class, false);
			panel.add(relation);
			cardLayout = new CardLayout();
			cardPanel = new JPanel(cardLayout);
			valuePanes = new EnumMap<AttributeValueType, AbstractStatusConfigurationValuePane>(
					AttributeValueType.class);
			JPanel emptyPane = new JPanel();
			// Empty card under the name "", shown by clear and setEditable.
			cardPanel.add(emptyPane, "");
			StatusConfigurationBooleanPane statusConfigurationBooleanPane = new StatusConfigurationBooleanPane();
			cardPanel.add(statusConfigurationBooleanPane,
					AttributeValueType.BOOLEAN.name());
			valuePanes.put(AttributeValueType.BOOLEAN,
					statusConfigurationBooleanPane);
			StatusConfigurationIntegerPane statusConfigurationIntegerPane = new StatusConfigurationIntegerPane();
			cardPanel.add(statusConfigurationIntegerPane,
					AttributeValueType.INTEGER.name());
			valuePanes.put(AttributeValueType.INTEGER,
					statusConfigurationIntegerPane);
			StatusConfigurationStaticChoicePane statusConfigurationStaticChoicePane = new StatusConfigurationStaticChoicePane();
			cardPanel.add(statusConfigurationStaticChoicePane,
					AttributeValueType.STATIC_CHOICE.name());
			valuePanes.put(AttributeValueType.STATIC_CHOICE,
					statusConfigurationStaticChoicePane);
			StatusConfigurationStringPane statusConfigurationStringPane = new StatusConfigurationStringPane();
			cardPanel.add(statusConfigurationStringPane,
					AttributeValueType.STRING.name());
			valuePanes.put(AttributeValueType.STRING,
					statusConfigurationStringPane);
			StatusConfigurationFloatPane statusConfigurationFloatPane = new StatusConfigurationFloatPane();
			cardPanel.add(statusConfigurationFloatPane,
					AttributeValueType.FLOAT.name());
			valuePanes.put(AttributeValueType.FLOAT,
					statusConfigurationFloatPane);

			panel.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.value")));
			panel.add(cardPanel);
			// Three rows of label and field: descriptor, relation, and value card panel.
			SpringUtilities.makeCompactGrid(panel, 3, 2, 2, 2, 2, 2);
			add(panel, BorderLayout.NORTH);
		}

		private void setDescriptorSettings() {
			ServiceValueDescriptorModel desc = descriptor.getSelectedItem();
			// No selection is treated as BOOLEAN, so a relation list and a card are still chosen.
			AttributeValueType serviceValueType = desc == null ? AttributeValueType.BOOLEAN
					: desc.getServiceValueType();
			Relation[] relations;
			// Boolean and choice values allow only EQUALS; float, integer and string allow every
			// relation.
			switch (serviceValueType) {
			case BOOLEAN:
			case STATIC_CHOICE:
				relations = new Relation[] { Relation.EQUALS };
				break;
			case FLOAT:
			case INTEGER:
			case STRING:
				relations = Relation.values();
				break;
			default:
				relations = new Relation[] {};
				break;
			}
			relation.setElements(false, relations);
			AbstractStatusConfigurationValuePane statusConfigurationValuePane = valuePanes
					.get(serviceValueType);
			// The descriptor reaches the model before adaptValuesToModel, and the value pane then
			// loads its value from the model.
			serviceStatusValueConfiguration.setServiceValueDescriptor(desc);
			statusConfigurationValuePane
					.setValue(serviceStatusValueConfiguration);
			cardLayout.show(cardPanel, serviceValueType.name());
			// Asks for a repaint within 10 ms so the new card is drawn.
			cardPanel.repaint(10);
		}

		@Override
		public void setEditable(boolean b) {
			descriptor.setEnabled(b);
			relation.setEnabled(b);
			// Enabling and disabling both show the empty card; a value card returns on the next
			// setDescriptorSettings.
			cardLayout.show(cardPanel, "");
		}

		@Override
		public boolean isEditable() {
			return descriptor.isEnabled() && relation.isEnabled();
		}

		@Override
		public void clear() {
			cardLayout.show(cardPanel, "");
		}

		@Override
		public void setValue(
				Tupel<ServiceStatusValueConfigurationModel, ServiceModel> t) {
			// Set before the combo boxes change, because the descriptor listener writes into this
			// field.
			serviceStatusValueConfiguration = t.getElement1();
			ServiceValueDescriptorModel selectedDesc = serviceStatusValueConfiguration
					.getServiceValueDescriptor();
			// Read before setDescriptorSettings replaces the relation choices, so it can be
			// selected again afterwards.
			Relation relation = serviceStatusValueConfiguration.getRelation();
			ServiceModel service = t.getElement2();
			List<ServiceValueDescriptorModel> descriptors = new LinkedList<>();
			for (ServiceValueDescriptorModel desc : service
					.iterableServiceValueDescriptors()) {
				// Only types that have a value pane are offered as descriptors.
				switch (desc.getServiceValueType()) {
				case BOOLEAN:
				case FLOAT:
				case INTEGER:
				case STATIC_CHOICE:
				case STRING:
					descriptors.add(desc);
					break;
				default:
					// no configuration for type
					break;
				}
			}
			descriptor.setModels(descriptors);
			descriptor.setSelectedItem(selectedDesc);
			// Runs later on the event queue; the saved relation is selected after
			// setDescriptorSettings has set the allowed relations, so the model's relation is
			// shown again.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setDescriptorSettings();
					SingleConfPane.this.relation.setSelectedValue(relation);
				}
			});
		}

		@Override
		public void adaptValuesToModel(
				Tupel<ServiceStatusValueConfigurationModel, ServiceModel> t) {
			// With no pair, no condition or no selected descriptor, nothing is written.
			if (t != null) {
				ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel = t
						.getElement1();
				if (serviceStatusValueConfigurationModel != null) {
					ServiceValueDescriptorModel desc = descriptor
							.getSelectedItem();
					if (desc != null) {
						serviceStatusValueConfigurationModel
								.setServiceValueDescriptor(desc);
						Relation relation = this.relation.getSelectedValue();
						serviceStatusValueConfigurationModel
								.setRelation(relation);
						AttributeValueType serviceValueType = desc
								.getServiceValueType();
						// The pane for the descriptor's type writes the typed value into the
						// condition.
						AbstractStatusConfigurationValuePane statusConfigurationValuePane = valuePanes
								.get(serviceValueType);
						statusConfigurationValuePane
								.adaptValueToModel(serviceStatusValueConfigurationModel);
					}
				}
			}
		}

	}

}
