/*
 * Serializable holder that groups a collection of ids, an export type and a module for a stop
 * export; the constructor sets all three and nothing changes them afterwards.
 */
package de.alrevio.peppergis.export;

import de.alrevio.peppergis.type.user.PeppergisModule;

import java.io.Serializable;
import java.util.Collection;

public class StopExportParameter implements Serializable
{
	public enum StopExportType
	{
		DEFAULT, TO_SERVER
	}

	private static final long serialVersionUID = 4182552568424491089L;
	private Collection<Long> ids;
	private StopExportType type;
	private PeppergisModule module;

	public StopExportParameter(Collection<Long> ids, StopExportType type, PeppergisModule module)
	{
		// The collection is stored by reference, so later changes the caller makes to it show
		// through getIds.
		this.ids = ids;
		this.type = type;
		this.module = module;
	}

	public Collection<Long> getIds()
	{
		return ids;
	}

	public StopExportType getType()
	{
		return type;
	}

	public PeppergisModule getModule()
	{
		return module;
	}
}
