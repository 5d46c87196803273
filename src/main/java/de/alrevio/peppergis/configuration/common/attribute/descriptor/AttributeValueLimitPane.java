/*
 * Edits optional lower and upper numeric limits of an attribute value descriptor, for integer and
 * float types. Each limit has a check box that switches it on and a Double spinner that holds its
 * value. Listeners keep lower ≤ upper while both limits are on, by pulling the edited spinner back
 * to the other one's value. setAttributeValueDescriptorModel loads the limits into the widgets,
 * and setValuesToModel writes them back as null when unchecked and rounded for integer types. The
 * changeForced flag is set during loading so that the clamping listeners stay out of the way.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AttributeValueLimitPane extends JPanel implements
		SubDescriptorPane<Model, Model> {

	private static final long serialVersionUID = 415315199399622254L;

	/**
	 * Unmodifiable, so callers of getAttributeValueTypes cannot change the types this pane is
	 * offered for.
	 */
	private static final Set<AttributeValueType> LIMIT_TYPES;

	static {
		Set<AttributeValueType> set = new HashSet<AttributeValueType>();
		set.add(AttributeValueType.INTEGER);
		set.add(AttributeValueType.FLOAT);
		LIMIT_TYPES = Collections.unmodifiableSet(set);
	}

	private AttributeValueDescriptorModel<Model, Model> attributeValueDescriptorModel;

	private JSpinner llSpinner;
	private JSpinner ulSpinner;

	private JCheckBox llCheckBox;
	private JCheckBox ulCheckBox;

	/**
	 * True only inside setLimitValues, where the spinner listeners skip clamping. Without it,
	 * loading lower 10 while the upper spinner still showed 0 and was checked would clamp the
	 * lower value back to 0.
	 */
	private boolean changeForced = false;

	public AttributeValueLimitPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		JPanel mainPanel = new JPanel(new SpringLayout());

		// Both check boxes start selected, but setLimitValues resets them from the model.
		ulCheckBox = new JCheckBox();
		ulCheckBox.setSelected(true);
		mainPanel.add(ulCheckBox);
		ulCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selected = ulCheckBox.isSelected();
				ulSpinner.setEnabled(selected);

				// Turning the upper limit back on while the lower is active raises a stale upper
				// value: with lower 5 and upper 2, the upper becomes 5.
				if (selected && llCheckBox.isSelected()) {
					double upperLimit = (Double) ulSpinner.getValue();
					double lowLimit = (Double) llSpinner.getValue();

					if (lowLimit > upperLimit) {
						ulSpinner.setValue(lowLimit);
					}
				}

			}
		});

		JLabel upperLimitLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.attributevaluedescriptor.upper.limit"));
		mainPanel.add(upperLimitLabel);

		// Unbounded model with step 1 whose values are Doubles; every (Double) cast on getValue in
		// this class relies on that.
		ulSpinner = new JSpinner(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		ulSpinner.setSize(7, 5);
		mainPanel.add(ulSpinner);

		llCheckBox = new JCheckBox();
		llCheckBox.setSelected(true);
		mainPanel.add(llCheckBox);
		llCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selected = llCheckBox.isSelected();
				llSpinner.setEnabled(selected);

				// Mirror of the upper check box: with upper 3 and lower 8, turning the lower limit
				// on sets it to 3.
				if (selected && ulCheckBox.isSelected()) {
					double upperLimit = (Double) ulSpinner.getValue();
					double lowLimit = (Double) llSpinner.getValue();

					if (lowLimit > upperLimit) {
						llSpinner.setValue(upperLimit);
					}
				}

			}
		});

		JLabel lowerLimitLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.attributevaluedescriptor.lower.limit"));
		mainPanel.add(lowerLimitLabel);

		llSpinner = new JSpinner(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		llSpinner.setSize(7, 5);
		mainPanel.add(llSpinner);
		
		// Only the lower check box is consulted here. Setting the value inside the listener fires
		// it again, and the second call passes because the values are then equal.
		ulSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (llCheckBox.isSelected()) {
					double currentUpVal = (Double) ((JSpinner) e.getSource()).getValue();
					double lowLimit = (Double) llSpinner.getValue();
					if (!changeForced && currentUpVal < lowLimit) {
						((JSpinner) e.getSource()).setValue(lowLimit);
					}
				}
			}
		});
		
		llSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (ulCheckBox.isSelected()) {
					double currentDownVal = (Double) ((JSpinner) e.getSource()).getValue();
					double upLimit = (Double) ulSpinner.getValue();
					if (!changeForced && currentDownVal > upLimit) {
						((JSpinner) e.getSource()).setValue(upLimit);
					}
				}
			}
		});
		

		// Two rows of check box, label and spinner, with the upper limit first.
		SpringUtilities.makeCompactGrid(mainPanel, 2, 3, 5, 5, 5, 5);

		add(mainPanel, BorderLayout.NORTH);
		
		// This hook runs from the constructor, so an override executes before the subclass's own
		// field initialisers.
		Component additionalComponent = createAdditionalComponent();
		if (additionalComponent != null) {
			add(additionalComponent, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Returning null leaves the CENTER area empty.
	 */
	protected Component createAdditionalComponent() {
		return null;
	}

	@Override
	public void setValuesToModel() {
		// Nothing is written when there is no model or when it has no attached object.
		if (attributeValueDescriptorModel == null
				|| attributeValueDescriptorModel.getAttachedObject() == null) {
			return;
		}

		if (llCheckBox.isSelected()) {
			Double lVal = (Double) llSpinner.getValue();
			// Integer types are rounded but still stored as Double: 2.6 becomes 3.0, and
			// Math.round(-2.5) gives -2.
			if (attributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.INTEGER) {
				attributeValueDescriptorModel
						.setLowerLimit(new Double(Math.round(lVal)));
			} else {
				attributeValueDescriptorModel.setLowerLimit(lVal);
			}
		} else {
			attributeValueDescriptorModel.setLowerLimit(null);
		}

		if (ulCheckBox.isSelected()) {
			Double uVal = (Double) ulSpinner.getValue();
			if (attributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.INTEGER) {
				attributeValueDescriptorModel
						.setUpperLimit(new Double(Math.round(uVal)));
			} else {
				attributeValueDescriptorModel.setUpperLimit(uVal);
			}
		} else {
			attributeValueDescriptorModel.setUpperLimit(null);
		}
	}

	/**
	 * The limits are loaded before enablement is set. A null model still resets both limits to
	 * unchecked 0 but leaves enablement as it was, and a null modifiable flag counts as
	 * modifiable.
	 */
	@Override
	public void setAttributeValueDescriptorModel(
			AttributeValueDescriptorModel<Model, Model> attributeValueDescriptorModel) {
		this.attributeValueDescriptorModel = attributeValueDescriptorModel;
		setLimitValues();

		if (this.attributeValueDescriptorModel != null) {
			if (this.attributeValueDescriptorModel.getModifiable() != null) {
				setFieldsEnabled(this.attributeValueDescriptorModel
						.getModifiable());
			} else {
				setFieldsEnabled(true);
			}
		}
	}

	@Override
	public void onSubObjectDelete(Model subObject) {
		// nothing to do
	}

	@Override
	public Collection<AttributeValueType> getAttributeValueTypes() {
		return LIMIT_TYPES;
	}

	/**
	 * A spinner is enabled only when the pane is modifiable and its own check box is selected.
	 */
	protected void setFieldsEnabled(boolean modifiable) {
		llCheckBox.setEnabled(modifiable);
		llSpinner.setEnabled(modifiable && llCheckBox.isSelected());

		ulCheckBox.setEnabled(modifiable);
		ulSpinner.setEnabled(modifiable && ulCheckBox.isSelected());
	}

	/**
	 * A missing limit shows as an unchecked, disabled spinner holding 0.
	 */
	private void setLimitValues() {
		Double lowerLimit = null;
		Double upperLimit = null;
		if (attributeValueDescriptorModel != null) {
			lowerLimit = attributeValueDescriptorModel.getLowerLimit();
			upperLimit = attributeValueDescriptorModel.getUpperLimit();
		}

		changeForced = true;
		
		if (lowerLimit != null) {
			llCheckBox.setSelected(true);
			llSpinner.setValue(lowerLimit);
			llSpinner.setEnabled(true);
		} else {
			llCheckBox.setSelected(false);
			llSpinner.setValue(new Double(0));
			llSpinner.setEnabled(false);
		}

		if (upperLimit != null) {
			ulCheckBox.setSelected(true);
			ulSpinner.setValue(upperLimit);
			ulSpinner.setEnabled(true);
		} else {
			ulCheckBox.setSelected(false);
			ulSpinner.setValue(new Double(0));
			ulSpinner.setEnabled(false);
		}
		
		changeForced = false;
	}

	protected AttributeValueDescriptorModel<Model, Model> getAttributeValueDescriptorModel() {
		return attributeValueDescriptorModel;
	}

	/**
	 * Applies the same rule as setFieldsEnabled, so a disabled pane cannot re-enable a spinner
	 * whose check box is off.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		llCheckBox.setEnabled(enabled);
		ulCheckBox.setEnabled(enabled);

		llSpinner.setEnabled(enabled && llCheckBox.isSelected());
		ulSpinner.setEnabled(enabled && ulCheckBox.isSelected());
	}

}
