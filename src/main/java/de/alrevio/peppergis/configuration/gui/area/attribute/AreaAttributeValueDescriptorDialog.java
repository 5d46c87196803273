/*
 * A Swing dialog for editing area attribute value descriptors and their static choice values,
 * built on the shared abstract descriptor dialog. Each area descriptor is wrapped in an attribute
 * wrapper so the generic dialog can work on it. On top of the base form it adds a
 * delivery-countable checkbox to the integer limit pane, and two mutually exclusive checkboxes
 * that mark a descriptor as groupable at level 1 or level 2 of the distribution order. These
 * checkboxes are usable only for INTEGER, STATIC_CHOICE and STRING descriptors. The groups
 * collection is loaded when the dialog is built and replaced when the user confirms the grouping
 * matrix; before saving, any group whose two descriptors no longer qualify is deleted.
 */
package de.alrevio.peppergis.configuration.gui.area.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributeValueLimitPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Dialog for editing {@link AreaAttributeValueDescriptorModel} and the pure text values as {@link AreaStaticChoiceAttributeValueModel}s.
 */
public class AreaAttributeValueDescriptorDialog extends AbstractAttributeValueDescriptorDialog<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {

	/** serialVersionUID */
	private static final long serialVersionUID = 1105230470661407100L;
	
	/**
	 * Value types that may take part in distribution-order grouping; the checkbox enabling, the
	 * pre-save group cleanup and the matrix filter all test against this set.
	 */
	private static final Set<AttributeValueType> DISTRIBUTION_ORDER_GROUP_ALLOWED_VALUE_TYPES = EnumSet.of(AttributeValueType.INTEGER, AttributeValueType.STATIC_CHOICE,
			AttributeValueType.STRING);
	
	/**
	 * Created only in getSpecialSettingComponents; the clear, enable, load and store methods below
	 * dereference it without a null check, so they depend on that method having run first.
	 */
	private JCheckBox distributionOrderGroupLevel1;
	
	private JCheckBox distributionOrderGroupLevel2;
	
	/**
	 * Loaded once when the instance is built, shown to and replaced by the grouping matrix, and
	 * pruned in doSpecialBeforeSave.
	 */
	private Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> groups = 
		getModelEnviroment().getAllCaller().getAreaCaller().getAllAttributeValueDescriptorDistributionOrderGroups();
	
	/**
	 * C'tor
	 * @param parent the parent window
	 */
	public AreaAttributeValueDescriptorDialog(Window parent) {
		// The window title is looked up through the message resolver, not hard-coded.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.attributevaluedescriptor.title"));
		
	}

	@Override
	protected AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel () {
		// Wraps a fresh implementation so a new descriptor can be edited through the same wrapper
		// type as fetched ones.
		return new AreaAttributeValueDescriptorModelAttributeWrapper(new AreaAttributeValueDescriptorModelImpl());
	}

	@Override
	protected StaticChoiceValueModel<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		return new AreaStaticChoiceValueModelWrapper(new AreaStaticChoiceAttributeValueModelImpl());
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> fetchValues(ModelEnviroment modelEnviroment) {
		// Fetches every area descriptor and wraps each one, keeping the order of the fetched
		// collection; the list is presized to that count.
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		List<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> list = 
			new ArrayList<>(areaAttributeValueDescriptorModels.size());
		for (AreaAttributeValueDescriptorModel model: areaAttributeValueDescriptorModels) {
			list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(model));
		}
		
