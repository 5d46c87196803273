/*
 * Adds a fixed set of flags to a module context and returns a new context with the same modules
 * and all-allowed setting; a null context gives null.
 */
package de.alrevio.peppergis.client.gui.main;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.PeppergisModuleContext.Flag;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Function;

public class PeppergisModuleContextFlagAdder implements Function<PeppergisModuleContext, PeppergisModuleContext> {

    private Set<Flag> flags;

    public PeppergisModuleContextFlagAdder(Set<Flag> flags) {
	this.flags = flags;
    }

    @Override
    public PeppergisModuleContext apply(PeppergisModuleContext context) {
	if (context == null) {
	    return null;
	}
	Set<Flag> flags = context.getFlags();
	if (flags == null) {
	    // EnumSet.copyOf rejects an empty collection that is not itself an EnumSet, so an empty
	    // flag set is handled separately.
	    if (this.flags.isEmpty()) {
		flags = EnumSet.noneOf(Flag.class);
	    } else {
		flags = EnumSet.copyOf(this.flags);
	    }
	} else {
	    // The context's existing set is extended in place, so the input context's flags change too
	    // and the result shares that set.
	    flags.addAll(this.flags);
	}
	return new PeppergisModuleContext(context.getModules(), context.isAllAllowed(), flags);
    }

}
