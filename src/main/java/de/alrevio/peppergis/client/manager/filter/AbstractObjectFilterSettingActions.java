/*
 * Adds a link to the ObjectFilterSettingDialog these actions serve, so subclass implementations of
 * apply, store and delete can read that dialog's state.
 */
package de.alrevio.peppergis.client.manager.filter;

public abstract class AbstractObjectFilterSettingActions extends
		AbstractFilterSettingActions {

	private ObjectFilterSettingDialog objectFilterSettingDialog;

	public AbstractObjectFilterSettingActions() {
		super();
	}
	
	public void setObjectFilterSettingDialog(
			ObjectFilterSettingDialog objectFilterSettingDialog) {
		this.objectFilterSettingDialog = objectFilterSettingDialog;
	}
	
	protected ObjectFilterSettingDialog getObjectFilterSettingDialog() {
		return objectFilterSettingDialog;
	}


}
