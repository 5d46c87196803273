/*
 * Defers tree selection changes made while a mouse-click selection is in progress, so the caller
 * can decide afterwards whether to apply or drop them. While the click flag is set, each
 * overridden add, remove, set or clear call only appends a closure to a list instead of changing
 * the selection. execute replays those closures in the order they were queued, with internalMode
 * raised so the superclass performs the real change. cancel drops the queued closures and leaves
 * the current selection as it was.
 */
package de.alrevio.peppergis.client.gui.common.twotreechooser;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class TwoTreeChooserPaneSelectionModel extends DefaultTreeSelectionModel {

	private static final long serialVersionUID = -3363230116532510996L;

	/**
	 * Pending selection changes, kept in call order; execute runs them and cancel empties the
	 * list.
	 */
	private List<SelectingExecution> selecting = new LinkedList<>();

	/**
	 * True only while a queued change is being replayed. Any overridden method reached from inside
	 * that superclass call then goes straight to the superclass instead of being queued a second
	 * time.
	 */
	private boolean internalMode = false;

	/**
	 * Set by the caller through the setter. While it is true and no replay is running, every
	 * selection change is queued instead of applied.
	 */
	private boolean selectionFromMouseClick = false;

	@Override
	public synchronized void addSelectionPath(TreePath path) {
		// Example: with the click flag on, a call to addSelectionPath(p) only appends a closure,
		// and the selection stays unchanged until execute runs it.
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					// Raised before the superclass call because the superclass may route into
					// other overridden methods, such as the plural variant. Without the flag,
					// those nested calls would be queued rather than applied.
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.addSelectionPath(path);
					internalMode = false;
				}
			});
		} else {
			super.addSelectionPath(path);
		}

	}

	@Override
	public synchronized void addSelectionPaths(final TreePath[] paths) {
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.addSelectionPaths(paths);
					internalMode = false;
				}
			});
		} else {
			super.addSelectionPaths(paths);
		}

	}

	@Override
	public synchronized void removeSelectionPath(TreePath path) {
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.removeSelectionPath(path);
					internalMode = false;
				}
			});
		} else {
			super.removeSelectionPath(path);
		}

	}

	@Override
	public synchronized void removeSelectionPaths(final TreePath[] paths) {
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.removeSelectionPaths(paths);
					internalMode = false;
				}
			});
		} else {
			super.removeSelectionPaths(paths);
		}

	}

	@Override
	public synchronized void clearSelection() {
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.clearSelection();
					internalMode = false;
				}
			});
		} else {
			super.clearSelection();
		}

	}

	@Override
	public synchronized void setSelectionPath(TreePath path) {
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.setSelectionPath(path);
					internalMode = false;
				}
			});
		} else {
			super.setSelectionPath(path);
		}

	}

	@Override
	public synchronized void setSelectionPaths(TreePath[] paths) {
		if (!internalMode && selectionFromMouseClick) {
			selecting.add(new SelectingExecution() {

				@Override
				public void execute() {
					internalMode = true;
					TwoTreeChooserPaneSelectionModel.super.setSelectionPaths(paths);
					internalMode = false;
				}
			});
		} else {
			super.setSelectionPaths(paths);
		}

	}

	/**
	 * Drops the pending changes without touching the selection that is already applied.
	 */
	public void cancel() {
		selecting.clear();
	}

	/**
	 * Runs each queued change in insertion order. The entries stay in the list afterwards, so a
	 * second call replays them again unless cancel runs in between.
	 */
	public void execute() {
		selecting.forEach(s -> {
			s.execute();
		});
	}

	public boolean isSelectionFromMouseClick() {
		return selectionFromMouseClick;
	}

	public void setSelectionFromMouseClick(boolean selectionFromMouseClick) {
		this.selectionFromMouseClick = selectionFromMouseClick;
	}

	/**
	 * A single deferred selection change.
	 */
	private static interface SelectingExecution {
		public void execute();
	};

}
