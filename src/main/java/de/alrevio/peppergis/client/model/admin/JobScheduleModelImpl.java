/*
 * Client-side model of a job schedule holding a name, a job bean name, a cron expression and raw
 * parameter bytes. Each getter first calls commonCaller.fetchModel(this) while isProxy() is true,
 * so reads on an unloaded instance go through the caller. Public setters mark the model dirty,
 * wrap the assignment in ChangeSet.startChange and finishChange, then fire a value-changed event
 * with the old value. updateByDto fills the fields directly without those side effects, while
 * createDto and createProxy turn the model back into transfer objects.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.JobScheduleFullDto;
import de.alrevio.peppergis.dto.admin.JobScheduleProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class JobScheduleModelImpl extends AbstractModel<JobScheduleFullDto, JobScheduleProxyDto> implements
		JobScheduleModel {

	private String name;
	private String jobBeanName;
	private String cronExpression;

	private byte[] parameters;

	/**
	 * Each constant's property name is passed to ChangeSet.startChange, and the constant itself
	 * goes to fireValueChanged, so the change set and listeners name the same field.
	 */
	public static enum JobScheduleModelEnum {
		NAME("name"),
		JOB_BEAN_NAME("jobBeanName"), 
		CRON_EXPRESSION("cronExpression"), 
		PARAMETERS("parameters");
		
		private String propertyName;

		private JobScheduleModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A model built without an id records a change with a null property name before any field is
	 * set; the id-based constructor below records none.
	 */
	public JobScheduleModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public JobScheduleModelImpl(Long pId, CommonCaller pCommonCaller) {
		super(pId, pCommonCaller);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The old value is read through getName, so on a proxy this setter fetches the model before
	 * comparing. Equal values, null to null included, return early with no dirty flag, change
	 * record or event. The public setter always passes true for pSetDirty; with false the field is
	 * still assigned and the event fired, but the dirty flag and ChangeSet entry are skipped.
	 */
	private void setName(String name, boolean pSetDirty) {
		String pOldValue = getName();

		if (new EqualsBuilder().append(pOldValue, name).isEquals()) {
			return;
		}

		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, JobScheduleModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (pSetDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(JobScheduleModelEnum.NAME, name, pOldValue);
	}

	@Override
	public String getJobBeanName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return jobBeanName;
	}

	@Override
	public void setJobBeanName(String jobBeanName) {
		setJobBeanName(jobBeanName, true);
	}

	private void setJobBeanName(String jobBeanName, boolean pSetDirty) {
		String pOldValue = getJobBeanName();

		if (new EqualsBuilder().append(pOldValue, jobBeanName).isEquals()) {
			return;
		}

		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, JobScheduleModelEnum.JOB_BEAN_NAME.getPropertyName());
		}

		this.jobBeanName = jobBeanName;

		if (pSetDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(JobScheduleModelEnum.JOB_BEAN_NAME, jobBeanName, pOldValue);
	}

	@Override
	public String getCronExpression() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cronExpression;
	}

	@Override
	public void setCronExpression(String cronExpression) {
		setCronExpression(cronExpression, true);
	}

	private void setCronExpression(String cronExpression, boolean pSetDirty) {
		String pOldValue = getCronExpression();

		if (new EqualsBuilder().append(pOldValue, cronExpression).isEquals()) {
			return;
		}

		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, JobScheduleModelEnum.CRON_EXPRESSION.getPropertyName());
		}

		this.cronExpression = cronExpression;

		if (pSetDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(JobScheduleModelEnum.CRON_EXPRESSION, cronExpression, pOldValue);
	}

	@Override
	public byte[] getParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parameters;
	}

	@Override
	public void setParameters(byte[] parameters) {
		setParameters(parameters, true);
	}

	private void setParameters(byte[] parameters, boolean pSetDirty) {
		byte[] pOldValue = getParameters();

		// EqualsBuilder compares byte arrays element by element, so setting a new array {1, 2}
		// over a stored {1, 2} returns here and keeps the old array reference.
		if (new EqualsBuilder().append(pOldValue, parameters).isEquals()) {
			return;
		}

		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, JobScheduleModelEnum.PARAMETERS.getPropertyName());
		}

		this.parameters = parameters;

		if (pSetDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(JobScheduleModelEnum.PARAMETERS, parameters, pOldValue);
	}

	@Override
	protected void updateByDto(JobScheduleFullDto jobScheduleDto) {
		name = jobScheduleDto.getName();
		jobBeanName = jobScheduleDto.getJobBeanName();
		cronExpression = jobScheduleDto.getCronExpression();

		parameters = jobScheduleDto.getParameters();
	}

	@Override
	protected void updateMasterRelationsByDto(JobScheduleFullDto jobScheduleDto) {
	}
	
	@Override
	protected void checkStaleByDto(JobScheduleFullDto jobScheduleDto) throws StaleStateException {
	}

	@Override
	public JobScheduleFullDto createDto() {
		// A model with no id is keyed by its temporary UUID; one with an id also carries its
		// version.
		Long pId = getId();
		JobScheduleFullDto jobScheduleDto;
		if (pId == null) {
			jobScheduleDto = new JobScheduleFullDto(getTempUUID());
		} else {
			jobScheduleDto = new JobScheduleFullDto(pId, getVersion());
		}

		// These go through the getters, so calling createDto on a proxy fetches its data first.
		jobScheduleDto.setName(getName());
		jobScheduleDto.setJobBeanName(getJobBeanName());
		jobScheduleDto.setCronExpression(getCronExpression());
		jobScheduleDto.setParameters(getParameters());
		return jobScheduleDto;
	}

	@Override
	public JobScheduleProxyDto createProxy() {
		Long pId = getId();
		JobScheduleProxyDto jobScheduleDto;
		if (pId == null) {
			jobScheduleDto = new JobScheduleProxyDto(getTempUUID());
		} else {
			jobScheduleDto = new JobScheduleProxyDto(pId, getVersion());
		}
		return jobScheduleDto;
	}
}
