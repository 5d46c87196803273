/*
 * A model combo box over branches that shows each branch by its name, with the optional null entry
 * handled by the base class.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.model.base.BranchModel;

import java.util.Collection;

public class BranchComboBox extends AbstractModelComboBox<BranchModel> {

	private static final long serialVersionUID = 8772046722625818360L;

	public BranchComboBox(Collection<BranchModel> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	@Override
	protected String getStringRepresentation(BranchModel t) {
		return t.getName();
	}

}
