/*
 * Holds a modal dialog around a MultiAreaObjectSelectionPane. It passes selection reads and writes
 * and the enabled state through to that pane. OK and Cancel each notify the CallBack with the
 * dialog itself before disposing it, so the callback can still read the selection. The pane is
 * created only in getMainComponent, so the selection and enabled methods need it to have run
 * first.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MultiAreaObjectSelectionDialog extends CommonDialog implements MultiAreaObjectSelector {

	private static final long serialVersionUID = 7094886654537485186L;
	
	/**
	 * Receives the dialog on OK or Cancel, while it is not yet disposed.
	 */
	public interface CallBack{
		
		public void doOnOk(MultiAreaObjectSelectionDialog dialog);

		public void doOnCancel(MultiAreaObjectSelectionDialog dialog);
		
	}

	private ModelEnviroment modelEnviroment;
	
	private MultiAreaObjectSelectionPane multiAreaObjectSelectionPane;

	private CallBack callBack;

	private DateProvider dateProvider;
	
	/**
	 * The model environment and date provider are stored before buildLayout, because
	 * getMainComponent passes both to the pane it creates.
	 */
	public MultiAreaObjectSelectionDialog(Window parent, ModelEnviroment modelEnviroment, CallBack callBack, DateProvider dateProvider) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaSelection"), Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;		
		this.callBack = callBack;
		this.dateProvider = dateProvider;
		this.buildLayout();
		this.pack();
		SwingUtils.centerDialog(this, parent);		
	}

	
	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 3612134692915777092L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The callback runs before dispose, so it sees the dialog and its pane as they
				// were when the user cancelled.
				MultiAreaObjectSelectionDialog.this.callBack.doOnCancel(MultiAreaObjectSelectionDialog.this);
				MultiAreaObjectSelectionDialog.this.dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		this.multiAreaObjectSelectionPane = new MultiAreaObjectSelectionPane(this.modelEnviroment, this.dateProvider);
		return this.multiAreaObjectSelectionPane;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 9175059313689328200L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// doOnOk can call getSelectedAreaObjects on the dialog it receives, since disposal
				// happens only afterwards.
				MultiAreaObjectSelectionDialog.this.callBack.doOnOk(MultiAreaObjectSelectionDialog.this);
				MultiAreaObjectSelectionDialog.this.dispose();
			}
		};
	}


	@Override
	public Collection<AreaObjectModel> getSelectedAreaObjects() {
		return this.multiAreaObjectSelectionPane.getSelectedAreaObjects();
	}


	@Override
	public void setSelectedAreaObjects(Collection<AreaObjectModel> areaObjectModels) {
		this.multiAreaObjectSelectionPane.setSelectedAreaObjects(areaObjectModels);
	}


	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		this.multiAreaObjectSelectionPane.setEnabled(b);
	}

	
}
