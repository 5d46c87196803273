/*
 * Maps pairs of modifier mask and key code to actions and runs the matching action, with the
 * application, when a key is released. Actions must be registered before the keys are pressed, and
 * registering the same pair again replaces the earlier action.
 */
package de.alrevio.peppergis.client.swing.event;

import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class PeppergisGlobalKeyListener extends KeyAdapter {
	
	private PepperGisDesktopApplication application;
	private Map<Tupel<Integer, Integer>, GlobalKeyAction> actionMap = new HashMap<Tupel<Integer, Integer>, GlobalKeyAction>();
	
	public PeppergisGlobalKeyListener(PepperGisDesktopApplication application) {
		this.application = application;
	}
	
	public void keyReleased(KeyEvent e) {
		super.keyReleased(e);
		
		// Uses the legacy getModifiers mask, so keys must be registered with masks such as
		// InputEvent.CTRL_MASK: releasing S with Ctrl held looks up (CTRL_MASK, VK_S).
		GlobalKeyAction globalKeyAction = actionMap.get(new Tupel<Integer, Integer>(e.getModifiers(), e.getKeyCode()));
		if (globalKeyAction != null) {
			globalKeyAction.execute(application);
		}
		
	};
	
	public void registerKeyAction(int modifier, int keyCode, GlobalKeyAction action) {
		actionMap.put(new Tupel<Integer, Integer>(modifier, keyCode), action);
	}
	
	public void registerKeyAction(int keyCode, GlobalKeyAction action) {
		// Modifier 0 matches only releases with no modifier held.
		registerKeyAction(0, keyCode, action);
	}
	
	public interface GlobalKeyAction {
		void execute(PepperGisDesktopApplication application);
		
	}
	
}
