/*
 * Base Swing action that keeps the desktop application it was created for, so subclasses can reach
 * it.
 */
package de.alrevio.peppergis.client.swing.action;

import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractPepperGisAction extends AbstractAction {

	/**
	 * Fixed at construction and shared by all subclass logic.
	 */
	private final PepperGisDesktopApplication application;
	private static final long serialVersionUID = 1L;

	public AbstractPepperGisAction(final PepperGisDesktopApplication application, final String title, final Icon icon){
		super(title, icon);
		this.application = application;
	}

	protected PepperGisDesktopApplication getApplication() {
		return application;
	}

}
