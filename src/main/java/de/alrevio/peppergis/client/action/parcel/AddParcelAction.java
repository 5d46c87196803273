/*
 * Creates a new parcel after asking whether it is real or virtual, then opens a modal dialog to
 * edit it. The user's choice maps to a ParcelType, an undo transaction is started, and a prefilled
 * ParcelModelImpl is handed to ParcelDialog. Three empty hooks let subclasses react:
 * doWithNewParcel through the dialog's callback, doAfterDialogClosed when the window closes, and
 * doAfter at the end of every invocation, cancelled or not.
 */
package de.alrevio.peppergis.client.action.parcel;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.ralsarix.math.projection.Wgs84Factory;

public class AddParcelAction extends AbstractAction {
	private static final long serialVersionUID = 2512251366904015086L;
	
	private Component parent;
	private ModelEnviroment modelEnviroment;

	public AddParcelAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.new"));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String real = ModelEnviroment.getMessageResolver().resolveMessageForEnum(ParcelType.REAL);
		String virtual = ModelEnviroment.getMessageResolver().resolveMessageForEnum(ParcelType.VIRTUAL);
		String cancel = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel");
		Object[] options = new Object[] {real, virtual, cancel};
		// Option indices follow the array order: 0 for real, 1 for virtual, 2 for cancel, and -1
		// (CLOSED_OPTION) when the dialog is closed.
		int choice = JOptionPane.showOptionDialog(
				parent, 
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(ParcelType.class), 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), 
				JOptionPane.DEFAULT_OPTION, 
				JOptionPane.QUESTION_MESSAGE, 
				null, 
				options, 
				real);
		// YES_OPTION is 0 and NO_OPTION is 1, so only real or virtual pass; cancel and closing go
		// straight to doAfter, and the default branch is not reached.
		if (choice >= JOptionPane.YES_OPTION && choice <= JOptionPane.NO_OPTION) {
			ParcelType type;
			switch (choice) {
			case JOptionPane.YES_OPTION:
				type = ParcelType.REAL;
				break;
			case JOptionPane.NO_OPTION:
				type = ParcelType.VIRTUAL;
				break;

			default:
				throw new RuntimeException();
			}
			modelEnviroment.getUndoManager().startTransaction();
			ParcelModel parcel = createParcel(type);
			// The callback passes this same parcel instance to doWithNewParcel; when it is invoked
			// is up to ParcelDialog.
			ParcelDialog parcelDialog = ParcelDialog.createParcelDialogForNewParcels(SwingUtils.findWindowParent(parent), parcel , Dialog.ModalityType.APPLICATION_MODAL,modelEnviroment, new CallBack<Object, Object>() {
				@Override
				public Object execute(Object... arg) {
					doWithNewParcel(parcel);
					return null;
				}
			});
			parcelDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					super.windowClosed(e);
					doAfterDialogClosed();
				}
			});
			// With APPLICATION_MODAL this call blocks until the dialog is hidden, so doAfter runs
			// only afterwards.
			parcelDialog.setVisible(true);
		}
		doAfter();
	}

	protected void doAfterDialogClosed() {
		
	}

	protected void doWithNewParcel(ParcelModel parcel) {
		
	}

	protected void doAfter() {
		
	}

	private ParcelModel createParcel(ParcelType type) {
		ParcelModel parcel = new ParcelModelImpl();
		parcel.setEditorUser(ModelEnviroment.getUserInformation().getUserModel());
		// The geometry starts as a point built from the values 0.0 and 0.0 through Wgs84Factory,
		// and the house number fields start empty rather than null.
		parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0)));
		parcel.setHouseNumber("");
		parcel.setHouseNumberExtension("");
		parcel.setImportKey(null);
		parcel.setType(type);
		parcel.setImportProcess(null);
		return parcel;
	}

}
