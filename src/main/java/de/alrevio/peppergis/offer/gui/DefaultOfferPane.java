/*
 * Offer pane without extensions: it adds no extra tabs and supplies a null extension model, so
 * getOfferModel yields a pair whose second element is null; OfferDialog uses it when no special
 * offer type is configured.
 */
package de.alrevio.peppergis.offer.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.offer.gui.extension.ExtensionPane;

import java.util.Collections;
import java.util.List;

public class DefaultOfferPane extends AbstractOfferPane<Model> {

	private static final long serialVersionUID = -1320457002337616033L;

	public DefaultOfferPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List<ExtensionPane> getExtensionComponents() {
		return Collections.emptyList();
	}

	@Override
	protected Model createOrGetExtensionModel(OfferModel offer) {
		return null;
	}

}
