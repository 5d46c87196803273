/*
 * Holds the criteria for a deliverer search: a date given at construction, optional text fields
 * for branch, number and name, two nullable flags and the match mode. Every field is plain state,
 * read and written through getters and setters with no checks.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.lucene.SearchType;

import java.io.Serializable;
import java.util.Date;

public class DelivererSearchDto implements Serializable {

	/**
	 * Fixed value, so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -5211007755528127487L;

	private Date date;
	private String branchName;
	private String delivererNumber;
	private String delivererName;
	/**
	 * Boxed Boolean, so besides true and false it stays null until set; the same holds for noTour.
	 */
	private Boolean active;
	private Boolean noTour;
	/**
	 * Starts as WILD_CARD, so a caller who never calls setSearchType gets that mode.
	 */
	private SearchType searchType = SearchType.WILD_CARD;

	public DelivererSearchDto(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getDelivererNumber() {
		return delivererNumber;
	}

	public void setDelivererNumber(String delivererNumber) {
		this.delivererNumber = delivererNumber;
	}

	public String getDelivererName() {
		return delivererName;
	}

	public void setDelivererName(String delivererName) {
		this.delivererName = delivererName;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getNoTour() {
		return noTour;
	}

	public void setNoTour(Boolean noTour) {
		this.noTour = noTour;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

}
