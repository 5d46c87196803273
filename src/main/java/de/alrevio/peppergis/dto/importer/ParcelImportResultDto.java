/*
 * Carries the outcome of a parcel import: sorted sets of parcel keys grouped by what happened to
 * them or by which other record refers to them, a map of import keys whose configured form
 * diverges, the rejected entries with a separate count, raw file bytes and the collected error
 * messages. Every setter stores the given reference as is, so a caller that keeps changing a set
 * after handing it over changes this result too. Error state is read only from the error messages,
 * and neither the sets nor the rejected count affect isError.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;

import java.util.Map;
import java.util.SortedSet;

public class ParcelImportResultDto implements ResultDto {
	private static final long serialVersionUID = 286704124465974925L;
	/**
	 * Filled only through setNews, and like the other sets it stays null unless the importer sets
	 * it.
	 */
	private SortedSet<String> news;
	/** updated parcels */
	private SortedSet<String> updates;
	/** removed parcels */
	private SortedSet<String> deletes;
	/** parcels, there have no number and an id has been generated */
	private SortedSet<String> generateds;
	/** parcel import keys referenced by subscriptions */
	private SortedSet<String> parcelIdsReferencedBySubscription;
	/** parcel import keys referenced by letters */
	private SortedSet<String> parcelIdsReferencedByLetter;
	/** parcel import keys referenced by pois */
	private SortedSet<String> parcelIdsReferencedByPoi;
	/** parcel import keys referenced by stops */
	private SortedSet<String> parcelIdsReferencedByStop;
	/** parcel import keys referenced by customers */
	private SortedSet<String> parcelIdsReferencedByCustomer;
	/** parcel import keys referenced by objections */
	private SortedSet<String> parcelIdsReferencedByObjection;
	/** config has changes on importkeys (Long and String) */
	private Map<Long, String> divergingImportKeys;
	/** import imports which are not imported bec. of errors */
	private SortedSet<String> rejected; 
	/** eleme in rejected set */
	private int rejectedCount; 
	
	/**
	 * Raw bytes held as passed in, not copied, and null when no content was set.
	 */
	private byte[] fileContent;
	/**
	 * May be null, and both isError and getErrorMessages treat null as no errors recorded.
	 */
	private ErrorMessages errorMessages;
	
	@Override
	public boolean isError() {
		// With no messages object the result counts as successful; otherwise the messages alone
		// decide.
		return errorMessages!=null && errorMessages.hasErrors();
	}
	
	public void setErrorMessages(ErrorMessages errorMessages) {
		this.errorMessages = errorMessages;
	}
	@Override
	public ErrorMessages getErrorMessages() {
		// The empty fallback is built on each call and not stored, so errors added to it do not
		// reach isError; errors must be recorded by passing an ErrorMessages to setErrorMessages.
		return errorMessages != null ? errorMessages : new ErrorMessages();
	}
	
	public SortedSet<String> getNews() {
		return news;
	}
	public void setNews(SortedSet<String> news) {
		this.news = news;
	}
	public SortedSet<String> getUpdates() {
		return updates;
	}
	public void setUpdates(SortedSet<String> updates) {
		this.updates = updates;
	}
	public SortedSet<String> getDeletes() {
		return deletes;
	}
	public void setDeletes(SortedSet<String> deletes) {
		this.deletes = deletes;
	}
	public SortedSet<String> getGenerateds() {
		return generateds;
	}
	public void setGenerateds(SortedSet<String> generateds) {
		this.generateds = generateds;
	}
	
	
	public byte[] getFileContent() {
		return fileContent;
	}
	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}
	public void setRejected(SortedSet<String> rejected) {
		this.rejected = rejected;
	}
	public SortedSet<String> getRejected() {
		return rejected;
	}
	public SortedSet<String> getParcelIdsReferencedBySubscription() {
		return parcelIdsReferencedBySubscription;
	}
	public void setParcelIdsReferencedBySubscription(
			SortedSet<String> parcelIdsReferencedBySubscription) {
		this.parcelIdsReferencedBySubscription = parcelIdsReferencedBySubscription;
	}
	public SortedSet<String> getParcelIdsReferencedByLetter() {
		return parcelIdsReferencedByLetter;
	}
	public void setParcelIdsReferencedByLetter(
			SortedSet<String> parcelIdsReferencedByLetter) {
		this.parcelIdsReferencedByLetter = parcelIdsReferencedByLetter;
	}
	public SortedSet<String> getParcelIdsReferencedByPoi() {
		return parcelIdsReferencedByPoi;
	}
	public void setParcelIdsReferencedByPoi(
			SortedSet<String> parcelIdsReferencedByPoi) {
		this.parcelIdsReferencedByPoi = parcelIdsReferencedByPoi;
	}
	public SortedSet<String> getParcelIdsReferencedByStop() {
		return parcelIdsReferencedByStop;
	}
	public void setParcelIdsReferencedByStop(
			SortedSet<String> parcelIdsReferencedByStop) {
		this.parcelIdsReferencedByStop = parcelIdsReferencedByStop;
	}
	public SortedSet<String> getParcelIdsReferencedByCustomer() {
		return parcelIdsReferencedByCustomer;
	}
	public void setParcelIdsReferencedByCustomer(
			SortedSet<String> parcelIdsReferencedByCustomer) {
		this.parcelIdsReferencedByCustomer = parcelIdsReferencedByCustomer;
	}
	public SortedSet<String> getParcelIdsReferencedByObjection() {
		return parcelIdsReferencedByObjection;
	}
	public void setParcelIdsReferencedByObjection(
			SortedSet<String> parcelIdsReferencedByObjection) {
		this.parcelIdsReferencedByObjection = parcelIdsReferencedByObjection;
	}

	/**
	 * Holds whatever map was passed, so iteration order and null handling depend on the map type
	 * the caller chose.
	 */
	public Map<Long, String> getDivergingImportKeys() {
		return divergingImportKeys;
	}
	public void setDivergingImportKeys(Map<Long, String> divergingImportKeys) {
		this.divergingImportKeys = divergingImportKeys;
	}
	/**
	 * Set independently of rejected, and nothing here keeps it equal to the size of that set, so
	 * whoever fills the result has to set both.
	 */
	public void setRejectedCount(int rejectedCount) {
		this.rejectedCount = rejectedCount;
	}
	public int getRejectedCount() {
		return rejectedCount;
	}
	
	
}
