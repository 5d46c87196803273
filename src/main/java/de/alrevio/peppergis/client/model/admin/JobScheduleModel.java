/*
 * Contract for a job schedule model: a name, a job bean name, a cron expression string and raw
 * parameter bytes, each with a getter and setter.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

public interface JobScheduleModel extends Model {

	public String getName();
	
	public void setName(String name);

	public String getJobBeanName();
	
	public void setJobBeanName(String jobBeanName);

	public String getCronExpression();
	
	public void setCronExpression(String cronExpression);

	public byte[] getParameters();
	
	public void setParameters(byte[] parameters);
}
