/*
 * Renders a wage parameter in a list as its name, or as the message resolved for
 * messages.error.noName when the name is blank; the date argument is not used.
 */
package de.alrevio.peppergis.wage.parameter;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;

import java.util.Date;

import org.ralsarix.util.StringUtil;

public class WageParameterListCellRenderer extends
		AbstractListCellRenderer<WageParameterModel> {

	@Override
	protected String getStringFromValue(WageParameterModel object, Date date) {
		return StringUtil.isBlank(object.getName()) ? ModelEnviroment
				.getMessageResolver().resolveMessage("messages.error.noName")
				: object.getName();
	}

}
