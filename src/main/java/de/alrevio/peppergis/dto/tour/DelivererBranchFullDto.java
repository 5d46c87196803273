/*
 * Mutable record linking a branch and a deliverer with a start time, the editing user and a
 * HistoryChangeType, where each field has a plain getter and setter that neither checks nor
 * copies. The deliverer is typed by the DelivererDto interface, so any implementation of it fits.
 * Both constructors forward to AbstractSpecificDto and leave every field here null.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererBranchFullDto extends AbstractSpecificDto implements
		DelivererBranchDto {

	private static final long serialVersionUID = 5993663851383540258L;

	private BranchDto branch;

	private DelivererDto deliverer;

	/**
	 * Date is mutable and is stored by reference, so changing the passed object later also changes
	 * this DTO.
	 */
	private Date startTime;
	
	private UserDto editor;
	
	private HistoryChangeType historyChangeType;

	public DelivererBranchFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererBranchFullDto(Long replaceId) {
		super(replaceId);
	}

	public BranchDto getBranch() {
		return branch;
	}

	public void setBranch(BranchDto branch) {
		this.branch = branch;
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
}
