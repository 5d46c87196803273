/*
 * Builds a Swing panel that collects a distance threshold, a scope (all parcels, one area object
 * or one postcode), three vehicle-type flags and a remove flag. It passes these to the street-net
 * caller's deleteParcelSegmentRelations and offers the returned content for saving as a CSV file.
 * buildLayout creates every widget as a local that the anonymous listeners capture. The run button
 * checks the distance first and then the scope selection, and only then calls
 * removeParcelSegments, which makes the remote call and then runs save. The only field is the
 * model environment, and the cancel button disposes the enclosing window.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.CountryPostcodePane;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

public class RemoveParcelRoutingSegmentPane extends JPanel {

    private static final long serialVersionUID = -8993573923584496688L;

    /**
     * Passed to the area layer combo box and the postcode pane, and used by removeParcelSegments
     * to reach the street-net caller; it is set once in the constructor.
     */
    private ModelEnviroment modelEnviroment;

    public RemoveParcelRoutingSegmentPane(ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        buildLayout();
    }

    @SuppressWarnings("serial")
    private void buildLayout() {

        JPanel settingPane = new JPanel(new SpringLayout());

        settingPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.line")));
        JRadioButton distance25 = new JRadioButton("> 25");

        JRadioButton distance50 = new JRadioButton("> 50");
        JRadioButton distance100 = new JRadioButton("> 100");
        JRadioButton distanceSelf = new JRadioButton("> ");

        // With the German locale the grouping separator is '.', so with the pattern below a typed
        // "1.500" is read as 1500 and shown again as "1.500".
        NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern("###,###,###");

        // Read only when the "> " button is selected. Until a valid number has been committed its
        // value is null, and the run action reports that as an input error.
        final JFormattedTextField selfTextField = new JFormattedTextField(df);
        selfTextField.setColumns(10);

        ButtonGroup distanceGroup = new ButtonGroup();
        distanceGroup.add(distance25);
        distanceGroup.add(distance50);
        distanceGroup.add(distance100);
        distanceGroup.add(distanceSelf);

        // The default threshold is 25, so a run that never touches the distance buttons uses 25.
        distance25.setSelected(true);

        JPanel distancePane = new JPanel(new FlowLayout());
        distancePane.add(distance25);
        distancePane.add(distance50);
        distancePane.add(distance100);
        distancePane.add(distanceSelf);
        distancePane.add(selfTextField);

        settingPane.add(distancePane);

        final JRadioButton complete = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.parcel.allParcels"));
        final JRadioButton areaSelection = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.area.areaObject"));
        final JRadioButton poSelection = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.parcel.postcode"));

        ButtonGroup selectionGroup = new ButtonGroup();
        selectionGroup.add(complete);
        selectionGroup.add(areaSelection);
        selectionGroup.add(poSelection);
        // "All parcels" is the default scope; the listener call further down disables the area and
        // postcode widgets to match it.
        complete.setSelected(true);

        settingPane.add(complete);

        settingPane.add(areaSelection);
        // The layer box offers only the two freehand generation kinds listed. Choosing a layer
        // refreshes the object box through the listener built by createLayerChangeListener.
        final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(modelEnviroment, true, new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });

        final AreaObjectComboBox areaObjectComboBox = new AreaObjectComboBox(true);
        areaLayerComboBox.addActionListener(areaObjectComboBox.createLayerChangeListener(areaLayerComboBox));

        settingPane.add(areaLayerComboBox);
        settingPane.add(areaObjectComboBox);

        settingPane.add(poSelection);
        final CountryPostcodePane countryPostcodePane = new CountryPostcodePane(modelEnviroment);
        settingPane.add(countryPostcodePane);

        JPanel panel = new JPanel(new FlowLayout());
        // The order matters: index 0 is foot, 1 is motorcar and 2 is bike, and the run action
        // passes them to removeParcelSegments by position in that order.
        final JCheckBox[] vtCheckBoxes = new JCheckBox[] { new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT)), new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR)), new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE)) };

        for (JCheckBox vtCheckBox : vtCheckBoxes) {
            panel.add(vtCheckBox);
        }

        JPanel mPanel = new JPanel(new BorderLayout());
        mPanel.add(panel, BorderLayout.WEST);
        settingPane.add(mPanel);

        final JCheckBox jcb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.remove.parcelConnection.remove"));
        settingPane.add(jcb);

        // Enables only the widgets of the selected scope. It reads the radio buttons and never the
        // event, so it can also be invoked with null.
        ActionListener radioActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (complete.isSelected()) {
                    areaLayerComboBox.setEnabled(false);
                    areaObjectComboBox.setEnabled(false);
                    countryPostcodePane.setEnabled(false);
                } else if (areaSelection.isSelected()) {
                    areaLayerComboBox.setEnabled(true);
                    areaObjectComboBox.setEnabled(true);
                    countryPostcodePane.setEnabled(false);
                } else {
                    areaLayerComboBox.setEnabled(false);
                    areaObjectComboBox.setEnabled(false);
                    countryPostcodePane.setEnabled(true);
                }
            }
        };
        complete.addActionListener(radioActionListener);
        areaSelection.addActionListener(radioActionListener);
        poSelection.addActionListener(radioActionListener);
        // Sets the first enabled state; without this call the area and postcode widgets would stay
        // enabled while "all parcels" is selected.
        radioActionListener.actionPerformed(null);

        // Ten rows and one column match the ten children added above: the label, the distance row,
        // three scope buttons, the layer box, the object box, the postcode pane, the vehicle panel
        // and the remove checkbox. Adding a child means raising the row count.
        SpringUtilities.makeCompactGrid(settingPane, 10, 1, 5, 5, 5, 5);

        JPanel buttonPane = new JPanel(new FlowLayout());
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.run")) {

            private static final long serialVersionUID = -2406650230129684408L;

            public void actionPerformed(ActionEvent e) {

                // The threshold comes from the selected button (25, 50 or 100) or else from the
                // custom field. The field's Number value goes through its string form, so a value
                // of 1500 becomes 1500.0.
                double maxDistance = Double.MAX_VALUE;
                if (distance25.isSelected()) {
                    maxDistance = 25;
                } else if (distance50.isSelected()) {
                    maxDistance = 50;
                } else if (distance100.isSelected()) {
                    maxDistance = 100;
                } else {
                    try {
                        maxDistance = Double.parseDouble(selfTextField.getValue().toString());
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(RemoveParcelRoutingSegmentPane.this, ModelEnviroment.getMessageResolver()
                                .resolveMessage("gui.input.integer"), ModelEnviroment.getMessageResolver().resolveMessage(
                                "gui.common.errormessage.window.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                AreaObjectModel area = null;
                PostcodeModel postcode = null;
                // Only the selected scope supplies an argument, so with "all parcels" both area
                // and postcode stay null. A scope with nothing chosen ends the run with an error
                // dialog.
                if (areaSelection.isSelected()) {
                    area = areaObjectComboBox.getSelectedItem();
                    if (area == null) {
                        JOptionPane.showMessageDialog(RemoveParcelRoutingSegmentPane.this, ModelEnviroment.getMessageResolver()
                                .resolveMessage("gui.input.select.area"), ModelEnviroment.getMessageResolver()
                                .resolveMessage("gui.common.errormessage.window.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } else if (poSelection.isSelected()) {
                    postcode = countryPostcodePane.getSelectedPostcode();
                    if (postcode == null) {
                        JOptionPane.showMessageDialog(RemoveParcelRoutingSegmentPane.this, ModelEnviroment.getMessageResolver()
                                .resolveMessage("gui.input.select.postcode"), ModelEnviroment.getMessageResolver()
                                .resolveMessage("gui.common.errormessage.window.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // The arguments are the remove flag, then the threshold, the scope, and the foot,
                // motorcar and bike flags in checkbox order.
                removeParcelSegments(jcb.isSelected(), maxDistance, area, postcode, vtCheckBoxes[0].isSelected(), vtCheckBoxes[1].isSelected(), vtCheckBoxes[2].isSelected());
            }
        }));
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.cancel")) {
            private static final long serialVersionUID = -3150696364971949601L;

            public void actionPerformed(ActionEvent e) {
                // Closes the whole window that contains this panel, not just the panel.
                SwingUtils.findWindowParent(RemoveParcelRoutingSegmentPane.this)
                        .dispose();
            }
        }));

        add(settingPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.SOUTH);
    }

    /**
     * Runs on the thread of the run button's action. The remote call finishes before the user
     * picks a file, so cancelling the save dialog discards only the returned content. Checked
     * failures from the call or from writing the file are rethrown wrapped in a RuntimeException.
     */
    private void removeParcelSegments(boolean remove, double maxDistance,
            AreaObjectModel area, PostcodeModel postcode, boolean foot, boolean motor,
            boolean bike) {

        try {
            DefaultExportDto defaultExportDto = modelEnviroment.getAllCaller()
                    .getStreetNetCaller()
                    .deleteParcelSegmentRelations(maxDistance, area, postcode, remove, foot, motor, bike);

            save(defaultExportDto);
        } catch (ClientExportException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps showing the save dialog until the user writes the file, declines to overwrite or
     * closes the chooser. Answering Cancel to the overwrite question opens the chooser again.
     */
    private void save(DefaultExportDto content) throws IOException {

        // Serves both as the filter's description and as the suffix that is required or appended.
        final String dotFileExtension = ".csv";

        JFileChooser fileChooser = new JFileChooser();
        FileFilter filter = new FileFilter() {
            @Override
            public String getDescription() {
                return dotFileExtension;
            }

            @Override
            public boolean accept(File f) {
                return f.isDirectory() || f.getName().endsWith(dotFileExtension);
            }
        };

        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        // Loop control: only CANCEL_OPTION repeats. YES after writing, and NO from a closed
        // chooser or a declined overwrite, end the loop.
        int overwriteAnswer = JOptionPane.YES_OPTION;
        do {
            int dialogResult = fileChooser.showSaveDialog(SwingUtils.findWindowOrInternalFrameParent(this));
            // Any chooser result other than approve ends the loop without writing.
            switch (dialogResult) {
                default:
                    overwriteAnswer = JOptionPane.NO_OPTION;
                    break;
                case JFileChooser.APPROVE_OPTION:
                    File file = fileChooser.getSelectedFile();
                    String originalName = file.getName();
                    // The suffix is added only while the CSV filter is active, so "report" becomes
                    // "report.csv". A name that already ends in ".csv", or one chosen under
                    // another filter, is kept as typed.
                    if (fileChooser.getFileFilter() == filter && !originalName.endsWith(dotFileExtension)) {
                        file = new File(file.getParent(), originalName + dotFileExtension);
                    }
                    overwriteAnswer = JOptionPane.YES_OPTION;
                    // Existence is checked on the adjusted file, so typing "report" asks about
                    // overwriting an existing "report.csv".
                    if (file.exists()) {
                        overwriteAnswer = JOptionPane.showConfirmDialog(
                                SwingUtils.findWindowOrInternalFrameParent(this),
                                ModelEnviroment.getMessageResolver().resolveMessage(
                                        "messages.default.question.overwriteFile", originalName),
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                                JOptionPane.YES_NO_CANCEL_OPTION);

                    }
                    if (overwriteAnswer == JOptionPane.YES_OPTION) {
                        FileUtils.writeByteArrayToFile(file, content.getContent());
                    }
                    break;
            }

        } while (overwriteAnswer == JOptionPane.CANCEL_OPTION);
    }

}
