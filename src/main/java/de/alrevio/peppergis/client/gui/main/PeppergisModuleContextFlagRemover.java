/*
 * Removes a fixed set of flags from a module context and returns a new context with the same
 * modules and all-allowed setting; a null context gives null.
 */
package de.alrevio.peppergis.client.gui.main;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.PeppergisModuleContext.Flag;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Function;

public class PeppergisModuleContextFlagRemover implements Function<PeppergisModuleContext, PeppergisModuleContext> {

    /**
     * Removes every defined flag, which leaves an empty set, or null if the context's flags were
     * null.
     */
    public static final PeppergisModuleContextFlagRemover ALL_REMOVER = new PeppergisModuleContextFlagRemover();

    private Set<Flag> flags;

    private PeppergisModuleContextFlagRemover() {
	this(EnumSet.allOf(Flag.class));
    }

    public PeppergisModuleContextFlagRemover(Set<Flag> flags) {
	this.flags = flags;
    }

    @Override
    public PeppergisModuleContext apply(PeppergisModuleContext context) {
	if (context == null) {
	    return null;
	}
	Set<Flag> flags = context.getFlags();
	// The set is copied before removal, so the input context is not changed; a null or empty set
	// is passed on unchanged, and EnumSet.copyOf never receives an empty collection. Example:
	// flags {A, B} with {B} removed give {A}.
	if (flags != null && !flags.isEmpty()) {
	    flags = EnumSet.copyOf(flags);
	    flags.removeAll(this.flags);
	}
	return new PeppergisModuleContext(context.getModules(), context.isAllAllowed(), flags);
    }

}
