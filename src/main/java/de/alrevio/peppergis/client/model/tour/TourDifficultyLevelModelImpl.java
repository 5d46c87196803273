/*
 * Client-side model of a tour difficulty level with four plain properties: the Double value, lower
 * limit and upper limit, and a TourDifficultyLevelType. Getters fetch the model through
 * commonCaller while it is still a proxy. Setters skip unchanged values, then mark the model
 * dirty, record the change in a ChangeSet bracket under the enum's property name and fire a
 * value-changed event. The model has no references to other models, so loading from a DTO is a
 * plain copy, and there is nothing to stale-check.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.TourDifficultyLevelFullDto;
import de.alrevio.peppergis.dto.tour.TourDifficultyLevelProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings({"serial", "nls"})
public class TourDifficultyLevelModelImpl extends
		AbstractModel<TourDifficultyLevelFullDto, TourDifficultyLevelProxyDto> implements
		TourDifficultyLevelModel
{
	// All four are nullable; nothing here checks that value lies between the limits or that
	// lowerLimit does not exceed upperLimit.
	private Double value;
	private Double lowerLimit;
	private Double upperLimit;
	private TourDifficultyLevelType type;

	public TourDifficultyLevelModelImpl()
	{
		// open and immediately close an empty change set for this new object
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	// Constructor for a model known by id; the fields stay null until something fills them.
	public TourDifficultyLevelModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public Double getValue()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(Double value)
	{
		setValue(value, true);
	}

	// EqualsBuilder compares the Doubles with equals: setting 2.0 over 2.0 returns early with no
	// event, NaN over NaN also counts as unchanged, but -0.0 over 0.0 counts as a change.
	private void setValue(Double value, boolean setDirty)
	{
		Double oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals())
		{
			return;
		}
		// The private flag decides only whether the dirty flag and ChangeSet bracket happen; the
		// event at the end fires either way.
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TourDifficultyLevelModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TourDifficultyLevelModelEnum.VALUE, value, oldValue);
	}

	@Override
	public Double getLowerLimit()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return lowerLimit;
	}

	@Override
	public void setLowerLimit(Double lowerLimit)
	{
		setLowerLimit(lowerLimit, true);
	}

	// Same pattern as setValue, recorded under "lowerLimit".
	private void setLowerLimit(Double lowerLimit, boolean setDirty)
	{
		Double oldLowerLimit = getLowerLimit();
		if (new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TourDifficultyLevelModelEnum.LOWER_LIMIT.getPropertyName());
		}
		this.lowerLimit = lowerLimit;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TourDifficultyLevelModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
	}

	@Override
	public Double getUpperLimit()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return upperLimit;
	}

	@Override
	public void setUpperLimit(Double upperLimit)
	{
		setUpperLimit(upperLimit, true);
	}

	// Same pattern as setValue, recorded under "upperLimit".
	private void setUpperLimit(Double upperLimit, boolean setDirty)
	{
		Double oldUpperLimit = getUpperLimit();
		if (new EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TourDifficultyLevelModelEnum.UPPER_LIMIT.getPropertyName());
		}
		this.upperLimit = upperLimit;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TourDifficultyLevelModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
	}

	@Override
	public TourDifficultyLevelType getType()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(TourDifficultyLevelType type)
	{
		setType(type, true);
	}

	private void setType(TourDifficultyLevelType type, boolean setDirty)
	{
		TourDifficultyLevelType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TourDifficultyLevelModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TourDifficultyLevelModelEnum.TYPE, type, oldType);
	}

	// Each constant supplies the name passed to ChangeSet.startChange, while fireValueChanged
	// receives the constant itself.
	public enum TourDifficultyLevelModelEnum
	{
		VALUE("value"), LOWER_LIMIT("lowerLimit"), UPPER_LIMIT("upperLimit"), TYPE("type");

		private String propertyName;

		private TourDifficultyLevelModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}

	}

	// Assigns the DTO values straight to the fields: no dirty flag, change set or events.
	@Override
	protected void updateByDto(TourDifficultyLevelFullDto tourDifficultyLevelDto)
	{
		value = tourDifficultyLevelDto.getValue();
		lowerLimit = tourDifficultyLevelDto.getLowerLimit();
		upperLimit = tourDifficultyLevelDto.getUpperLimit();
		type = tourDifficultyLevelDto.getType();
	}

	@Override
	protected void updateMasterRelationsByDto(TourDifficultyLevelFullDto tourDifficultyLevelDto)
	{
	}

	// No related models exist, so this never throws.
	@Override
	protected void checkStaleByDto(TourDifficultyLevelFullDto tourDifficultyLevelDto)
			throws StaleStateException
	{
	}

	// An unsaved model (id null) is keyed by its temporary UUID, a saved one by id plus version;
	// the four values are read through the getters, so a proxy is fetched before copying.
	@Override
	public TourDifficultyLevelFullDto createDto()
	{
		Long id = getId();
		TourDifficultyLevelFullDto tourDifficultyLevelDto;
		if (id == null)
		{
			tourDifficultyLevelDto = new TourDifficultyLevelFullDto(getTempUUID());
		}
		else
		{
			tourDifficultyLevelDto = new TourDifficultyLevelFullDto(id, getVersion());
		}

		tourDifficultyLevelDto.setValue(getValue());
		tourDifficultyLevelDto.setLowerLimit(getLowerLimit());
		tourDifficultyLevelDto.setUpperLimit(getUpperLimit());
		tourDifficultyLevelDto.setType(getType());

		return tourDifficultyLevelDto;
	}

	// Builds only the identity part, choosing between UUID and id plus version as createDto does.
	@Override
	public TourDifficultyLevelProxyDto createProxy()
	{
		Long id = getId();
		TourDifficultyLevelProxyDto tourDifficultyLevelDto;
		if (id == null)
		{
			tourDifficultyLevelDto = new TourDifficultyLevelProxyDto(getTempUUID());
		}
		else
		{
			tourDifficultyLevelDto = new TourDifficultyLevelProxyDto(id, getVersion());
		}

		return tourDifficultyLevelDto;
	}

}
