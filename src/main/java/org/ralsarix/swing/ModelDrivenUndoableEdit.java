/*
 * An undoable edit that only carries a Model reference and keeps AbstractUndoableEdit's undo and
 * redo behaviour unchanged.
 */
package org.ralsarix.swing;

import javax.swing.undo.AbstractUndoableEdit;

import org.ralsarix.model.Model;

public class ModelDrivenUndoableEdit extends AbstractUndoableEdit {

  private static final long serialVersionUID = 3063399781155579396L;

  private Model model;
  
  public ModelDrivenUndoableEdit(Model model) {
    this.model = model;
  }
  
  public Model getModel() {
    return model;
  }
  
}
