package de.alrevio.peppergis.client.alias.bulk;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Abstract action for creating alias in a bulk run
 */
public abstract class AbstractBulkAliasInsertAction< T extends Model > extends AbstractAction
{
	private static final long serialVersionUID = 8719342926000983005L;

	private Component parent;

	private ModelEnviroment modelEnviroment;

	/**
	 * Constructor
	 * @param parent parent component
	 * @param modelEnviroment with model data
	 */
	public AbstractBulkAliasInsertAction( Component parent, ModelEnviroment modelEnviroment )
	{
		super( ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkInsertAction" ) );

		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * @param e action event
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		BulkAliasSearchPane bulkAliasSearchPane = new BulkAliasSearchPane();
		// Any answer other than OK, including closing the dialog, ends the action without
		// searching.
		int d = JOptionPane.showConfirmDialog( SwingUtils.findWindowOrInternalFrameParent( parent ), bulkAliasSearchPane, getSearchTitle(), JOptionPane.OK_CANCEL_OPTION );
		if( d == JOptionPane.OK_OPTION )
		{
			String part = bulkAliasSearchPane.getPart();
			String replacement = bulkAliasSearchPane.getReplacement();
			// find matching models
			List< T > matched = getMatchedModels( part );
			int size = matched.size();
			int count = 1;
			for( T t : matched )
			{
				// The proposed alias is the name with the first case-insensitive match of part
				// replaced. The user may edit it in the text field before confirming.
				BulkAliasConfirmPane bulkAliasConfirmPane = new BulkAliasConfirmPane( getDescription( t ), getReplacedValue( t, part, replacement ), getAliasNames( t ) );
				// The title shows progress, e.g. "(3/7)" for the third of seven matches. NO or
				// closing the dialog skips only this model; CANCEL stops the whole run.
				d = JOptionPane.showConfirmDialog( SwingUtils.findWindowOrInternalFrameParent( parent ), bulkAliasConfirmPane, getConfirmTitle() + " (" + count + "/" + size + ")", JOptionPane.YES_NO_CANCEL_OPTION );
				if( d == JOptionPane.YES_OPTION )
				{
					UndoManager undoManager = modelEnviroment.getUndoManager();
					// Each accepted alias gets its own transaction, so a failed store rolls back
					// only that alias and the loop moves on to the next model.
					undoManager.startTransaction();
					createAlias( t, bulkAliasConfirmPane.getNewAlias() );
					undoManager.finishTransaction( "" );
					try
					{
						undoManager.storeTransactions();
					}
					catch( ValidateException e1 )
					{
						// A validation failure is dropped here and the user gets no message.
						undoManager.rollbackTransaction();
					}
				}
				else if( d == JOptionPane.CANCEL_OPTION )
				{
					break;
				}
				// The count advances for skipped models as well, so the title keeps matching the
				// position in the list.
				count++;
			}
		}
	}

	/**
	 * @return the modelEnviroment
	 */
	protected ModelEnviroment getModelEnviroment()
	{
		return modelEnviroment;
	}

	/**
	 * Create a new alias agains the model and the string
	 * @param t model
	 * @param newAlias string
	 */
	protected abstract void createAlias( T t, String newAlias );

	/**
	 * @return title for the search dialog
	 */
	protected abstract String getSearchTitle();


	/**
	 * @return title for the confirm dialog
	 */
	protected abstract String getConfirmTitle();

	/**
	 * @return list of matched models
	 */
	protected abstract List< T > getMatchedModels( String part );

	/**
	 * @param t model
	 * @return the description for the replacement model
	 */
	protected abstract String getDescription( T t );

	/**
	 * Determine the replacedValue with this replacement
	 * @param t model
	 * @param part getPart
	 * @param replacement getReplacement
	 * @return the replaced value
	 */
	protected abstract String getReplacedValue( T t, String part, String replacement );

	/**
	 * Determine a list of all aliasnames
	 * @param t model
	 * @return list of names
	 */
	protected abstract List< String > getAliasNames( T t );
}
