/*
 * Opens a modal dialog where the user writes a broadcast message. On confirmation it records the
 * message as a message model plus one status model per recipient, and it can also save or update a
 * template from the same input. A new ModelEnviroment flagged for broadcasting supplies the
 * templates, the users shown in the dialog and the undo manager. Saving the template and creating
 * the message run inside one undo transaction, which is then stored.
 */
package de.alrevio.peppergis.client.swing.action.broadcast;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageModel;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageModelImpl;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageStatusModel;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageStatusModelImpl;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageTemplateModel;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageTemplateModelImpl;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class BroadcastAction extends AbstractAction {
	private static final long serialVersionUID = 4295918873787106877L;
	
	/**
	 * Component the dialog is anchored to; it is also handed to the ModelEnviroment.
	 */
	private Component parent;
	
	public BroadcastAction(Component parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Each invocation builds its own environment with an empty first set and only the
		// BROADCAST flag, and closes it at the end of this method.
		ModelEnviroment modelEnviroment = new ModelEnviroment(
				parent, 
				new PeppergisModuleContext(
						Collections.emptySet(), 
						Collections.singleton(PeppergisModuleContext.Flag.BROADCAST)));
		
		List<BroadcastMessageTemplateModel> templates = 
				modelEnviroment.getAllCaller().getUserCaller().getTemplates();
		
		// The pane gets a copy, so templates it deletes are removed only from its own list. The
		// original list still holds those entries, and it is the one saveTemplate searches, which
		// is why that search skips deleted templates.
		BroadcastSendPane broadcastPane = new BroadcastSendPane(modelEnviroment, new ArrayList<>(templates));
		
		int result = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(parent), 
				broadcastPane, 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.broadcast.sengMessage"), 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.PLAIN_MESSAGE);
			
		// OK_OPTION and YES_OPTION share the same value, so the Yes button of this YES_NO dialog
		// leads here.
		if (result == JOptionPane.OK_OPTION) {
			Collection<UserModel> selectedUsers = broadcastPane.getSelectedUsers();
			String subject = broadcastPane.getSubject();
			String text = broadcastPane.getText();
			Date startTime = broadcastPane.getStartTime();
			Date endTime = broadcastPane.getEndTime();
			
			// Template changes and the new message models are grouped into one transaction so
			// storeTransactions persists them together; a ValidateException there is rethrown
			// unchecked.
			modelEnviroment.getUndoManager().startTransaction();
			
			if (broadcastPane.isSaveTemplate()) {
				saveTemplate(
					broadcastPane.isAllUsers(), 
					selectedUsers, 
					subject, 
					text, 
					startTime, 
					endTime, 
					templates
				);
			}
			
			sendMessage(
				selectedUsers, 
				subject, 
				text, 
				startTime, 
				endTime
			);
			
			modelEnviroment.getUndoManager().finishTransaction("");

			try {
				modelEnviroment.getUndoManager().storeTransactions();
			} catch (ValidateException ex) {
				throw new RuntimeException(ex);
			}
		}
		
		modelEnviroment.close();
	}
	
	
	/**
	 * Reuses a non-deleted template whose subject equals the entered one, where two null subjects
	 * also match, and overwrites its fields. If none matches it creates a template owned by the
	 * current user.
	 */
	private void saveTemplate(
			boolean allUsers, 
			Collection<UserModel> selectedUsers, 
			String subject, 
			String text, 
			Date startTime, 
			Date endTime,
			List<BroadcastMessageTemplateModel> templates) {
		BroadcastMessageTemplateModel found = templates.stream()
			.filter(t -> !t.isDeleted() && new EqualsBuilder().append(subject, t.getSubject()).isEquals())
			.findAny()
			.orElse(null);
		
		if (found == null) {
			found = new BroadcastMessageTemplateModelImpl();
			found.setOwner(ModelEnviroment.getUserInformation().getUserModel());
		}
		
		found.setAllUsers(allUsers);
		found.setSubject(subject);
		found.setText(text);
		
	
		String userString = null;
		// For all users no recipient list is kept, so recipients becomes null; otherwise the user
		// ids are joined with commas, e.g. "12,40".
		if (!allUsers) {
			userString = StringUtil.implode(selectedUsers, ",", u -> u.getId().toString());
		}
			
		found.setRecipients(userString);
		
		// Stores a duration rather than the two times: 10:00 to 11:30 gives 5,400,000 ms / 60,000
		// = 90 minutes. Integer division drops a partial minute, and an end before the start gives
		// a negative value.
		int diff = (int) ((endTime.getTime() - startTime.getTime()) / (1000 * 60));
		found.setIntevalInMinutes(diff);
	}
	
	
	/**
	 * Builds one message carrying the time window and one status per recipient, each linked to the
	 * message and with no reception time yet.
	 */
	private void sendMessage(
			Collection<UserModel> selectedUsers, 
			String subject, 
			String text, 
			Date startTime, 
			Date endTime) {
		
		BroadcastMessageModel message = new BroadcastMessageModelImpl();
		
		message.setExpireTime(endTime);
		message.setSender(ModelEnviroment.getUserInformation().getUserModel());
		message.setSubject(subject);
		message.setText(text);
		message.setTime(startTime);
			
		selectedUsers.forEach(u -> {
			BroadcastMessageStatusModel status = new BroadcastMessageStatusModelImpl();
			status.setBroadcastMessage(message);
			status.setReceptionTime(null);
			status.setRecipient(u);
		});
	}
}
