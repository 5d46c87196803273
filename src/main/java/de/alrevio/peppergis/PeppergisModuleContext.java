package de.alrevio.peppergis;

import de.alrevio.peppergis.type.user.PeppergisModule;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.EnumSet;
import java.util.Set;

import org.json.JSONWriter;

/**
 * The modules a call is made for, whether every object is allowed regardless of the modules, and
 * the flags that change how the server treats the call. The communication hands it to the server
 * with each call (as JSON header or, in-process, as object).
 */
public class PeppergisModuleContext implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Flag {
		IGNORE_AREA_LAYER,

		IGNORE_CUSTOMER_LAYER,

		DASHBOARD,

		BROADCAST;
	}

	/**
	 * No module, but every object allowed.
	 */
	public static final PeppergisModuleContext ALL_ALLOWED = new PeppergisModuleContext(
			EnumSet.noneOf(PeppergisModule.class), true, null);

	private final Set<PeppergisModule> modules;

	private final boolean allAllowed;

	private final Set<Flag> flags;

	public PeppergisModuleContext(Set<PeppergisModule> modules) {
		this(modules, false, null);
	}

	public PeppergisModuleContext(Set<PeppergisModule> modules, Set<Flag> flags) {
		this(modules, false, flags);
	}

	/**
	 * The sets are kept as given, not copied; flags may be null.
	 */
	public PeppergisModuleContext(Set<PeppergisModule> modules, boolean allAllowed, Set<Flag> flags) {
		this.modules = modules;
		this.allAllowed = allAllowed;
		this.flags = flags;
	}

	public static PeppergisModuleContext create(PeppergisModule... modules) {
		return create(modules, null);
	}

	public static PeppergisModuleContext create(PeppergisModule module, Set<Flag> flags) {
		return create(new PeppergisModule[] { module }, flags);
	}

	private static PeppergisModuleContext create(PeppergisModule[] modules, Set<Flag> flags) {
		Set<PeppergisModule> set = EnumSet.noneOf(PeppergisModule.class);
		for (PeppergisModule module : modules) {
			set.add(module);
		}
		return new PeppergisModuleContext(set, false, flags);
	}

	public Set<PeppergisModule> getModules() {
		return modules;
	}

	public boolean isAllAllowed() {
		return allAllowed;
	}

	public Set<Flag> getFlags() {
		return flags;
	}

	/**
	 * {"modules":[...],"allAllowed":...,"flags":[...]}; a null flag set writes an empty list.
	 */
	public String toJson() {
		StringWriter sw = new StringWriter();
		JSONWriter jw = new JSONWriter(sw);
		jw.object();
		jw.key("modules");
		jw.array();
		if (modules != null) {
			for (PeppergisModule module : modules) {
				jw.value(module.name());
			}
		}
		jw.endArray();
		jw.key("allAllowed");
		jw.value(allAllowed);
		jw.key("flags");
		jw.array();
		if (flags != null) {
			for (Flag flag : flags) {
				jw.value(flag.name());
			}
		}
		jw.endArray();
		jw.endObject();
		return sw.toString();
	}

}
