/*
 * Time rhythm editor for plain TimeRhythm models, with nothing shown above the type radio buttons.
 */
package de.alrevio.peppergis.client.gui.rhythm;

import de.alrevio.peppergis.type.rhythm.TimeRhythm;

import java.awt.Component;

public class TimeRhythmPane extends AbstractTimeRhythmPane<TimeRhythm> {
	
	private static final long serialVersionUID = 1946408967464661385L;

	public TimeRhythmPane() {
		super();
	}
	
	@Override
	protected Component getTopComponent() {
		return null;
	}

}
