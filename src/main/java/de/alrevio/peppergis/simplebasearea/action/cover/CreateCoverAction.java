/*
 * Asks the user for a target area layer and a percentage, then has the editor panel's cover
 * handler calculate a cover for the currently selected areas with those values. actionPerformed
 * calls askForParameters, which builds and shows a yes/no dialog. Only a yes answer leads to the
 * calculation; no, or closing the dialog, does nothing.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class CreateCoverAction extends AbstractAction {

    private static final long serialVersionUID = -2574044021419435819L;
    private BaseLayerEditorPanel baseLayerEditorPanel;

    public CreateCoverAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCover"));
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Tupel<AreaLayerModel, Double> tupel = askForParameters();
        if (tupel != null) {
            baseLayerEditorPanel.getCoverHandler().calculateCover(baseLayerEditorPanel.getSelectedObjects(),
                    tupel.getElement1(), tupel.getElement2());
        }
    }

    /**
     * Returns the chosen layer and percentage as a Tupel, or null when the user does not confirm.
     */
    private Tupel<AreaLayerModel, Double> askForParameters() {

        JPanel panel = new JPanel(new SpringLayout());

        // Every AreaObjectGenInfoDiscriminator value is passed in, so the combo box offers layers
        // of any generation kind.
        AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(baseLayerEditorPanel.getModelEnviroment(), false,
                AreaObjectGenInfoDiscriminator.values());

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaLayer")));
        panel.add(areaLayerComboBox);

        // The percentage defaults to 100 and steps by 1 between 1 and 100. Because the model is
        // built from doubles, its value is a Double, which the cast below relies on.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(100., 1., 100., 1.));

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.percentage")));
        panel.add(spinner);

        // Lays out the two label and input pairs as a two-by-two grid.
        SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 2, 2);

        int result = JOptionPane.showConfirmDialog(
                SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel), panel,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCover"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        // With YES_NO_OPTION, any answer other than yes, including closing the window, yields
        // null.
        return result == JOptionPane.YES_OPTION
                ? new Tupel<>(areaLayerComboBox.getSelectedItem(), (Double) spinner.getValue()) : null;

    }

}
