package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.transfer.AbstractModelTransferable;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Kopieren der Eintraege eines Datamodels
 * (aus den Swing Components raus)
 * 
 *
 * @param <O> the generic type
 */
public abstract  class ModelCopyAction<O extends Model>
		extends AbstractCopyAction<O>
{
	
	private static final long serialVersionUID = 674386880122247005L;

	/**
	 * Instantiates a new model copy action.
	 *
	 * @param title the title
	 * @param collection the collection
	 */
	public ModelCopyAction(String title,
			Collection<O> collection)
	{
		super(title, collection);
	}

	/**
	 * The same object is returned as both Transferable and ClipboardOwner, so
	 * createModelTransferable must return something that implements both. The clipboard then
	 * notifies that same object when it loses ownership.
	 */
	@Override
	protected Tupel<Transferable, ClipboardOwner> createTransferables(Collection<O> data)
	{
		final AbstractModelTransferable<O> transferableContent = createModelTransferable(data);
		return new Tupel<Transferable, ClipboardOwner>(transferableContent, transferableContent);
	}

	/**
	 * Erzeugt das Transferable fuer die gegebenen Daten.
	 *
	 * @param data the data
	 * @return the abstract model transferable
	 */
	protected abstract AbstractModelTransferable<O> createModelTransferable(Collection<O> data);

}
