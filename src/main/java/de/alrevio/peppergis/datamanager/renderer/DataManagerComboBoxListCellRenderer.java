/*
 * Renders Model values as text in a list or combo box cell. A non-null string from the
 * DataManagerGui takes priority; otherwise a type-specific display string is used for parcels,
 * subscriptions, letters, POIs and stops. Parcels get their text colour from the parcel's own
 * colour at the given date. When constructed with withEmptyBorder, every rendered component that
 * is a JComponent gets a 5-pixel empty border on all sides.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.datamanager.gui.DataManagerGui;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public class DataManagerComboBoxListCellRenderer extends AbstractListCellRenderer<Model> {

	private DataManagerGui gui;
	private boolean withEmptyBorder;

	public DataManagerComboBoxListCellRenderer(DataManagerGui gui, boolean withEmptyBorder) {
		super(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER, false);
		this.gui = gui;
		this.withEmptyBorder = withEmptyBorder;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass builds and fills the component first, so the border set below replaces
		// whatever border that component carried.
		Component ret = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		if (withEmptyBorder && ret instanceof JComponent) {
			((JComponent) ret).setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return ret;
	}

	@Override
	protected String getStringFromValue(Model value, Date date) {
		// The gui's string wins even for the model types handled below, so those fallbacks run
		// only when the gui returns null.
		String ret = gui.getModelString(value);
		if (ret != null) {
			return ret;
		}
		// The first matching instanceof branch decides the text. A value of none of these types,
		// including null once the gui has returned null for it, falls through to an empty string.
		if (value instanceof ParcelModel) {
			return ParcelModelUtil.getAddress((ParcelModel) value);
		} else if (value instanceof SubscriptionModel) {
			// The date given to the renderer is passed on, so a subscription's text can vary with
			// the date being displayed.
			return SubscriptionModelUtil.getDisplayString(
					(SubscriptionModel) value, date, false, false);
		} else if (value instanceof LetterModel) {
			return LetterModelUtil.getDisplayString((LetterModel) value);
		} else if (value instanceof PoiModel) {
			return PoiModelUtil.getShortInformation((PoiModel) value);
		} else if (value instanceof StopModel) {
			return StopModelUtil.getDisplayString((StopModel) value);
		}
		return "";
	}

	@Override
	protected Color getColorOfText(Model value, Date date) {
		Color ret = null;
		// Parcels are coloured by ParcelModelUtil for the given date, with Color.BLACK passed
		// alongside two null arguments. Every other model type keeps the superclass colour.
		if (value instanceof ParcelModel) {
			ret = ParcelModelUtil.getColorOfParcel((ParcelModel) value, null,
					null, Color.BLACK, date);
		} else {
			ret = super.getColorOfText(value, date);
		}
		return ret;
	}
}
