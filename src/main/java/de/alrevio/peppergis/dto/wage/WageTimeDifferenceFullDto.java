/*
 * Records one wage time difference entry: an array of single time spans, a set date, a data source
 * and entry process, a comment, an AccountDto in ttStaff and a UserDto in ttDisponent, a response
 * text and date, and an array of attachments. Every accessor passes values straight through, so
 * Date and array results are the stored objects, not copies, and unset fields are null. The spans
 * array here and each span's own wageTimeDifference reference form two links that callers must set
 * separately. Interface-typed elements let each array mix full objects and proxies.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;

public class WageTimeDifferenceFullDto extends AbstractSpecificDto implements
		WageTimeDifferenceDto {
	private static final long serialVersionUID = -1691982332428639727L;

	public WageTimeDifferenceFullDto(Long replaceId) {
		super(replaceId);
	}

	public WageTimeDifferenceFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Spans stored by reference; their order and any overlap between them are left as supplied.
	 */
	private WageSingleTimeDifferenceDto[] wageSingleTimeDifferences;
	private Date setDate;
	private DataSourceType dataSource;
	private EntryProcess process;
	private String comment;
	private AccountDto ttStaff;
	private UserDto ttDisponent;
	/**
	 * The response and responseDate fields are independent; setting one never fills in the other.
	 */
	private String response;
	private Date responseDate;
	/**
	 * Attachment array stored by reference; null means none were assigned.
	 */
	private WageTimeDifferenceAttachmentDto[] attachments;
	
	public WageSingleTimeDifferenceDto[] getWageSingleTimeDifferences() {
		return wageSingleTimeDifferences;
	}

	public void setWageSingleTimeDifferences(
			WageSingleTimeDifferenceDto[] wageSingleTimeDifferences) {
		this.wageSingleTimeDifferences = wageSingleTimeDifferences;
	}

	public Date getSetDate() {
		return setDate;
	}

	public void setSetDate(Date setDate) {
		this.setDate = setDate;
	}

	public DataSourceType getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSourceType dataSource) {
		this.dataSource = dataSource;
	}

	public EntryProcess getProcess() {
		return process;
	}

	public void setProcess(EntryProcess process) {
		this.process = process;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public AccountDto getTtStaff() {
		return ttStaff;
	}

	public void setTtStaff(AccountDto ttStaff) {
		this.ttStaff = ttStaff;
	}

	public UserDto getTtDisponent() {
		return ttDisponent;
	}

	public void setTtDisponent(UserDto ttDisponent) {
		this.ttDisponent = ttDisponent;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public Date getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public WageTimeDifferenceAttachmentDto[] getAttachments() {
		return attachments;
	}

	public void setAttachments(WageTimeDifferenceAttachmentDto[] attachments) {
		this.attachments = attachments;
	}

	

}
