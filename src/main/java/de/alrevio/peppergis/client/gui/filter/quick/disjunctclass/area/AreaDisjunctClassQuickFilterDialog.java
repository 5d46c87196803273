/*
 * Area variant of the disjunct class quick filter dialog. It passes a localized title to the
 * shared dialog base and supplies an area-specific pane built on the dialog's model environment;
 * the class stays abstract, so a concrete subclass must fill in whatever the base still leaves
 * open.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.area;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.AbstractDisjunctClassQuickFilterDialog;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.AbstractDisjunctClassQuickFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;

import java.awt.Component;

public abstract class AreaDisjunctClassQuickFilterDialog extends AbstractDisjunctClassQuickFilterDialog<AreaAttributeValueDescriptorModel> {

	private static final long serialVersionUID = 2791496028198418793L;

	public AreaDisjunctClassQuickFilterDialog(Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.quick.disjunct.area"));
	}
	
	@Override
	protected AbstractDisjunctClassQuickFilterPane<AreaAttributeValueDescriptorModel> getDisjunctClassQuickFilterPane(){
		// A new pane is built on each call, so callers that need the same instance must keep the
		// result themselves.
		return new AreaDisjunctClassQuickFilterPane(getModelEnviroment());
	}
	
}
