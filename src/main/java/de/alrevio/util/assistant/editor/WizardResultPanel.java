/*
 * Result tab of the wizard: a read-only, scrollable text pane that shows a waiting message until
 * showResult replaces the text.
 */
package de.alrevio.util.assistant.editor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class WizardResultPanel extends JPanel {

	private JTextPane text;

	public WizardResultPanel() {
		super(new BorderLayout());
		text = new JTextPane();
		text.setText("Bitte warten");
		add(new JScrollPane(text), BorderLayout.CENTER);
		text.setEditable(false);
	}
	
	public void showResult(String result) {
		text.setText(result);
	}
}
