/*
 * Carries a ValueChangeEvent to listeners by wrapping it in a bare Component, which then serves as
 * the source of an AWT ComponentEvent. addEvent ignores disabled sources and otherwise dispatches
 * a COMPONENT_RESIZED event to every component registered on the target pane.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;
import java.awt.event.ComponentEvent;

import org.ralsarix.model.ValueChangeEvent;

public class ContextComponent extends Component {

	private static final long serialVersionUID = 1430838874528344010L;
	private ValueChangeEvent context;

	public ContextComponent(ValueChangeEvent context) {
		this.context = context;
	}

	public ValueChangeEvent getContext() {
		return context;
	}

	
	public static void addEvent(Component source, Object value, ValueChangeEvent.Type eventType,
			EmptyAWTEventListernerPane target) {

		if (!source.isEnabled()) {
			return;
		}
		
		// The last two constructor arguments are passed as null, and only the source, the type and
		// the new value are filled.
		ValueChangeEvent context = new ValueChangeEvent(source,  eventType, value,
				null, null);
		target.fireEvent(new ComponentEvent(new ContextComponent(context), ComponentEvent.COMPONENT_RESIZED));
	}
}
