/*
 * Shows the letters that have no parcel in the generic no-parcel dialog by supplying its
 * letter-specific hooks. Display text and deletion go through LetterModelUtil. The first column
 * header comes from the message resolver. The candidate letters are fetched through the model
 * environment's letter caller.
 */
package de.alrevio.peppergis.configuration.gui.letter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.configuration.gui.subscription.AbstractModelWithNoParcelDialog;

import java.awt.Component;
import java.util.Collection;

public class LettersWithNoParcelDialog extends AbstractModelWithNoParcelDialog<LetterModel>
{
	private static final long serialVersionUID = -2371705520874608202L;

	public LettersWithNoParcelDialog(Component parent,
			final Collection<LetterModel> letters,
			final ModelEnviroment modelEnvironment)
	{
		super(parent, letters, modelEnvironment);
	}

	@Override
	protected LocationWrapper getLocationWrapper(final LetterModel m)
	{
		// The location wrapper is built from the letter's parcel through the shared factory
		// instance.
		return LocationWrapperFactory.INSTANCE.createLocationWrapper(m, null, false, false);
	}

	@Override
	protected String getFirstColumnName()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.common");
	}

	@Override
	protected String getDisplayString(LetterModel m)
	{
		return LetterModelUtil.getDisplayString(m);
	}

	/**
	 * Removes one letter through LetterModelUtil, passing along the dialog's model environment so
	 * the deletion runs against the same environment the list was loaded from.
	 */
	@Override
	protected void delete(final LetterModel m)
	{
		LetterModelUtil.deleteLetter(m, getModelEnvironment());
	}
	
	/**
	 * The ignoreDistrict flag is handed unchanged to the letter caller, so any district filtering
	 * happens there rather than in this dialog.
	 */
	@Override
	protected Collection<LetterModel> processModels(final boolean ignoreDistrict)
	{
		return getModelEnvironment()
			.getAllCaller()
			.getLetterCaller()
			.processLettersWithoutParcel(ignoreDistrict);		
	}
}
