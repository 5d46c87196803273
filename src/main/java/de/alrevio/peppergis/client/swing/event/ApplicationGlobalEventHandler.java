/*
 * Declares one callback that receives an ApplicationMessage to fire.
 */
package de.alrevio.peppergis.client.swing.event;

import de.alrevio.peppergis.client.event.ApplicationMessage;

public interface ApplicationGlobalEventHandler {

	public void fireApplicationMessage(ApplicationMessage message);
	
}
