/*
 * Runs a wage modifier over history area tours through the shared base dialog. start sends the
 * search dto together with the stored WageModifierDto to the asynchronous caller and gets back a
 * token, and getResult fetches the matching modify result with that token. Both the dialog title
 * and the run title come from resolving the modifier's class name as a message key.
 */
package de.alrevio.peppergis.wage.gui.history.create;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

public class ModifyHistoryAreaToursDialog extends AbstractHistoryAreaToursDialog {

	private static final long serialVersionUID = 1106837472957792317L;
	/**
	 * Set once in the constructor. It supplies both titles and is sent with every start.
	 */
	private WageModifierDto wageModifierDto;

	public ModifyHistoryAreaToursDialog(ModelEnviroment modelEnviroment, Window owner, WageModifierDto wageModifierDto) {
		super(modelEnviroment, owner,ModelEnviroment.getMessageResolver().resolveMessage(wageModifierDto.getClazzName()));
		this.wageModifierDto = wageModifierDto;
	}

	@Override
	protected String getRunDialogTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(wageModifierDto.getClazzName());
	}

	@Override
	protected AsynchronousDto<WageExportDto> getResult(String token, ModelEnviroment modelEnviroment) {
		return modelEnviroment.getAllCaller().getAsynchronousCaller().getModifyHistoryAreaToursResult(token);
	}

	@Override
	protected String start(HistoryAreaTourSearchDto searchDto, ModelEnviroment modelEnviroment) {
		return modelEnviroment.getAllCaller().getAsynchronousCaller().modifyHistoryAreaTours(searchDto, wageModifierDto);
	}
	
	public static List<HistoryAreaTourModel> show(ModelEnviroment modelEnviroment, Component parent, WageModifierDto wageModifierDto) {
		Window window = SwingUtils.findWindowParent(parent);
		AbstractHistoryAreaToursDialog dialog = new ModifyHistoryAreaToursDialog(modelEnviroment, window, wageModifierDto);
		dialog.setModal(true);
		dialog.pack();
		// Modal, so the result is read only after the dialog closes.
		dialog.setVisible(true);
		return dialog.getResult();
	}

	@Override
	protected int getProgressBarCount(ModelEnviroment modelEnviroment) {
		// Always one progress bar, whatever the modifier.
		return 1;
	}
}
