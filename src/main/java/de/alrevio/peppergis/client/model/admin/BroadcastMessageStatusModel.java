/*
 * Model of one recipient's entry for a broadcast message: the message, the receiving user and the
 * time of reception.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

/*
 * Dies beschreibt den Stand einer Broadcast-Nachricht bei einem User
 */
public interface BroadcastMessageStatusModel extends Model {


	public BroadcastMessageModel getBroadcastMessage();

	/**
	 * BroadcastMessageModelImpl calls this from addStatu, removeStatu and clearStatus to keep the
	 * back-reference matching its status set.
	 */
	public void setBroadcastMessage(BroadcastMessageModel broadcastMessage);

	public UserModel getRecipient();

	public void setRecipient(UserModel recipient);

	public Date getReceptionTime();

	public void setReceptionTime(Date receptionTime);

}
