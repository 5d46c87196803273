/*
 * Opens a modal stop search dialog built around a Market2StopPane and shows it whenever the action
 * fires. The dialog and pane are built on the first call and then reused, so search input and
 * results stay between openings. Changes to the pane's result list and to its selection are passed
 * to two protected hook methods. Both hooks do nothing here, so subclasses override them to react.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopPane;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SearchStopAction2 extends AbstractAction {

	private static final long serialVersionUID = 8869828986582888205L;
	private Market2StopPane market2StopPane;
	
	/**
	 * Stays null until the first actionPerformed call; createDialog assigns it exactly once.
	 */
	protected JDialog dialog;
	private ModelEnviroment modelEnviroment;
	private Component parent;
	private String title;
	/**
	 * Both this and stopSearchDto are null when the three-argument constructor is used; they are
	 * passed on unchanged to the success handler and to the pane.
	 */
	private CommonStopPopupMenu.AfterSuccessHandler.Action action;
	private Market2StopSearchDto stopSearchDto;
	
	
	public SearchStopAction2(ModelEnviroment modelEnviroment,Component parent, String title) {
		this(modelEnviroment,parent, title,null,null);
	}
		
	public SearchStopAction2(ModelEnviroment modelEnviroment,Component parent, String title,CommonStopPopupMenu.AfterSuccessHandler.Action action,Market2StopSearchDto stopSearchDto) {
		super(title);
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
		this.title = title;
		this.action = action;
		this.stopSearchDto = stopSearchDto;
	}

	private void createDialog() {
		
		// The dialog is owned by the window that contains parent, and APPLICATION_MODAL blocks
		// input to every other window of the application while it is shown.
		Window providentParent = SwingUtils.findWindowParent(parent);
		dialog = new JDialog(providentParent,title,Dialog.ModalityType.APPLICATION_MODAL);

		// The success handler is bound to this dialog and to the optional action, so the pane can
		// act on the dialog after an operation succeeds.
		CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler = CommonStopPopupMenu.getAfterSuccessHandler(dialog, action);

		market2StopPane = new Market2StopPane(this.modelEnviroment,dialog.getLayeredPane(), afterSuccessHandler, stopSearchDto) {

			private static final long serialVersionUID = 1105638812149723864L;

			// super runs first so the pane updates itself, then the same list goes to the outer
			// hook.
			protected void setModelsList(List<StopModel> models) {
				super.setModelsList(models);
				SearchStopAction2.this.setModelsList(models);
			};

			@Override
			protected boolean isOpenPossible() {
				return true;
			}

			@Override
			protected boolean canBeOpenedInMarket2() {
				return false;
			}
		};
		// Each selection event reads the pane's full current selection and passes it on; events
		// with valueIsAdjusting set are not filtered, so one mouse drag can fire the hook several
		// times.
		market2StopPane.addSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				List<StopModel> selected = market2StopPane.getSelectedModels();
				SearchStopAction2.this.fireSelection(selected);
			}
		});
		Container contentPane = dialog.getContentPane();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(market2StopPane, BorderLayout.CENTER);
		
		// pack sets the preferred size first; the SwingUtils helper then adjusts that size against
		// the screen.
		dialog.pack();
		SwingUtils.resizeToMaxScreenAndFindParent(dialog);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A hidden dialog is resized again before being shown. Because the dialog is modal,
		// setVisible(true) blocks until the dialog is hidden.
		if (dialog == null){
			createDialog();
		}else if(!dialog.isVisible()){
			SwingUtils.resizeToMaxScreenAndFindParent(dialog);
		}
		dialog.setVisible(true);
	}

	/**
	 * Hook that receives each list the pane sets; it does nothing unless a subclass overrides it.
	 */
	protected void setModelsList(List<StopModel> models) {
		// make nothing
	}

	/**
	 * Hook that receives the pane's selection after every change; it does nothing unless a
	 * subclass overrides it.
	 */
	protected void fireSelection(List<StopModel> selected) {
		// make nothing
	}
}
