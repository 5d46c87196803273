/*
 * Lists and edits the documents of an area deliverer by filling in the hooks of the generic
 * document list pane. It supplies the deliverer's documents, creates new documents tied to that
 * deliverer, and unlinks and deletes removed ones. The constructor passes the area deliverer to
 * setValue once the base pane is built.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererDocumentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererDocumentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public class AreaDelivererDocumentPane
		extends AbstractDelivererDocumentListPane<AreaDelivererDocumentModel, AreaDelivererModel> {
	private static final long serialVersionUID = -4025649801683043533L;

	public AreaDelivererDocumentPane(AreaDelivererModel areaDeliverer, DateProvider dateProvider,
			ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode) {
		super(dateProvider, modelEnviroment, editMode);

		setValue(areaDeliverer);
	}

	@Override
	protected AreaDelivererDocumentModel createNewDocument(AreaDelivererModel areaDeliverer) {
		// A new document is linked to the area deliverer from the start and stamped with the
		// current user as editor and with a user-made history change.
		AreaDelivererDocumentModel document = new AreaDelivererDocumentModelImpl();

		document.setAreaDeliverer(areaDeliverer);
		document.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		document.setHistoryChangeType(HistoryChangeType.USER);

		return document;
	}

	@Override
	protected void delete(AreaDelivererDocumentModel document) {
		document.setAreaDeliverer(null);
		document.delete();
	}

	@Override
	protected Iterable<AreaDelivererDocumentModel> getDocuments(AreaDelivererModel areaDeliverer) {
		return areaDeliverer.iterableDocuments();
	}

}
