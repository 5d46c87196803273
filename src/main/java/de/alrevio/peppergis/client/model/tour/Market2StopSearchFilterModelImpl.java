/*
 * Client-side model for a Market2Stop search filter holding three strings: name, filter and
 * columns to show. Each getter fetches the full state through the common caller while the model is
 * still a proxy. Each public setter calls a private variant that skips equal values, marks the
 * model dirty, records the change in the ChangeSet under the enum's property name, and fires a
 * value-changed event with the new and old value. updateByDto copies server data into the fields,
 * and createDto and createProxy build full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.Market2StopSearchFilterFullDto;
import de.alrevio.peppergis.dto.tour.Market2StopSearchFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class Market2StopSearchFilterModelImpl extends AbstractModel<Market2StopSearchFilterFullDto, Market2StopSearchFilterProxyDto> implements Market2StopSearchFilterModel {

	/**
	 * Dto Properties
	 */

	private String name;
	/**
	 * These fields only hold real data once a proxy has been fetched, so outside updateByDto read
	 * them through the getters.
	 */
	private String filter;
	private String columnsToShow;

	/**
	 * Property names used as ChangeSet keys; the constants themselves identify the property in
	 * change events.
	 */
	public static enum Market2StopSearchFilterModelEnum {
		NAME("name"), FILTER("filter"), COLUMNS_TO_SHOW("columnsToShow");

		private String propertyName;

		private Market2StopSearchFilterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Constructor creates a new instance and puts this instance with an empty
	 * list of updated properties in the ChangeSet.
	 */
	public Market2StopSearchFilterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public Market2StopSearchFilterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Reading any property of a proxy triggers a fetch of the whole model, so later getters
		// return loaded fields.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(final String name) {
		setName(name, true);
	}

	private void setName(final String name, boolean setDirty) {
		final String oldName = getName();
		// EqualsBuilder compares null-safely, so setting null over null or an equal string does
		// nothing: no dirty flag, no ChangeSet entry and no event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// The assignment sits between startChange and finishChange so the ChangeSet ties this
		// model to the property name.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, Market2StopSearchFilterModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(Market2StopSearchFilterModelEnum.NAME, name, oldName);
	}

	@Override
	public String getFilter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return filter;
	}

	@Override
	public void setFilter(final String filter) {
		setFilter(filter, true);
	}

	private void setFilter(final String filter, boolean setDirty) {
		final String oldFilter = getFilter();
		// As with the name, an equal or repeated null value returns before anything is marked or
		// fired.
		if (new EqualsBuilder().append(oldFilter, filter).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, Market2StopSearchFilterModelEnum.FILTER.getPropertyName());
		}
		this.filter = filter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(Market2StopSearchFilterModelEnum.FILTER, filter, oldFilter);
	}

	@Override
	public String getColumnsToShow() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return columnsToShow;
	}

	@Override
	public void setColumnsToShow(final String columnsToShow) {
		setColumnsToShow(columnsToShow, true);
	}

	private void setColumnsToShow(final String columnsToShow, boolean setDirty) {
		final String oldColumnsToShow = getColumnsToShow();
		// Same rule: only a real difference dirties the model and notifies listeners.
		if (new EqualsBuilder().append(oldColumnsToShow, columnsToShow).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, Market2StopSearchFilterModelEnum.COLUMNS_TO_SHOW.getPropertyName());
		}
		this.columnsToShow = columnsToShow;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(Market2StopSearchFilterModelEnum.COLUMNS_TO_SHOW, columnsToShow, oldColumnsToShow);
	}

	/**
	 * update
	 */
	@Override
	protected void updateByDto(Market2StopSearchFilterFullDto market2StopSearchFilterDto) {
		// These are direct field writes, so values from the server do not mark the model dirty,
		// enter the ChangeSet or fire events.
		name = market2StopSearchFilterDto.getName();
		filter = market2StopSearchFilterDto.getFilter();
		columnsToShow = market2StopSearchFilterDto.getColumnsToShow();
	}

	/**
	 * The filter has no relations to resolve, so nothing happens here.
	 */
	@Override
	protected void updateMasterRelationsByDto(Market2StopSearchFilterFullDto market2StopSearchFilterDto) {
	}

	/**
	 * No related models exist whose staleness would need checking.
	 */
	@Override
	protected void checkStaleByDto(Market2StopSearchFilterFullDto market2StopSearchFilterDto) throws StaleStateException {
	}

	/**
	 * get new dto
	 */
	@Override
	public Market2StopSearchFilterFullDto createDto() {
		Market2StopSearchFilterFullDto market2StopSearchFilterDto;
		Long id = getId();
		// Without an id the model is unsaved and identified by its temporary UUID; otherwise id
		// and version go into the DTO.
		if (id == null) {
			market2StopSearchFilterDto = new Market2StopSearchFilterFullDto(this.getTempUUID());
		} else {
			market2StopSearchFilterDto = new Market2StopSearchFilterFullDto(id, getVersion());
		}

		// Values are read through the getters so a proxy is fetched before they are copied.
		market2StopSearchFilterDto.setName(getName());
		market2StopSearchFilterDto.setFilter(getFilter());
		market2StopSearchFilterDto.setColumnsToShow(getColumnsToShow());

		return market2StopSearchFilterDto;
	}

	/**
	 * get new proxy dto
	 */
	@Override
	public Market2StopSearchFilterProxyDto createProxy() {
		// Carries only identity, chosen the same way as in createDto.
		Market2StopSearchFilterProxyDto market2StopSearchFilterDto;
		Long id = getId();
		if (id == null) {
			market2StopSearchFilterDto = new Market2StopSearchFilterProxyDto(this.getTempUUID());
		} else {
			market2StopSearchFilterDto = new Market2StopSearchFilterProxyDto(id, getVersion());
		}

		return market2StopSearchFilterDto;
	}

}
