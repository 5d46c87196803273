/*
 * Adds staff filters to the chart search criteria: a staff id, a branch id, an adult flag, a
 * working type and a working status. Every field is a nullable wrapper or enum with a plain getter
 * and setter, so each criterion stays null until it is set.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;

public class StaffObjectionSearchDto extends ChartSearchDto {

	private static final long serialVersionUID = -4449764193576516968L;
	
	private Long staffId;
	
	private Long branchId;
	
	/**
	 * Boolean rather than boolean gives three states: true, false and null, where null means no
	 * adult filter has been given.
	 */
	private Boolean adult;
	
	private DelivererWorkingType workingType;
	
	private DelivererWorkingStatus workingStatus;

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getBranchId() {
		return branchId;
	}

	public void setBranchId(Long branchId) {
		this.branchId = branchId;
	}

	public Boolean getAdult() {
		return adult;
	}

	public void setAdult(Boolean adult) {
		this.adult = adult;
	}

	public DelivererWorkingType getWorkingType() {
		return workingType;
	}

	public void setWorkingType(DelivererWorkingType workingType) {
		this.workingType = workingType;
	}

	public DelivererWorkingStatus getWorkingStatus() {
		return workingStatus;
	}

	public void setWorkingStatus(DelivererWorkingStatus workingStatus) {
		this.workingStatus = workingStatus;
	}
	
}
