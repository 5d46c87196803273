/*
 * Area-specific quick filter pane that adds a "distribution order" flag to each disjunct class
 * filter set. The setting pane it creates is an anonymous subclass that forwards layer and set
 * lookups back to this pane, so both work on the same layer and set collection. The Additional
 * hook keeps one checkbox in the distributionOrder field and moves the flag between that checkbox
 * and a DisjunctClassFilterSetModel when a set is filled, created, duplicated or saved.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.area;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.AbstractDisjunctClassQuickFilterPane;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.AbstractDisjunctClassQuickFilterSettingPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AreaDisjunctClassQuickFilterPane extends AbstractDisjunctClassQuickFilterPane<AreaAttributeValueDescriptorModel> {
	
	private static final long serialVersionUID = -4039005424973382919L;
	/**
	 * Only assigned inside getUpperAreaListComponent, so the other Additional callbacks
	 * dereference it and need that method to have run first.
	 */
	private JCheckBox distributionOrder;

	public AreaDisjunctClassQuickFilterPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}
	
	@Override
	protected AbstractDisjunctClassQuickFilterSettingPane<AreaAttributeValueDescriptorModel> createAbstractDisjunctClassFilterSettingPane(){
		return new AreaDisjunctClassQuickFilterSettingPane(getModelEnviroment()) {
			private static final long serialVersionUID = 1099640924371398355L;
			@Override
			protected AreaLayerModel getLayer() {
				// Qualified outer call, because a plain getLayer() here would recurse into this
				// override.
				return AreaDisjunctClassQuickFilterPane.this.getLayer();
			}
			@Override
			protected Collection<DisjunctClassFilterSetModel> getAllSets() {
				return AreaDisjunctClassQuickFilterPane.this.getAllSets();
			}
		};
	}
	
	@Override
	protected AbstractDisjunctClassQuickFilterPane.Additional createAdditional(){
		return new AbstractDisjunctClassQuickFilterPane.Additional() {
			@Override
			public void fillValues(DisjunctClassFilterSetModel selectedValue) {
				// A null flag on the set is shown as unchecked.
				distributionOrder.setSelected(PrimitiveUtil.nullToFalse(selectedValue.getDistributionOrderActive()));
			}
			@Override
			public Component getUpperAreaListComponent() {
				JPanel panel = new JPanel(new BorderLayout());
				// Each call replaces the field, so later callbacks act on the most recently built
				// checkbox.
				distributionOrder = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"));
				// Starts read-only until setEditable(true) enables it.
				distributionOrder.setEnabled(false);
				panel.add(distributionOrder, BorderLayout.WEST);
				return panel;
			}
			@Override
			public void createSet(DisjunctClassFilterSetModel set){
				// New sets begin with distribution ordering switched off rather than null.
				set.setDistributionOrderActive(false);
			}
			@Override
			public void setEditable(boolean enable){
				distributionOrder.setEnabled(enable);
			}
			@Override
			public void duplicate(DisjunctClassFilterSetModel orig, DisjunctClassFilterSetModel dup) {
				dup.setDistributionOrderActive(orig.getDistributionOrderActive());
			}
			@Override
			public void save(DisjunctClassFilterSetModel disjunctClassFilterSetModel){
				// Writes the checkbox state back, so a set edited without the checkbox ever being
				// shown would still need the component to have been built.
				disjunctClassFilterSetModel.setDistributionOrderActive(distributionOrder.isSelected());
			}
		};
	}
	
}
