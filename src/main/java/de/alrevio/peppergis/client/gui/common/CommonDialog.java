/*
 * Base for the application's dialogs: subclasses supply the main component and the OK and cancel
 * actions, and can add extra buttons. buildLayout assembles the icon, the centre content and a
 * bottom button row, so it must run before the dialog is shown. The first setVisible(true) centres
 * the dialog on a chosen parent, fits it to the screen and applies optional minimum sizes; later
 * shows skip this. Closing by the window's X is routed through the close and cancel hooks, which
 * can veto it. pause and resume hide and re-show the dialog through the Pausable contract.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class CommonDialog extends JDialog implements Pausable {

	private static final long serialVersionUID = -5717404490053464458L;
	private Component owner;
	private boolean button;
	private Image imageIcon;
	protected boolean init = true;
	private boolean alreadyBuilt = false;

	public CommonDialog(Component parent, String title, Dialog.ModalityType modalityType) {
		this(parent, title, modalityType, true);
	}

	public CommonDialog(Component parent, String title, Dialog.ModalityType modalityType, boolean button) {
		// The owner passed to JDialog is the first element of the parent lookup, while the
		// original component is kept in owner for centering and for setVisible's parent search.
		super(SwingUtils.findWindowAndInternalFrameParent(parent).getElement1(), title,
				modalityType);
		this.owner = parent;
		this.button = button;
	}

	public void buildLayout() {
		// Subclasses can clear init before calling this so that the whole layout step is skipped.
		if (!init) {
			return;
		}

		try {
			// A missing or unreadable icon resource fails the whole build, because the IOException
			// is rethrown unchecked.
			imageIcon = ImageIO.read(CommonDialog.class.getResourceAsStream("/images/pepper.png"));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		setIconImage(imageIcon);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getMainComponent(), BorderLayout.CENTER);

		// Left to right on the east side, the row holds the additional actions, then cancel, then
		// OK, and a null cancel or OK action adds no button. West actions get a panel of their own
		// only when at least one is returned.
		if (button) {
			JPanel buttonPanel = new JPanel(new BorderLayout());
			JPanel subButtonPanel = new JPanel(new FlowLayout());
			for (Action action : getAdditionalActions()) {
				JButton button = new JButton(action);
				subButtonPanel.add(button);
			}
			Action cancelAction = getCancelAction();
			if (cancelAction != null) {
				JButton cancel = new JButton(cancelAction);
				subButtonPanel.add(cancel);
			}
			Action ok = getOkAction();
			if (ok != null) {
				subButtonPanel.add(new JButton(ok));
			}
			buttonPanel.add(subButtonPanel, BorderLayout.EAST);

			Action[] additionalWestActions = getAdditionalWestActions();
			if (additionalWestActions != null && additionalWestActions.length > 0) {
				subButtonPanel = new JPanel(new FlowLayout());
				for (Action action : additionalWestActions) {
					JButton button = new JButton(action);
					subButtonPanel.add(button);

					buttonPanel.add(subButtonPanel, BorderLayout.WEST);
				}
			}

			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		}
	}

	protected abstract Action getOkAction();

	protected abstract Action getCancelAction();

	protected abstract Component getMainComponent();

	/**
	 * Concatenates the two arrays, with the new actions last: a src of two actions and one extra
	 * action give a length-3 array with the extra action at index 2. Subclasses can use it to
	 * extend an inherited getAdditionalActions result.
	 */
	protected static Action[] addActions(Action[] src, Action... actions) {
		Action[] dest = new Action[src.length + actions.length];
		System.arraycopy(src, 0, dest, 0, src.length);
		for (int i = 0; i < actions.length; i++) {
			dest[src.length + i] = actions[i];
		}
		return dest;
	}

	public void center() {
		SwingUtils.centerDialog(this, owner);
	}

	protected Action[] getAdditionalActions() {
		return new Action[0];
	}

	protected Action[] getAdditionalWestActions() {
		return new Action[0];
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		boolean b = true;
		// On WINDOW_CLOSING, returning false from closeByX swallows the event, so neither the
		// default close operation nor the window listeners see it.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			b = closeByX();
		}

		if (b) {
			super.processWindowEvent(e);
		}
	}

	protected boolean closeByX() {
		// The && short-circuits, so cancel() is reached only after close() has agreed.
		return close() && cancel();
	}

	protected boolean close() {
		return true;
	}

	protected boolean cancel() {
		return true;
	}

	protected Image getImageIcon() {
		return imageIcon;
	}

	public Component getDialogParent() {
		return owner;
	}

	@Override
	public void setVisible(boolean b) {

		// The alreadyBuilt flag limits centering and sizing to the first time the dialog is shown,
		// so a later hide and show keeps any size or position the user chose.
		if (b && !alreadyBuilt) {
			// handle Parent

			int resizeParentIndex = getResizeParentIndex();
			Container dialogParent;
			// Index 0 picks the nearest window or internal frame. A positive index is 1-based into
			// the parent chain, so 2 selects parents.get(1), and an index past the end yields a
			// null parent.
			if (resizeParentIndex == 0) {
				// first: Window parent!
				dialogParent = SwingUtils.findWindowOrInternalFrameParent(getDialogParent());
			} else {
				List<Container> parents = SwingUtils
						.findWindowAndInternalFrameParents(getDialogParent());
				resizeParentIndex--;
				dialogParent = resizeParentIndex < parents.size() ? parents.get(resizeParentIndex)
						: null;
			}

			// center and calculate the best size:
			SwingUtils.center(this, dialogParent);
			SwingUtils.resizeToMaxScreen(this, dialogParent);

			Integer minHeight = getMinHeight();
			Integer minWidth = getMinWidth();

			// The size may only grow here: with a 300x200 dialog and a minHeight of 250, it
			// becomes 300x250 and is centred again for the new size.
			if (minHeight != null || minWidth != null) {
				Dimension dim = getSize();
				int height = dim.height;
				int width = dim.width;
				if (minHeight != null) {
					height = Math.max(height, minHeight.intValue());
				}
				if (minWidth != null) {
					width = Math.max(width, minWidth.intValue());
				}
				if (width != dim.width || height != dim.height) {
					setSize(width, height);
					SwingUtils.center(this, dialogParent);
				}
			}

			alreadyBuilt = true;
		}

		super.setVisible(b);
	}

	protected int getResizeParentIndex() {
		return 0;
	}

	protected Integer getMinHeight() {
		return null;
	}

	protected Integer getMinWidth() {
		return null;
	}

	@Override
	public void pause() {
		setVisible(false);
	}

	@Override
	public void resume() {
		// Calls the JDialog method directly, bypassing this class's first-show sizing block.
		super.setVisible(true);
	}

}
