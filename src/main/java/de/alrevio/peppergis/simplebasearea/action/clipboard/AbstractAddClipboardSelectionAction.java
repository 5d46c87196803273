/*
 * Builds a modal dialog where the user picks a source area layer and lists area shortcuts one per
 * line, then hands that layer and text to the subclass's paste hook. The paste button fills the
 * text area from the system clipboard. It first tries a list of area object models, written out as
 * their shortcuts, and falls back to plain text. The confirm button calls paste and closes the
 * dialog only when paste returns true, so a subclass can keep it open for the user to correct the
 * input. Cancel closes the dialog without calling paste.
 */
package de.alrevio.peppergis.simplebasearea.action.clipboard;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.transfer.ModelListDataFlavor;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public abstract class AbstractAddClipboardSelectionAction extends AbstractAction {

	private static final long serialVersionUID = 1508282239711919739L;

	/**
	 * Editor panel that supplies the model environment for the layer combo box, anchors the
	 * dialog's position and is handed to subclasses through getParent.
	 */
	private BaseLayerEditorPanel parent;

	public AbstractAddClipboardSelectionAction(BaseLayerEditorPanel parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.addSelection"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no owner and application modality, setVisible at the end of this method blocks
		// until one of the buttons disposes the dialog.
		JDialog dialog = new JDialog(null, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.addSelection"), Dialog.ModalityType.APPLICATION_MODAL);
		try {
			// A failure to read the icon is rethrown unchecked, so the dialog is never shown in
			// that case.
			dialog.setIconImage(ImageIO.read(AbstractAddClipboardSelectionAction.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		JPanel pane = new JPanel(new BorderLayout());

		// Select areaLayer
		Box areaLayerBox = Box.createHorizontalBox();
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.origin") + " ");
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		areaLayerBox.add(label);
		// Offers layers for every AreaObjectGenInfoDiscriminator value; its selection is read only
		// when the confirm button is pressed, not when the dialog opens.
		final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(parent.getModelEnviroment(), false, AreaObjectGenInfoDiscriminator.values());
		areaLayerComboBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		areaLayerBox.add(areaLayerComboBox);
		pane.add(areaLayerBox, BorderLayout.NORTH);

		final JTextArea areaObjectTextArea = new JTextArea();
		areaObjectTextArea.setAutoscrolls(true);
		areaObjectTextArea.setRows(10);
		pane.add(ClientSwingUtil.scrollTextArea(areaObjectTextArea, null, true), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.paste")) {

			private static final long serialVersionUID = 4321016318059284793L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// Starts empty so that, when the clipboard holds neither supported flavor, the
				// text area is cleared and the caret goes to position 0.
				String s = "";
				boolean flavorFound = false;
				try {
					// getData throws UnsupportedFlavorException when the clipboard holds no model
					// list, which leaves flavorFound false and moves on to the plain-text attempt.
					List<AreaObjectModel> areas = (List<AreaObjectModel>) clipboard.getData(new ModelListDataFlavor<AreaObjectModel>(AreaObjectModel.class));
					flavorFound = true;
					StringBuilder sb = new StringBuilder();
					// Each shortcut ends with a newline, e.g. areas "A1" and "B2" give "A1\nB2\n";
					// subclasses split on "\n" and skip the blank tail.
					areas.forEach(areaObject -> sb.append(areaObject.getShortcut()).append("\n"));
					s = sb.toString();
				} catch (UnsupportedFlavorException e1) {
					// DataFlavor not found
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
				if (!flavorFound) {
					try {
						// Fallback for text copied from elsewhere; if this flavor is missing too,
						// s stays the empty string.
						s = (String) clipboard.getData(DataFlavor.stringFlavor);
						flavorFound = true;
					} catch (UnsupportedFlavorException e1) {
						// DataFlavor not found
					} catch (IOException ex) {
						throw new RuntimeException(ex);
					}
				}
				areaObjectTextArea.setText(s);
				// Places the caret after the pasted text so further typing appends to it.
				areaObjectTextArea.setCaretPosition(s.length());
			}

		}));
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.show")) {

			private static final long serialVersionUID = -8169209995901261354L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaLayerModel areaLayer = areaLayerComboBox.getLayer();
				String text = areaObjectTextArea.getText();
				// A false result, such as for an unknown shortcut, keeps the dialog open with the
				// layer and text unchanged.
				if (paste(dialog, areaLayer, text)) {
					dialog.dispose();
				}
			}
		}));
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel")) {

			private static final long serialVersionUID = 5202716664239635960L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		}));
		pane.add(buttonPane, BorderLayout.SOUTH);

		dialog.getContentPane().add(pane);
		// Packing first gives the dialog its size so that centering over the parent panel uses the
		// real dimensions.
		dialog.pack();
		SwingUtils.centerDialog(dialog, parent);
		dialog.setVisible(true);
	}

	/**
	 * Receives whatever the combo box and text area hold; the subclasses here return true without
	 * changes when the layer or text is null, and return false to keep the dialog open.
	 */
	protected abstract boolean paste(Component dialog, AreaLayerModel areaLayer, String text);

	protected BaseLayerEditorPanel getParent() {
		return parent;
	}
}
