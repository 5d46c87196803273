/*
 * Swing action base that, when fired, first runs the subclass's own handling in
 * actionPerformedInternal and then each consumer added through addExtended, in the order they were
 * added, all with the same event. Because actionPerformed is final, subclasses cannot skip the
 * added consumers.
 */
package de.alrevio.peppergis.client.gui.common.action;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ExtendableAbstractAction extends AbstractAction implements ExtendableAction {

	private static final long serialVersionUID = 4260028198060908916L;

	private List<Consumer<ActionEvent>> additionals = new LinkedList<>();
	
	public ExtendableAbstractAction() {}
	
	public ExtendableAbstractAction(String name, Icon icon) {
		super(name, icon);
	}

	public ExtendableAbstractAction(String name) {
		super(name);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		actionPerformedInternal(e);
		// A consumer that throws stops the ones after it; the subclass handling has already run by
		// then.
		additionals.forEach(a -> a.accept(e));
	}

	protected abstract void actionPerformedInternal(ActionEvent e);
	
	@Override
	public void addExtended(Consumer<ActionEvent> c) {
		additionals.add(c);
	}

}
