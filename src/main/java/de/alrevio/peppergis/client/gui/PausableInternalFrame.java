/*
 * Declares what a frame exposes: two operations taking a Pausable, unlocking resume, a module
 * access check, its parent component and its module type.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;

public interface PausableInternalFrame {
	void pause(Pausable searchThread);

	void evit(Pausable refereshView);

	void unlockResume();

	ModuleAccessResult moduleAccess(ModuleAccessContext moduleAccessContext);

	Component getParent();
	
	PeppergisModule getModuleType();

	
}
