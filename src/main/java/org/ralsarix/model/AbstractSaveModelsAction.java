package org.ralsarix.model;

import java.awt.event.ActionEvent;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractSaveModelsAction extends AbstractAction implements SaveModelsAction {

	private static final long serialVersionUID = 6541470768655668437L;
	
	/**
	 * Compared by identity, so two models with equal values are counted apart. The count is how
	 * many times a model was enqueued.
	 */
	protected Map<Model, Integer> enqueuedModels;
    private List<Runnable> additionalBeforeSaving = new LinkedList<>();
	
	public AbstractSaveModelsAction() {
		super();
		enqueuedModels = new IdentityHashMap<Model, Integer>();
	}

	/**
	 * @param name the name for the action (appears as a tooltip or menu entry)
	 */
	public AbstractSaveModelsAction(String name) {
		super(name);
		enqueuedModels = new IdentityHashMap<Model, Integer>();
	}

	/**
	 * @param name the name for the action (appears as a tooltip or menu entry)
	 * @param icon the icon for the action
	 */
	public AbstractSaveModelsAction(String name, Icon icon) {
		super(name, icon);
		enqueuedModels = new IdentityHashMap<Model, Integer>();
	}
	
	@Override
	public void enqueueModel(Model model) {
		// Enqueuing a model twice needs two removeModel calls before it leaves the queue.
		Integer count = enqueuedModels.get(model);
		if (count == null) {
			enqueuedModels.put(model, 1);
		} else {
			enqueuedModels.put(model, count + 1);
		}
	}
	
	@Override
	public void removeModel(Model model) {
		Integer count = enqueuedModels.get(model);
		// Removing a model that is not queued does nothing.
		if (count != null) {
			if (count == 1) {
				enqueuedModels.remove(model);
			} else {
				enqueuedModels.put(model, count - 1);
			}
		}
	}
	
	@Override
	public void clear() {
		enqueuedModels.clear();
	}
	
	/**
	 * 
	 * @param e the ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
	    // Runs on every save attempt, in the order added, even if the save later fails.
	    additionalBeforeSaving.forEach(r -> r.run()); // Run tasks that should be performed before saving model
		// On false the queue is kept, so a retry sees the same models.
		if (performSave()) {
			clear();
		}
	}
	
	/**
	 * Return true only if everything was saved, because true clears the whole queue.
	 */
	public abstract boolean performSave();

    @Override
    public void addAdditionalTaskBeforeSaving(Runnable task) {
        additionalBeforeSaving.add(task);
    }
	
}
