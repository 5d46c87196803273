/*
 * Shows one toggle rule of a mobile mask widget and writes the edited rule back. setValue(Tripel)
 * stores the toggle and the descriptor of the widget's own value. It then finds the target
 * descriptor by key and fills the condition editor, the target combo box, the four mutually
 * exclusive property radios with their editors, and the static choice chooser. setEnablings is
 * rerun after every load and on every radio or combo action, and decides which controls may be
 * used. adaptValuesToModel reads the visible editors into a new Toggle and puts it in place of the
 * old one in the widget's toggle list. checkValueSettable applies the matching validity rules
 * without touching the UI.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.configuration.gui.service.donecondition.AbstractStatusConfigurationValuePane;
import de.alrevio.peppergis.configuration.gui.service.donecondition.StatusConfigurationBooleanPane;
import de.alrevio.peppergis.configuration.gui.service.donecondition.StatusConfigurationFloatPane;
import de.alrevio.peppergis.configuration.gui.service.donecondition.StatusConfigurationIntegerPane;
import de.alrevio.peppergis.configuration.gui.service.donecondition.StatusConfigurationStaticChoicePane;
import de.alrevio.peppergis.configuration.gui.service.donecondition.StatusConfigurationStringPane;
import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.Toggle;
import de.alrevio.peppergis.mobile.jaxb.Widget;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Panel to show and edit toggle configuration.
 */
public class ToggleEditPane extends JPanel implements EditableSubComponent<Tripel<Toggle, ServiceValueDescriptorModel, Widget>> {

	private static final long serialVersionUID = -7827441194392986158L;

	/**
	 * The value for which the switch should take place.
	 */
	private AbstractModelComboBox<ServiceValueDescriptorModel> target;

	/**
	 * Panel which wraps the condition pane.
	 */
	private JPanel conditionValuePane;

	/**
	 * Layout to change from the individual panes to the adequat.
	 */
	private CardLayout conditionValueLayout;

	/**
	 * Option if visibility should be changed.
	 */
	private JRadioButton visibility;

	/**
	 * Option if editability should be changed.
	 */
	private JRadioButton editability;

	/**
	 * Option if changes value.
	 */
	private JRadioButton changeValue;

	/**
	 * Option if changes elements.
	 */
	private JRadioButton changeElements;

	/**
	 * Value for visibility.
	 */
	private JCheckBox visibilityValue;

	/**
	 * Value for editability.
	 */
	private JCheckBox editabilityValue;

	/**
	 * Wraps the different target value editors.
	 */
	private JPanel targetValuePane;

	/**
	 * Layoutmanager for it.
	 */
	private CardLayout targetValueLayout;

	/**
	 * Chooser for static value choices.
	 */
	private TwoListChooserPane<StaticChoiceValueModel> staticValueChoiceChooserPane;

	/**
	 * Panel for conditions values.
	 */
	private Map<AttributeValueType, AbstractStatusConfigurationValuePane> conditionValuePanes;

	/**
	 * Panels for target values.
	 */
	private Map<AttributeValueType, AbstractStatusConfigurationValuePane> targetValuePanes;

	/**
	 * Flag, if in edit-mode.
	 */
	private boolean editable;

	/**
	 * Condition and state for which the toggle should take place.
	 */
	private Toggle toggle;

	/**
	 * Service value to which the toggle changes a value.
	 */
	private ServiceValueDescriptorModel serviceValueDescriptorModel;

	/**
	 * Konstruktor for this panel
	 */
	public ToggleEditPane() {
		// The condition and target grid goes NORTH and the target property group goes CENTER of
		// this BorderLayout.
		super(new BorderLayout());

		// setEnablings is not run here, so enabled states come from the create methods until
		// setEditable, clear or setValue is called.
		buildLayout();
	}

