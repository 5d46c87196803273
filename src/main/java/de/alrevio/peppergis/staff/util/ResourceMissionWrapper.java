/*
 * Pairs a resource with a collection of mission wrappers under one date, and acts itself as a
 * mission wrapper whose date is the one given at construction.
 */
package de.alrevio.peppergis.staff.util;

import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;

import java.util.Collection;
import java.util.Date;

public class ResourceMissionWrapper<R,M extends MissionWrapper> implements MissionWrapper{
	private Date date;
	private R rw;
	private Collection<M> mws;

	public ResourceMissionWrapper(Date date, R rw, Collection<M> mws) {
		super();
		this.date = date;
		this.rw = rw;
		this.mws = mws;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public R getRw() {
		return rw;
	}

	public Collection<M> getMws() {
		return mws;
	}

	
}
