/*
 * Produces list cell text for area objects: the shortcut and display name from
 * AreaObjectModelUtil. For a null entry it shows the message resolved from a key, which is
 * messages.default.all unless another key is given.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;

import java.util.Date;

import javax.swing.ListCellRenderer;

import org.ralsarix.util.StringUtil;

public class AreaObjectCellRenderer extends AbstractListCellRenderer<AreaObjectModel> {

	public AreaObjectCellRenderer(ListCellRenderer listCellRenderer) {
		this(listCellRenderer, "messages.default.all");
	}

	/**
	 * A blank or null key makes null entries render as null text, not as a message.
	 */
	public AreaObjectCellRenderer(ListCellRenderer listCellRenderer, String nullObjectMessageKey) {
		super(listCellRenderer, null);

		this.nullObjectMessageKey = nullObjectMessageKey;
	}

	/**
	 * Declared after the constructors, but still set in the constructor before any rendering
	 * happens.
	 */
	private String nullObjectMessageKey;

	@Override
	public String getStringFromValue(AreaObjectModel object, Date date) {
		if (object == null) {
			return StringUtil.isBlank(nullObjectMessageKey) ? null
					: ModelEnviroment.getMessageResolver().resolveMessage(nullObjectMessageKey);
		} else {
			return AreaObjectModelUtil.getShortcutAndDisplayname(object);
		}
	}

}
