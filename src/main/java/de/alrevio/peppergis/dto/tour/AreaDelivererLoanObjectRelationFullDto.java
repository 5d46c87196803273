/*
 * Records one loan of a deliverer loan object to a deliverer: loan, return and security return
 * dates, a loan number, payments, the editing user, a change type, and the ids of a delivery stop
 * and a pickup stop. It is a plain holder whose accessors store and return references with no
 * checks. As a result, the dates are never compared with each other, and the stops are held only
 * as bare Long ids rather than as DTO references.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class AreaDelivererLoanObjectRelationFullDto extends AbstractSpecificDto implements AreaDelivererLoanObjectRelationDto
{
	private static final long serialVersionUID = -177092110748571258L;
	/**
	 * The three dates are independent fields; nothing here requires returnDate or
	 * securityReturnDate to follow loanDate, or to be set at all.
	 */
	private Date loanDate;
	private Date returnDate;
    private Date securityReturnDate;
	private DelivererLoanObjectDto delivererLoanObject;
	private AreaDelivererDto areaDeliverer;
	private UserDto editor;
    private HistoryChangeType historyChangeType;
    /**
     * Payments are typed by the memberless AreaDelivererLoanObjectRelationPaymentDto interface,
     * and the array is stored and returned by reference.
     */
    private AreaDelivererLoanObjectRelationPaymentDto[] payments;
    private String loanNumber;
    /**
     * Stops are kept only as boxed ids, so null means no stop has been set; nothing in this class
     * resolves an id to a stop object.
     */
    private Long deliveryStopId;
    private Long pickupStopId;

	public AreaDelivererLoanObjectRelationFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public AreaDelivererLoanObjectRelationFullDto(final Long replaceId) {
		super(replaceId);
	}
	
	public Date getLoanDate() {
		return this.loanDate;
	}

	public void setLoanDate(final Date loanDate) {
		this.loanDate = loanDate;
	}

	public Date getReturnDate() {
		return this.returnDate;
	}

	public void setReturnDate(final Date returnDate) {
		this.returnDate = returnDate;
	}

    public Date getSecurityReturnDate()
    {
        return this.securityReturnDate;
    }

    public void setSecurityReturnDate(final Date securityReturnDate)
    {
        this.securityReturnDate = securityReturnDate;
    }

    public DelivererLoanObjectDto getDelivererLoanObject()
	{
		return this.delivererLoanObject;
	}

	public void setDelivererLoanObject(final DelivererLoanObjectDto delivererLoanObject)
	{
		this.delivererLoanObject = delivererLoanObject;
	}

	public AreaDelivererDto getAreaDeliverer()
	{
		return this.areaDeliverer;
	}

	public void setAreaDeliverer(final AreaDelivererDto areaDeliverer)
	{
		this.areaDeliverer = areaDeliverer;
	}

	public UserDto getEditor()
	{
		return this.editor;
	}

	public void setEditor(final UserDto editor)
	{
		this.editor = editor;
	}
    
    public HistoryChangeType getHistoryChangeType()
    {
        return this.historyChangeType;
    }
    
    public void setHistoryChangeType(final HistoryChangeType historyChangeType)
    {
        this.historyChangeType = historyChangeType;
    }

    public AreaDelivererLoanObjectRelationPaymentDto[] getPayments()
    {
        return this.payments;
    }

    public void setPayments(final AreaDelivererLoanObjectRelationPaymentDto[] payments)
    {
        this.payments = payments;
    }

    public String getLoanNumber()
    {
        return this.loanNumber;
    }

    public void setLoanNumber(final String loanNumber)
    {
        this.loanNumber = loanNumber;
    }

    public Long getDeliveryStopId()
    {
        return this.deliveryStopId;
    }

    public void setDeliveryStopId(Long deliveryStopId)
    {
        this.deliveryStopId = deliveryStopId;
    }

    public Long getPickupStopId()
    {
        return this.pickupStopId;
    }

    public void setPickupStopId(Long pickupStopId)
    {
        this.pickupStopId = pickupStopId;
    }
}
