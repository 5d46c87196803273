/*
 * Lists and edits the documents of a deliverer by filling in the hooks of the generic document
 * list pane. It supplies the deliverer's documents, creates new documents tied to that deliverer,
 * and unlinks and deletes removed ones. The constructor passes the deliverer to setValue once the
 * base pane is built.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public class DelivererDocumentPane
		extends AbstractDelivererDocumentListPane<DelivererDocumentModel, DelivererModel> {
	private static final long serialVersionUID = -4025649801683043533L;

	public DelivererDocumentPane(DelivererModel deliverer, DateProvider dateProvider, ModelEnviroment modelEnviroment,
			AbstractDelivererPane.EditMode editMode) {
		super(dateProvider, modelEnviroment, editMode);

		setValue(deliverer);
	}

	@Override
	protected DelivererDocumentModel createNewDocument(DelivererModel deliverer) {
		// A new document is linked to the deliverer from the start and stamped with the current
		// user as editor and with a user-made history change.
		DelivererDocumentModel document = new DelivererDocumentModelImpl();

		document.setDeliverer(deliverer);
		document.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		document.setHistoryChangeType(HistoryChangeType.USER);

		return document;
	}

	@Override
	protected void delete(DelivererDocumentModel document) {
		document.setDeliverer(null);
		document.delete();
	}

	@Override
	protected Iterable<DelivererDocumentModel> getDocuments(DelivererModel deliverer) {
		return deliverer.iterableDocuments();
	}
}
