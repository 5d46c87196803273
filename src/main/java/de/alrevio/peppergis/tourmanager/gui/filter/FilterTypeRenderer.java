/*
 * Renders filter values as text for lists that may mix types: null becomes a localized
 * placeholder, a PoiModel its name, and anything else its toString value.
 */
package de.alrevio.peppergis.tourmanager.gui.filter;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.base.PoiModel;

import java.util.Date;

public class FilterTypeRenderer extends AbstractListCellRenderer {

	private static final long serialVersionUID = 7178575086847585342L;

	/**
	 * The area object provider goes straight to the superclass; this class does not use it itself.
	 */
	public FilterTypeRenderer(ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
        super(areaObjectProvider);
    }

    /**
     * Checks run in order, so null never reaches the instanceof test or toString.
     */
    @Override
    public String getStringFromValue(Object object, Date date) {
        if (object == null)
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA");

        if (object instanceof PoiModel) {
            return ((PoiModel) object).getName();
        }

        return object.toString();
    }
}
