/*
 * Builds the controls for a subscription editor view and filters the subscriptions shown in its
 * legend list. A toggle button switches motor, foot and bike segment drawing on the layer
 * renderer, and a checkbox switches the GUI between all models and fewer. Two postcode fields give
 * a from–to range, and edits to either field or the checkbox call update on the editor GUI.
 * filterAndSetInList keeps the subscriptions whose parcel postcode lies in that range, writes them
 * back to the list model and hands them to the renderer. getPlzFilter must run before any
 * filtering, because the filter reads the text fields it creates.
 */
package de.alrevio.peppergis.clienttools.subscriptioneditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionEditorActions {

    private SubscriptionEditorGui subscriptionEditorGui;
    /**
     * Both postcode fields are created by getPlzFilter and stay null until then, yet isInFilter
     * reads them unconditionally.
     */
    private JTextField startPostcodeTexField;
    private JTextField endPostcodeTexField;

    public SubscriptionEditorActions(SubscriptionEditorGui subscriptionEditorGui) {
        this.subscriptionEditorGui = subscriptionEditorGui;
    }

    public JToggleButton getShowStreetButton() {
        // Every space in the resolved text becomes a slash, including any space inside a single
        // route name.
        Action showStreetAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessages(
                CollectionUtil.buildArrayList("gui.route.motorcar", "gui.route.foot", "gui.route.bike"))
                .replace(" ", "/")) {
            private static final long serialVersionUID = 9040378009770278832L;

            @Override
            public void turnOn() {
                subscriptionEditorGui.getLayerRenderer().setForMotorSegment(true);
                subscriptionEditorGui.getLayerRenderer().setForFootSegment(true);
                subscriptionEditorGui.getLayerRenderer().setForBikeSegment(true);
                // Requests a repaint within 10 ms so the changed segment flags show on the map.
                subscriptionEditorGui.repaint(10);
            }

            @Override
            public void turnOff() {
                subscriptionEditorGui.getLayerRenderer().setForMotorSegment(false);
                subscriptionEditorGui.getLayerRenderer().setForFootSegment(false);
                subscriptionEditorGui.getLayerRenderer().setForBikeSegment(false);
                subscriptionEditorGui.repaint(10);
            }
        };

        return new JToggleButton(showStreetAction);
    }

    /**
     * Synchronized so that two calls on this instance cannot interleave the read, the clear and
     * the refill of the shared list model.
     */
    public synchronized void filterAndSetInList() {
        DefaultListModel dlm = (DefaultListModel) subscriptionEditorGui.getLegendList().getModel();
        // The entries are copied first because the model is cleared below; this method only
        // removes entries and never adds any back.
        List<SubscriptionModel> subscriptions = new ArrayList<>(dlm.size());
        for (int i = 0; i < dlm.size(); i++) {
            subscriptions.add((SubscriptionModel) dlm.getElementAt(i));
        }
        List<SubscriptionModel> list = new ArrayList<>(subscriptions.size());
        for (SubscriptionModel subscription : subscriptions) {

            if (isInFilter(subscription)) {
                list.add(subscription);
            }
        }

        dlm.clear();
        for (SubscriptionModel subscription : list) {
            dlm.addElement(subscription);
        }

        List<Tupel<SubscriptionModel, Integer>> tupel = new ArrayList<>(list.size());
        // Each kept subscription is paired with a null Integer, which is the form the renderer
        // takes.
        CollectionUtil.transform(list, tupel, new Transformer<SubscriptionModel, Tupel<SubscriptionModel, Integer>>() {
            @Override
            public Tupel<SubscriptionModel, Integer> transform(SubscriptionModel t) {
                return new Tupel<SubscriptionModel, Integer>(t, null);
            }
        });
        subscriptionEditorGui.getLayerRenderer().setSubscriptions(tupel);
        subscriptionEditorGui.repaint(10);
    }

    private boolean isInFilter(SubscriptionModel subscription) {
        boolean b = true;
        if (b) {
            // Trimming means a field holding only spaces acts as an empty bound.
            String startPostcode = startPostcodeTexField.getText() == null ? null : startPostcodeTexField.getText().trim();
            String endPostcode = endPostcodeTexField.getText() == null ? null : endPostcodeTexField.getText().trim();
            // The filter applies only when at least one bound is non-empty; with both empty, every
            // subscription passes.
            if (!(startPostcode == null || startPostcode.trim().equals("")) || !(endPostcode == null || endPostcode.trim().equals(""))) {
                String postcodeString = null;
                try {
                    // A NullPointerException anywhere in the parcel or wrapper lookup puts the
                    // subscription outside the filter.
                    LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(
                            SubscriptionModelUtil.getParcelForSubscription(subscription, new Date(), false, false));
                    postcodeString = wrapper.getPostcode();
                } catch (NullPointerException e) {
                    b = false;
                }
                // Each bound is compared lexicographically with the postcode cut to that bound's
                // length, so bounds act as prefixes. With from 10 and to 12, postcode 10115 gives
                // 10 and passes, 13055 gives 13 and fails the upper bound, and 09111 gives 09 and
                // fails the lower one. An empty bound compares equal and never excludes anything,
                // and a null postcode passes.
                if (postcodeString != null && (startPostcode != null && startPostcode.compareTo(postcodeString.substring(0, Math.min(postcodeString.length(), startPostcode.length()))) > 0 || endPostcode != null
                        && endPostcode.compareTo(postcodeString.substring(0, Math.min(postcodeString.length(), endPostcode.length()))) < 0)) {
                    b = false;
                }
            }
        }
        return b;
    }

    public Component getKindFilter() {

        JPanel kindFilterPanel = new JPanel(new SpringLayout());

        // The label is fixed text, not a resolved message like the other labels.
        JCheckBox kindCheckBox = new JCheckBox("Alle Abonnenten auf der Karte");
        kindCheckBox.addItemListener(new KindFilterItemListener());
        kindFilterPanel.add(kindCheckBox);

        // One row and one column, with 2-pixel initial offsets and padding.
        SpringUtilities.makeCompactGrid(kindFilterPanel, 1, 1, /* initialX, initialY, xPad, yPad */
                2, 2, 2, 2);
        return kindFilterPanel;
    }

    public JPanel getPlzFilter() {

        JPanel plzFilterPanel = new JPanel(new SpringLayout());

        // One listener serves both fields, so any insert, removal or attribute change in either
        // field triggers update.
        TextFilterChangedListener textFilterChangedListener = new TextFilterChangedListener();

        plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(
                CollectionUtil.buildArrayList("address.postcode", "messages.default.from"))));
        // The width of five columns only sizes the field; it does not limit how many characters
        // can be typed.
        startPostcodeTexField = new JTextField(5);
        startPostcodeTexField.getDocument().addDocumentListener(textFilterChangedListener);

        plzFilterPanel.add(startPostcodeTexField);
        plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
        endPostcodeTexField = new JTextField(5);
        endPostcodeTexField.getDocument().addDocumentListener(textFilterChangedListener);

        plzFilterPanel.add(endPostcodeTexField);

        // Four cells in one row: from label, from field, to label, to field.
        SpringUtilities.makeCompactGrid(plzFilterPanel, 1, 4, /* initialX, initialY, xPad, yPad */
                2, 2, 2, 2);
        return plzFilterPanel;
    }

    private class KindFilterItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent itemEvent) {
            // Checked means all models and unchecked means not; update runs in both cases.
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                subscriptionEditorGui.setWithAllModels(true);
            } else {
                subscriptionEditorGui.setWithAllModels(false);
            }
            subscriptionEditorGui.update();
        }

    }

    private class TextFilterChangedListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Runs once for each document insert, so typing calls update once per character.
            subscriptionEditorGui.update();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            subscriptionEditorGui.update();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            subscriptionEditorGui.update();
        }
    }
}
