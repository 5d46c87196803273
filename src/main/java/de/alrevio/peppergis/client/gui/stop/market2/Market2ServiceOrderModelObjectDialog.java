/*
 * Shows a modal dialog for one or more service-order/stop pairs, with one pane per pair and, for
 * several pairs, an indexed pane to switch between them. The constructor fills each pane from its
 * pair, and OK writes every pane back inside one undo transaction before closing. Extra controls
 * let the user move the pairs through a move action, pausing the surrounding pausable frame while
 * it runs, or edit a parcel on a worker thread. Both paths end by refreshing the affected service
 * orders in the model cache, and module access for DATE_MANAGER and STOP decides which of these
 * controls appear.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.IndexedSwitchingPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.action.MoveMarket2ServiceOrderObjectActionContext;
import de.alrevio.peppergis.client.gui.stop.action.MoveMarket2ServiceOrderObjectToMarket2Action;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class Market2ServiceOrderModelObjectDialog extends CommonDialog {
	private static final long serialVersionUID = 4919933132424000207L;

	private ModelEnviroment modelEnviroment;
	private List<Market2ServiceOrderModelObject> market2ServiceOrderModelObjects;
	private List<Market2ServiceOrderModelObjectPane> market2ServiceOrderModelObjectPanes;
	
	private PausableInternalFrame pausableFrame;

	public Market2ServiceOrderModelObjectDialog(Component parent, List<Market2ServiceOrderModelObject> stops, ModelEnviroment modelEnviroment) {
		// Looks up the enclosing pausable internal frame from the parent component; it is paused
		// while a move runs and may be null.
		this(parent, stops, modelEnviroment, SwingUtils.findParentWithClass(parent, PausableInternalFrame.class));
	}

	public Market2ServiceOrderModelObjectDialog(Component parent, List<Market2ServiceOrderModelObject> stops, ModelEnviroment modelEnviroment, PausableInternalFrame pausableFrame) {
		super(parent, createTitle(stops), Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		market2ServiceOrderModelObjects = stops;
		this.pausableFrame = pausableFrame;
		// With a null or empty list no layout is built and the pane list stays null, which is why
		// resume checks it for null.
		if (market2ServiceOrderModelObjects == null || market2ServiceOrderModelObjects.isEmpty()) {
			return;
		}
		buildLayout();
		// Panes and objects are paired by position; the pane list is built in getMainComponent
		// from this same list, in the same order.
		Iterator<Market2ServiceOrderModelObject> iter = stops.iterator();
		for (Market2ServiceOrderModelObjectPane stopPane : market2ServiceOrderModelObjectPanes) {
			stopPane.setValue(iter.next());
			// Editability is applied later on the event thread; isEditable returns false here, so
			// panes stay read-only unless an override changes it.
			SwingUtilities.invokeLater(()->stopPane.setEditable(isEditable()));
			
		}
		super.pack();
		SwingUtils.centerDialog(this, parent);
	}

	private static String createTitle(List<Market2ServiceOrderModelObject> stops) {
		List<String> names = new ArrayList<String>(stops.size());
		stops.forEach(s->{
			ServiceOrderModel serviceOrder = s.getServiceOrder();
			String name = serviceOrder == null ? s.getStop().getName() : serviceOrder.getName();
			names.add(name);
		});
		return StringUtil.implode(names, ", ");
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = -8305100851728320356L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		};
	}

	protected void doOk() {
		// All panes write their changes inside one undo transaction, walking panes and objects in
		// the same order as the constructor.
		modelEnviroment.getUndoManager().startTransaction();
		Iterator<Market2ServiceOrderModelObject> iter = market2ServiceOrderModelObjects.iterator();
		for (Market2ServiceOrderModelObjectPane stopPane : market2ServiceOrderModelObjectPanes) {
			stopPane.adaptValuesToModel(iter.next());
		}
		modelEnviroment.getUndoManager().finishTransaction("");
		dispose();
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -8305100851728320356L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Rolls back the undo manager's open transaction before closing the dialog.
				modelEnviroment.getUndoManager().rollbackTransaction();
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// Builds one pane per object, each an anonymous subclass that takes its tabs from the
		// dialog and may add a parcel edit button.
		market2ServiceOrderModelObjectPanes = market2ServiceOrderModelObjects.stream().map(o-> new Market2ServiceOrderModelObjectPane(modelEnviroment) {

			private static final long serialVersionUID = 8112527833277571184L;

			@Override
			protected List<Tab> getTabs() {
				return Market2ServiceOrderModelObjectDialog.this.getTabs();
			}

			@Override
			protected Tripel<Component, Boolean, Boolean> getAdditional() {
				JPanel result = null;
				// The edit button appears only for an object whose service order has a parcel and
				// whose stop and order grant DATE_MANAGER access; otherwise null is returned.
				if(o != null){
					ServiceOrderModel serviceOrder = o.getServiceOrder();
					ParcelModel parcel = serviceOrder == null ? null : serviceOrder.getParcel();
					if(parcel != null && Market2ServiceOrderModelObjectDialog.this.isAccesible(Collections.singletonList(o), PeppergisModule.DATE_MANAGER)){
						result = new JPanel(new BorderLayout());
						result.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {

							private static final long serialVersionUID = -1694748059094164771L;

							@Override
							public void actionPerformed(ActionEvent e) {
								// the edit runs on its own worker thread, which is interrupted once the change was handled
								BlockingQueue queue = new ArrayBlockingQueue<>(1);
								// The worker blocks on the queue, runs each queued task, and ends
								// when it is interrupted.
								Thread t = new Thread(()->{
									while(true){
										try {
											((Runnable) queue.take()).run();
										} catch (InterruptedException ex) {
											return;
										}
									}
								});
								t.start();
								Market2ServiceOrderModelObject object = o;
								// The queued task opens the parcel editor; its change handler
								// refreshes this object in the model cache, then interrupts the
								// worker so the thread ends.
								queue.add((Runnable) ()->DataManagerAccess.editModel(getParcel(), Market2ServiceOrderModelObjectDialog.this.modelEnviroment, Market2ServiceOrderModelObjectDialog.this, Market2ServiceOrderModelObjectDialog.this.pausableFrame, new ModuleAccessContext.ChangeHandler() {

									@Override
									public void stateChange(ModuleAccessResult result) {
										Market2ServiceOrderModelObjectDialog.this.fireChange(CollectionUtil.buildHashSet(object));
										try {
											t.interrupt();
										} catch (Exception e) {
										}
									}
								}));
							}
						}), BorderLayout.EAST);
						return new Tripel<>(result, true, true);	
					}
				}				
				return null;
			}
		}).collect(Collectors.toList());
		// A single object shows its pane directly; three objects, for example, give an indexed
		// switching pane over three panes.
		return market2ServiceOrderModelObjects.size() == 1 ? market2ServiceOrderModelObjectPanes.get(0) : new IndexedSwitchingPane(market2ServiceOrderModelObjectPanes);
	}
	
	/**
	 * Non-null service orders and stops are checked separately against the module, and an empty
	 * group counts as accessible, so an object with a stop but no service order is judged by the
	 * stop alone.
	 */
	private boolean isAccesible(Collection<Market2ServiceOrderModelObject> os, PeppergisModule module){
		List<ServiceOrderModel> serviceOrders = new LinkedList<>();
		List<StopModel> stops = new LinkedList<>();
		os.forEach(o->{
			ServiceOrderModel serviceOrder = o.getServiceOrder();
			if(serviceOrder != null){
				serviceOrders.add(serviceOrder);	
			}
			StopModel stop = o.getStop();
			if(stop != null){
				stops.add(stop);	
			}
			
		});
		return (stops.isEmpty() || DefaultModuleAccess.accessible(stops, module, true)) && (serviceOrders.isEmpty() || DefaultModuleAccess.accessible(serviceOrders, module, true));
		
	}

	@Override
	protected Action[] getAdditionalWestActions() {
		Action[] superActions = super.getAdditionalWestActions();
		Action[] actions;
		// Adds the move action as the last west action only when the dialog allows it and the STOP
		// module is accessible; otherwise the inherited actions are returned unchanged.
		if (canBeOpenedInMarket2() && isAccesible(market2ServiceOrderModelObjects, PeppergisModule.STOP)) {
			actions = new Action[superActions.length + 1];
			System.arraycopy(superActions, 0, actions, 0, superActions.length);
			actions[actions.length - 1] = new MoveMarket2ServiceOrderObjectToMarket2Action(this, modelEnviroment, market2ServiceOrderModelObjects) {

				private static final long serialVersionUID = 8761801700441085661L;

				@Override
				protected boolean fire(Collection<Market2ServiceOrderModelObject> stops, MoveMarket2ServiceOrderObjectActionContext context) {
					// The surrounding frame is paused with this dialog before the move and
					// unlocked for resuming after success, then the moved objects are refreshed.
					if (Market2ServiceOrderModelObjectDialog.this.pausableFrame != null) {
						Market2ServiceOrderModelObjectDialog.this.pausableFrame.pause(Market2ServiceOrderModelObjectDialog.this);
					}
					return super.fire(stops, context);
				}

				@Override
				protected void afterSuccess(Collection<Market2ServiceOrderModelObject> stops) {
					if (Market2ServiceOrderModelObjectDialog.this.pausableFrame != null) {
						Market2ServiceOrderModelObjectDialog.this.pausableFrame.unlockResume();
					}
					Market2ServiceOrderModelObjectDialog.this.fireChange(stops);
				}
			};
		} else {
			actions = superActions;
		}
		return actions;
	}

	protected boolean canBeOpenedInMarket2() {
		return true;
	}

	@Override
	public void resume() {
		// Location panes are refreshed before the inherited resume; the list is null when the
		// dialog was opened without objects.
		if (market2ServiceOrderModelObjectPanes != null) {
			for (Market2ServiceOrderModelObjectPane stopPane : market2ServiceOrderModelObjectPanes) {
				stopPane.refreshStopLocationPane();
			}
		}
		super.resume();
	}

	protected List<Market2ServiceOrderModelObjectPane.Tab> getTabs() {
		return CollectionUtil.buildArrayList(Market2ServiceOrderModelObjectPane.Tab.values());
	}

	protected boolean isEditable() {
		return false;
	}

	private void fireChange(Collection<Market2ServiceOrderModelObject> stops) {
		refresh(stops);
	}

	private void refresh(Collection<Market2ServiceOrderModelObject> stops) {
		// Refreshes the service orders of the given objects through the model cache, wrapping the
		// reflective exceptions it declares in an unchecked exception.
		Collection<Model> models = stops.stream().map(o->o.getServiceOrder()).collect(Collectors.toList());
		ModelCache mc = modelEnviroment.getModelCache();
		try {
			mc.refreshRek2(models, modelEnviroment);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

}