		return list;
	}

	@Override
    protected AttributeGroupType getAttributeGroupType() {
	    return AttributeGroupType.AREA;
	}

	@Override
    protected AttributePrintOptionPane getAttributePrintOptionPane(
            WidthUnifier labelWidthUnifier) {
	    // The pane is disabled right after it is built, so its print options are shown but cannot
	    // be changed in this dialog.
	    AttributePrintOptionPane attributePrintOptionPane = new AttributePrintOptionPane(true, labelWidthUnifier);
	    attributePrintOptionPane.setEnabled(false);
	    
	    return attributePrintOptionPane;
    }

	@Override
    protected AttributeValueLimitPane createIntegerAttributeValueLimitPane () {
		// Anonymous limit pane that adds a delivery-countable checkbox and keeps it in step with
		// the attached area descriptor on load, on store and when enabling.
		return new AttributeValueLimitPane() {

			/** serialVersionUID */
			private static final long serialVersionUID = -4258217551444017673L;
			// Created in createAdditionalComponent; setAttributeValueDescriptorModel and
			// setFieldsEnabled both dereference it.
			private JCheckBox deliveryCountable;

	        @Override
            protected Component createAdditionalComponent() {
				this.deliveryCountable = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deliveryCount"));
				JPanel panel = new JPanel(new BorderLayout());
				// Placing it at NORTH keeps the checkbox at its preferred height at the top of the
				// extra panel.
				panel.add(deliveryCountable, BorderLayout.NORTH);
				
				return panel;
			}

			@Override
			public void setValuesToModel() {
				// The base limits are stored first; the flag is written only when both the wrapper
				// and its attached descriptor exist, and is skipped silently otherwise.
				super.setValuesToModel();
				AttributeValueDescriptorModel<Model, Model> model = this.getAttributeValueDescriptorModel();
				if (model != null) {
					// The cast assumes the attached object is an area descriptor; any other type
					// throws ClassCastException.
					AreaAttributeValueDescriptorModel desc = (AreaAttributeValueDescriptorModel)model.getAttachedObject();
					if (desc != null) {
						desc.setDeliveryCountable(this.deliveryCountable.isSelected());
					}
				}
			}
			
			

			@Override
            public void setAttributeValueDescriptorModel(
                    AttributeValueDescriptorModel<Model, Model> attributeValueDescriptorModel) {
				super.setAttributeValueDescriptorModel(attributeValueDescriptorModel);
				
				// Defaults to unchecked, so a null wrapper, a null attached descriptor or an unset
				// flag all show the box cleared.
				boolean deliveryCountable = false;
				if (attributeValueDescriptorModel != null) {
					AreaAttributeValueDescriptorModel desc = (AreaAttributeValueDescriptorModel)attributeValueDescriptorModel.getAttachedObject();
					if (desc != null) {
						deliveryCountable = PrimitiveUtil.nullToFalse(desc.getDeliveryCountable());
					}
				}
				this.deliveryCountable.setSelected(deliveryCountable);
            }
	        
	        

			@Override
            protected void setFieldsEnabled(boolean modifiable) {
				super.setFieldsEnabled(modifiable);
				this.deliveryCountable.setEnabled(modifiable);
			}
        };
	}
	
	@Override
    protected List<Tupel<String, Component>> getSpecialSettingComponents() {
		// The parent's components are copied into a new list so adding the grouping panel leaves
		// the parent's list untouched.
		List<Tupel<String, Component>> specialComponents = new LinkedList<>(super.getSpecialSettingComponents());

		JPanel panel = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel(new FlowLayout());
		
		// Both grouping boxes start disabled; only setSpecialSettingsEnabled or
		// doSpecialSettingComponent enable them, and only for an allowed value type.
		this.distributionOrderGroupLevel1 = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.attributeGrouping.level1"));
		this.distributionOrderGroupLevel1.setEnabled(false);
		this.distributionOrderGroupLevel2 = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.attributeGrouping.level2"));
		this.distributionOrderGroupLevel2.setEnabled(false);
		
		panel2.add(this.distributionOrderGroupLevel1);
		panel2.add(this.distributionOrderGroupLevel2);
		
		// WEST keeps the pair left-aligned at its preferred width.
		panel.add(panel2, BorderLayout.WEST);
		
		// The two listeners make the boxes mutually exclusive: ticking level 1 clears level 2 and
		// the reverse. Unticking changes nothing, so both may end up cleared but never both set
		// through the UI.
		this.distributionOrderGroupLevel1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (distributionOrderGroupLevel1.isSelected()) {
					distributionOrderGroupLevel2.setSelected(false);
				}
			}
		});
		this.distributionOrderGroupLevel2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (distributionOrderGroupLevel2.isSelected()) {
					distributionOrderGroupLevel1.setSelected(false);
				}
			}
		});
		
		// The grouping panel is added with an empty label.
		specialComponents.add(new Tupel<String, Component>("", panel));
		
	    return specialComponents;
    }

	@Override
    protected void clearSpecialSettings() {
	    super.clearSpecialSettings();
	    
	    this.distributionOrderGroupLevel1.setSelected(false);
	    this.distributionOrderGroupLevel2.setSelected(false);
    }

	@Override
    protected void setSpecialSettingsEnabled(boolean b) {
		super.setSpecialSettingsEnabled(b);
		
		// A null selection or a descriptor of a type outside the allowed set counts as not
		// allowed.
		AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> valueDescriptorModel = this.getSelectedValueDescriptorModel();
		AreaAttributeValueDescriptorModel descriptor = valueDescriptorModel == null ? null
		        : valueDescriptorModel.getAttachedObject();
		boolean allowed = (descriptor != null) && DISTRIBUTION_ORDER_GROUP_ALLOWED_VALUE_TYPES
		        .contains(descriptor.getAttributeValueType());

		// When allowed, the boxes follow the requested enabled state. Otherwise they are disabled
		// and cleared, so a later store writes false for both flags. For example, switching a
		// descriptor to a type outside the set drops both its grouping flags on save.
		if (allowed) {
			this.distributionOrderGroupLevel1.setEnabled(b);
			this.distributionOrderGroupLevel2.setEnabled(b);
		}
		else {
			this.distributionOrderGroupLevel1.setEnabled(false);
			this.distributionOrderGroupLevel2.setEnabled(false);
			this.distributionOrderGroupLevel1.setSelected(false);
			this.distributionOrderGroupLevel2.setSelected(false);
		}		
	}

	@Override
    protected void setSpecialSettingsDescriptorValues(
            AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> valueDescriptorModel) {
		super.setSpecialSettingsDescriptorValues(valueDescriptorModel);
		
		// No null check here: the wrapper and its attached descriptor must both be non-null; unset
		// flags load as unchecked.
		AreaAttributeValueDescriptorModel descriptor = valueDescriptorModel.getAttachedObject();
		this.distributionOrderGroupLevel1.setSelected(PrimitiveUtil.nullToFalse(descriptor.getDistributionOrderGroupableLevel1()));
		this.distributionOrderGroupLevel2.setSelected(PrimitiveUtil.nullToFalse(descriptor.getDistributionOrderGroupableLevel2()));
    }
	
	
	@Override
    protected void adaptSpecialSettingsValuesToModel(
            AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> valueDescriptorModel) {
		super.adaptSpecialSettingsValuesToModel(valueDescriptorModel);
		
		// Copies the current box states onto the descriptor; a cleared box stores false, never
		// null.
		AreaAttributeValueDescriptorModel descriptor = valueDescriptorModel.getAttachedObject();
		descriptor.setDistributionOrderGroupableLevel1(this.distributionOrderGroupLevel1.isSelected());
		descriptor.setDistributionOrderGroupableLevel2(this.distributionOrderGroupLevel2.isSelected());
    }
	
	@Override
    protected void doSpecialBeforeSave() {
		super.doSpecialBeforeSave();
		
		// Before saving, each group must still pair two existing, undeleted descriptors of allowed
		// types, with the first flagged for level 1 and the second for level 2. For example, a
		// group whose level-1 descriptor had its level-1 box cleared fails the check and is
		// removed.
		this.groups.forEach(g -> {
			AreaAttributeValueDescriptorModel descriptor1 = g.getDescriptorLevel1();
			AreaAttributeValueDescriptorModel descriptor2 = g.getDescriptorLevel2();

			if ((descriptor1 == null) || (descriptor2 == null) || descriptor1.isDeleted() || descriptor2.isDeleted()
			        || !PrimitiveUtil.nullToFalse(descriptor1.getDistributionOrderGroupableLevel1())
			        || !PrimitiveUtil.nullToFalse(descriptor2.getDistributionOrderGroupableLevel2())
			        || descriptor1.getAttributeValueType() == null
			        || !DISTRIBUTION_ORDER_GROUP_ALLOWED_VALUE_TYPES.contains(descriptor1.getAttributeValueType())
			        || descriptor2.getAttributeValueType() == null
			        || !DISTRIBUTION_ORDER_GROUP_ALLOWED_VALUE_TYPES.contains(descriptor2.getAttributeValueType())) {
				// Both descriptor references are cleared before the group is marked deleted, so
				// the deleted group no longer points at either descriptor.
				g.setDescriptorLevel1(null);
				g.setDescriptorLevel2(null);
				g.delete();
			}
		});
		
    }
	
	@Override
    protected List<Action> getSpecialActions() {
		List<Action> actions = new LinkedList<Action>(super.getSpecialActions());
		
		actions.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.attributeGrouping.configuration")) {
			/** serialVersionUID */
			private static final long serialVersionUID = -156176375155268969L;

			@Override
            public void actionPerformed(ActionEvent e) {
				// Pending edits are written to the models first; otherwise a box just ticked in
				// the form would not yet count in the filter below.
				adaptCurrentChanges();
				
				Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors = getDescriptors();
				
				// Keeps descriptors flagged for either level with an allowed value type, ordered
				// by name, then key, then id, so the matrix rows and columns appear in a stable
				// order.
				List<AreaAttributeValueDescriptorModel> filtered = 
				    descriptors
				        .stream()
				        .map(d -> d.getAttachedObject())
				        .filter(
				            d -> (PrimitiveUtil.nullToFalse(d.getDistributionOrderGroupableLevel1())
				                    || PrimitiveUtil.nullToFalse(d.getDistributionOrderGroupableLevel2()))
				                    && DISTRIBUTION_ORDER_GROUP_ALLOWED_VALUE_TYPES.contains(d
				                            .getAttributeValueType()))
				        .sorted((d1, d2) -> {
					        return new ComparatorBuilder().append(d1.getName(), d2.getName())
					                .append(d1.getKey(), d2.getKey()).append(d1.getId(), d2.getId()).compare();
				        }).collect(Collectors.toList());
				
				
				// The sorted list is split by flag; a descriptor flagged for both levels would
				// appear in both lists.
				List<AreaAttributeValueDescriptorModel> level1s = filtered.stream().filter(d -> PrimitiveUtil.nullToFalse(d.getDistributionOrderGroupableLevel1())).collect(Collectors.toList());
				List<AreaAttributeValueDescriptorModel> level2s = filtered.stream().filter(d -> PrimitiveUtil.nullToFalse(d.getDistributionOrderGroupableLevel2())).collect(Collectors.toList());
				
				// At least one descriptor per level is needed; the level number is passed into the
				// error message, and level 1 is checked before level 2.
				if (level1s.isEmpty()) {
					showErrorMessage(1);
				} else if (level2s.isEmpty()) {
					showErrorMessage(2);
				} else {
					// The matrix is seeded with the current groups; only a YES answer replaces
					// them with the edited result, while NO or closing the dialog leaves them
					// unchanged.
					AreaAttributeDistributionOrderGroupingMatrixPane matrix = new AreaAttributeDistributionOrderGroupingMatrixPane(level1s, level2s, groups);
					int d = JOptionPane.showConfirmDialog(AreaAttributeValueDescriptorDialog.this, matrix,
					        ModelEnviroment.getMessageResolver()
					                .resolveMessage("messages.distributionOrder.attributeGrouping.configuration"),
					        JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
					
					if (d == JOptionPane.YES_OPTION) {
						groups = matrix.adaptValues();
					}
				}
            }

			// Shows the missing-level error, with the level number as a message argument.
			private void showErrorMessage(int type) {
	            JOptionPane.showMessageDialog(AreaAttributeValueDescriptorDialog.this, ModelEnviroment.getMessageResolver()
	                    .resolveMessage("messages.distributionOrder.attributeGrouping.noLevelsPresent", type),
	                ModelEnviroment.getMessageResolver()
	                    .resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
            }
		});
	    return actions;
    }

	/**
	 * Executes some extra tasks for the special setting component.
	 * @param valueDescriptorModel the selected {@link AttributeValueDescriptorModel}
	 */
	@Override
    protected void doSpecialSettingComponent(
            AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> valueDescriptorModel) {
		super.doSpecialSettingComponent(valueDescriptorModel);
		
		// Applies the same type rule as setSpecialSettingsEnabled, but enables the boxes
		// unconditionally instead of following a requested state.
		AreaAttributeValueDescriptorModel descriptor = 
			valueDescriptorModel == null ?
			null :
			valueDescriptorModel.getAttachedObject();
		// This local set holds the same three types as the class constant.
		Set<AttributeValueType> allowedTypes = EnumSet.of(AttributeValueType.INTEGER, AttributeValueType.STATIC_CHOICE,
				AttributeValueType.STRING);
		// A null selection or a disallowed type clears and disables both boxes, so nothing stale
		// stays ticked for the next descriptor.
		if ((descriptor != null)
				&& allowedTypes.contains(descriptor.getAttributeValueType())) {
			this.distributionOrderGroupLevel1.setEnabled(true);
			this.distributionOrderGroupLevel2.setEnabled(true);
		} else {
			this.distributionOrderGroupLevel1.setSelected(false);
			this.distributionOrderGroupLevel2.setSelected(false);
			this.distributionOrderGroupLevel1.setEnabled(false);
			this.distributionOrderGroupLevel2.setEnabled(false);
		}
	}

}
