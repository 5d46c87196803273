/*
 * Holds the full state of one loan-object relation: loan, return and security-return dates, the
 * linked deliverer, loan object and editor, a change type, a payments array, a loan number and two
 * stop ids. Each field has a plain getter and setter that store and return values as given, with
 * no checks, so any field stays null until a caller sets it. Because the class implements
 * DelivererLoanObjectRelationDto, code typed against that interface can take either this full form
 * or the id-only DelivererLoanObjectRelationProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererLoanObjectRelationFullDto
	extends AbstractSpecificDto
	implements DelivererLoanObjectRelationDto {

	private static final long serialVersionUID = -2632398174925176161L;
	/**
	 * The three dates are mutable java.util.Date objects kept by reference, so changing a Date
	 * after passing it to a setter also changes the value held here.
	 */
	private Date			loanDate;
	private Date			returnDate;
	private Date			securityReturnDate;
	private DelivererLoanObjectDto			delivererLoanObject;
	private DelivererDto			deliverer;
	private UserDto			editor;
	private HistoryChangeType			historyChangeType;
	/**
	 * The array is stored and returned as the same reference, so edits to it are shared with the
	 * caller. Each element may be a full or a proxy payment.
	 */
	private DelivererLoanObjectRelationPaymentDto[] 			payments;
	private String			loanNumber;
	/**
	 * Only the ids of the delivery and pickup stops are kept here, not the stop objects.
	 */
	private Long			deliveryStopId;
	private Long			pickupStopId;
 
	/**
	 * Both constructors pass the identity straight to AbstractSpecificDto; the one-argument form
	 * leaves out the version.
	 */
	public DelivererLoanObjectRelationFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererLoanObjectRelationFullDto(Long id ) {
		super (id );
	}
	
	public Date getLoanDate () {
		 return loanDate;
	}
	
	public void setLoanDate(Date loanDate) {
		this.loanDate = loanDate;
	}
	
	public Date getReturnDate () {
		 return returnDate;
	}
	
	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
	
	public Date getSecurityReturnDate () {
		 return securityReturnDate;
	}
	
	public void setSecurityReturnDate(Date securityReturnDate) {
		this.securityReturnDate = securityReturnDate;
	}
	
	public DelivererLoanObjectDto getDelivererLoanObject () {
		 return delivererLoanObject;
	}
	
	public void setDelivererLoanObject(DelivererLoanObjectDto delivererLoanObject) {
		this.delivererLoanObject = delivererLoanObject;
	}
	
	public DelivererDto getDeliverer () {
		 return deliverer;
	}
	
	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}
	
	public UserDto getEditor () {
		 return editor;
	}
	
	public void setEditor(UserDto editor) {
		this.editor = editor;
	}
	
	public HistoryChangeType getHistoryChangeType () {
		 return historyChangeType;
	}
	
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
	
	public DelivererLoanObjectRelationPaymentDto[] getPayments () {
		return payments;
	}

	public void setPayments(DelivererLoanObjectRelationPaymentDto[] payments) {
		this.payments = payments;
	}
	
	public String getLoanNumber () {
		 return loanNumber;
	}
	
	public void setLoanNumber(String loanNumber) {
		this.loanNumber = loanNumber;
	}

	public Long getDeliveryStopId() {
		return deliveryStopId;
	}
	
	public void setDeliveryStopId(Long deliveryStopId) {
		this.deliveryStopId = deliveryStopId;
	}

	public Long getPickupStopId() {
		return pickupStopId;
	}
	
	public void setPickupStopId(Long pickupStopId) {
		this.pickupStopId = pickupStopId;
	}
	

}
