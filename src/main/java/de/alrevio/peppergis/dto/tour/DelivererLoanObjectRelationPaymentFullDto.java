/*
 * Holds one payment entry of a loan-object relation: the owning relation plus year, month and
 * monthSkip values. Each value is set and read through an accessor pair that does no checking.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DelivererLoanObjectRelationPaymentFullDto
	extends AbstractSpecificDto
	implements DelivererLoanObjectRelationPaymentDto {

	private static final long serialVersionUID = 5484532050335719118L;
	/**
	 * The field is typed as the interface, so it takes either a full relation or its proxy. A full
	 * relation listed here whose payments array also holds this object forms a reference cycle.
	 */
	private DelivererLoanObjectRelationDto			loanObjectRelation;
	/**
	 * The three Integer values have no range checks, so null or any int is accepted.
	 */
	private Integer			year;
	private Integer			month;
	private Integer			monthSkip;
 
	public DelivererLoanObjectRelationPaymentFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererLoanObjectRelationPaymentFullDto(Long id ) {
		super (id );
	}
	
	public DelivererLoanObjectRelationDto getLoanObjectRelation () {
		 return loanObjectRelation;
	}
	
	public void setLoanObjectRelation(DelivererLoanObjectRelationDto loanObjectRelation) {
		this.loanObjectRelation = loanObjectRelation;
	}
	
	public Integer getYear () {
		 return year;
	}
	
	public void setYear(Integer year) {
		this.year = year;
	}
	
	public Integer getMonth () {
		 return month;
	}
	
	public void setMonth(Integer month) {
		this.month = month;
	}
	
	public Integer getMonthSkip () {
		 return monthSkip;
	}
	
	public void setMonthSkip(Integer monthSkip) {
		this.monthSkip = monthSkip;
	}
	

}
