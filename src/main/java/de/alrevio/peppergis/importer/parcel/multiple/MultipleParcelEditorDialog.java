package de.alrevio.peppergis.importer.parcel.multiple;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Collection;

/**
 * Shows the groups of parcels with the same address in the editor pane, which merges them. OK
 * stores the merges, cancel drops the unstored ones. The dialog shows itself on construction and
 * closes the model environment it was given when it is disposed.
 */
public class MultipleParcelEditorDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 1L;

	private MultipleParcelEditorPane2 pane;

	public MultipleParcelEditorDialog(Component parent, Dialog.ModalityType modalityType,
			ModelEnviroment modelEnviroment, Collection<Collection<ParcelModel>> data) throws CanceledException {
		super(modelEnviroment, parent,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.multipleParcelTitle"), modalityType);
		pane = new MultipleParcelEditorPane2(modelEnviroment, data);
		setVisible(true);
	}

	@Override
	protected Component getMainComponent() {
		return pane;
	}

	/**
	 * The pane opens and finishes its own transaction for each merge.
	 */
	@Override
	protected boolean startTransactionOnSetVisible() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		modelEnviroment.close();
	}
}
