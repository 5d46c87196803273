/*
 * Shows a parcel's attribute values through the inherited parcel pane. The fetch date provider
 * goes to the superclass, and a second provider answers getSaveDate, so the date used for saving
 * can differ from the date values are read for.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAttributeValuePane;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.Date;
import java.util.Set;

// Attributanzeige, deren Speicherdatum von einem eigenen SaveDateProvider geliefert wird
public class DataManagerAttributeValuePane extends ParcelAttributeValuePane {
	private static final long serialVersionUID = 1L;

	private DateProvider saveDateProvider;
	
	public DataManagerAttributeValuePane(ParcelModel t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider fetchDateProvider, DateProvider saveDateProvider, boolean editable) {
		super(t, groups, modelEnviroment, editable, fetchDateProvider);
		this.saveDateProvider = saveDateProvider;
	}
	
	@Override
	protected Date getSaveDate() {
		// The provider is asked on every call, so the save date is whatever it returns at that
		// moment. A null saveDateProvider from the constructor makes this throw.
		return saveDateProvider.getDate();
	}
	
}
