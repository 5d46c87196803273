/*
 * Extends the default area chooser with a "center areas" check box and, when duplicateAreasActive
 * is true, a duplicate action added after the base actions. The duplicate action fetches the
 * selected areas and asks, for each one in turn, for a new shortcut and display name. It clones
 * the named areas into this pane's layer inside one undo transaction, stores it, and then inserts
 * the new ids and names into the table. getNames checks each shortcut against those already in the
 * table and those given to earlier areas in the same run.
 */
package de.alrevio.peppergis.simplebasearea.gui;

import de.alrevio.peppergis.client.gui.area.AreaObjectChooserTableModel;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaObjectChooserPane
        extends DefaultAreaObjectChooserPane {
    private static final long serialVersionUID = 2221597521682133170L;

    public static final String AREA_SELECT_CENTER_KEY = "area.select.center";

    /**
     * Created by getSouthWestComponent; isCenterAreas reads it, so it stays null and cannot be
     * read until that method has run.
     */
    private JCheckBox center;

    private boolean duplicateAreasActive;

    public AreaObjectChooserPane(final AreaLayerModel areaLayerModel,
            final ModelEnviroment modelEnviroment,
            boolean duplicateAreasActive) {
        super(areaLayerModel, modelEnviroment);
        this.duplicateAreasActive = duplicateAreasActive;
        setAreaLayerModel(areaLayerModel);
    }

    @Override
    protected Component getSouthWestComponent() {
        // Each call builds a new, unchecked box and replaces the previous one.
        center =
                new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.centerAreaObjects"),
                        false);
        return center;
    }

    @Override
    protected Action[] getAdditionalActions() {
        // The duplicate action goes at the end: for example, 3 base actions become an array of 4
        // with the duplicate action at index 3.
        Action[] actions = super.getAdditionalActions();
        if (duplicateAreasActive) {
            final Action[] nActions = new Action[actions.length + 1];
            System.arraycopy(actions, 0, nActions, 0, actions.length);
            nActions[actions.length] = new DuplicateAreasAction();
            actions = nActions;
        }
        return actions;
    }

    public boolean isCenterAreas() {
        return center.isSelected();
    }

    private class DuplicateAreasAction
            extends AbstractAction {
        private static final long serialVersionUID = 5451265781118031886L;

        /**
         * Names gathered so far in the current run, one entry per area, with null for skipped
         * areas. getNames reads it to reject a shortcut already given to an earlier area. Each run
         * replaces it with a new list.
         */
        private List<Tupel<String, String>> gatheredNames = new ArrayList<>();

        public DuplicateAreasAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
        }

        @SuppressWarnings("null")
        @Override
        public void actionPerformed(ActionEvent e) {
            Set<Long> selectedIds = ((AreaObjectChooserTableModel) areaList.getModel()).getSelectedIds();
            Collection<AreaObjectModel> areas =
                    modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObjectsById(selectedIds);
            // Copies the areas into a list so the naming loop and the cloning loop walk them in
            // the same order; area i pairs with newNames entry i.
            areas = new ArrayList<>(areas);

            List<Tupel<String, String>> newNames = new ArrayList<>();
            // newNames and gatheredNames are the same list, so each accepted pair is visible to
            // getNames when it asks about the next area.
            gatheredNames = newNames;
            for (AreaObjectModel areaObject : areas) {

                Tupel<String, String> names = getNames(areaObject);
                // Cancel on any area ends the whole run before the transaction starts, so no area
                // is cloned.
                if (names == null) {
                    return;
                }
                String shortcut = names.getElement1();
                String display = names.getElement2();
                if (shortcut == null || display == null) {
                    // A "No" answer gives a pair with null elements. It is stored as a null
                    // placeholder so the area is skipped while the lists stay aligned.
                    newNames.add(null);
                } else {
                    newNames.add(names);
                }
            }

            UndoManager undoManager = modelEnviroment.getUndoManager();
            // All clones are made between start and finish so they are recorded as one
            // transaction. storeTransactions then stores them; a ValidateException becomes an
            // unchecked exception and the table is not updated.
            undoManager.startTransaction();

            Iterator<Tupel<String, String>> iter = newNames.iterator();
            List<AreaObjectModel> newAreas = new ArrayList<>(areas.size());
            for (AreaObjectModel areaObject : areas) {
                Tupel<String, String> names = iter.next();
                if (names != null) {
                    // The clone is moved to this pane's layer and then renamed with the entered
                    // shortcut and display name.
                    AreaObjectModel newArea = AreaObjectModelUtil.cloneAreaObject(areaObject);
                    newArea.setAreaLayer(areaLayerModel);
                    newArea.setShortcut(names.getElement1());
                    newArea.setDisplayname(names.getElement2());
                    newAreas.add(newArea);
                }
            }
            undoManager.finishTransaction("");
            try {
                undoManager.storeTransactions();
            } catch (ValidateException ex) {
                throw new RuntimeException(ex);
            }

            // The ids are read only after storeTransactions has run.
            List<Tripel<Long, String, String>> tripels = new ArrayList<>(newAreas.size());
            for (AreaObjectModel newArea : newAreas) {
                tripels.add(new Tripel<Long, String, String>(newArea.getId(), newArea.getShortcut(), newArea
                        .getDisplayname()));
            }
            ((AreaObjectChooserTableModel) areaList.getModel()).insertElements(tripels);
        }

        /**
         * Shows a 2x2 form with an empty shortcut field and a display name field prefilled with
         * the area's current name, and repeats until a valid OK, a No or a Cancel. It returns
         * (shortcut, display) on OK, (null, null) on No and null on Cancel. Closing the dialog any
         * other way hits the default case and reopens it.
         */
        private Tupel<String, String> getNames(AreaObjectModel areaObject) {
            JPanel panel = new JPanel(new SpringLayout());
            String messageKey = "messages.area.shortcut";
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)));
            JTextField shortcut = new JTextField(20);
            panel.add(shortcut);
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName")));
            JTextField display = new JTextField(20);
            display.setText(areaObject.getDisplayname());
            panel.add(display);
            SpringUtilities.makeCompactGrid(panel,
                    2, 2, // rows, cols
                    5, 5, // initX, initY
                    2, 2); // xPad, yPad

            for (;;) {
                int d =
                        JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AreaObjectChooserPane.this),
                                panel,
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.duplicate.insertNewNames",
                                        areaObject.getShortcut(),
                                        areaObject.getDisplayname()),
                                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                switch (d) {
                    case JOptionPane.OK_OPTION:
                        // A shortcut is rejected when it is blank, contains whitespace or '%', or
                        // equals a shortcut already in the table or one entered for an earlier
                        // area, compared case-sensitively. Each
                        // rejection shows a message and the dialog reopens with the entered text
                        // kept.
                        String areaKey = shortcut.getText().trim();
                        if (StringUtil.isBlank(areaKey)) {
                            JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AreaObjectChooserPane.this),
                                    ModelEnviroment.getMessageResolver().resolveMessage("messages.area.error.shortcutMayNotBeEmpty"),
                                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            areaKey = areaKey.trim();
                            // Trimming leaves whitespace possible only inside the key: "A B" and
                            // "A%1" are rejected, while " AB " is accepted as "AB".
                            if (areaKey.matches(".*\\s.*") || areaKey.matches(".*%.*")) {
                                JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AreaObjectChooserPane.this),
                                        "Schlüssel " + areaKey + " enthält ungültige Zeichen",
                                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                                        JOptionPane.ERROR_MESSAGE);
                            } else {
                                final Map<Long, Tripel<String, String, Boolean>> all =
                                        ((AreaObjectChooserTableModel) areaList.getModel()).getAll();
                                List<String> shortcuts = new ArrayList<>();
                                all.values().forEach(tripel -> shortcuts.add(tripel.getElement1()));
                                // Skipped areas add null here, and a null never equals the
                                // non-null key, so skips never block a shortcut.
                                gatheredNames.forEach(gathered -> shortcuts.add(gathered == null ? null : gathered.getElement1()));
                                for (String eShortcut : shortcuts) {
                                    if (areaKey.equals(eShortcut)) {
                                        JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AreaObjectChooserPane.this),
                                                "Schlüssel " + areaKey + " existiert bereits",
                                                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                                                JOptionPane.ERROR_MESSAGE);
                                        // A null key marks a duplicate, so the check below fails
                                        // and the dialog is shown again.
                                        areaKey = null;
                                        break;
                                    }
                                }
                                if (areaKey != null) {
                                    return new Tupel<>(areaKey, display.getText());
                                }
                            }
                        }
                        // Leaves only the switch; the loop reopens the dialog after any rejection.
                        break;
                    case JOptionPane.NO_OPTION:
                        return new Tupel<>(null, null);
                    case JOptionPane.CANCEL_OPTION:
                        return null;
                    default:
                        break;
                }
            }
        }
    }
}
