/*
 * Shows and edits, per objection status, which objection types it applies to and which colour it
 * has. The panel is a grid: a header row of type labels, then one row per status with a colour
 * button and one checkbox per type. The constructor loads the status relation models and all
 * stored status colours grouped by status, builds the grid and then fills it. adaptValuesToModel
 * writes the ticked types into each status relation's showFor string. It also writes each button's
 * colour into the colour models, keeping at most one colour per status.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.ColorChooserButton;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusColorModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusColorModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusRelationModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusRelationModelImpl;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class ObjectionStatusConfigPane extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Holds one relation model per status as loaded. A status may have none, and
     * adaptValuesToModel creates one for it.
     */
    private Map<ObjectionStatus, ObjectionStatusRelationModel> statusRelations;
    /**
     * The outer map gets an inner map for every status in the constructor. buildLayout then fills
     * each inner map with one checkbox per type.
     */
    private Map<ObjectionStatus, Map<ObjectionType, JCheckBox>> checkBoxMap = new EnumMap<>(ObjectionStatus.class);
    private Map<ObjectionStatus, ColorChooserButton> statusButtonMap;
    /**
     * Each status maps to its stored colour models. Only the first is shown, and extra ones are
     * deleted when values are written back.
     */
    private Map<ObjectionStatus, List<ObjectionStatusColorModel>> colorMap;

    public ObjectionStatusConfigPane(ModelEnviroment modelEnvironment) {
        super(new SpringLayout());
        // Pre-filling is needed because buildLayout fetches each status's inner map and puts
        // checkboxes into it.
        for (ObjectionStatus status: ObjectionStatus.list()) {
            checkBoxMap.put(status, new EnumMap<>(ObjectionType.class));
        }
        statusButtonMap = new EnumMap<>(ObjectionStatus.class);
        statusRelations = ObjectionModelUtil.getStatusRelations(modelEnvironment);
        colorMap = getColors(modelEnvironment);
        // The grid must exist before fillValues, which ticks its checkboxes and colours its
        // buttons.
        buildLayout();
        fillValues();
    }

    private Map<ObjectionStatus, List<ObjectionStatusColorModel>> getColors(ModelEnviroment modelEnviroment) {
        Map<ObjectionStatus, List<ObjectionStatusColorModel>> result = new EnumMap<>(ObjectionStatus.class);
        for (ObjectionStatus status: ObjectionStatus.list()) {
            // Every status gets a list, even an empty one, so the loop below can append to it.
            // Both forEach passes then visit every listed status.
            result.put(status, new ArrayList<>(1));
        }
        Collection<ObjectionStatusColorModel> colors = modelEnviroment
                .getAllCaller()
                .getBaseCaller()
                .fetchAllObjectionStatusColors();

        colors.forEach(c -> {
            ObjectionStatus status = c.getStatus();
            result.get(status).add(c);
        });

        return result;
    }

    private void buildLayout() {
        // An empty label fills the top-left cell above the column of status buttons.
        add(new JLabel());
        WidthUnifier widthUnifier=new WidthUnifier();

        for (ObjectionType type: ObjectionType.values()) {
            JLabel typeLabel = new JLabel(
                    ModelEnviroment.getMessageResolver().resolveMessageForEnum(type),
                    SwingConstants.CENTER);
            add(typeLabel);
            widthUnifier.add(typeLabel);
        }
        List<ObjectionStatus> oss = ObjectionStatus.list();
        for (ObjectionStatus status: oss) {
            // The button starts with no colour. A status without a stored colour keeps that null,
            // and writing back then deletes its colours.
            ColorChooserButton statusButton = new ColorChooserButton(null,
                    ModelEnviroment.getMessageResolver().resolveMessageForEnum(status));
            statusButtonMap.put(status, statusButton);
            add(statusButton);
            Map<ObjectionType, JCheckBox> subCheckboxMap = checkBoxMap.get(status);
            for (ObjectionType type: ObjectionType.values()) {
                JCheckBox box = new JCheckBox();
                subCheckboxMap.put(type, box);
                add(box);
                widthUnifier.add(box);
                box.setHorizontalAlignment(SwingConstants.CENTER);
            }
        }
        widthUnifier.unifyWidth();
        // With S statuses and T types the grid is (1 + S) rows by (1 + T) columns. For example, 4
        // statuses and 3 types give 5 by 4 = 20 cells. That matches 1 corner cell, 3 headers and 4
        // rows of 1 button plus 3 boxes.
        PeppergisGuiConstants.makeCompactGrid(this,  1 + oss.size(), 1 + ObjectionType.values().length);
    }

    private void fillValues() {
        for (Map.Entry<ObjectionStatus, ObjectionStatusRelationModel> entry: statusRelations.entrySet()) {
            // The showFor string is turned into types, and each matching checkbox is ticked. A
            // status or type without a checkbox is skipped by the null checks.
            Collection<ObjectionType> types = ObjectionType.getTypes(entry.getValue().getShowFor());
            for (ObjectionType type: types) {
                Map<ObjectionType, JCheckBox> m = checkBoxMap.get(entry.getKey());
                JCheckBox cb = (m == null ? null : m.get(type));
                if (cb != null) {
                    cb.setSelected(true);
                }
            }
        }

        // A status with no stored colour keeps its uncoloured button; otherwise only the first
        // colour is used.
        colorMap.forEach((s, c) -> {
            if (c.isEmpty()) {
                return;
            }
            ObjectionStatusColorModel color = c.get(0);
            // The stored integer is read as packed RGB; the Color(int) constructor ignores its top
            // byte and makes the colour opaque.
            Color sColor = new Color(color.getColor().intValue());
            ColorChooserButton button = statusButtonMap.get(s);
            button.setColor(sColor);
        });
    }

    public void adaptValuesToModel() {
        checkBoxMap.forEach((s, m) -> {
            ObjectionStatusRelationModel rel = statusRelations.get(s);
            if (rel == null) {
                // A status with no loaded relation gets a new relation model carrying that status.
                rel = new ObjectionStatusRelationModelImpl();
                rel.setStatus(s);
            }
            EnumSet<ObjectionType> set = EnumSet.noneOf(ObjectionType.class);
            m.forEach((t, b) -> {
                if (b.isSelected()) {
                    set.add(t);
                }
            });
            // showFor is rebuilt from all checkboxes of the row, so unticking every box stores the
            // string for an empty set.
            rel.setShowFor(ObjectionModelUtil.getTypeString(set));
        });

        colorMap.forEach((s, c) -> {
            ColorChooserButton button = statusButtonMap.get(s);
            Color color = button.getColor();
            // A button without a colour removes every stored colour of that status.
            if (color == null) {
                c.forEach(sc -> sc.delete());
            } else {
                ObjectionStatusColorModel statusColor;
                if (c.isEmpty()) {
                    statusColor = new ObjectionStatusColorModelImpl();
                    statusColor.setStatus(s);
                } else {
                    statusColor = c.get(0);
                    // Only the first colour model is kept and updated. For example, with three
                    // stored colours the first gets the new value and the other two are deleted.
                    c.subList(1, c.size()).forEach(sc -> sc.delete());
                }
                // getRGB packs alpha into the top byte, which fillValues ignores when reading the
                // value back.
                statusColor.setColor(color.getRGB());
            }
        });
    }
}
