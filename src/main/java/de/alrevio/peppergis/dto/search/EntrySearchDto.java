/*
 * Holds criteria for an entry search: the entry date range set at construction, an optional
 * creation range and process, and id and class collections. Each collection getter creates an
 * empty HashSet when its field is null, so callers can add directly, e.g.
 * getDelivererIds().add(7L), without calling a setter first. Setters keep the collection they are
 * given rather than a copy, so later changes by the caller show in the search, and setting null
 * makes the next getter start a fresh empty set.
 */
package de.alrevio.peppergis.dto.search;

import de.alrevio.peppergis.type.EntryProcess;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class EntrySearchDto {

	private Date								entryFrom, entryTill;
	private Date								creationFrom, creationTill;
	private EntryProcess						process;
	private Collection<Long>					delivererIds, areaDelivererIds;
	private Collection<Long>					loanObjectIds;

	/**
	 * if empty: all Entry+Delivery subclasses are loaded. Otherwise, all
	 * *FullDtos are loaded that are registered here. Note: Entry itself cannot
	 * be registered as it is an abstract class
	 */
	private Collection<Class<?>>	loaded;

	/**
	 * Only the entry range is set here; creation dates, process and collections stay null until
	 * set or, for collections, until first read.
	 */
	public EntrySearchDto(Date entryFrom, Date entryTill) {
		this.entryFrom = entryFrom;
		this.entryTill = entryTill;
	}

	public Date getEntryFrom() {
		return this.entryFrom;
	}

	public void setEntryFrom(Date entryFrom) {
		this.entryFrom = entryFrom;
	}

	public Date getEntryTill() {
		return this.entryTill;
	}

	public void setEntryTill(Date entryTill) {
		this.entryTill = entryTill;
	}

	public Date getCreationFrom() {
		return this.creationFrom;
	}

	public void setCreationFrom(Date creationFrom) {
		this.creationFrom = creationFrom;
	}

	public Date getCreationTill() {
		return this.creationTill;
	}

	public void setCreationTill(Date creationTill) {
		this.creationTill = creationTill;
	}

	public EntryProcess getProcess() {
		return this.process;
	}

	public void setProcess(EntryProcess process) {
		this.process = process;
	}

	public Collection<Long> getDelivererIds() {
		if (this.delivererIds == null) {
			this.delivererIds = new HashSet<Long>();
		}
		return this.delivererIds;
	}

	public void setDelivererIds(Collection<Long> delivererIds) {
		this.delivererIds = delivererIds;
	}

	public Collection<Long> getAreaDelivererIds() {
		if (this.areaDelivererIds == null) {
			this.areaDelivererIds = new HashSet<Long>();
		}
		return this.areaDelivererIds;
	}

	public void setAreaDelivererIds(Collection<Long> areaDelivererIds) {
		this.areaDelivererIds = areaDelivererIds;
	}

	public Collection<Long> getLoanObjectIds() {
		if (this.loanObjectIds == null) {
			this.loanObjectIds = new HashSet<Long>();
		}
		return this.loanObjectIds;
	}

	public void setLoanObjectIds(Collection<Long> loanObjectIds) {
		this.loanObjectIds = loanObjectIds;
	}

	/**
	 * Because of the lazy creation, an unset value reads as an empty set rather than null.
	 */
	public Collection<Class<?>> getLoaded() {
		if (this.loaded == null) {
			this.loaded = new HashSet<Class<?>>();
		}
		return this.loaded;
	}

	public void setLoaded(Collection<Class<?>> loaded) {
		this.loaded = loaded;
	}
}
