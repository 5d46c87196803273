/*
 * Builds an internal desktop frame around a Market2Gui and one ModelEnviroment shared by that GUI,
 * the dialogs and the menu actions. The constructor creates the environment, adds the GUI and only
 * then builds the menu bar, so the actions can reach both fields. Stop exports work on the GUI's
 * selected stops. Closing asks whether to save pending undoable changes before the environment is
 * closed, and incoming application messages go to the GUI, whose answer decides whether the frame
 * is restored and raised.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.export.ExportStopAction;
import de.alrevio.peppergis.client.gui.distributionorder.action.CreateDistributionOrderDialogAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopAddingDialog;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.market2.gui.Market2Gui;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.ralsarix.swing.DesktopClientApplication;

/**
 * Main market2 window counted under the stop module. Its stop and distribution order menus are built
 * once in the constructor.
 */
public class Market2InternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 2827670151867117392L;

	/**
	 * Created per frame in the constructor and closed only when close() returns CLOSE.
	 */
	private ModelEnviroment modelEnvironment;

	/**
	 * Must be set before createMenuBar runs, because each Market2ExportStopAction reads it in its
	 * constructor.
	 */
	private Market2Gui gui;

	public Market2InternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.market2"), true, true, true);
		this.modelEnvironment = new ModelEnviroment(application);
		// The assignment inside add() keeps the required order: gui is non-null before the menu
		// bar is built.
		this.add(gui = new Market2Gui(modelEnvironment, this.getRootPane().getLayeredPane()));
		this.createMenuBar();
		// Packing after the menu bar is set lets the preferred size include it.
		this.pack();

	}

	private void createMenuBar() {

		JMenuBar menuBar = new JMenuBar();

		JMenu customerMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"));

		Action addCustomerAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.newCustomer")) {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};

		JMenu stopMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"));

		Action addStopAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.new.order")) {

			private static final long serialVersionUID = -6819369203783657586L;

			@Override
			public void actionPerformed(ActionEvent e) {
				StopAddingDialog.createAndShow(modelEnvironment, Market2InternalFrame.this);
			}
		};

		stopMenu.add(addStopAction);

		stopMenu.add(new Market2ExportStopAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.exportLocal"),
				StopExportParameter.StopExportType.DEFAULT));

		// The second element of the returned pair decides whether a server export item is offered;
		// it is read once here, so a later change is not reflected in the menu.
		boolean toServerActive = this.modelEnvironment.getAllCaller().getExportCaller().getExportEnable(getModuleType()).getElement2();
		// ob servertourexport aktiv
		if (toServerActive) {
			stopMenu.add(new Market2ExportStopAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.exportRemote"),
					StopExportParameter.StopExportType.TO_SERVER));
		}

		stopMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		menuBar.add(stopMenu);

		JMenu distributionOrderMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders"));
		// The parent is found once, when the menu is built. The order dialog uses that window or
		// internal frame as its owner.
		Component parentWindow = SwingUtils.findWindowOrInternalFrameParent(this);
		distributionOrderMenu.add(new CreateDistributionOrderDialogAction(parentWindow, this.modelEnvironment,
				new DistributionOrderModelUtil.CountCache(), new DistributionOrderDeliveryLocationPoiCache()));
		menuBar.add(distributionOrderMenu);

		this.setJMenuBar(menuBar);

	}

	@Override
	public CloseType close() {
		// Without undoable changes the frame closes at once with no prompt.
		if (this.modelEnvironment.getUndoManager().canUndo()) {
			int answer = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"), ModelEnviroment
					.getMessageResolver().resolveMessage("messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Yes stores the changes, and validation errors go to the undo manager's handler and
			// keep the frame open.
			switch (answer) {
			case JOptionPane.YES_OPTION:
				try {
					// Storing may fail validation; only a successful store falls through to
					// closing the environment.
					this.modelEnvironment.getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					this.modelEnvironment.getUndoManager().handleValidateException(e);
					return CloseType.REJECT_CLOSING;
				}
				break;

			// No discards pending changes and proceeds to close.
			case JOptionPane.NO_OPTION:
				break;
			// Cancel, and dismissing the dialog, keep the frame open and leave the environment
			// untouched.
			default:
				return CloseType.REJECT_CLOSING;
			}
		}
		// Reached only on the no-changes, Yes-stored and No paths.
		this.modelEnvironment.close();
		return CloseType.CLOSE;
	}

	@Override
	public PeppergisModule getModuleType() {
		return PeppergisModule.STOP;
	}

	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		super.consumeApplicationMessage(message);
		// The GUI's answer both triggers raising the frame and becomes this method's return value.
		boolean toFront = this.gui.consumeApplicationMessage(message);
		if (toFront) {
			try {
				// De-iconifies first; a veto is ignored and the frame is still brought to front.
				this.setIcon(false);
			} catch (PropertyVetoException e) {
			}
			this.toFront();
		}
		return toFront;
	}

	/**
	 * Export action whose context is the current stop selection of this frame's GUI, tagged with
	 * this frame's module type.
	 */
	private class Market2ExportStopAction extends ExportStopAction {

		private static final long serialVersionUID = -5534406649836734031L;

		public Market2ExportStopAction(String title, StopExportParameter.StopExportType currentExportTypeCode) {
			// The parent is resolved from gui at construction, so gui must already be assigned.
			super(title, SwingUtils.findWindowOrInternalFrameParent(gui), modelEnvironment, currentExportTypeCode, getModuleType());
		}

		@Override
		protected Collection<StopModel> createContext() {
			// Evaluated when the export runs, so it uses the selection at that moment rather than
			// when the menu was built.
			return gui.getSelectedStops();
		}

	}

}