	/**
	 * Builds the layout of this pane.
	 */
	private void buildLayout() {
		// Condition pane.
		JPanel mainPanel = new JPanel(new SpringLayout());

		// Condition value pane.
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.conditionValue")));
		// Card names are AttributeValueType names plus "" for an empty card, and the map uses the
		// same keys. setValue looks a pane up in the map and shows the card of the same name, so
		// both must be kept in step.
		conditionValuePane = new JPanel(conditionValueLayout = new CardLayout());
		conditionValuePanes = new EnumMap<>(AttributeValueType.class);

		// Empty pane.
		JPanel emptyPane = new JPanel();
		// The "" card is not a value pane, so while it is shown adaptValuesToModel leaves the
		// condition as "".
		conditionValuePane.add(emptyPane, "");

		// Boolean pane.
		StatusConfigurationBooleanPane statusConfigurationBooleanPane = new StatusConfigurationBooleanPane();
		conditionValuePane.add(statusConfigurationBooleanPane, AttributeValueType.BOOLEAN.name());
		conditionValuePanes.put(AttributeValueType.BOOLEAN, statusConfigurationBooleanPane);

		// Integer pane.
		StatusConfigurationIntegerPane statusConfigurationIntegerPane = new StatusConfigurationIntegerPane();
		conditionValuePane.add(statusConfigurationIntegerPane, AttributeValueType.INTEGER.name());
		conditionValuePanes.put(AttributeValueType.INTEGER, statusConfigurationIntegerPane);

		// Static Choice.
		StatusConfigurationStaticChoicePane statusConfigurationStaticChoicePane = new StatusConfigurationStaticChoicePane();
		conditionValuePane.add(statusConfigurationStaticChoicePane, AttributeValueType.STATIC_CHOICE.name());
		conditionValuePanes.put(AttributeValueType.STATIC_CHOICE, statusConfigurationStaticChoicePane);

		// String pane.
		StatusConfigurationStringPane statusConfigurationStringPane = new StatusConfigurationStringPane();
		conditionValuePane.add(statusConfigurationStringPane, AttributeValueType.STRING.name());
		conditionValuePanes.put(AttributeValueType.STRING, statusConfigurationStringPane);

		// Float pane.
		StatusConfigurationFloatPane statusConfigurationFloatPane = new StatusConfigurationFloatPane();
		conditionValuePane.add(statusConfigurationFloatPane, AttributeValueType.FLOAT.name());
		conditionValuePanes.put(AttributeValueType.FLOAT, statusConfigurationFloatPane);

		// Set default.
		conditionValueLayout.show(conditionValuePane, "");
		mainPanel.add(conditionValuePane);

		// Target in target group
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.serviceDescriptor")));
		target = new AbstractModelComboBox<ServiceValueDescriptorModel>(Collections.emptyList(), false) {

			private static final long serialVersionUID = 1228597839383032812L;

			@Override
			protected String getStringRepresentation(ServiceValueDescriptorModel t) {
				// Combo entries are labelled with the descriptor name.
				return t.getName();
			}
		};
		mainPanel.add(target);

		// Make compact grid with the first two.
		SpringUtilities.makeCompactGrid(mainPanel, 2, 2,
				2, 2, 2, 2);
		add(mainPanel, BorderLayout.NORTH);

		// Now for the target.
		JPanel targetSuperPane = new JPanel(new BorderLayout());
		
		
		JPanel targetGroupPane = new JPanel(new SpringLayout());

		ButtonGroup buttonGroup = new ButtonGroup();

		// First part of target configuration,
		JPanel leftTargetGroupPane = createLeftTargetGroupPane(buttonGroup);
		targetGroupPane.add(leftTargetGroupPane);

		// Second part of target configuration.
		JPanel centerTargetGroupPane = createCenterTargetGroupPane(buttonGroup);
		targetGroupPane.add(centerTargetGroupPane);

		// Two rows in one column: the radio panel above the element chooser panel.
		SpringUtilities.makeCompactGrid(targetGroupPane, 2, 1,
				5, 5, 5, 5);

		targetSuperPane.add(targetGroupPane, BorderLayout.NORTH);

		add(targetSuperPane, BorderLayout.CENTER);

		// ActionListeners to enable or disable pieces.
		ActionListener enableActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setEnablings();
			}
		};

		// Each radio and the combo share this listener, so every selection change re-evaluates
		// which target controls are enabled.
		target.addActionListener(enableActionListener);
		visibility.addActionListener(enableActionListener);
		editability.addActionListener(enableActionListener);
		changeValue.addActionListener(enableActionListener);
		changeElements.addActionListener(enableActionListener);

		// A new target selection reloads the form from the stored toggle.
		target.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ServiceValueDescriptorModel targetModel = target.getSelectedItem();
				
				// withCondition is false, so the condition being edited is kept. The radios and
				// values, however, are reset from the stored toggle, not from unsaved edits.
				setValue(targetModel, false);
			}
		});
	}

	/**
	 * Creates oen of the panels to change the target values.
	 * 
	 * @param buttonGroup The group to which the radiobuttons are added to.
	 * @return The newly create panel.
	 */
	private JPanel createCenterTargetGroupPane(ButtonGroup buttonGroup) {
		JPanel panel = new JPanel(new BorderLayout());

		changeElements = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.toggle.changeElements"));
		// All four property radios share one ButtonGroup, so at most one property is chosen at a
		// time.
		buttonGroup.add(changeElements);
		panel.add(changeElements, BorderLayout.NORTH);

		staticValueChoiceChooserPane = new TwoListChooserPane<StaticChoiceValueModel>(Collections.emptyList(), false, true) {

			private static final long serialVersionUID = 1126124919773601116L;

			@Override
			protected String getStringRepresentation(StaticChoiceValueModel t) {
				return t.getName();
			}
		};
		panel.add(staticValueChoiceChooserPane, BorderLayout.CENTER);

		// The chooser starts read-only. Only setEnablings opens it, and only while changeElements
		// is selected.
		staticValueChoiceChooserPane.setEditable(false);

		return panel;
	}

	/**
	 * Creates the left pane of the target panel.
	 * 
	 * @param buttonGroup The group to which the radiobuttons are added to.
	 * @return The newly created panel.
	 */
	private JPanel createLeftTargetGroupPane(ButtonGroup buttonGroup) {
		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel panel = new JPanel(new SpringLayout());
		// Visibility with value.
		visibility = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.visibility"), true);
		buttonGroup.add(visibility);
		panel.add(visibility);
		visibilityValue = new JCheckBox();
		// The 10 pixel left inset indents the checkbox under its radio.
		visibilityValue.setBorder(new EmptyBorder(0, 10, 0, 0));
		panel.add(visibilityValue);

		// Editability
		editability = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.editability"));
		buttonGroup.add(editability);
		panel.add(editability);
		editabilityValue = new JCheckBox();
		editabilityValue.setBorder(new EmptyBorder(0, 10, 0, 0));
		panel.add(editabilityValue);
		// Disabled at start because editability is not the initially selected radio.
		editabilityValue.setEnabled(false);

		// ChangeValue
		changeValue = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.toggle.changeValue"));
		buttonGroup.add(changeValue);
		panel.add(changeValue);
		targetValuePane = new JPanel(targetValueLayout = new CardLayout());
		targetValuePanes = new EnumMap<>(AttributeValueType.class);

		// Empty pane.
		JPanel emptyPane = new JPanel();
		targetValuePane.add(emptyPane, "");

		// Boolean pane.
		StatusConfigurationBooleanPane statusConfigurationBooleanPane = new StatusConfigurationBooleanPane();
		targetValuePane.add(statusConfigurationBooleanPane, AttributeValueType.BOOLEAN.name());
		targetValuePanes.put(AttributeValueType.BOOLEAN, statusConfigurationBooleanPane);

		// Integer pane.
		StatusConfigurationIntegerPane statusConfigurationIntegerPane = new StatusConfigurationIntegerPane();
		targetValuePane.add(statusConfigurationIntegerPane, AttributeValueType.INTEGER.name());
		targetValuePanes.put(AttributeValueType.INTEGER, statusConfigurationIntegerPane);

		// Static Choice.
		StatusConfigurationStaticChoicePane statusConfigurationStaticChoicePane = new StatusConfigurationStaticChoicePane();
		targetValuePane.add(statusConfigurationStaticChoicePane, AttributeValueType.STATIC_CHOICE.name());
		targetValuePanes.put(AttributeValueType.STATIC_CHOICE, statusConfigurationStaticChoicePane);

		// String pane.
		StatusConfigurationStringPane statusConfigurationStringPane = new StatusConfigurationStringPane();
		targetValuePane.add(statusConfigurationStringPane, AttributeValueType.STRING.name());
		targetValuePanes.put(AttributeValueType.STRING, statusConfigurationStringPane);

		// Float pane.
		StatusConfigurationFloatPane statusConfigurationFloatPane = new StatusConfigurationFloatPane();
		targetValuePane.add(statusConfigurationFloatPane, AttributeValueType.FLOAT.name());
		targetValuePanes.put(AttributeValueType.FLOAT, statusConfigurationFloatPane);

		// Set default.
		targetValueLayout.show(targetValuePane, "");
		targetValuePane.setBorder(new EmptyBorder(0, 10, 0, 0));
		panel.add(targetValuePane);

		setEditable(targetValuePanes.values(), false);

		// Six rows, one column: visibility, its checkbox, editability, its checkbox, changeValue,
		// target value cards. The counts must match the components added above.
		SpringUtilities.makeCompactGrid(panel, 6, 1,
				5, 5, 5, 5);

		topPanel.add(panel, BorderLayout.NORTH);
		return topPanel;
	}

	@Override
	public void setEditable(boolean b) {
		// editable is the master switch, and setEnablings applies it to every control.
		editable = b;

		setEnablings();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets enablings for all the fields.
	 */
	private void setEnablings() {
		// Condition editors follow editable alone, whether or not a target is chosen.
		setEditable(conditionValuePanes.values(), editable);

		target.setEnabled(editable);

		ServiceValueDescriptorModel targetDescriptor = target.getSelectedItem();
		// With no target selected or in read-only mode, every target control is disabled in the
		// else branch.
		if (targetDescriptor != null && editable) {
			visibility.setEnabled(true);
			editability.setEnabled(true);

			AttributeValueType attributeValueType = targetDescriptor.getServiceValueType();

			// Enable or disable change elements.
			if (attributeValueType != AttributeValueType.STATIC_CHOICE && changeElements.isSelected()) {
				visibility.setSelected(true);
			}
			changeElements.setEnabled(attributeValueType == AttributeValueType.STATIC_CHOICE);

			// Enable value or not.
			AbstractStatusConfigurationValuePane statusConfigurationValuePane = targetValuePanes.get(attributeValueType);
			if (statusConfigurationValuePane == null) {
				if (changeValue.isSelected()) {
					visibility.setSelected(true);
				}
			}
			changeValue.setEnabled(statusConfigurationValuePane != null);
			targetValueLayout.show(this.targetValuePane, statusConfigurationValuePane == null ? "" : attributeValueType.name());

			// Set enability of fields.
			boolean visibilitySelected = visibility.isSelected();
			boolean editibilitySelected = editability.isSelected();
			boolean changeValueSelected = changeValue.isSelected();

			boolean changeElementsSelected = changeElements.isSelected();

			visibilityValue.setEnabled(visibilitySelected);
			editabilityValue.setEnabled(editibilitySelected);

			// Target value editors are editable only while changeValue is selected.
			setEditable(targetValuePanes.values(), changeValueSelected);

			staticValueChoiceChooserPane.setEditable(changeElementsSelected);
		} else {

			visibility.setEnabled(false);
			editability.setEnabled(false);
			changeValue.setEnabled(false);
			changeElements.setEnabled(false);

			visibilityValue.setEnabled(false);
			editabilityValue.setEnabled(false);

			setEditable(targetValuePanes.values(), false);
			staticValueChoiceChooserPane.setEditable(false);
		}
	}

	/**
	 * Set editables for elemetns in collecitons.
	 * 
	 * @param values Collecitons with pneels.
	 * @param b State to set.
	 */
	private void setEditable(Collection<AbstractStatusConfigurationValuePane> values, boolean b) {
		// Applies one editable flag to every pane in the given collection.
		for (AbstractStatusConfigurationValuePane v : values) {
			v.setEditable(b);
		}
	}

	@Override
	public void clear() {
		// Do not display any elment anymore.
		target.setModels(Collections.emptyList());

		conditionValueLayout.show(conditionValuePane, "");

		visibility.setSelected(true);

		staticValueChoiceChooserPane.setElements(Collections.emptyList(), Collections.emptyList());

		// With toggle null, a later combo-triggered setValue takes the clear branch.
		toggle = null;
		serviceValueDescriptorModel = null;

		setEnablings();
	}

	@Override
	public void setValue(Tripel<Toggle, ServiceValueDescriptorModel, Widget> t) {
		// Element 1 is the toggle and element 2 the descriptor whose value the condition tests;
		// the widget in element 3 is only used by adaptValuesToModel.
		this.toggle = t.getElement1();
		this.serviceValueDescriptorModel = t.getElement2();

		ServiceModel service = serviceValueDescriptorModel.getService();

		// get value for comboobox.
		ServiceValueDescriptorModel targetDescriptor = null;
		String target = toggle.getTarget();

		for (ServiceValueDescriptorModel tDesc : service.iterableServiceValueDescriptors()) {
			// EqualsBuilder compares null-safely, and the first descriptor whose key equals the
			// toggle target wins. If none matches, targetDescriptor stays null, the combo has no
			// selection and the target controls end up disabled.
			if (new EqualsBuilder().append(target, tDesc.getKey()).isEquals()) {
				targetDescriptor = tDesc;
				break;
			}
		}

		setValue(targetDescriptor, true);
	}

	/**
	 * Sets the elements.
	 * 
	 * @param targetDescriptor The descriptor for which the toggles should work.
	 * @param withCondition Flag, if the condition should be used as well.
	 */
	private void setValue(ServiceValueDescriptorModel targetDescriptor, boolean withCondition) {

		// Both the stored toggle and the source descriptor are needed. Otherwise the form is
		// cleared.
		if (toggle != null && serviceValueDescriptorModel != null) {
			ServiceModel service = serviceValueDescriptorModel.getService();
			// The combo offers every value descriptor of the source descriptor's service.
			target.setModels(service.iterableServiceValueDescriptors());

			AttributeValueType attributeValueType = serviceValueDescriptorModel.getServiceValueType();
			// The condition editor is chosen by the source value's type, not the target's.
			AbstractStatusConfigurationValuePane confValuePane = conditionValuePanes.get(attributeValueType);

			String property = toggle.getProperty();
			// A blank property counts as "enabled", matching checkValueSettable.
			if (StringUtil.isBlank(property)) {
				property = "enabled";
			}

			boolean editbilityValue = false;
			boolean visibilityValue = false;
			boolean valueValue = false;
			boolean elementsValue = false;

			// Maps the property to exactly one radio flag; an unknown property leaves all four
			// false.
			switch (property) {
			case "visibility":
				visibilityValue = true;
				break;

			case "enabled":
				editbilityValue = true;
				break;

			case "value":
				valueValue = true;
				break;

			case "elements":
				elementsValue = true;
				break;

			default:
				break;
			}

			AttributeValueType targetServiceValueType = targetDescriptor == null ? null : targetDescriptor.getServiceValueType();

			if (withCondition) {
				String condition = toggle.getCondition();
				confValuePane.setValue(condition, serviceValueDescriptorModel);
				// The shown condition card is named after the source value type, the same key used
				// for confValuePane.
				conditionValueLayout.show(conditionValuePane, serviceValueDescriptorModel.getServiceValueType().name());
			}

			String value = toggle.getValue();

			this.target.setSelectedItem(targetDescriptor);

			// Inside a ButtonGroup, setSelected(false) does not deselect, so only the true call
			// has an effect. With an unknown property, the previous radio stays selected.
			this.editability.setSelected(editbilityValue);
			this.visibility.setSelected(visibilityValue);
			this.changeValue.setSelected(valueValue);
			this.changeElements.setSelected(elementsValue);

			// A checkbox is ticked only when its property is the active one and StringUtil.isTrue
			// accepts the stored value.
			this.editabilityValue.setSelected(editbilityValue && StringUtil.isTrue(value));
			this.visibilityValue.setSelected(visibilityValue && StringUtil.isTrue(value));

			AbstractStatusConfigurationValuePane targetValuePane = targetServiceValueType == null ? null : this.targetValuePanes.get(targetServiceValueType);

			if (targetValuePane != null) {
				// The stored value is shown only for property "value". For other properties the
				// editor gets "".
				targetValuePane.setValue(valueValue ? value : "", targetDescriptor);
				targetValueLayout.show(this.targetValuePane, targetServiceValueType.name());
			} else {
				targetValueLayout.show(this.targetValuePane, "");
			}

			List<StaticChoiceValueModel> src;
			List<StaticChoiceValueModel> targetList;

			if (targetServiceValueType == AttributeValueType.STATIC_CHOICE) {
				src = new ArrayList<>(targetDescriptor.countStaticChoiceValues());

				Map<String, StaticChoiceValueModel> staticChoiceMap = new HashMap<>();

				for (StaticChoiceValueModel staticChoiceValueModel : targetDescriptor.iterableStaticChoiceValues()) {
					src.add(staticChoiceValueModel);
					// Choice values are indexed by their value string; on duplicate values the
					// later model wins.
					staticChoiceMap.put(staticChoiceValueModel.getValue(), staticChoiceValueModel);
				}

				List<StaticChoiceElement> selected = toggle.getStaticChoiceElement();

				Set<String> usedKeys = new HashSet<>();

				List<Tupel<Integer, StaticChoiceValueModel>> tupels = new ArrayList<>(selected.size());

				// Elements are deduplicated by value, and unknown values are dropped. Example:
				// (2,"b"), (0,"a"), (1,"b"), (3,"x") with choices a and b keep (2,b) and (0,a).
				// The second "b" and the unknown "x" are skipped.
				for (StaticChoiceElement staticChoiceElement : selected) {
					String key = staticChoiceElement.getValue();

					if (!usedKeys.contains(key)) {
						usedKeys.add(key);

						StaticChoiceValueModel staticChoiceValueModel = staticChoiceMap.get(key);

						if (staticChoiceValueModel != null) {
							tupels.add(new Tupel<>(staticChoiceElement.getIndex(), staticChoiceValueModel));
						}
					}
				}

				// Sorts by the stored index, giving [a, b] in the example. Collections.sort is
				// stable, so equal indexes keep their first-seen order.
				Collections.sort(tupels, (o1, o2) -> {
					return new ComparatorBuilder().append(o1.getElement1(), o2.getElement1()).compare();
				});

				targetList = new ArrayList<>(tupels.size());

				tupels.forEach(e -> targetList.add(e.getElement2()));
			} else {
				src = Collections.emptyList();
				targetList = Collections.emptyList();
			}

			// All choice values form the source list and the chosen ones the selected list. For
			// non-STATIC_CHOICE targets both lists are empty.
			staticValueChoiceChooserPane.setElements(src, targetList);

			// Run last so enablings match the radios and target just loaded.
			setEnablings();
		} else {
			clear();
		}
	}

	@Override
	public boolean checkValueSettable(Tripel<Toggle, ServiceValueDescriptorModel, Widget> t) {
		ServiceValueDescriptorModel descriptor = t.getElement2();

		Toggle toggle = t.getElement1();

		AttributeValueType attributeValueType = descriptor.getServiceValueType();
		// The source value type must have a condition editor, or the toggle cannot be shown.
		AbstractStatusConfigurationValuePane confValuePane = conditionValuePanes.get(attributeValueType);

		if (confValuePane == null) {
			return false;
		}

		String target = toggle.getTarget();

		ServiceModel service = descriptor.getService();

		// get value for comboobox.
		ServiceValueDescriptorModel targetDescriptor = null;

		// Same null-safe, first-match key lookup as setValue. A toggle whose target matches no
		// descriptor of the service is rejected.
		for (ServiceValueDescriptorModel tDesc : service.iterableServiceValueDescriptors()) {
			if (new EqualsBuilder().append(target, tDesc.getKey()).isEquals()) {
				targetDescriptor = tDesc;
				break;
			}
		}

		if (targetDescriptor == null) {
			return false;
		}

		String property = toggle.getProperty();
		if (StringUtil.isBlank(property)) {
			property = "enabled";
		}

		boolean valueValue = false;
		boolean elementsValue = false;

		// "enabled" and "visibility" are accepted for any target, and any other unknown property
		// is rejected.
		switch (property) {
			case "enabled":
			case "visibility":
				break;
	
			case "value":
				valueValue = true;
				break;
	
			case "elements":
				elementsValue = true;
				break;
	
			default:
				return false;
		}

		// Check for valid configurations.
		AttributeValueType targetServiceValueType = targetDescriptor.getServiceValueType();

		// "elements" needs a STATIC_CHOICE target.
		if (elementsValue && targetServiceValueType != AttributeValueType.STATIC_CHOICE) {
			return false;
		}

		if (valueValue) {
			// "value" is refused for IMAGE, MULTIPLE_LIST_CHOICE and PDF_DOWN targets.
			switch (targetServiceValueType) {
			case IMAGE:
			case MULTIPLE_LIST_CHOICE:
			case PDF_DOWN:
				return false;

			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void adaptValuesToModel(Tripel<Toggle, ServiceValueDescriptorModel, Widget> t) {
		// The toggle list is taken from the widget in element 3.
		List<Toggle> oldToggles = MobileMaskUtil.getTogglesFromField(t.getElement3());

		// If the edited toggle is not found in that list, nothing is written back.
		int oldIndex = oldToggles.indexOf(t.getElement1());

		if (oldIndex >= 0) {
			// A fresh Toggle is built and swapped in, so an object still holding the old toggle
			// keeps its old state.
			Toggle toggle = MobileMaskUtil.OBJECT_FACTORY.createToggle();

			String condition = "";

			// CardLayout keeps only the current card visible, so this reads the one shown
			// condition editor. When the "" card is shown, the condition stays "".
			for (Component comp : conditionValuePane.getComponents()) {
				if (comp.isVisible()) {
					if (comp instanceof AbstractStatusConfigurationValuePane) {
						AbstractStatusConfigurationValuePane statusConfigurationValuePane = (AbstractStatusConfigurationValuePane) comp;

						condition = statusConfigurationValuePane.getValue();
					}
				}
			}
			toggle.setCondition(condition);

			String property = null;

			// The group allows at most one selected radio. If none is selected, property stays
			// null and no value is set.
			if (editability.isSelected()) {
				property = "enabled";

				// Stored as "true" or "false" from the checkbox.
				String value = Boolean.toString(editabilityValue.isSelected());
				toggle.setValue(value);
			} else if (visibility.isSelected()) {
				property = "visibility";

				String value = Boolean.toString(visibilityValue.isSelected());
				toggle.setValue(value);
			} else if (changeValue.isSelected()) {
				property = "value";

				// Reads the visible target card. When the "" card is shown, no value is set on the
				// toggle.
				for (Component comp : targetValuePane.getComponents()) {
					if (comp.isVisible()) {

						if (comp instanceof AbstractStatusConfigurationValuePane) {
							AbstractStatusConfigurationValuePane statusConfigurationValuePane = (AbstractStatusConfigurationValuePane) comp;

							toggle.setValue(statusConfigurationValuePane.getValue());
						}
					}
				}
			} else if (changeElements.isSelected()) {
				property = "elements";
				List<StaticChoiceValueModel> selected = staticValueChoiceChooserPane.getSelectedElements();

				List<StaticChoiceElement> staticChoiceElementList = toggle.getStaticChoiceElement();

				int i = 0;

				for (StaticChoiceValueModel s : selected) {
					StaticChoiceElement staticChoiceElement = MobileMaskUtil.OBJECT_FACTORY.createStaticChoiceElement();
					// Indexes are renumbered from 0 in chooser order. For example, a chooser
					// holding [a, b] gives (0,a), (1,b), which setValue sorts back into the same
					// order.
					staticChoiceElement.setIndex(i++);
					staticChoiceElement.setCaption(s.getName());
					staticChoiceElement.setValue(s.getValue());
					staticChoiceElementList.add(staticChoiceElement);
				}
			}

			toggle.setProperty(property);

			ServiceValueDescriptorModel selectedItem = target.getSelectedItem();

			// With no target selected, the target key is written as null.
			toggle.setTarget(selectedItem == null ? null : selectedItem.getKey());

			t.setElement1(toggle);

			// Updates both the tripel and the same slot of the widget's list, so both refer to the
			// new toggle.
			oldToggles.set(oldIndex, toggle);
		}
	}
}
