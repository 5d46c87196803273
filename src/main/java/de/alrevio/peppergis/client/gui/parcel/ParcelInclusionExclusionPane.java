/*
 * Shows a Swing panel with one row per boolean parcel attribute descriptor. Each row has an active
 * checkbox, an inclusion/exclusion radio pair and a boolean combo box. The row widgets sit in
 * parallel arrays indexed by the descriptor's position in `descriptors`, and every other method
 * walks those arrays in the same order. getBlockDescriptors turns the rows into BlockDescriptor
 * values, and setBlockDescriptors writes such values back into the rows. Listeners keep each row
 * consistent: unchecking the active box resets the row, and touching any other control in the row
 * checks the box again.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.common.BooleanComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Holder;

public class ParcelInclusionExclusionPane extends JPanel {

    private static final long serialVersionUID = -1544133497126886714L;

    /**
     * Entry i of this array and of each widget array below belongs to the descriptor at index i of
     * `descriptors`.
     */
    private JRadioButton[] inclusionButtons;

    private JRadioButton[] exclusionButtons;

    private BooleanComboBox[] booleanComboBoxes;

    private JLabel[] labels;

    private JComponent[] widgets;

    private JCheckBox[] activeButtons;

    /**
     * Fixed at construction, so the index mapping to the widget arrays never shifts.
     */
    private List<ParcelAttributeValueDescriptorModel> descriptors;

    public ParcelInclusionExclusionPane(ModelEnviroment modelEnviroment){
        // Uses only the boolean descriptors fetched from the street net caller, sorted as
        // described in getDescriptors.
        this(getDescriptors(modelEnviroment));
    }

    public ParcelInclusionExclusionPane(Collection<ParcelAttributeValueDescriptorModel> descriptors) {
        super(new SpringLayout());
        // The list is copied so that its order, and with it the row order, is fixed here.
        this.descriptors = new ArrayList<>(descriptors);
        buildLayout();
    }

    /**
     * Keeps only descriptors of type BOOLEAN and sorts them by sort order, with a null order first
     * and the name breaking ties. For example, orders (2, null, 1) give rows in the order null, 1,
     * 2.
     */
    private static Collection<ParcelAttributeValueDescriptorModel> getDescriptors(ModelEnviroment modelEnviroment) {
        Collection<ParcelAttributeValueDescriptorModel> attributeValueDescriptors = modelEnviroment.getAllCaller()
                .getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
        List<ParcelAttributeValueDescriptorModel> filtered = new LinkedList<ParcelAttributeValueDescriptorModel>();
        for(ParcelAttributeValueDescriptorModel descriptor : attributeValueDescriptors){
            if(descriptor.getAttributeValueType() == AttributeValueType.BOOLEAN){
                filtered.add(descriptor);
            }
        }
        Collections.sort(filtered, new Comparator<ParcelAttributeValueDescriptorModel>() {

            @Override
            public int compare(ParcelAttributeValueDescriptorModel o1, ParcelAttributeValueDescriptorModel o2) {
                Integer sortOrder1 = o1.getSortOrder();
                Integer sortOrder2 = o2.getSortOrder();
                // Equal orders, including two nulls, are ordered by name.
                if(Objects.equals(sortOrder1, sortOrder2)){
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    return name1.compareTo(name2);
                }
                // A null order sorts before any number.
                if(sortOrder1 == null){
                    return -1;
                }
                if(sortOrder2 == null){
                    return 1;
                }
                return sortOrder1.compareTo(sortOrder2);
            }
        });
        return filtered;
    }

    /**
     * Each row is a BorderLayout panel, with the name label on the west and a FlowLayout panel of
     * controls on the east. Every array is sized to the descriptor count before the loop fills
     * index i.
     */
    private void buildLayout() {
        int size = descriptors.size();
        inclusionButtons = new JRadioButton[size];
        exclusionButtons = new JRadioButton[size];
        booleanComboBoxes = new BooleanComboBox[size];
        labels = new JLabel[size];
        widgets = new JComponent[size];
        activeButtons = new JCheckBox[size];
        int i = 0;
        for(ParcelAttributeValueDescriptorModel descriptor : descriptors){
            JPanel panel = new JPanel(new BorderLayout());
            JLabel label = new JLabel(descriptor.getName());
            panel.add(label, BorderLayout.WEST);
            labels[i] = label;

            JPanel panel2 = new JPanel(new FlowLayout());
            final JCheckBox activeButton = new JCheckBox();
            activeButtons[i] = activeButton;
            panel2.add(activeButton);

            // The group makes the two radio buttons exclusive. clearSelection can still leave
            // neither of them selected.
            ButtonGroup buttonGroup = new ButtonGroup();

            final JRadioButton inclusionButton = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.inclusion"));
            buttonGroup.add(inclusionButton);
            panel2.add(inclusionButton);
            inclusionButtons[i] = inclusionButton;

            final JRadioButton exclusionButton = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.exclusion"));
            buttonGroup.add(exclusionButton);
            panel2.add(exclusionButton);
            exclusionButtons[i] = exclusionButton;

            final BooleanComboBox booleanBox = new BooleanComboBox(true);
            panel2.add(booleanBox);

            panel.add(panel2, BorderLayout.EAST);
            booleanComboBoxes[i] = booleanBox;
            this.add(panel);

            // suppresses re-activation while the row is being reset
            final Holder<Boolean> disabled = new Holder<Boolean>(false);
            // Runs when the active box is clicked. On uncheck it clears both radios and resets the
            // combo to index 0. Setting the combo index fires the combo's action event, and the
            // `disabled` flag makes the second listener ignore that event.
            ActionListener actionListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if(!activeButton.isSelected()){
                        disabled.setElement(true);
                        buttonGroup.clearSelection();
                        booleanBox.setSelectedIndex(0);
                        disabled.setElement(false);
                    }
                }

            };
            activeButton.addActionListener(actionListener);
            // One listener is shared by the radios and the combo. Any action on them checks the
            // row's active box, unless a reset is in progress.
            actionListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if(!disabled.getElement()){
                        activeButton.setSelected(true);
                    }
                }

            };
            inclusionButton.addActionListener(actionListener);
            exclusionButton.addActionListener(actionListener);
            booleanBox.addActionListener(actionListener);

            // Holds only the controls panel without the label, for callers that pair getLabels
            // with getWidgets. A Swing component has a single parent, so adding this panel
            // elsewhere removes it from this row.
            widgets[i] = panel2;
            i++;
        }

        // Lays the rows out as a grid of `size` rows and one column.
        SpringUtilities.makeCompactGrid(this, size, 1, 5, 5, 2, 2);
    }

    /**
     * Toggles only the row controls and does not call super. The panel's own enabled state and the
     * labels stay as they are.
     */
    @Override
    public void setEnabled(boolean enabled){
        for(JRadioButton b : inclusionButtons){
            b.setEnabled(enabled);
        }
        for(JRadioButton b : exclusionButtons){
            b.setEnabled(enabled);
        }
        for(BooleanComboBox b : booleanComboBoxes){
            b.setEnabled(enabled);
        }
        for(JCheckBox b : activeButtons){
            b.setEnabled(enabled);
        }
    }

    /**
     * A row yields a descriptor only if its active box is checked and one radio is selected. A
     * checked row with neither radio selected, as left after a reset, is skipped. The combo
     * supplies the value, and the result follows row order.
     */
    public Collection<BlockDescriptor> getBlockDescriptors(){
        List<BlockDescriptor> blocks = new LinkedList<BlockDescriptor>();
        int i = 0;
        for(ParcelAttributeValueDescriptorModel desc : descriptors){
            if(activeButtons[i].isSelected()){
                ParcelBlockType parcelBlockType = null;
                if(inclusionButtons[i].isSelected()){
                    parcelBlockType = ParcelBlockType.INCLUSION;
                }else if(exclusionButtons[i].isSelected()){
                    parcelBlockType = ParcelBlockType.EXCLUSION;
                }
                if(parcelBlockType != null){
                    blocks.add(new BlockDescriptor(desc, booleanComboBoxes[i].getSelectedValue(), parcelBlockType));
                }
            }
            i++;
        }
        return blocks;
    }

    public JLabel[] getLabels() {
        return labels;
    }

    public JComponent[] getWidgets() {
        return widgets;
    }

    /**
     * Rows are matched by descriptor equality through a HashMap. If two block descriptors share
     * one descriptor, the later one wins. Rows without a match are reset.
     */
    public void setBlockDescriptors(Collection<BlockDescriptor> blockDescriptors) {
        Map<ParcelAttributeValueDescriptorModel, BlockDescriptor> blockDescriptorMap = new HashMap<ParcelAttributeValueDescriptorModel, BlockDescriptor>();
        for(BlockDescriptor blockDescriptor : blockDescriptors){
            blockDescriptorMap.put(blockDescriptor.getParcelAttributeValueDescriptorModel(), blockDescriptor);
        }
        int i = 0;
        for(ParcelAttributeValueDescriptorModel desc : descriptors){
            BlockDescriptor blockDescriptor = blockDescriptorMap.get(desc);
            if(blockDescriptor == null){
                // Unlike the unchecking listener, this reset selects inclusion, so re-checking the
                // row later yields an INCLUSION block.
                inclusionButtons[i].setSelected(true);
                exclusionButtons[i].setSelected(false);
                booleanComboBoxes[i].setSelectedIndex(0);
                // Last, as the combo box fires an action event that marks the row active.
                activeButtons[i].setSelected(false);
            }else{
                ParcelBlockType parcelBlockType = blockDescriptor.getParcelBlockType();
                if(parcelBlockType == null){
                    inclusionButtons[i].setSelected(true);
                    exclusionButtons[i].setSelected(false);
                    booleanComboBoxes[i].setSelectedIndex(0);
                    activeButtons[i].setSelected(false);
                }else{
                    // The row is marked active first. The combo's action event at the end would
                    // check it anyway.
                    activeButtons[i].setSelected(true);
                    switch(parcelBlockType){
                        case INCLUSION :
                            inclusionButtons[i].setSelected(true);
                            exclusionButtons[i].setSelected(false);
                            break;
                        case EXCLUSION :
                            inclusionButtons[i].setSelected(false);
                            exclusionButtons[i].setSelected(true);
                    }
                    booleanComboBoxes[i].setSelectedValue(blockDescriptor.getValue());
                }
            }
            i++;
        }
    }
}
