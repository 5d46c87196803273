/*
 * Extends the area attribute value pane so that the date used when saving values comes from a
 * separate DateProvider, while the fetch provider is handed to the superclass unchanged. This lets
 * values be read for one date and stored for another.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.area.AreaAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;

import java.util.Date;
import java.util.Set;

public class AreaAdministrationAttributeValuePane extends AreaAttributeValuePane {

	private static final long serialVersionUID = 1L;

	private DateProvider saveDateProvider;

	public AreaAdministrationAttributeValuePane(AreaObjectModel t,
			Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment,
			DateProvider fetchDateProvider, DateProvider saveDateProvider) {
		super(t, groups, modelEnviroment, fetchDateProvider);
		this.saveDateProvider = saveDateProvider;
	}

	@Override
	protected Date getSaveDate() {
		// The provider is asked on every call rather than once at construction, so a date changed
		// after the pane is built is still the one used for saving.
		return saveDateProvider.getDate();
	}
}
