/*
 * Carries a job schedule: a name, a job bean name, a cron expression and a byte array of
 * parameters, with getters and setters. The two constructors choose between id and version, or
 * replaceId alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a job schedule, with the values and relations its client model reads and writes.
 */
public class JobScheduleFullDto extends AbstractSpecificDto implements JobScheduleDto {
	private static final long serialVersionUID = 1171095191238596896L;

	private String name;
	private String jobBeanName;
	private String cronExpression;
	/**
	 * The array is stored and returned without a copy, so a caller changing its bytes changes this
	 * DTO.
	 */
	private byte[] parameters;

	public JobScheduleFullDto(Long id, Long version) {
		super(id, version);
	}

	public JobScheduleFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobBeanName() {
		return jobBeanName;
	}

	public void setJobBeanName(String jobBeanName) {
		this.jobBeanName = jobBeanName;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public byte[] getParameters() {
		return parameters;
	}

	public void setParameters(byte[] parameters) {
		this.parameters = parameters;
	}
}
