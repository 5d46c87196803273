package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an area deliverer loan object relation payment: the fields its client model reads
 * and writes, each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererLoanObjectRelationPaymentFullDto extends AbstractSpecificDto implements AreaDelivererLoanObjectRelationPaymentDto {

	private static final long serialVersionUID = 5610259804624705220L;

	private AreaDelivererLoanObjectRelationDto loanObjectRelation;
	private Integer year;
	private Integer month;
	private Integer monthSkip;

	public AreaDelivererLoanObjectRelationPaymentFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererLoanObjectRelationPaymentFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererLoanObjectRelationDto getLoanObjectRelation() {
		return loanObjectRelation;
	}

	public void setLoanObjectRelation(AreaDelivererLoanObjectRelationDto loanObjectRelation) {
		this.loanObjectRelation = loanObjectRelation;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getMonthSkip() {
		return monthSkip;
	}

	public void setMonthSkip(Integer monthSkip) {
		this.monthSkip = monthSkip;
	}
}
