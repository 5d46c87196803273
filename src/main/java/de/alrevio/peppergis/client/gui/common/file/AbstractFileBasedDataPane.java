/*
 * Panel that holds an optional byte array and offers buttons to view, replace and clear it, while
 * subclasses decide how bytes are shown and obtained. The set button calls set() and stores the
 * result through setData; a CancelException leaves the data untouched. Clear stores null through
 * the same setData. setData recomputes which buttons are enabled from whether data is present and
 * then notifies every registered ChangeListener. In show-only mode the set and clear buttons are
 * still created but never added to the panel.
 */
package de.alrevio.peppergis.client.gui.common.file;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractFileBasedDataPane extends JPanel{

	private static final long serialVersionUID = 2178816782536114602L;
	
	/**
	 * Current content; null means empty, which disables the show and clear buttons.
	 */
	private byte[] data;

	private JButton showAction;
	private JButton clearAction;
	private JButton setAction;
	
	/**
	 * Starts false, so until setEditable(true) is called, setData keeps the clear button disabled.
	 */
	private boolean editable;

	private List<ChangeListener> listeners = new LinkedList<>();

	public AbstractFileBasedDataPane(boolean onlyShow) {
		super(new BorderLayout());
		buildLayout(onlyShow);
	}
	
	private void buildLayout(boolean onlyShow) {
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(showAction = new JButton(new ShowAction()));
		setAction = new JButton(new SetAction());
		clearAction = new JButton(new ClearAction());
		if (!onlyShow){
			panel.add(setAction);
			panel.add(clearAction);
		}
		// No data is loaded yet, so viewing starts disabled; setData enables it again once the
		// data is non-null.
		showAction.setEnabled(false);
		add(panel, BorderLayout.EAST);
	}
	
	protected abstract void show(byte[] data);

	/**
	 * Returns the bytes to store, or throws CancelException when nothing should change.
	 */
	protected abstract byte[] set() throws CancelException;
	
	private class SetAction extends AbstractAction {
		private static final long serialVersionUID = 4902088326686994611L;

		public SetAction() {
			super("...");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				byte[] data = set();
				// Only reached when set() did not cancel, so a cancelled dialog fires no change
				// event.
				setData(data);
			} catch (CancelException e1) {
			}
		}

	}

	private class ShowAction extends AbstractAction {
		private static final long serialVersionUID = -7501501698524984581L;

		public ShowAction() {
			super("", new ImageIcon(AbstractFileBasedDataPane.class.getResource("/images/eye.gif")));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			show(data);
		}

	}
	
	public void setEditable(boolean b) {
		editable = b;
		// setEditable(true) enables clear even with no data; the next setData recomputes that from
		// the data.
		setAction.setEnabled(b);
		clearAction.setEnabled(b);
	}
	
	private class ClearAction extends AbstractAction {

		private static final long serialVersionUID = -2227183143649386331L;

		public ClearAction() {
			super("X");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setData(null);
		}
	}

	public void setData(byte[] data) {
		this.data = data;
		clearAction.setEnabled(editable && this.data!=null);
		showAction.setEnabled(this.data != null);
		// Fired on every call, including when the same data or null is stored again.
		fireChangeEvent(new ChangeEvent(this));
	}
	
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}
	
	protected void fireChangeEvent(ChangeEvent e) {
		listeners.forEach(l -> l.stateChanged(e));
	}

	public byte[] getData() {
		return data;
	}

	protected class CancelException extends Exception {
		private static final long serialVersionUID = -4607856845313010957L;
	}

}
