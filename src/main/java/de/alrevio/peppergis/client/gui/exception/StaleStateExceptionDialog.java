/*
 * Shows a modal error dialog for a StaleStateException, with a "Details" check box that reveals a
 * read-only text area built from the exception's name, id, stored version and called version. The
 * constructor builds the content with details hidden. Each toggle of the check box calls
 * changeStackTraceView, which rebuilds the whole content pane through buildLayout and repacks,
 * limiting how far the dialog may grow. The Ok button disposes the dialog.
 */
package de.alrevio.peppergis.client.gui.exception;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.swing.ButtonBox;

public class StaleStateExceptionDialog extends JDialog {

	private static final long serialVersionUID = 9101082089434483739L;

	/**
	 * Read only when the details area is built; it supplies the values for the message
	 * placeholders.
	 */
	private StaleStateException throwable;

	/**
	 * A new check box replaces this on every rebuild, so changeStackTraceView always reads the box
	 * currently on screen.
	 */
	private JCheckBox showStack;

	public StaleStateExceptionDialog(Window parent, StaleStateException throwable) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
				Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(true);

		this.throwable = throwable;
		// makeCompactGrid in buildLayout arranges the children through SpringLayout constraints,
		// so this layout must be installed before the first build.
		getContentPane().setLayout(new SpringLayout());

		buildLayout(false);

		pack();
		// Centering follows pack so that the packed size is used for positioning.
		SwingUtils.center(this, parent);
	}

	/**
	 * Rebuilds all content from scratch on each call; a failed icon read is rethrown unchecked, so
	 * construction fails with it.
	 */
	private void buildLayout(boolean showStackBoolean) {
		try {
			setIconImage(ImageIO
					.read(StaleStateExceptionDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		Container mainPanel = getContentPane();
		// Clearing first keeps repeated rebuilds from stacking duplicate labels, boxes and
		// buttons.
		mainPanel.removeAll();

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.staleStateException.message"));
		mainPanel.add(label);

		// The box starts in the requested state so the rebuilt one keeps the user's choice.
		showStack = new JCheckBox("Details", showStackBoolean);
		mainPanel.add(showStack);
		showStack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeStackTraceView();
			}

		});

		if (showStackBoolean) {
			mainPanel.add(createStackTraceArea());
		}

		JButton button = new JButton(new AbstractAction("Ok") {

			private static final long serialVersionUID = 1117777171675787686L;

			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		});

		ButtonBox buttonBox = new ButtonBox();
		buttonBox.add(button);
		mainPanel.add(buttonBox);

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(mainPanel, 3 + (showStackBoolean ? 1 : 0), 1, //rows, cols
				5, 5, //initX, initY
				2, 2);//xPad, yPad

	}

	private JComponent createStackTraceArea() {
		// A null stored version is shown as "N/A" instead of being passed into the message.
		Long persistentVersion = throwable.getPersistentVersion();
		JTextArea text = new JTextArea(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.staleStateException", throwable.getName(),
				throwable.getId(),
				persistentVersion == null ? "N/A" : persistentVersion,
				throwable.getCalledVersion()));
		text.setEditable(false);
		return new JScrollPane(text);
	}

	private void changeStackTraceView() {

		boolean showStackBoolean = (showStack != null && showStack.isSelected());
		buildLayout(showStackBoolean);

		// The size is taken before pack so the growth can be capped against the old height.
		int width = getWidth();
		int height = getHeight();

		pack();

		if (showStackBoolean) {
			int newHeight = getHeight();

			// Example: old height 150, packed height 600 gives min(600, 450) = 450, and the old
			// width is kept; hiding details keeps the plain packed size.
			setSize(width, Math.min(newHeight, height * 3));
		}

		repaint(1);

	}

	protected void doOk() {
		dispose();
	}

}
