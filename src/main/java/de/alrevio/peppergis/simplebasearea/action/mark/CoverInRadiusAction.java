/*
 * A map mouse mode that, on a click, converts the click position to map coordinates and asks the
 * user for a radius and a cover type in a yes/no dialog. The mouse wheel zooms the map. The
 * turn-on and turn-off hooks and the other mouse callbacks do nothing, so a drag neither pans nor
 * selects while this mode is active.
 */
package de.alrevio.peppergis.simplebasearea.action.mark;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.swing.AbstractEnhancedMouseManipulatorAction;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Action that asks for the radius parameters on mouse click.
 */
public class CoverInRadiusAction extends AbstractEnhancedMouseManipulatorAction {
	private static final long serialVersionUID = -6682478040647819913L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 */
	public CoverInRadiusAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		// The label uses the same message key as the dialog title opened on click.
		super(baseLayerEditorPanel.getNavigatorPanel(), null, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCoverFromRadiusAction"));
		
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		
	}
	/**
	 * The mode holds no state, so there is nothing to set up or tear down.
	 */
	@Override
	protected void turnedOn() {
	}

	@Override
	protected void turnedOff() {
	}

	@Override
	protected void mousePressed(int x, int y, int mouseModifiers,
			MouseButton mouseButton) {
	}

	@Override
	protected void mouseDragged(int x, int y) {
	}


	@Override
	protected void mouseDragFinished(int x, int y, int mouseModifiers) {
	}
	
	@Override
	protected void mouseClicked(int x, int y, int clickCount, int mouseModifiers, MouseButton mouseButton) {
		baseLayerEditorPanel.getNavigatorPanel().getReal(x, y);
		getParameters();
	}
	
	/**
	 * Returns the radius and true for full cover, or false for touch; it returns null for any
	 * answer other than Yes, including closing the dialog.
	 */
	private Tupel<Integer, Boolean> getParameters() {
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.perimeter")));
		// Value 1, minimum 1, no maximum and step 100, so the arrows give 1, 101, 201 and so on;
		// all arguments are ints, which makes the value an Integer, as the cast below expects.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(1,1,null,100));
		panel.add(spinner);
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
		// The item order matters: index 0, full cover, maps to true, and index 1, touch, maps to
		// false.
		JComboBox comboBox = new JComboBox(new String[] {ModelEnviroment.getMessageResolver().resolveMessage("messages.default.fullCover"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.touch")});
		panel.add(comboBox);
		// The dialog is parented to the window or internal frame holding the editor panel, so it
		// blocks input there until answered.
		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCoverFromRadiusAction"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
		
		return d==JOptionPane.YES_OPTION ? new Tupel<Integer, Boolean>((Integer)spinner.getValue(),comboBox.getSelectedIndex()==0) : null;
	}
	
	@Override
	protected void mouseMoved(int x, int y) {
	}

	@Override
	public  void mouseEntered(MouseEvent e) {
	}
 
	@Override
	public void mouseExited(MouseEvent e) {
		
	}
 

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel zoom is delegated to the standard panning action, so zooming still works while
		// this mode replaces it.
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel() );
	}
}
