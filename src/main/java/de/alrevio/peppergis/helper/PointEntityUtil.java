/*
 * Static conversions between plain Long ids and PointEntityId objects in both directions, plus
 * extraction of the ids of one point kind.
 */
package de.alrevio.peppergis.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class PointEntityUtil
{
	private PointEntityUtil()
	{

	}

	public static List<PointEntityId> transformToPointEntityIds(Collection<Long> ids, PointEntityId.PointEnityType pointEnityType)
	{
		List<PointEntityId> result = new ArrayList<PointEntityId>(ids.size());
		for (Long id : ids)
		{
			// A null kind produces STOP ids, because the PointEntityId constructor defaults it.
			result.add(new PointEntityId(id, pointEnityType));
		}
		return result;
	}

	public static List<Long> transformToIds(Collection<PointEntityId> pointEntityIds)
	{
		List<Long> ids = new ArrayList<Long>(pointEntityIds.size());
		for (PointEntityId peid : pointEntityIds)
		{
			ids.add(peid.getId());
		}
		return ids;
	}

	public static List<Long> transformAndFilterToIds(Collection<PointEntityId> pointEntityIds, PointEntityId.PointEnityType pointEnityType)
	{
		List<Long> ids = new LinkedList<Long>();
		for (PointEntityId peid : pointEntityIds)
		{
			// Kinds are compared by identity; a null kind matches nothing, since every
			// PointEntityId has a non-null kind.
			if (peid.getPointEnityType() == pointEnityType)
			{
				ids.add(peid.getId());
			}
		}
		return ids;
	}
}
