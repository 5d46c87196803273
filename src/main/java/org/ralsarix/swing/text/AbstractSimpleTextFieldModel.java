/*
 * Base text-field model that stores SimpleTextChangeListener registrations in a Swing
 * EventListenerList and notifies them of text changes. Subclasses implement setText and getText,
 * and call fireTextChanged with the old and new strings.
 */
package org.ralsarix.swing.text;

import javax.swing.event.EventListenerList;

public abstract class AbstractSimpleTextFieldModel implements SimpleTextFieldModel
{
	protected EventListenerList listenerList = new EventListenerList();

	@Override
	public void addSimpleTextChangeListener(SimpleTextChangeListener l)
	{
		listenerList.add(SimpleTextChangeListener.class, l);
	}

	@Override
	public void removeSimpleTextChangeListener(SimpleTextChangeListener l)
	{
		listenerList.remove(SimpleTextChangeListener.class, l);
	}

	protected void fireTextChanged(String oldString, String newString)
	{
		// The event is sent only when the strings differ. oldString must not be null, while a null
		// newString counts as a change.
		if ( ! oldString.equals(newString) )
			fireTextChanged(new SimpleTextChangeEvent(this, oldString, newString));
	}

	protected void fireTextChanged(SimpleTextChangeEvent e)
	{
		Object[] listeners = listenerList.getListenerList();
		// getListenerList holds class/listener pairs, so the loop steps by two from the end and
		// notifies the most recently added listener first.
		for ( int i = listeners.length - 2; i >= 0; i-=2)
		{
			if (listeners[i] == SimpleTextChangeListener.class)
			{
				((SimpleTextChangeListener)listeners[i + 1]).textChanged(e);
			}
		}
	}
}
