/*
 * Contract for a broadcast message template model: an owning user, an interval in minutes, a
 * subject, a text, a recipients string and an all-users flag, each with a getter and setter.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

public interface BroadcastMessageTemplateModel extends Model {

	public UserModel getOwner();

	public void setOwner(UserModel owner);

	public Integer getIntevalInMinutes();

	public void setIntevalInMinutes(Integer intevalInMinutes);

	public String getSubject();

	public void setSubject(String subject);

	public String getText();

	public void setText(String text);

	public String getRecipients();

	public void setRecipients(String recipients);

	public Boolean getAllUsers();

	public void setAllUsers(Boolean allUsers);

}
