/*
 * Holds one module access request: the models to work on as id and class pairs, a parameter map,
 * the target module, work type, environment, pausable, caller component and caller frame, and an
 * optional change handler. The module access helpers build it, and DefaultModuleAccess.access
 * reads it, adds CALLER to its map and passes its result back through fireChange. The parameter
 * map and work type get defaults the first time they are read.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class ModuleAccessContext {

	/**
	 * Receives the result only after the updated models were refreshed in the model cache.
	 */
	public interface ChangeHandler {

		public void stateChange(ModuleAccessResult result);
	}

	/**
	 * Only ids and concrete classes are kept, not the models, and they are fixed at construction.
	 */
	private Collection<Tupel<Long, Class<? extends Model>>> ids;
	private Map<String, Object> paras;
	private WorkType workType;
	private PeppergisModule accessTarget;
	private ModelEnviroment modelEnviroment;
	private Pausable pausable;
	private Component caller;
	private PausableInternalFrame callerFrame;

	private ChangeHandler handler;

	public ModuleAccessContext(Collection<? extends Model> ms, PeppergisModule accessTarget, WorkType workType,
			ModelEnviroment modelEnviroment, Pausable pausable, Component caller) {
		// Starts with a fresh empty, mutable parameter map.
		this(ms, new HashMap<String, Object>(), accessTarget, workType, modelEnviroment, pausable, caller);
	}

	public ModuleAccessContext(Collection<? extends Model> ms, Map<String, Object> paras, PeppergisModule accessTarget,
			WorkType workType, ModelEnviroment modelEnviroment, Pausable pausable, Component caller) {
		this.accessTarget = accessTarget;
		this.paras = paras;
		this.workType = workType;
		this.modelEnviroment = modelEnviroment;
		this.pausable = pausable;
		this.caller = caller;
		// A null model collection gives an empty set. Each model is recorded with its runtime
		// class, so the refresh later targets the concrete subclass.
		this.ids = ms == null ? Collections.emptySet() : CollectionUtil.transform((Collection<Model>) ms,
				new Transformer<Model, Tupel<Long, Class<? extends Model>>>() {
					@Override
					public Tupel<Long, Class<? extends Model>> transform(Model t) {
						Long id = t.getId();
						return new Tupel<>(id, t.getClass());
					}

				});
	}

	public Collection<Tupel<Long, Class<? extends Model>>> getIds() {
		return ids;
	}

	public Map<String, Object> getParas() {
		// Lazy creation lets access add CALLER even when the context was built with a null map.
		if (paras == null) {
			paras = new HashMap<>();
		}
		return paras;
	}

	public WorkType getWorkType() {
		WorkType type;
		// A null work type becomes UPDATE and is stored, so later calls return the same value.
		if (workType == null) {
			workType = type = WorkType.UPDATE;
		} else {
			type = workType;
		}
		return type;
	}

	public PeppergisModule getAccessTarget() {
		return accessTarget;
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public Pausable getPausable() {
		return pausable;
	}

	public Component getCaller() {
		return caller;
	}

	/**
	 * Set only through the setter; when unset, access searches for the internal frame around the
	 * caller component.
	 */
	public PausableInternalFrame getCallerFrame() {
		return callerFrame;
	}

	public void setCallerFrame(PausableInternalFrame callerFrame) {
		this.callerFrame = callerFrame;
	}

	public void setHandler(ChangeHandler handler) {
		this.handler = handler;
	}

	public void fireChange(ModuleAccessResult result) {
		// Without a handler, the result is dropped silently.
		if (handler != null) {
			handler.stateChange(result);
		}
	}

}
