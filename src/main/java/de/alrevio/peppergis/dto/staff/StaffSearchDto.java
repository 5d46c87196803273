package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.type.DelivererType;

import java.io.Serializable;

/**
 * Criteria of a staff search: branch, first and last name, number and deliverer type. Every field
 * is an object, so null stands for a criterion that is not set.
 */
public class StaffSearchDto implements Serializable {

	private static final long serialVersionUID = -76312841714427335L;

	private Long branchId;
	private String firstName;
	private String lastName;
	private String number;
	private DelivererType type;

	public Long getBranchId() {
		return branchId;
	}

	public void setBranchId(Long branchId) {
		this.branchId = branchId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public DelivererType getType() {
		return type;
	}

	public void setType(DelivererType type) {
		this.type = type;
	}
}
