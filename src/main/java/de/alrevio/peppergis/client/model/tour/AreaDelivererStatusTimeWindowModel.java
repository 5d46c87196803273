/*
 * Declares the client-side contract for a deliverer status time window: start and end times,
 * status, entry process, comment, response text and date, illness details, holiday type and
 * history change type. It also links to a staff account, a disponent user, the area deliverer and
 * the editor. Accessors marked @Override come from CommonDelivererStatusTimeWindowModel, and the
 * others are added here. Attachments are exposed through collection-style methods instead of a
 * getter and setter.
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

public interface AreaDelivererStatusTimeWindowModel extends Model, CommonDelivererStatusTimeWindowModel {
	
	@Override
	Date getStartTime();
	@Override
	void setStartTime(Date startTime);
	@Override
	Date getEndTime();
	@Override
	void setEndTime(Date endTime);
	@Override
	DelivererStatus getStatus();
	@Override
	void setStatus(DelivererStatus status);
	@Override
	EntryProcess getProcess();
	@Override
	void setProcess(EntryProcess process);
	/**
	 * Only the setter overrides the common interface; getComment is declared here alone.
	 */
	String getComment();
	@Override
	void setComment(String comment);
	AccountModel getTtStaff();
	void setTtStaff(AccountModel ttStaff);
	UserModel getTtDisponent();
	void setTtDisponent(UserModel ttDisponent);
	String getResponse();
	void setResponse(String response);
	Date getResponseDate();
	void setResponseDate(Date responseDate);
	int countAttachments();
	/**
	 * Both an Iterator and an Iterable are offered, so callers can write an explicit loop or a
	 * for-each.
	 */
	Iterator<AreaDelivererStatusAttachmentModel> iterateAttachments();
	Iterable<AreaDelivererStatusAttachmentModel> iterableAttachments();
	void addAttachment(AreaDelivererStatusAttachmentModel areaDelivererStatusAttachmentModel);
	void removeAttachment(AreaDelivererStatusAttachmentModel areaDelivererStatusAttachmentModel);
	void clearAttachments();
	boolean isAttachmentsEmpty();
	boolean containsAttachment(AreaDelivererStatusAttachmentModel areaDelivererStatusAttachmentModel);
	/**
	 * Separate from isAttachmentsEmpty: it reports whether the attachment collection is
	 * initialized, not how many attachments it holds.
	 */
	boolean isAttachmentsInitialized();
	AreaDelivererModel getDeliverer();
	void setDeliverer(AreaDelivererModel areaDelivererModel);
	@Override
	Boolean getIllnessChecked();
	@Override
	void setIllnessChecked(Boolean illnessChecked);
	@Override
	String getIllnessCertificate();
	@Override
	void setIllnessCertificate(String illnessCertificate);
	@Override
	UserModel getEditor();
	@Override
	void setEditor(UserModel editorModel);
	@Override
	HistoryChangeType getHistoryChangeType();
	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);
	@Override
	HolidayType getHolidayType();
	@Override
	void setHolidayType(HolidayType holidayType);
}
