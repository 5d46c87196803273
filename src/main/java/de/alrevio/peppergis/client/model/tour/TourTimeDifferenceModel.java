/*
 * Interface for a client model of one tour time difference. It has two child collections, single
 * time differences and attachments. Each collection has the same set of operations: count,
 * iterate, add, remove, clear, empty test, contains and an initialized test. It also has scalar
 * properties for set date, data source, entry process, comment, staff account, dispatcher user,
 * response and response date.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;
import java.util.Iterator;

/**
 * TourTimeDifferenceInformationModelImpl holds up to three of these models. To check staleness or
 * build proxies it casts them to TourTimeDifferenceModelImpl, so instances placed there must be of
 * that class.
 */
public interface TourTimeDifferenceModel extends Model, CommonTimeDifferenceModel{
	public int countTourSingleTimeDifferences();

	public Iterator<TourSingleTimeDifferenceModel> iterateTourSingleTimeDifferences();

	/**
	 * The Iterable form allows a for-each loop over the same children that
	 * iterateTourSingleTimeDifferences walks with an explicit Iterator.
	 */
	public Iterable<TourSingleTimeDifferenceModel> iterableTourSingleTimeDifferences();

	public void addTourSingleTimeDifference(TourSingleTimeDifferenceModel tourSingleTimeDifference);
	
	public void removeTourSingleTimeDifference(TourSingleTimeDifferenceModel tourSingleTimeDifference);

	public void clearTourSingleTimeDifferences();

	public boolean isTourSingleTimeDifferencesEmpty();

	public boolean containsTourSingleTimeDifference(TourSingleTimeDifferenceModel tourSingleTimeDifference);

	public boolean isTourSingleTimeDifferencesInitialized() ;  

	public Date getSetDate();
	
	public void setSetDate(Date setDate);

	public DataSourceType getDataSource();

	public void setDataSource(DataSourceType dataSource);

	public EntryProcess getProcess();

	public void setProcess(EntryProcess process);

	public String getComment();

	public void setComment(String comment);

	/**
	 * The staff member is an AccountModel from the mobile package, while the dispatcher below is a
	 * UserModel from the admin package.
	 */
	public AccountModel getTtStaff();

	public void setTtStaff(AccountModel ttStaff);

	public UserModel getTtDisponent();

	public void setTtDisponent(UserModel ttDisponent);

	public String getResponse();

	public void setResponse(String response);

	public Date getResponseDate();

	public void setResponseDate(Date responseDate);

	public int countAttachments();

	public Iterator<TourTimeDifferenceAttachmentModel> iterateAttachments();

	public Iterable<TourTimeDifferenceAttachmentModel> iterableAttachments();

	public void addAttachment(TourTimeDifferenceAttachmentModel attachment);
	
	public void removeAttachment(TourTimeDifferenceAttachmentModel attachment);

	public void clearAttachments();

	public boolean isAttachmentsEmpty();

	public boolean containsAttachment(TourTimeDifferenceAttachmentModel attachment);

	public boolean isAttachmentsInitialized() ;  
	
}
