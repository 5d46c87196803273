package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;

import java.util.Date;

/**
 * 
 * <p>Java Bean for CustomerAction.<br/>
 * An activity/actions with a customer, e.g. order/cancel, phone call, letter
 * </p>
 * 
 * <p><b>Note:</b><br/>
 * How to use a Model? See {@link CustomerActionModelImpl}
 * </p> 
 * 
 * <p><b>type</b><br/>
 * Type of action, e.g. order/cancel or a phone call
 * </p> 
 * 
 * <p><b>status</b><br/>
 * Action status, e.g. open or closed
 * </p> 
 * 
 * <p><b>content</b><br/>
 * The content of the activity. Details about action. Could vary depending on the type. 
 * </p> 
 * 
 * <p><b>comment</b><br/>
 * The comment, free text, note or details. Information for others or for the customer. 
 * </p> 
 * 
 * <p><b>planTime</b><br/>
 * The planned time for the action to be made
 * </p> 
 * 
 * <p><b>executeTime</b><br/>
 * The time the action was made
 * </p> 
 * 
 * <p><b>sender</b><br/>
 * The sender of the action e.g. customer made the action 
 * </p> 
 * 
 * <p><b>editor</b><br/>
 * Editor (user) of the action, who made it. E.g. in case of making a phone call (or for sending a manual letter/email)
 * </p> 
 * 
 * <p><b>customer</b><br/>
 * The customer of the action
 * </p> 
 * 
 * <p><b>stop</b><br/>
 * The stop of the action if action is related to driving
 * </p> 
 * 
 * <p><b>sortOrder</b><br/>
 * Order of the actions. Could vary depending on planned or execution time. 
 * </p> 
 * 
 */
public interface CustomerActionModel extends Model {
	
    /**
     * Get the Type of action, e.g. order/cancel or a phone call
	 *
     * @return The Type of action, e.g. order/cancel or a phone call
     *
     */
    public CustomerActionType getType();

    /**
     * Set the Type of action, e.g. order/cancel or a phone call
     * @param type The Type of action, e.g. order/cancel or a phone call
     */
    public void setType(CustomerActionType type);

    /**
     * Get the Action status, e.g. open or closed
	 *
     * @return The Action status, e.g. open or closed
     *
     */
    public CustomerActionStatus getStatus();

    /**
     * Set the Action status, e.g. open or closed
     * @param status The Action status, e.g. open or closed
     */
    public void setStatus(CustomerActionStatus status);

    /**
     * Get the The content of the activity. Details about action. Could vary depending on the type. 
	 *
     * @return The The content of the activity. Details about action. Could vary depending on the type. 
     *
     */
    public String getContent();

    /**
     * Set the The content of the activity. Details about action. Could vary depending on the type. 
     * @param content The The content of the activity. Details about action. Could vary depending on the type. 
     */
    public void setContent(String content);

    /**
     * Get the The comment, free text, note or details. Information for others or for the customer. 
	 *
     * @return The The comment, free text, note or details. Information for others or for the customer. 
     *
     */
    public String getComment();

    /**
     * Set the The comment, free text, note or details. Information for others or for the customer. 
     * @param comment The The comment, free text, note or details. Information for others or for the customer. 
     */
    public void setComment(String comment);

    /**
     * Get the The planned time for the action to be made
	 *
     * @return The The planned time for the action to be made
     *
     */
    public Date getPlanTime();

    /**
     * Set the The planned time for the action to be made
     * @param planTime The The planned time for the action to be made
     */
    public void setPlanTime(Date planTime);

    /**
     * Get the The time the action was made
	 *
     * @return The The time the action was made
     *
     */
    public Date getExecuteTime();

    /**
     * Set the The time the action was made
     * @param executeTime The The time the action was made
     */
    public void setExecuteTime(Date executeTime);

    /**
     * Get the The sender of the action e.g. customer made the action 
	 *
     * @return The The sender of the action e.g. customer made the action 
     *
     */
    public String getSender();

    /**
     * Set the The sender of the action e.g. customer made the action 
     * @param sender The The sender of the action e.g. customer made the action 
     */
    public void setSender(String sender);

    /**
     * Get the Editor (user) of the action, who made it. E.g. in case of making a phone call (or for sending a manual letter/email)
	 *
     * @return The Editor (user) of the action
     *
     */
    public UserModel getEditor();

    /**
     * Set the Editor (user) of the action, who made it.
     * @param editor The Editor (user) of the action
     */
    public void setEditor(UserModel editor);

    /**
     * Get the The customer of the action
	 *
     * @return The customer of the action
     *
     */
    public CustomerModel getCustomer();

    /**
     * Set the The customer of the action
     * @param customer The customer of the action
     */
    public void setCustomer(CustomerModel customer);

    /**
     * Get the The stop of the action if action is related to driving
	 *
     * @return The stop of the action if action is related to driving
     *
     */
    public StopModel getStop();

    /**
     * Set the The stop of the action if action is related to driving
     * @param stop The stop of the action if action is related to driving
     */
    public void setStop(StopModel stop);
	
    /**
     * Get the Order of the actions. Could vary depending on planned or execution time. 
	 *
     * @return Order of the actions. Could vary depending on planned or execution time. 
     *
     */
    public Integer getSortOrder();

    /**
     * Set the Order of the actions. Could vary depending on planned or execution time. 
     * @param sortOrder Order of the actions. Could vary depending on planned or execution time. 
     */
    public void setSortOrder(Integer sortOrder);

	
}
