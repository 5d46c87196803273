/*
 * Switches the letter layer on and off and ties the date filter dialog to it. The first turnOn
 * builds the dialog. Each turnOn applies the dialog's current range to the renderer before the
 * inherited turn-on, then shows the dialog and brings it to the front. turnOff and close dispose
 * the dialog but keep the reference, so a later turnOn shows the same instance again.
 */
package de.alrevio.peppergis.simplebasearea.action.letter;

import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.simplebasearea.action.DefaultShowObjectLayerAction;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SwingUtils;

import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Action for turns letters layer on/off.
 */
public class LetterShowObjectLayerAction extends DefaultShowObjectLayerAction<LetterModel, LetterLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties> {
	private static final long serialVersionUID = 8605635513543030155L;

	/**
	 * Created on the first turnOn and kept afterwards, so picked dates survive turning the layer
	 * off and on.
	 */
	private LetterShowObjectDateDialog letterShowObjectDateDialog;
	
	private LetterFilterableMarkerRenderer renderer;
	private NavigatorPanel navigatorPanel;
 
	public LetterShowObjectLayerAction(String layerName, NavigatorPanel navigatorPanel, LetterFilterableMarkerRenderer filterableMarkerRenderer, KeyStroke kt) {
		super(layerName, navigatorPanel, filterableMarkerRenderer, kt);
		this.renderer = filterableMarkerRenderer;
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public void turnOn() {
		if(letterShowObjectDateDialog==null) {			
			letterShowObjectDateDialog = new LetterShowObjectDateDialog(SwingUtils.findWindowParent(navigatorPanel),renderer);			 
		}
		// The range is set before super.turnOn() so the layer starts with the dialog's dates; the
		// value is null when a date is empty or till precedes from.
		renderer.setTimeRange(letterShowObjectDateDialog.getTimeRange());
		super.turnOn();
		// setVisible is called only when the dialog is hidden, because the dialog's
		// setVisible(true) also resizes it.
		if(!letterShowObjectDateDialog.isVisible()) {
			letterShowObjectDateDialog.setVisible(true);
		}
		letterShowObjectDateDialog.toFront();
		
	}

	@Override
	public void turnOff() {
		super.turnOff();
		// The layer is switched off first, then its filter dialog is released.
		letterShowObjectDateDialog.dispose();
	}
	
	public void close() {
		letterShowObjectDateDialog.dispose();
	}
}
