/*
 * Runs the modal dialog that creates a stop, either blank or cloned from a template, inside one
 * undo transaction. createAndShow opens that transaction, shows the dialog and, once it has
 * closed, returns the edited stop. The customer, service and basic-information tabs all edit the
 * same stop instance. Before saving, the OK action pushes pending service values into the stop by
 * dispatching a move event to the service pane, then validates and commits. Cancel rolls the
 * transaction back, while closing the window rolls it back only when there are changes and the
 * stop fails validation.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.main.PeppergisModuleContextFlagRemover;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddingPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.exception.ValidateException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class StopAddingDialog extends CommonDialog {

	private static final long serialVersionUID = -1617818631866393626L;

	private ModelEnviroment modelEnviroment;
	private StopModel stop;
	/**
	 * Components that get a COMPONENT_MOVED event from the OK action before validation; in the
	 * shown code only the service pane is registered, in getMainComponent.
	 */
	private Collection<Component> closingListeners;

	public StopAddingDialog(ModelEnviroment modelEnviroment, Component parent) {
		this(modelEnviroment, parent, null);
	}

	public StopAddingDialog(ModelEnviroment modelEnviroment, Component parent,
			StopModel template) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.new.order"),
				Dialog.ModalityType.APPLICATION_MODAL, true);
		this.modelEnviroment = modelEnviroment;
		// With a template the dialog edits a clone that keeps the template's name, not the
		// template itself; without one it starts from an empty StopModelImpl.
		this.stop = template == null ? new StopModelImpl() : StopModelUtil
				.cloneStop(template, template.getName());
		this.closingListeners = new HashSet<Component>();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				rollbackIfStopNotValid();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				rollbackIfStopNotValid();
			}

			// Both closing and closed call this. A window-manager close therefore keeps a valid
			// stop's changes in the open transaction but discards changes to an incomplete one.
			// The missing-fields message is suppressed here, but a duplicate name is still
			// reported by dialog.
			private void rollbackIfStopNotValid() {
				UndoManager undoManager = modelEnviroment.getUndoManager();
				if (undoManager.hasCurrentTransactionChanges()
						&& !isStopValid(false)) {
					undoManager.rollbackTransaction();
				}
			}

		});
	}

	@Override
	protected Component getMainComponent() {
		// Tabs are added in a fixed order, with customer at index 0, service at 1 and basic
		// information at 2, and the value-change listener below relies on index 2.
		final JTabbedPane tp = new JTabbedPane();

		StopAddingCustomerPane<StopModel> cap = new StopAddingCustomerPane<StopModel>(
				modelEnviroment);
		cap.setValue(stop);
		addTab(cap, "messages.customer", BorderLayout.CENTER, tp, false);

		final StopAddingServicePane sp = new StopAddingServicePane(stop,
				modelEnviroment);
		// Registering the service pane lets the OK action flush its entered values into the stop.
		closingListeners.add(sp);
		addTab(sp, "gui.serviceticket.newTicket", BorderLayout.CENTER, tp, true);

		final StopAddingBasicPane sb = new StopAddingBasicPane(stop,
				modelEnviroment);
		addTab(sb, "messages.default.information", BorderLayout.NORTH, tp,
				false);
		//set enable at page belongs the listener
		stop.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				Object oldValue = e.getOldValue();
				Object newValue = e.getNewValue();
				if (oldValue == null && newValue == null) {
					return;
				}
				// A service appearing on the stop (null to ServiceModel) enables the
				// basic-information tab, and its removal disables it. A switch from one service to
				// another, or a change of a non-service value, leaves the tab as it is.
				if (oldValue == null) {
					if (newValue instanceof ServiceModel) {
						tp.setEnabledAt(2, true);
					}
				} else if (newValue == null
						&& oldValue instanceof ServiceModel) {
					tp.setEnabledAt(2, false);
				}				
			}
		});
		//add default values
		sp.addServiceChangeListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Every non-null service selection refreshes the basic pane's default values; a
				// null selection leaves them untouched.
				ServiceModel service = sp.getSelectedService();
				if(service != null){
					 sb.updateDefaultServiceValues(service);
				}
			}
		});

		return tp;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.save")) {

			private static final long serialVersionUID = 636641243565540548L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// dispatchEvent is handled synchronously, so each registered pane has written its
				// values into the stop before the validation below reads them.
				for (Component c : closingListeners) {
					// TODO force update
					c.dispatchEvent(new ComponentEvent(StopAddingDialog.this,
							ComponentEvent.COMPONENT_MOVED));
				}
				// An invalid stop keeps the dialog open with the transaction untouched, so the
				// user can correct the fields and save again.
				if (!isStopValid(true)) {
					return;
				}
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// The transaction label is the save text plus the stop name; a stop named "A12"
				// gives "<save text> - A12".
				undoManager.finishTransaction(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.save")
						+ " - " + stop.getName());
				// A ValidateException is passed to the undo manager, and the dialog is disposed in
				// either case.
				try {
					undoManager.storeTransactions();
				} catch (ValidateException ex) {
					undoManager.handleValidateException(ex);
				}
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {

			private static final long serialVersionUID = 8770972136316221649L;

			@Override
			public void actionPerformed(ActionEvent e) {
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// Rolls back only when something changed; the inherited action then disposes the
				// dialog.
				if (undoManager.hasCurrentTransactionChanges()) {
					undoManager.rollbackTransaction();
				}
				super.actionPerformed(e);
			}

		};
	}

	/**
	 * Collects one message for each missing part: name, time window, service, customer and parcel.
	 * showDialogOnError governs only that message. The duplicate-name check runs only when nothing
	 * is missing, and it shows its own dialog whatever the flag.
	 */
	private boolean isStopValid(boolean showDialogOnError) {
		// Capacity 6 holds the five possible messages plus the header inserted at index 0.
		List<String> error = new ArrayList<String>(6);
		if (StringUtil.isBlank(stop.getName())) {
			error.add(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.stop.needId"));
		}
		if (stop.countTimeWindows() == 0) {
			error.add(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.tour.message.invalidTimeWindow"));
		}
		if (stop.getService() == null) {
			error.add(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.stop.needService"));
		}
		if (stop.getCustomer() == null) {
			error.add(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.stop.needCustomer"));
		}
		if (stop.getParcel() == null) {
			error.add(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.stop.needParcel"));
		}

		if (showDialogOnError && !error.isEmpty()) {
			error.add(0, ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.warn.fillInComplete")
					+ ":");
			// Example: with a blank name and no parcel, the text is the header followed by "\n - "
			// before each of the two messages, giving one bulleted line per problem.
			JOptionPane.showMessageDialog(this,
					StringUtil.implode(error, "\n - "),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.error"), JOptionPane.ERROR_MESSAGE);
		}
		boolean b = error.isEmpty();
		if (b && !checkName()) {
			JOptionPane.showMessageDialog(this,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.error.nameAlreadyExists"),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.error"), JOptionPane.ERROR_MESSAGE);
			b = false;

		}
		return b;
	}

	/**
	 * Returns true when the name is free. It first checks the stops changed in the undo manager,
	 * skipping this stop itself, and then asks the tour caller. A new stop has a null id, so it
	 * excludes nothing; a stored stop excludes its own id so that it does not clash with itself.
	 */
	private boolean checkName() {
		Collection<StopModel> stops = modelEnviroment.getUndoManager()
				.getChangedObjects(StopModel.class);

		boolean found = false;
		for (StopModel stop : stops) {
			// EqualsBuilder compares with equals and handles null on either side, so the stop
			// being edited is skipped and only another stop with the same name counts.
			if (!new EqualsBuilder().append(stop, this.stop).isEquals()
					&& new EqualsBuilder().append(stop.getName(),
							this.stop.getName()).isEquals()) {
				found = true;
				break;
			}
		}
		if (!found) {
			Long stopId = this.stop.getId();
			found = modelEnviroment.getAllCaller().getTourCaller()
					.existsStopWithName(
							this.stop.getName(),
							stopId == null ? Collections.<Long> emptyList()
									: Collections.singletonList(stopId));
		}

		return !found;
	}

	/**
	 * Wraps the component in a BorderLayout panel at the given position inside a scroll pane;
	 * required tabs get an asterisk after the title.
	 */
	private void addTab(Component c, String messageKey, Object constraints,
			JTabbedPane tp, boolean necessary) {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(c, constraints);
		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage(
				messageKey)
				+ (necessary ? "*" : ""), new JScrollPane(pane));
	}

	/**
	 * Opens a modal parcel dialog with search and add actions and blocks until it closes, then
	 * returns the parcel the pane holds.
	 */
	public ParcelModel getParcel() {
		final ParcelAddingPane pap = new ParcelAddingPane(
				modelEnviroment, true);
		AbstractCommonDialog dialog = new AbstractCommonDialog(
				modelEnviroment, this, "",
				Dialog.ModalityType.APPLICATION_MODAL, true, false) {
			private static final long serialVersionUID = -2253024772628490999L;

			@Override
			protected Component getMainComponent() {
				return pap;
			}

			@Override
			protected String getOkActionName() {
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.take");
			}

			@Override
			protected Action[] getAdditionalActions() {
				return new Action[] {
						pap.createSearchingAction(),
						pap.createAddAction()};
			}
		};
		dialog.setVisible(true);
		return pap.getParcel();
	}
	
	public static StopModel createAndShow(ModelEnviroment modelEnviroment,
			Component parent) {
		return createAndShow(modelEnviroment, parent, null);
	}

	public static StopModel createAndShow(ModelEnviroment modelEnviroment,
			Component parent, StopModel template) {
		// A pending transaction is closed with an empty label, so that everything done in this
		// dialog forms its own transaction that cancel or close can roll back alone.
		if (modelEnviroment != null) {
			if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges()) {
				modelEnviroment.getUndoManager().finishTransaction("");
			}
			modelEnviroment.getUndoManager().startTransaction();
		}
		// The module context modifier stays set while the dialog is open; it is cleared by the
		// window listener and again after setVisible returns.
		modelEnviroment
				.setModuleContextModifier(PeppergisModuleContextFlagRemover.ALL_REMOVER);
		StopAddingDialog dialog = new StopAddingDialog(modelEnviroment, parent,
				template);
		dialog.buildLayout();
		dialog.pack();
		dialog.center();
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				modelEnviroment.setModuleContextModifier(null);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				modelEnviroment.setModuleContextModifier(null);
			}

		});
		// The dialog is application-modal, so setVisible blocks and the following lines run only
		// after it has closed.
		dialog.setVisible(true);
		modelEnviroment.setModuleContextModifier(null);
		// The stop is returned whether the dialog was saved or cancelled.
		return dialog.stop;
	}
}
