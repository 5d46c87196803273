/*
 * Writes the data manager table as comma-separated UTF-8 text: a title line, then either the
 * selected models or every visible row in view order. The text is saved through FileUtil under the
 * display name of the current type. The constructor flag chooses both the action's label and which
 * rows are exported.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.datamanager.gui.DataManagerGui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DataClientExportFileAction extends AbstractAction {

	private static final long serialVersionUID = 8217045393540910534L;

	private Window parent;
	private String fileExtension;
	private DataManagerGui gui;
	private boolean markedOnly;

	public DataClientExportFileAction(Window parent, String fileExtension, DataManagerGui gui, boolean markedOnly) {
		super(markedOnly ? ModelEnviroment.getMessageResolver().resolveMessage("messages.area.mark")
				: ModelEnviroment.getMessageResolver().resolveMessage("messages.data.result"));

		this.parent = parent;

		this.fileExtension = fileExtension;
		this.gui = gui;
		this.markedOnly = markedOnly;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder builder = new StringBuilder();

		String glue = ",";

		// The header uses the same comma as the rows.
		builder.append(this.gui.getTitleString(",")).append('\n');

		if (markedOnly) {
			List<? extends Model> models = this.gui.getTableSelection();
			for (Model m : models) {
				builder.append(gui.getModelString(m, glue, true)).append('\n');
			}
		} else {
			// Zeilenindex der Ansicht in den Modellindex umrechnen
			for (int i = 0; i < this.gui.getTableRowCount(); i++) {
				// Rows are walked in view order, and each view index is converted to a model
				// index, so sorting in the table decides the export order.
				builder.append(gui.getTableRowString(this.gui.getTable().convertRowIndexToModel(i), glue, true)).append('\n');
			}
		}

		try {
			FileUtil.saveFile(
					Collections.singletonMap(ModelEnviroment.getMessageResolver().resolveMessageForEnum(this.gui.getCurrentType()),
							builder.toString().getBytes("UTF-8")),
					this.parent, this.fileExtension);
		} catch (IOException e1) {
			// Only IOException is caught; its message is shown in an error dialog.
			JOptionPane.showMessageDialog(this.parent, e1.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
