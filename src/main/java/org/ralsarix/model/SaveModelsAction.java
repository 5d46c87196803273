package org.ralsarix.model;

import javax.swing.Action;

public interface SaveModelsAction extends Action {

	void clear();
	void removeModel(Model model);
	/**
	 * AbstractSaveModelsAction counts duplicates, so each enqueue needs its own removeModel.
	 */
	void enqueueModel(Model model);
	
	/**
	 * The runnable is run before any model is saved. 
	 * 
	 * @param task the task to run
	 */
	void addAdditionalTaskBeforeSaving(Runnable task);

}
