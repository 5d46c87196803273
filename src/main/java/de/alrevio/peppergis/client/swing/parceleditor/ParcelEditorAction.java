/*
 * Supplies AbstractWindowOpenerAction with the three hooks it needs to open the parcel editor: a
 * fixed window id, a factory for the frame and the module the window belongs to.
 */
package de.alrevio.peppergis.client.swing.parceleditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

/**
 * Opens the building editor window, with no icon, under the data manager module.
 */
public class ParcelEditorAction extends AbstractWindowOpenerAction {

	private static final long serialVersionUID = -3601015213839059014L;

	public ParcelEditorAction(PepperGisDesktopApplication applicaton) {
		// The title is passed as a literal string rather than resolved through the message
		// resolver as the other actions do.
		super(applicaton, "Gebäudeeditor", null);

	}

	@Override
	protected String getWindowId(ModelEnviroment modelEnviroment) {
		// The id is constant regardless of the model environment passed in.
		return "parceleditor";
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnviroment) throws Exception {
		return new ParcelEditorInternalFrame(getApplication());
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.DATE_MANAGER;
	}
}
