/*
 * Exit action that first saves the main window's position and size into the shared user properties
 * as "window.x", "window.y", "window.width" and "window.height". It sends those properties to the
 * server through a fresh ModelEnviroment with the ALL_ALLOWED context, and only then runs the
 * inherited shutdown.
 */
package de.alrevio.peppergis.client.swing.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Properties;

import org.ralsarix.swing.DefaultExitApplicationAction;
import org.ralsarix.swing.DesktopClientApplication;

/**
 * Exit application action that stores window position and size in the
 * user properties.
 */
public class PeppergisExitAction extends DefaultExitApplicationAction {

	
	private static final long serialVersionUID = -8137208303751313222L;

	public PeppergisExitAction(DesktopClientApplication<?> application) {
		super(application);
	}

	@Override
	protected void shutDown() {
		
		// The frame's bounds are integers, so the int casts lose nothing; a window at x 120 is
		// stored as "120".
		Point location = application.getLocation();
		Dimension dim = application.getSize();
		
		// These are the static properties shared by the whole client, so other entries set during
		// the session are sent along with the window geometry.
		Properties dynamicAttributedProperties = 
				ModelEnviroment.getProperties();
		dynamicAttributedProperties.setProperty(
				"window.x", Integer.toString((int)location.getX()));
		dynamicAttributedProperties.setProperty(
				"window.y", Integer.toString((int)location.getY()));
		dynamicAttributedProperties.setProperty(
				"window.width", Integer.toString((int)dim.getWidth()));
		dynamicAttributedProperties.setProperty(
				"window.height", Integer.toString((int)dim.getHeight()));
		
		// The update runs before super.shutDown(); if it throws, the inherited shutdown is not
		// reached.
		ModelEnviroment modelEnviroment = new ModelEnviroment(
                application,
                		PeppergisModuleContext.ALL_ALLOWED
                );
		modelEnviroment.getAllCaller().getBaseCaller().
        		updateUserProperties(dynamicAttributedProperties);
		
		super.shutDown();
	}

}
