/*
 * Supplies the three columns of a distribution order status history table: set date, status and
 * who set it. The row objects are passed to getValue through AbstractModelTableModel. Every column
 * is reported as String.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.base;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;

import org.ralsarix.util.StringUtil;

public class DistributionOrderStatusObjectTableModel extends AbstractModelTableModel<DistributionOrderStatusObjectModel> {
	
	@Override
	public int getColumnCount() {
		return 3;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		
		switch( columnIndex){
			case 0: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
			case 1: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
			case 2: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
			default:
				return null;
		}
		
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}
	
	
	/**
	 * Formats one status entry for the given column. Column 0 formats the set date with
	 * FormUtil.TIMEFORMAT, passing an empty string as the third argument. Column 1 shows the
	 * message text resolved for the status enum.
	 */
	@Override
	protected Object getValue(DistributionOrderStatusObjectModel t, int columnIndex) {
		
		switch( columnIndex){
		
			case 0:
				return FormUtil.dateToString( t.getSetDate(), FormUtil.TIMEFORMAT, "");
			case 1: 
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum( t.getStatus());
			case 2:
				// A null system flag counts as false. System-set entries show "AUTO" instead of a
				// user. Otherwise the user's login is shown, with an empty string when there is no
				// user or no login.
				boolean system = PrimitiveUtil.nullToFalse( t.getSystem());
				String text;
				
				if( system ){
					text = "AUTO";
				} else {
					UserModel user = t.getUser();
					text = (user == null) ? "" : StringUtil.nullToEmpty( user.getLogin());
				}
				return text;
	
			default:
				return null;
		}
	}

}
