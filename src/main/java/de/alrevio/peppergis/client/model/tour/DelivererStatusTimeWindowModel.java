/*
 * Client model contract for a deliverer status time window: start and end time, status, entry
 * process, comment, staff and disponent references, response and response date, illness fields,
 * deliverer, editor, history change type, holiday type, and a collection of attachment models.
 * Methods marked @Override restate methods of CommonDelivererStatusTimeWindowModel; the others are
 * declared only here.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.HolidayType;

import java.util.Date;
import java.util.Iterator;

public interface DelivererStatusTimeWindowModel extends Model, CommonDelivererStatusTimeWindowModel {

	@Override
	public Date getStartTime();

	@Override
	public void setStartTime(Date startTime);

	@Override
	public Date getEndTime();

	@Override
	public void setEndTime(Date endTime);

	@Override
	public DelivererStatus getStatus();

	@Override
	public void setStatus(DelivererStatus status);

	@Override
	public EntryProcess getProcess();

	@Override
	public void setProcess(EntryProcess process);

	public String getComment();

	@Override
	public void setComment(String comment);

	public AccountModel getTtStaff();

	public void setTtStaff(AccountModel ttStaff);

	public UserModel getTtDisponent();

	public void setTtDisponent(UserModel ttDisponent);

	public String getResponse();

	public void setResponse(String response);

	public Date getResponseDate();

	public void setResponseDate(Date responseDate);

	/**
	 * Accessors of the attachment collection: count, iterator, iterable, add, remove, clear and
	 * membership tests. isAttachmentsInitialized is a query separate from isAttachmentsEmpty.
	 */
	public int countAttachments();

	public Iterator<DelivererStatusAttachmentModel> iterateAttachments();

	public Iterable<DelivererStatusAttachmentModel> iterableAttachments();

	public void addAttachment(DelivererStatusAttachmentModel attachment);

	public void removeAttachment(DelivererStatusAttachmentModel attachment);

	public void clearAttachments();

	public boolean isAttachmentsEmpty();

	public boolean containsAttachment(DelivererStatusAttachmentModel attachment);

	public boolean isAttachmentsInitialized();

	@Override
	public Boolean getIllnessChecked();

	@Override
	public void setIllnessChecked(Boolean illnessChecked);

	@Override
	public String getIllnessCertificate();

	@Override
	public void setIllnessCertificate(String illnessCertificate);

	public DelivererModel getDeliverer();

	public void setDeliverer(DelivererModel deliverer);

	@Override
	public UserModel getEditor();

	@Override
	public void setEditor(UserModel editor);

	@Override
	public HistoryChangeType getHistoryChangeType();

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType);

	@Override
	public HolidayType getHolidayType();

	@Override
	public void setHolidayType(HolidayType holidayType);

}
