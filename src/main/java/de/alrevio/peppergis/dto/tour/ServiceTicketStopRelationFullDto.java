/*
 * Full form of the link between a service ticket and a tour stop: it holds both sides, the service
 * values with their history entries, and the last mobile report with its time, position and GPS
 * status. It also carries an auto GPS perimeter, a minimum auto GPS duration and the GPS enter and
 * exit times. Every accessor is a plain read or assignment with no checks, so keeping these values
 * consistent rests with the caller.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.ServiceTicketDto;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

public class ServiceTicketStopRelationFullDto extends AbstractSpecificDto implements
		ServiceTicketStopRelationDto {
	private static final long serialVersionUID = 1655780215750557120L;
	/**
	 * Bracket after the name declares the same ServiceValueDto[] type; the setter keeps the
	 * caller's array reference.
	 */
	private ServiceValueDto serviceValues[];
	private ServiceTicketDto serviceTicket;
	private StopDto stop;
	private Date mobileLastUpdateTime;
	private ImmutablePointDto mobileLastPosition;
	/**
	 * Same array handling as the service values: stored by reference, null allowed.
	 */
	private ServiceValueHistoryDto serviceValueHistoryEntries[];
	/**
	 * Status is kept apart from the update time and position, so setting one leaves the others
	 * unchanged.
	 */
	private MobileGpsStatus gpsStatus;
	/**
	 * Boxed Integer: null means not set, and no unit or range is checked here.
	 */
	private Integer autoGpsPerimeter;
	/**
	 * Enter and exit times are separate fields; nothing here orders them or requires both.
	 */
	private Date gpsEnterTime;
	private Date gpsExitTime;
	private Integer minAutoGpsDuration;

	public ServiceTicketStopRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public ServiceValueDto[] getServiceValues() {
		return this.serviceValues;
	}

	public void setServiceValues(ServiceValueDto[] argValue) {
		this.serviceValues = argValue;
	}

	public ServiceTicketDto getServiceTicket() {
		return this.serviceTicket;
	}

	public void setServiceTicket(ServiceTicketDto argValue) {
		this.serviceTicket = argValue;
	}

	public StopDto getStop() {
		return this.stop;
	}

	public void setStop(StopDto argValue) {
		this.stop = argValue;
	}

	public Date getMobileLastUpdateTime() {
		return this.mobileLastUpdateTime;
	}

	public void setMobileLastUpdateTime(Date argValue) {
		this.mobileLastUpdateTime = argValue;
	}

	public ImmutablePointDto getMobileLastPosition() {
		return this.mobileLastPosition;
	}

	public void setMobileLastPosition(ImmutablePointDto argValue) {
		this.mobileLastPosition = argValue;
	}

	public ServiceValueHistoryDto[] getServiceValueHistoryEntries() {
		return this.serviceValueHistoryEntries;
	}

	public void setServiceValueHistoryEntries(ServiceValueHistoryDto[] argValue) {
		this.serviceValueHistoryEntries = argValue;
	}

	public MobileGpsStatus getGpsStatus() {
		return this.gpsStatus;
	}

	public void setGpsStatus(MobileGpsStatus argValue) {
		this.gpsStatus = argValue;
	}

	public Integer getAutoGpsPerimeter() {
		return this.autoGpsPerimeter;
	}

	public void setAutoGpsPerimeter(Integer argValue) {
		this.autoGpsPerimeter = argValue;
	}

	public Date getGpsEnterTime() {
		return this.gpsEnterTime;
	}

	public void setGpsEnterTime(Date argValue) {
		this.gpsEnterTime = argValue;
	}

	public Date getGpsExitTime() {
		return this.gpsExitTime;
	}

	public void setGpsExitTime(Date argValue) {
		this.gpsExitTime = argValue;
	}

	public Integer getMinAutoGpsDuration() {
		return this.minAutoGpsDuration;
	}

	public void setMinAutoGpsDuration(Integer argValue) {
		this.minAutoGpsDuration = argValue;
	}

}
