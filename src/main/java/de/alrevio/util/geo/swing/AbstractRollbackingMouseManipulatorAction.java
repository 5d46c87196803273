/*
 * Wraps each mouse gesture in an undo transaction on the shared undo manager. mousePressed starts
 * a transaction, mouseDragged joins it, and mouseClicked and mouseDragFinished join it and then
 * finish it, passing along the undo info their perform method returns. The four entry points are
 * final, so subclasses only supply the perform methods and showException and cannot skip the
 * transaction calls. A RuntimeException from any step goes to handleException, which rolls the
 * open transaction back before the error is shown. Wheel events only zoom the panel and do not
 * touch the undo manager.
 */
package de.alrevio.util.geo.swing;

import java.awt.event.MouseWheelEvent;

import javax.swing.Icon;

import org.ralsarix.swing.UndoManager;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

/**
 * Use this class for complete mouse handling.
 * It uses {@link UndoManager} to enclose data changes for mouse actions with the given undo manager.
 *
 */
public abstract class AbstractRollbackingMouseManipulatorAction extends AbstractEnhancedMouseManipulatorAction {
	private static final long serialVersionUID = -3595963787303789552L;
	/**
	 * Set once by every constructor and used by all four mouse handlers and by handleException, so
	 * one gesture's changes all go through the same manager.
	 */
	protected final UndoManager undoManager;

	/**
	 * mouse clicked
	 *
	 * @param x coordinate
	 * @param y coordinate
	 * @param clickCount click count
	 * @return undo info which can be null
	 */
	protected abstract String performMouseClicked(int x, int y, int clickCount);

	/**
	 * mouse dragged
	 *
	 * @param x coordinate
	 * @param y coordinate
	 */
	protected abstract void performMouseDragged(int x, int y);

	/**
	 * Drag finished.
	 *
	 * @param x coordinate
	 * @param y coordinate
	 * @return undo info which can be null
	 */
	protected abstract String performMouseDragFinished(int x, int y);

	/**
	 * mouse pressed
	 *
	 * @param x coordinate
	 * @param y coordinate
	 */
	protected abstract void performMousePressed(int x, int y);

	/**
	 * Every constructor passes the panel, maxUpp and its icon or title variant unchanged to the
	 * superclass and adds only the undo manager.
	 */
	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, Icon icon, boolean on) {
		super(navigatorPanel, maxUpp, icon, on);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, Icon iconOn, Icon iconOff, boolean on) {
		super(navigatorPanel, maxUpp, iconOn, iconOff, on);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, Icon iconOn, Icon iconOff) {
		super(navigatorPanel, maxUpp, iconOn, iconOff);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, Icon icon) {
		super(navigatorPanel, maxUpp, icon);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String title, boolean on) {
		super(navigatorPanel, maxUpp, title, on);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String title, Icon icon, boolean on) {
		super(navigatorPanel, maxUpp, title, icon, on);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String title, Icon icon) {
		super(navigatorPanel, maxUpp, title, icon);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String titleOn, String titleOff, boolean on) {
		super(navigatorPanel, maxUpp, titleOn, titleOff, on);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String titleOn, String titleOff, Icon iconOn, Icon iconOff, boolean on) {
		super(navigatorPanel, maxUpp, titleOn, titleOff, iconOn, iconOff, on);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String titleOn, String titleOff, Icon iconOn, Icon iconOff) {
		super(navigatorPanel, maxUpp, titleOn, titleOff, iconOn, iconOff);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String titleOn, String titleOff) {
		super(navigatorPanel, maxUpp, titleOn, titleOff);
		this.undoManager = undoManager;
	}

	public AbstractRollbackingMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, UndoManager undoManager, String title) {
		super(navigatorPanel, maxUpp, title);
		this.undoManager = undoManager;
	}

	/**
	 * The result of performMouseClicked, which may be null, is the undo info that closes the
	 * transaction.
	 */
	@Override
	protected final void mouseClicked(int x, int y, int clickCount, final int modifiers, final MouseButton mouseButton) {
		try {
			undoManager.joinTransaction();
			undoManager.finishTransaction(performMouseClicked(x, y, clickCount));
		} catch (final RuntimeException re) {
			handleException(re);
		}
	}

	// drag finished
	@Override
	protected final void mouseDragFinished(int x, int y, final int modifiers) {
		try {
			// Joining before finishing attaches this step to the transaction that is already open,
			// so the press, the drags and the end of the drag are undone as one unit.
			undoManager.joinTransaction();
			undoManager.finishTransaction(performMouseDragFinished(x, y));
		} catch (final RuntimeException re) {
			handleException(re);
		}
	}

	@Override
	protected final void mouseDragged(int x, int y) {
		try {
			// Drags only join and never finish, so the transaction stays open across any number of
			// drag events until mouseDragFinished or a rollback ends it.
			undoManager.joinTransaction();
			performMouseDragged(x, y);
		} catch (final RuntimeException re) {
			handleException(re);
		}
	}

	@Override
	protected final void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
		// it is new...so start the transaction directly
		undoManager.startTransaction();
		// Only performMousePressed is inside the try, so an exception from startTransaction itself
		// is not routed to handleException.
		try {
			performMousePressed(x, y);
		} catch (final RuntimeException re) {
			handleException(re);
		}
	}

	/**
	 * Handle special exceptions and react to these.
	 *
	 * @param re exception from action
	 */
	protected void handleException(RuntimeException re) {
		// The rollback comes before showException, so the data is back in its pre-gesture state
		// while the user reads the message; overriding this method without calling it drops the
		// rollback.
		undoManager.rollbackTransaction();
		showException(re);
	}

	/**
	 * Show the exception to the user for information.
	 *
	 * @param re exception from action
	 */
	protected abstract void showException(RuntimeException re);

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Zooming is a view change and not wrapped in a transaction.
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel());
	}
}
