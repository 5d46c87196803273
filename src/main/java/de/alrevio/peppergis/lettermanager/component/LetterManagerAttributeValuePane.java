/*
 * Attribute value pane for letters that reads values at the date of one provider but saves them at
 * the date of a second, separate provider.
 */
package de.alrevio.peppergis.lettermanager.component;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.letter.LetterAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterModel;

import java.util.Date;
import java.util.Set;

public class LetterManagerAttributeValuePane extends LetterAttributeValuePane {

	private static final long serialVersionUID = 1L;

	private DateProvider saveDateProvider;
	
	
	public LetterManagerAttributeValuePane(LetterModel t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider fetchDateProvider, DateProvider saveDateProvider) {
		super(t, groups, modelEnviroment, fetchDateProvider);
		this.saveDateProvider = saveDateProvider;
	}
	
	/**
	 * Saved values use saveDateProvider's date, independent of the fetch date provider handed to
	 * the superclass.
	 */
	@Override
	protected Date getSaveDate() {
		return saveDateProvider.getDate();
	}

}
