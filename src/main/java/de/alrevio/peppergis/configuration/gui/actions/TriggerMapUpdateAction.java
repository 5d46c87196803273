/*
 * Asks the user to confirm a map data update, optionally keeping the original area tours. On
 * confirmation it makes one call to the map data caller through a short-lived ModelEnviroment. The
 * returned triple carries two dates, read as current and newest, plus error messages. Errors are
 * shown in an ErrorMessageDialog; otherwise the two dates pick one of four messages. The
 * environment is closed straight after the call, before any result is displayed.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;

public class TriggerMapUpdateAction extends AbstractAction {

	private static final long serialVersionUID = 8933050020125834703L;

	private Component parent;
	
	public TriggerMapUpdateAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate"));
		
		this.parent = parent;
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.question")));
		
		final JCheckBox keepOrigAreaTours = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.keepOrigAreaTours"));
		
		panel.add(keepOrigAreaTours);
		
		// Two rows and one column with 5 pixel offsets and padding, so the question sits above the
		// checkbox.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
		
        // The parent is resolved to its enclosing window or internal frame for the dialog. Any
        // answer other than YES, including closing the dialog, ends the action without effect.
        int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		

		if(answer == JOptionPane.YES_OPTION) {
			
			ModelEnviroment modelEnviroment = new ModelEnviroment(parent,PeppergisModuleContext.ALL_ALLOWED);

			// The checkbox is read only after the modal confirmation has closed, so it holds the
			// user's final choice.
			Tripel<Date,Date,ErrorMessages> update = modelEnviroment.getAllCaller().getMapDataCaller().triggerForMapUpdate(keepOrigAreaTours.isSelected());
			
			modelEnviroment.close();
			
			if(update.getElement3().hasErrors()) {
				Image image = null;
				try {
					// An IOException while reading the icon is rethrown unchecked, which ends the
					// action before the error dialog appears.
					image = ImageIO.read(TriggerMapUpdateAction.class.getResourceAsStream("/images/pepper.png"));
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
				
				ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver(), update.getElement3(), image);
				errorMessageDialog.setVisible(true);
				
			} else {
				
				Date current = update.getElement1();
				Date newest = update.getElement2();
				
				// Errors take precedence, so the dates are checked only here. A null newest date
				// is reported as an error whatever the current date is.
				if(newest == null) {
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(parent),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.allUnknown"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					
				} else if(newest.getTime() == 0L && current != null && current.getTime() == 0L) {
					
					// Reached only when both dates are non-null with getTime() equal to 0. If
					// newest is 0 but current is null, control falls through to the formatting
					// branch instead.
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(parent),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.notAllowed"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
							JOptionPane.INFORMATION_MESSAGE);
					
				} else {

					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
					
					String currentString;
					
					// A null current date is shown as "?". Newest is non-null here because the
					// first branch caught that case.
					if(current == null)
						currentString = "?";
					else
						currentString = sdf.format(current);
					
					// Equal dates count as up to date. A null current date always leads to the
					// update message, which then shows "?" as the old date.
					if(current != null && (current.after(newest) || current.equals(newest))) {
						JOptionPane.showMessageDialog(
								SwingUtils.findWindowOrInternalFrameParent(parent),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.alreadyUptodate", currentString),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
								JOptionPane.INFORMATION_MESSAGE);
						
					} else {
						
						JOptionPane.showMessageDialog(
								SwingUtils.findWindowOrInternalFrameParent(parent),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.willUpdate", currentString, sdf.format(newest)),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
								JOptionPane.INFORMATION_MESSAGE);
					}
					
				}
			}
		}
	}
}
