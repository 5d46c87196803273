/*
 * Swing action that lets the user pick one configured web portal and opens the control dialog for
 * it. Each click creates a fresh model environment and asks it for the web portal names. If there
 * are no names, it shows an information message and closes the environment. If there is one name,
 * that portal is used directly. If there are several, the user chooses in a combo box inside a
 * confirm dialog. The environment is closed when no portal is chosen. Otherwise it stays open and
 * is handed to the dialog together with the chosen name.
 */
package de.alrevio.peppergis.webportal.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.webportal.gui.WebportalControlDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class OpenWebportalControlAction extends AbstractAction {
	private static final long serialVersionUID = 912776142487152667L;
	private Window parent;

	public OpenWebportalControlAction(Window parent){
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.webportalcontrol.title"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// This is a new environment on every invocation, so each path below must either close it
		// or pass it on.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent);
		List<String> webportalNames = modelEnviroment.getAllCaller().getWebportalCaller().getWebportalNames();
		if (webportalNames.isEmpty()){
			JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.webportalcontrol.noWebportalsConfigured"),  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);	    	
			modelEnviroment.close();
		} else {
			String chosenWebportal = null;
			if (webportalNames.size() == 1){
				chosenWebportal = webportalNames.get(0);		    	
			} else {
				// The names are copied into a Vector because the JComboBox constructor takes a
				// Vector or an array, not a List.
				JComboBox box = new JComboBox(new Vector<String>(webportalNames));
				int result = JOptionPane.showConfirmDialog(parent, box, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.YES_OPTION){
					chosenWebportal =  (String)box.getSelectedItem();
				} else {
					// Declining closes the environment and leaves chosenWebportal null, so no
					// dialog opens.
					modelEnviroment.close();
				}
			}
			// A null choice occurs only after the user declines the combo box prompt.
			if (chosenWebportal != null){
				WebportalControlDialog webportalControlDialog = new WebportalControlDialog(parent, modelEnviroment, chosenWebportal);
				webportalControlDialog.setVisible(true);
			}
		}
	}
}
