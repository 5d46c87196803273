/*
 * Lets the user paste a list of area shortcuts, choose an area layer and a delimiter, and mark the
 * matching areas on the distribution-order editor panel. actionPerformed shows the reusable
 * AreaSelectionPane through getAreas, then checkAreasExistent compares the parsed shortcuts with
 * the layer's areas and warns about unknown ones. Only when that check yields YES does markAreas
 * fetch the area objects and pass them to addMarkSet. A single AreaSelectionPane instance is
 * shared by every invocation, so typed text, layer and delimiter persist between openings.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderInsertAreaAction extends AbstractAction {
	
	private static final long serialVersionUID = -2462141427442136139L;

	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;
	private AreaSelectionPane areaSelectionPane;
	
	public DistributionOrderInsertAreaAction(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.insertFromClipboard"));
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
		// Built once here rather than per click, which is why a re-shown input dialog still holds
		// what the user entered before.
		areaSelectionPane = new AreaSelectionPane();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Starts null; whenever the loop exits with YES_OPTION it holds the tuple that passed the
		// check.
		Tupel<AreaLayerModel, Collection<String>> tupel = null;
		int result;
		// answering "no" to the missing-areas warning reopens the input dialog
		do {
			tupel = getAreas(tupel);
			if (tupel == null) {
				// Mapping a dismissed input dialog to CANCEL_OPTION ends the loop without marking
				// anything.
				result = JOptionPane.CANCEL_OPTION;
			} else {
				result = checkAreasExistent(tupel.getElement1(), tupel.getElement2());
			}
		} while (result == JOptionPane.NO_OPTION);
		// CANCEL_OPTION and CLOSED_OPTION (closing the warning window) both skip marking and drop
		// the input.
		if (result == JOptionPane.YES_OPTION) {
			markAreas(tupel.getElement1(), tupel.getElement2());
		}
	}

	private void markAreas(AreaLayerModel layer,
			Collection<String> shortcuts) {
		// Reached either when all shortcuts exist or when the user chose to proceed despite
		// missing ones, so the shortcut collection may include names absent from the layer.
		Collection<AreaObjectModel> areas = 
			distributionOrderBaseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObjects(layer, shortcuts);
		try {
			distributionOrderBaseLayerEditorPanel.addMarkSet(areas);
		} catch (TooManyAreasToDistributionOrderException ex) {
			// Nothing is marked; the message lists each refused shortcut once, sorted.
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.tooManyDistributionOrderToArea",
							StringUtil.implode(ex.getAreas().stream().map(a -> a.getShortcut()).distinct().sorted()
									.collect(Collectors.toList()), ", ")),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	private Tupel<AreaLayerModel, Collection<String>> getAreas(Tupel<AreaLayerModel, Collection<String>> tupel) {
		int choice = JOptionPane.showConfirmDialog(distributionOrderBaseLayerEditorPanel, areaSelectionPane, 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.insertFromClipboard"), 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// JOptionPane.OK_OPTION has the same value as YES_OPTION, so the Yes button accepts the
		// input; No or closing the dialog yields null.
		return (choice == JOptionPane.OK_OPTION ? areaSelectionPane.getTupel() : null);
	}
	
	private int checkAreasExistent(AreaLayerModel layer,
			Collection<String> shortcuts) {
		// Lookup is an exact string match, so tokens are compared untrimmed: "A1, B2" split on ","
		// gives " B2", which does not match an area "B2".
		Set<String> existingShortcuts = new HashSet<String>();
		layer.iterableAreaObjects().forEach(area -> existingShortcuts.add(area.getShortcut()));
		// A TreeSet lists the missing shortcuts alphabetically in the warning.
		final SortedSet<String> notExistingShortcuts = new TreeSet<String>();
		shortcuts.forEach(shortcut -> {
			if (!existingShortcuts.contains(shortcut)) {
				notExistingShortcuts.add(shortcut);
			}
		});
		// No dialog when nothing is missing; empty input also lands here and leads to markAreas
		// with an empty collection.
		if (notExistingShortcuts.isEmpty()) {
			return JOptionPane.YES_OPTION;
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.import.areasNotFound")), 
				BorderLayout.NORTH);
		JTextArea textArea = new JTextArea(20, 30);
		textArea.setText(StringUtil.implode(notExistingShortcuts, "\n"));
		// Moves the view to the top of the list after setText.
		textArea.setCaretPosition(0);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		// The raw Yes/No/Cancel result goes back to actionPerformed, where No reopens input, Yes
		// marks and Cancel aborts.
		int choice = JOptionPane.showConfirmDialog(distributionOrderBaseLayerEditorPanel, panel, 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), 
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		return choice;
	}
	
	private class AreaSelectionPane extends JPanel {
		private static final long serialVersionUID = -4837835119503469425L;
		
		private AreaLayerComboBox areaLayer;
		private JTextArea areaField;
		private JRadioButton breakOption;
		private JRadioButton commaOption;
		private JRadioButton semicolonOption;
		private JRadioButton tabOption;

		public AreaSelectionPane() {
			super(new BorderLayout());
			buildLayout();
		}

		private void buildLayout() {
			areaLayer = new AreaLayerComboBox(distributionOrderBaseLayerEditorPanel.getModelEnviroment(), 
					false, 
					new AreaObjectGenInfoDiscriminator[]{
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, 
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE, 
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL, 
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL});
			ButtonGroup buttonGroup = new ButtonGroup();
			JPanel optionPanel = new JPanel(new GridLayout(1, 4));
			breakOption = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.lineBreak"));
			buttonGroup.add(breakOption);
			optionPanel.add(breakOption);
			commaOption = new JRadioButton(",");
			buttonGroup.add(commaOption);
			optionPanel.add(commaOption);
			semicolonOption = new JRadioButton(";");
			buttonGroup.add(semicolonOption);
			optionPanel.add(semicolonOption);
			tabOption = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tab"));
			buttonGroup.add(tabOption);
			optionPanel.add(tabOption);
			// The ButtonGroup keeps exactly one option selected once this default is set, so
			// getShortcuts always finds a separator.
			breakOption.setSelected(true);
			JPanel outerOptionPanel = new JPanel(new BorderLayout());
			outerOptionPanel.add(optionPanel, BorderLayout.WEST);
			JPanel settingsPanel = SwingUtils.buildBlockPanel(
					new String[]{"messages.import.area.layer", "messages.parameter.delimiter"}, 
					new Component[]{outerOptionPanel, areaLayer}, 
					ModelEnviroment.getMessageResolver(), 
					5, 5, 5, 5).getElement1();
			this.add(settingsPanel, BorderLayout.NORTH);
			
			areaField = new JTextArea(20, 30);
			this.add(new JScrollPane(areaField), BorderLayout.CENTER);
		}
		
		public Tupel<AreaLayerModel, Collection<String>> getTupel() {
			// The layer and parsed shortcuts are read fresh each time, reflecting the pane's
			// current contents.
			return new Tupel<AreaLayerModel, Collection<String>>(areaLayer.getSelectedItem(), getShortcuts());
		}

		private Collection<String> getShortcuts() {
			String separator = null;
			if (breakOption.isSelected()) {
				separator = "\n";
			} else if (commaOption.isSelected()) {
				separator = ",";
			} else if (semicolonOption.isSelected()) {
				separator = ";";
			} else if (tabOption.isSelected()) {
				separator = "\t";
			}
			String text = areaField.getText();
			// Carriage returns are removed first so Windows line endings work with the line-break
			// delimiter: "A1\r\nB2" becomes "A1" and "B2" instead of "A1\r".
			text = text.replace("\r", "");
			// StringTokenizer skips empty tokens, so "A1,,B2," with "," yields only "A1" and "B2".
			StringTokenizer st = new StringTokenizer(text, separator);
			// A set drops repeated shortcuts and does not keep the pasted order.
			Set<String> result = new HashSet<String>();
			while(st.hasMoreTokens()) {
				result.add(st.nextToken());
			}
			return result;
		}
	}
}
