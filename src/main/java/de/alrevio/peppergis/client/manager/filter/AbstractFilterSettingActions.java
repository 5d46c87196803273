/*
 * Wraps three filter operations (apply, store and delete) as Swing actions whose labels come from
 * the message resolver, so a dialog can bind buttons to them. Subclasses supply the behaviour
 * through the abstract methods, and each action's actionPerformed only forwards to one of them.
 * The actions are built once during construction and then handed out through the getters.
 */
package de.alrevio.peppergis.client.manager.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.FilterEntity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractFilterSettingActions {

	private Action applyFilterActions;
	
	private Action storeFilterAction;
	
	private Action deleteFilterAction;
	
	/**
	 * Builds the actions during construction, before any subclass fields are assigned; this works
	 * because the abstract methods run only when an action fires, not while it is being built.
	 */
	public AbstractFilterSettingActions() {
		this.initialized();		
	}
	
	protected abstract void applyFilter();
	
	protected abstract boolean storeFilter();

	protected abstract void deleteFilter();
	
	protected abstract FilterEntity getFilterEntity();
	
	private void initialized() {
		applyFilterActions = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.apply")) {

			private static final long serialVersionUID = 1821051621510030016L;

			@Override
			public void actionPerformed(ActionEvent e) {
				applyFilter();	
			}
		};
		
		storeFilterAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save")) {

			private static final long serialVersionUID = 7579782529285766117L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The boolean result of storeFilter is discarded here.
				storeFilter();	
			}
		};
				
		deleteFilterAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete")) {

			private static final long serialVersionUID = -1014424473771570263L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteFilter();	
			}
		};
		
	}
	
	public Action getApplyFilterActions() {
		return applyFilterActions;
	}

	public Action getStoreFilterAction() {
		return storeFilterAction;
	}
	
	public Action getDeleteFilterAction() {
		return deleteFilterAction;
	}
}
