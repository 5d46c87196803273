/*
 * Declares the client model contract for one wage time difference. It covers two managed
 * collections, single time differences and attachments, each with count, iterate, add, remove,
 * clear, empty, contains and an initialized check, plus plain properties for dates, data source,
 * process, comment, staff, disponent and response. Time-difference behaviour comes from
 * CommonTimeDifferenceModel.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;
import java.util.Iterator;

public interface WageTimeDifferenceModel extends Model, CommonTimeDifferenceModel {

	int countWageSingleTimeDifferences();

	Iterator<WageSingleTimeDifferenceModel> iterateWageSingleTimeDifferences();

	Iterable<WageSingleTimeDifferenceModel> iterableWageSingleTimeDifferences();

	void addWageSingleTimeDifference(WageSingleTimeDifferenceModel wageSingleTimeDifference);

	void removeWageSingleTimeDifference(WageSingleTimeDifferenceModel wageSingleTimeDifference);

	void clearWageSingleTimeDifferences();

	boolean isWageSingleTimeDifferencesEmpty();

	boolean containsWageSingleTimeDifference(WageSingleTimeDifferenceModel wageSingleTimeDifference);

	/**
	 * Each collection has its own initialized check, separate from the empty check, so callers can
	 * tell a collection that has not been initialized from one that is empty.
	 */
	boolean isWageSingleTimeDifferencesInitialized();

	Date getSetDate();

	void setSetDate(Date setDate);

	DataSourceType getDataSource();

	void setDataSource(DataSourceType dataSource);

	EntryProcess getProcess();

	void setProcess(EntryProcess process);

	String getComment();

	void setComment(String comment);

	AccountModel getTtStaff();

	void setTtStaff(AccountModel ttStaff);

	UserModel getTtDisponent();

	void setTtDisponent(UserModel ttDisponent);

	String getResponse();

	void setResponse(String response);

	Date getResponseDate();

	void setResponseDate(Date responseDate);

	/**
	 * The attachment accessors mirror the single time difference accessors one for one.
	 */
	int countAttachments();

	Iterator<WageTimeDifferenceAttachmentModel> iterateAttachments();

	Iterable<WageTimeDifferenceAttachmentModel> iterableAttachments();

	void addAttachment(WageTimeDifferenceAttachmentModel attachment);

	void removeAttachment(WageTimeDifferenceAttachmentModel attachment);

	void clearAttachments();

	boolean isAttachmentsEmpty();

	boolean containsAttachment(WageTimeDifferenceAttachmentModel attachment);

	boolean isAttachmentsInitialized();
}
