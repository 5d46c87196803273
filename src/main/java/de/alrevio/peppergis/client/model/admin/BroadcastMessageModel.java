/*
 * Model of a message with sender, send time, expiry time, subject and text. It also has a
 * collection of per-recipient status entries, which is read and changed only through the count,
 * iterate, add, remove and clear methods.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface BroadcastMessageModel extends Model {


	public UserModel getSender();

	public void setSender(UserModel sender);

	public Date getTime();

	public void setTime(Date time);

	public Date getExpireTime();

	public void setExpireTime(Date expireTime);

	public String getSubject();

	public void setSubject(String subject);

	public String getText();

	public void setText(String text);

		public int countStatus();

	public Iterator<BroadcastMessageStatusModel> iterateStatus();

	public Iterable<BroadcastMessageStatusModel> iterableStatus();

	/**
	 * Adding a status also points that status back to this message.
	 */
	public void addStatu(BroadcastMessageStatusModel statu);

	public void removeStatu(BroadcastMessageStatusModel statu);

	public void clearStatus();

	public boolean isStatusEmpty();

	public boolean containsStatu(BroadcastMessageStatusModel statu);

	/**
	 * Says whether the status collection is already loaded, so a caller can check this without
	 * starting a fetch.
	 */
	public boolean isStatusInitialized();

}
