/*
 * Shows a modal dialog where the user picks one area layer of the given discriminator types, then
 * passes that layer to the subclass's executeOkAction. The constructor builds its own
 * ModelEnviroment, and getMainComponent uses it to fill the layer combo box. The confirmed OK
 * path, the cancel action and closing the window each close that environment. Subclasses can add
 * labelled input rows through getAdditionalInput, and can make OK ask a yes/no question by passing
 * a non-null question key.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaLayerChooserDialog extends CommonDialog {

	private static final long serialVersionUID = -8466419385338176756L;

	private AreaLayerComboBox areaLayerComboBox;
	private ModelEnviroment modelEnviroment;
	private String questionKey;
	private AreaObjectGenInfoDiscriminator[] types;

	/**
	 * questionKey and types are assigned before buildLayout() runs. pack() then sizes the dialog
	 * to the built content, and the dialog is centred over parent.
	 */
	public AbstractAreaLayerChooserDialog(Window parent, String titleKey,
			AreaObjectGenInfoDiscriminator[] types,
			String questionKey,
			PeppergisModuleContext peppergisModuleContext ) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				titleKey), Dialog.ModalityType.APPLICATION_MODAL);

		modelEnviroment = new ModelEnviroment(this, peppergisModuleContext);
		
		this.questionKey = questionKey;
		this.types = types;

		buildLayout();

		pack();
		SwingUtils.center(this, parent);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -3897268358778987869L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final AreaLayerModel selectedItem = areaLayerComboBox
						.getSelectedItem();
				// Starts at 0, which equals JOptionPane.YES_OPTION, so a null questionKey lets OK
				// go ahead without asking. If the confirmation is shown, answering No or closing
				// it returns a different value and leaves this dialog open.
				int answer = 0;

				if (questionKey != null) {
					answer = JOptionPane
							.showConfirmDialog(
									AbstractAreaLayerChooserDialog.this,
									ModelEnviroment.getMessageResolver()
											.resolveMessage(questionKey,
													selectedItem.getDisplayname()),
									ModelEnviroment.getMessageResolver()
											.resolveMessage(
													"messages.default.question"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);
				}

				if (answer == JOptionPane.YES_OPTION) {
					// executeOkAction runs before the environment is closed and the dialog
					// disposed, so the subclass can still use getModelEnviroment() while it
					// handles the chosen layer.
					executeOkAction(selectedItem);
					modelEnviroment.close();
					dispose();
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 1814732419881267332L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				modelEnviroment.close();
				dispose();
			}
		};
	}
	
	@Override
	protected Component getMainComponent() {
		final JPanel panel = new JPanel(new BorderLayout());

		final JPanel upperPanel = new JPanel(new SpringLayout());
		upperPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.layer")));
		areaLayerComboBox = new AreaLayerComboBox(modelEnviroment,
				false, types);
		upperPanel.add(areaLayerComboBox);
		
		// Each pair becomes one grid row: the String is the label text and the Component is the
		// input placed next to it.
		List<Tupel<String, Component>> components = getAdditionalInput();
		for (Tupel<String, Component> tupel : components) {
			upperPanel.add(new JLabel(tupel.getElement1()));
			upperPanel.add(tupel.getElement2());
		}
		
		// One row for the layer selector plus one row per additional input, in two columns (label,
		// component). For example, two extra inputs give a 3x2 grid with 5px padding and 5px gaps.
		SpringUtilities.makeCompactGrid(upperPanel, 1+components.size(), 2, 5, 5, 5, 5);
		panel.add(upperPanel, BorderLayout.NORTH);

		return panel;
	}
	
	/**
	 * Hook for extra labelled inputs shown below the layer selector; by default none are added.
	 */
	protected List<Tupel<String, Component>> getAdditionalInput() {
		return  Collections.emptyList();
	}	
	
	/**
	 * Called only after a confirmed OK, with the layer selected in the combo box.
	 */
	abstract protected void executeOkAction(AreaLayerModel selectedItem);
	
	@Override
	protected  void processWindowEvent(WindowEvent e) {
		// super runs first so the default close handling still happens. Closing through the window
		// frame skips the cancel action, so the environment is closed here as well.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			modelEnviroment.close();
		}
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
}
