package de.alrevio.peppergis.client.task;

import de.alrevio.peppergis.client.communication.ClientManagementCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Prüft ob Server Tasks noch laufen.
 *
 */
public class ServerTaskChecker {
	
	private ModelEnviroment modelEnviroment;
	
	public ServerTaskChecker(ModelEnviroment modelEnviroment) {
		super();
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Kann benutzt werden um das Warten auf ServerTasks zu ermöglichen, falles der User explizit
	 * darauf gemacht wurde.
	 * 
	 * @return true, wenn keine Tasks laufen oder der User dem Warten zustimmt
	 */
	public boolean isReady(boolean askWaiting , Component parent) {
		// The server status is fetched anew on every call and nothing is cached.
		ClientManagementCaller caller = modelEnviroment.getAllCaller().getClientManagementCaller();
		ServerTaskManagerStatus status = caller.getServerTaskManagerStatus();
		boolean ready = false;
		if(status.isIdle()) {
			ready = true;
		} else {
			if(askWaiting) {
				// The count shown is running plus waiting tasks. For example, 2 running and 3
				// waiting give 5.
				String message = ModelEnviroment.getMessageResolver().resolveMessage("gui.task.waitingQuestion", status.getRunningCount() + status.getWaitingCount());
				int choice = JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION);
				// Only YES makes the result true. NO or closing the dialog leaves it false, and
				// without askWaiting a busy server always gives false.
				switch (choice) {
				case JOptionPane.YES_OPTION:
					ready = true;
					break;
				}
			}
		}
		return ready;
	}
	
}
