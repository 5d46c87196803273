/*
 * An abstract Swing button whose subclasses report applied filter data and the fields to show in
 * results, and implement clearing, select-all, pane invalidation and closing the details pane. The
 * shared keyListener turns an Enter key press into a click, then runs an optional key function set
 * through setKeyFunction.
 */
package de.alrevio.peppergis.client.data;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JButton;

public abstract class FilterButton extends JButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing in this class registers this listener, so it only takes effect once it has been
	 * added to a component.
	 */
	protected KeyListener keyListener = new KeyAdapter() {

		@Override
		public void keyPressed(KeyEvent e) {
			// pass Enter on as a click
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				doClick();

				// The click runs first, so the key function sees the state after the button's
				// action listeners have run. A null function means no extra handling.
				if (keyFunction != null) {
					keyFunction.apply(e);
				}
			}
		}
	};
	protected Function<KeyEvent, Void> keyFunction;

	public FilterButton(String text, Icon icon) {
		super(text, icon);
	}

	public abstract Set<?> getAppliedDataKeys();

	public abstract Map<? extends Object, Object> getAppliedDataMap();

	public abstract void clear();
	public abstract void setSelectAll(boolean selectAll);

	public abstract void invalidatePane();

	public abstract void closeDetailsPane();

	public abstract Set<?> getFieldsToShowInResult();

	public void setKeyFunction(Function<KeyEvent, Void> keyFunction) {
		this.keyFunction = keyFunction;
	}
}
