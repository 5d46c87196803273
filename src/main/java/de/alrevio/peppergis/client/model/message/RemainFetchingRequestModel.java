/*
 * Contract for a RemainFetchingRequest on the client. Each property is a getter and setter pair:
 * references to an area object, a deliverer, an area deliverer, a ttStaff account and a
 * ttDisponent user, plus several dates, texts and an EntryProcess value. It also has a collection
 * of attachments.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;
import java.util.Iterator;

public interface RemainFetchingRequestModel extends Model {
 
	 
	 
	public AreaObjectModel getAreaObject();
	public void setAreaObject(AreaObjectModel areaObject);
	 
	 
	public DelivererModel getDeliverer();
	public void setDeliverer(DelivererModel deliverer);
	 
	 
	public AreaDelivererModel getAreaDeliverer();
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer);
	 
	 
	public Date getDate();
	public void setDate(Date date);
	 
	 
	public String getAmountText();
	public void setAmountText(String amountText);
	 
	 
	public String getComment();
	public void setComment(String comment);
	 
	 
	public Date getRequestTime();
	public void setRequestTime(Date requestTime);
	 
	 
	public EntryProcess getProcess();
	public void setProcess(EntryProcess process);
	 
	 
	public Date getResponseDate();
	public void setResponseDate(Date responseDate);
	 
	 
	public String getResponse();
	public void setResponse(String response);
	 
	 
	public AccountModel getTtStaff();
	public void setTtStaff(AccountModel ttStaff);
	 
	 
	public UserModel getTtDisponent();
	public void setTtDisponent(UserModel ttDisponent);
	 
	 
	/**
	 * Operations on the attachment collection.
	 * RemainFetchingRequestAttachmentModelImpl.setRemainFetchingRequest calls removeAttachment on
	 * the old request and addAttachment on the new one, so implementations receive these calls
	 * whenever an attachment's request changes.
	 */
	public int countAttachments();
	public Iterator<RemainFetchingRequestAttachmentModel> iterateAttachments(); 
	public Iterable<RemainFetchingRequestAttachmentModel> iterableAttachments(); 
	public void addAttachment(RemainFetchingRequestAttachmentModel attachment);
	public void removeAttachment(RemainFetchingRequestAttachmentModel attachment);
	public void clearAttachments();
	public boolean isAttachmentsEmpty();
	public boolean containsAttachment(RemainFetchingRequestAttachmentModel attachment);
	public boolean isAttachmentsInitialized();
	
}
