/*
 * Shows one or more subscriptions in a modal dialog, one at a time, with tabs for general data,
 * the parcel address (only when a parcel is found), weekdays, optional break times and one tab per
 * subscription attribute group. Listeners on parcels, subscriptions and attribute values keep the
 * tabs of the current subscription up to date. All of them are kept in a map so that close() can
 * remove every one. Making the dialog visible opens an undo transaction. OK asks for a save date,
 * writes each pane back to the current subscription inside a new transaction, and disposes. With
 * several subscriptions, arrow buttons cycle through them and rebuild the content, and an optional
 * edit action hands the current subscription to the subscription manager while the hosting
 * internal frame is paused.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.ExternalPausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionDialog extends
        CommonDialog implements ExternalPausable {

    private static final long serialVersionUID = 7701393906002917081L;
    /**
     * Must hold at least one entry, because the title, the tabs and the save message all read the
     * entry at currentIndex.
     */
    private List<SubscriptionModel> subscriptions;

    /**
     * Index into subscriptions of the subscription being shown; nextSubscription keeps it between
     * 0 and size - 1 by wrapping around.
     */
    private int currentIndex = 0;

    private ModelEnviroment modelEnviroment;
    private BasicSubscriptionPane basicSubscriptionPane;
    private List<SubscriptionAttributeValuePane> subscriptionAttributeValuePanes;
    private ParcelAddressPane parcelAddressPane;

    private SubscriptionTimeDataPane subscriptionTimeDataPane;

    private SubscriptionBreakTimeViewPane subscriptionBreakTimeViewPane;

    private PausableInternalFrame internalFrame;

    /**
     * Each observed object mapped to the listener registered on it, so close() can unregister
     * them; getMainComponent also checks it to avoid registering a second listener on an attribute
     * value.
     */
    private Map<ValueChangeObservable, ValueChangeListener> valueChangeListeners;

    private DateProvider dateProvider;

    /**
     * Upper bound on editability fixed at construction; setEnabled ANDs every request with it, so
     * a dialog built with false stays read-only.
     */
    private boolean enabled;
    private JTabbedPane tabbedPane;
    private boolean withBreakTimeView;

    public SubscriptionDialog(Window parent, List<SubscriptionModel> subscriptions,
            ModelEnviroment modelEnviroment, DateProvider dateProvider,
            boolean withBreakTimeView, boolean enabled) {
        super(parent, "", Dialog.ModalityType.APPLICATION_MODAL);

        this.subscriptions = subscriptions;
        this.modelEnviroment = modelEnviroment;
        this.dateProvider = dateProvider;
        this.valueChangeListeners = new HashMap<ValueChangeObservable, ValueChangeListener>();
        this.enabled = enabled;
        this.withBreakTimeView = withBreakTimeView;
        buildLayout();
        for (final SubscriptionModel subscription : subscriptions) {
            // The parcel is looked up for the current time here, while the address tab in
            // getMainComponent uses dateProvider's date.
            final ParcelModel parcel = SubscriptionModelUtil
                    .getParcelForSubscription(subscription, new Date(), false, false);

            if (parcel != null) {
                ValueChangeListener listener;
                parcel.addValueChangeListener(listener = new ValueChangeListener() {
                    @Override
                    public void valueChanged(ValueChangeEvent e) {
                        // Only the subscription on screen has panes, so changes to a parcel of
                        // another subscription in the list are ignored until it is shown.
                        if (subscription.equals(getCurrentSubscription()) && parcelAddressPane != null) {
                            parcelAddressPane.setParcel(parcel);
                        }
                    }
                });
                valueChangeListeners.put(parcel, listener);
            }

            ValueChangeListener subListener;
            // A change to any listed subscription triggers refresh only while it is the current
            // one.
            subscription.addValueChangeListener(subListener = new ValueChangeListener() {
                @Override
                public void valueChanged(ValueChangeEvent e) {
                    if (subscription.equals(getCurrentSubscription())) {
                        refresh(subscription);
                    }
                }
            });
            valueChangeListeners.put(subscription, subListener);
        }
        // if more than one subscription is selected, add control panel to switch between them
        if (this.subscriptions.size() > 1) {
            // The switcher is only needed with two or more subscriptions, so a single subscription
            // gets no arrow row.
            add(createControlPanel(), BorderLayout.PAGE_START);
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Centering runs only on WINDOW_OPENED, after the superclass has handled the event, and is
        // skipped when there is no address tab.
        if (e.getID() == WindowEvent.WINDOW_OPENED) {
            if(parcelAddressPane !=null)
                parcelAddressPane.centerCoord();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Title, packing and centering happen on every call, including when hiding; only showing
        // starts an undo transaction, so each resume() begins another one.
        super.setTitle(subscriptions.get(currentIndex)
                .getSubscriptionNumber());
        pack();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        SwingUtils.centerDialog(this, getParent());
        if (visible) {
            modelEnviroment.getUndoManager().startTransaction();
        }
        super.setVisible(visible);
    }

    @Override
    protected Action getCancelAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = 4578396289778907053L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only disposes: no pane writes anything to the model.
                dispose();
            }
        };

    }

    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.ok")) {

            private static final long serialVersionUID = -6675080622780941906L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // A null result means the date question was cancelled; nothing is written and the
                // dialog stays open.
                Tupel<Date, Boolean> tupel = askParametersForSave();
                if (tupel != null) {
                    UndoManager undoManager = modelEnviroment
                            .getUndoManager();
                    // The transaction opened when the dialog was shown is joined, then a new one
                    // is started so that all writes below are grouped and finished together with
                    // one message.
                    undoManager.joinTransaction();
                    undoManager.startTransaction();
                    // The chosen date is passed along with the flag from askParametersForSave,
                    // which is always false.
                    basicSubscriptionPane.adaptValuesToModel(tupel.getElement1(),
                            tupel.getElement2());
                    for (SubscriptionAttributeValuePane subscriptionAttributeValuePane : subscriptionAttributeValuePanes) {
                        // A failed update in one attribute pane is reported with the refused values'
                        // messages, and the remaining panes are still written. Mandatory attributes
                        // are not enforced here (IGNORE).
                        try {
                            subscriptionAttributeValuePane
                                    .adaptValuesToModel(subscriptions
                                            .get(currentIndex),AbstractAttributeValuePane.ObligatoryType.IGNORE);
                        } catch (AbstractAttributeValuePane.AttributeUpdateFailedException e1) {
                            // Each error entry is a message key plus argument; they are resolved
                            // and joined with line breaks into a single error box per failing
                            // pane.
                            JOptionPane.showMessageDialog(SubscriptionDialog.this, e1.getErrorMessages().stream().map(t -> ModelEnviroment.getMessageResolver().resolveMessage(t.getElement1(), t.getElement2())).collect(Collectors.joining("\n")),
                                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    if (parcelAddressPane != null) {
                        // Any exception from the address write is ignored, so the time data and
                        // break time panes are still written and the transaction is still
                        // finished.
                        try {
                            parcelAddressPane
                                .adaptValuesToModel(false);
                        } catch (Exception e1) {
                            // do nothing
                        }
                    }
                    // The weekday data is written for the same date the user picked for the basic
                    // data.
                    if (subscriptionTimeDataPane != null) {
                        subscriptionTimeDataPane.adaptValuesToModel(tupel
                                .getElement1());
                    }
                    // Null when the dialog was built without the break time view.
                    if (subscriptionBreakTimeViewPane != null) {
                        subscriptionBreakTimeViewPane.adaptValuesToModel();
                    }
                    // The finished transaction is labelled with the current subscription's number,
                    // so undo history shows which subscription changed.
                    modelEnviroment
                            .getUndoManager()
                            .finishTransaction(
                                    ModelEnviroment
                                            .getMessageResolver()
                                            .resolveMessage(
                                                    "messages.subscription.attributesChanged",
                                                    subscriptions
                                                    .get(currentIndex)
                                                    .getSubscriptionNumber()));
                    dispose();
                }
            }
        };
    }

    /**
     * The basic and break time panes are updated in place, but the weekday pane is rebuilt from
     * the subscription and replaces the old one at the same tab position.
     */
    private void refresh(SubscriptionModel subscription) {
        if (basicSubscriptionPane != null) {
            basicSubscriptionPane.setSubscriptionModel(subscription);
        }
        if (subscriptionBreakTimeViewPane != null) {
            subscriptionBreakTimeViewPane.setValue(subscription);
        }
        if (tabbedPane != null) {
            int index = tabbedPane.indexOfComponent(subscriptionTimeDataPane);
            // indexOfComponent returns -1 when the weekday pane is not a tab, in which case
            // nothing is replaced.
            if (-1 < index) {
                tabbedPane.setComponentAt(index,
                        subscriptionTimeDataPane = new SubscriptionTimeDataPane(
                                subscription, dateProvider.getDate(),
                                modelEnviroment));
            }
        }
    }

    /**
     * Returns null when no date was chosen; otherwise the date paired with false for the second
     * value.
     */
    private Tupel<Date, Boolean> askParametersForSave() {
        Date date = askForDate();
        if (date == null) {
            return null;
        }

        return new Tupel<Date, Boolean>(date, false);
    }

    private Date askForDate() {
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.subscription.question.saveAtWichDate")));
        CalendarDatePicker datePicker = new CalendarDatePicker();
        panel.add(datePicker);

        // Two rows, one column: the question label above the date picker, with 5 pixel padding and
        // gaps.
        SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);

        int result = JOptionPane.showConfirmDialog(this, panel,
                ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.default.question"),
                JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE);

        // Only the OK button yields a date; cancelling or closing the question returns null, which
        // aborts the save.
        return result == JOptionPane.OK_OPTION ? datePicker.getSelectedItem()
                : null;
    }

    /**
     * Creates a new tabbed pane and new panes for the current subscription on every call,
     * overwriting the pane fields. The tabs are: general, address (only when a parcel exists at
     * dateProvider's date), weekdays, break times (only with withBreakTimeView), then one tab per
     * subscription attribute group.
     */
    @Override
    protected Component getMainComponent() {
        tabbedPane = new JTabbedPane();

        final SubscriptionModel subscription = getCurrentSubscription();
        // Decides below, together with the enabled flag, whether the panes can be edited.
        final boolean modifiable = SubscriptionModelUtil
                .isSubscriptionModifiable(subscription, modelEnviroment);


        tabbedPane.add(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.subscription.common"),
                basicSubscriptionPane = new BasicSubscriptionPane(subscription,
                        modelEnviroment, this));

        ParcelModel parcel = SubscriptionModelUtil
                .getParcelForSubscription(subscription, dateProvider.getDate(),
                        false, false);

        if (parcel != null) {
            tabbedPane.add(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.subscription.address"),
                    parcelAddressPane = new ParcelAddressPane(parcel, modelEnviroment,false,false));
        }

        tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.subscription.weekdays"),
                subscriptionTimeDataPane = new SubscriptionTimeDataPane(
                        subscription, dateProvider.getDate(), modelEnviroment));
        if (this.withBreakTimeView) {
            subscriptionBreakTimeViewPane = new SubscriptionBreakTimeViewPane();
            subscriptionBreakTimeViewPane.setValue(subscription);
            tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.subscription.breakTimes"),
                    subscriptionBreakTimeViewPane);
        }

        Collection<AttributeGroupModel> groups = modelEnviroment
                .getAllCaller().getBaseCaller()
                .getAttributeGroupForType(AttributeGroupType.SUBSCRIPTION);

        subscriptionAttributeValuePanes = new ArrayList<SubscriptionAttributeValuePane>(
                groups.size());

        for (AttributeGroupModel group : groups) {
            // Each attribute group gets its own pane and tab.
            final SubscriptionAttributeValuePane subscriptionAttributeValuePane = new SubscriptionAttributeValuePane(
                    subscription, Collections.singleton(group),
                    modelEnviroment, dateProvider);

            // Any change to one of the shown attribute values clears the pane and fills it again
            // from the subscription.
            ValueChangeListener listener = new ValueChangeListener() {
                @Override
                public void valueChanged(ValueChangeEvent e) {
                    subscriptionAttributeValuePane.clearValues();
                    subscriptionAttributeValuePane.fillValues(subscription);
                }
            };

            // fillValues returns the values it displayed; a value that already has a listener in
            // the map is not registered again, so rebuilding after a switch does not stack
            // listeners on the same value.
            for (AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> value : subscriptionAttributeValuePane
                    .fillValues(subscription)) {
                SubscriptionAttributeValueModel attributeValue = value.getAttachedObject();
                if (valueChangeListeners.get(attributeValue) == null) {
                    attributeValue.addValueChangeListener(listener);
                    valueChangeListeners.put(attributeValue, listener);
                }
            }
            subscriptionAttributeValuePanes
                    .add(subscriptionAttributeValuePane);

            // PAGE_START keeps the attribute pane at its preferred height at the top of the scroll
            // area instead of stretching it.
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(subscriptionAttributeValuePane, BorderLayout.PAGE_START);

            tabbedPane.add(group.getName(), new JScrollPane(panel));
        }

        // Must run after every pane exists, because setEnabled reaches the basic pane and the
        // attribute pane list without null checks.
        setEnabled(modifiable);

        return tabbedPane;
    }

    // add control panel for switching between subscriptions

    private JPanel createControlPanel() {
        // The title follows the index, so switching subscriptions also updates it.
        setTitle(subscriptions.get(currentIndex).getSubscriptionNumber());

        JPanel controlPanel = new JPanel(new FlowLayout());

        // left button
        BasicArrowButton leftButton = new BasicArrowButton(
                BasicArrowButton.WEST);
        leftButton.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        leftButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = -8946496325538682806L;

            @Override
            public void actionPerformed(ActionEvent e) {
                nextSubscription(-1);
            }
        });
        controlPanel.add(leftButton);

        // Shows a 1-based position; for example, currentIndex 1 of 5 subscriptions reads "2/5". It
        // is rebuilt with the panel on each switch.
        JLabel indexLabel = new JLabel((currentIndex + 1) + "/"
                + subscriptions.size());
        controlPanel.add(indexLabel);

        // right button
        BasicArrowButton rightButton = new BasicArrowButton(
                BasicArrowButton.EAST);
        rightButton.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        rightButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = -8946496325538682806L;

            @Override
            public void actionPerformed(ActionEvent e) {
                nextSubscription(1);
            }
        });
        controlPanel.add(rightButton);

        return controlPanel;
    }

    /**
     * Steps through the list with wrap-around. With 3 subscriptions, stepping -1 from 0 gives -1,
     * which becomes 2, and stepping +1 from 2 gives 3, which becomes 0. The content is then
     * cleared, rebuilt and given a fresh control panel, then packed to fit the new tabs.
     */
    private void nextSubscription(int step) {
        currentIndex = currentIndex + step;
        if (currentIndex < 0) {
            currentIndex = subscriptions.size() - 1;
        } else if (currentIndex > subscriptions.size() - 1) {
            currentIndex = 0;
        }
        getContentPane().removeAll();
        buildLayout();
        add(createControlPanel(), BorderLayout.PAGE_START);
        pack();
    }

    /**
     * Enables or disables only the panes, not the dialog window, and is capped by the
     * constructor's flag. The break time pane is switched through setEditable rather than
     * setEnabled.
     */
    @Override
    public void setEnabled(boolean enable) {
        enable &= enabled;
        basicSubscriptionPane.setEnabled(enable);
        for (SubscriptionAttributeValuePane subscriptionAttributeValuePane : subscriptionAttributeValuePanes) {
            subscriptionAttributeValuePane.setEnabled(enable);
        }

        if (parcelAddressPane != null) {
            parcelAddressPane.setEnabled(enable);
        }
        if (subscriptionTimeDataPane != null) {
            subscriptionTimeDataPane.setEnabled(enable);
        }
        if (subscriptionBreakTimeViewPane != null) {
            subscriptionBreakTimeViewPane.setEditable(enable);
        }
    }

    private SubscriptionModel getCurrentSubscription() {
        return subscriptions.get(currentIndex);
    }

    @Override
    protected Action[] getAdditionalActions() {
        Action[] actions;
        Action[] superActions = super.getAdditionalActions();
        // The edit action is added only when this dialog allows external editing and the data
        // manager permits editing; otherwise the inherited actions are returned unchanged.
        if (isExternalEditEnabled() && DataManagerAccess.isModelAllowedToEdit()) {
            actions = new Action[superActions.length + 1];
            System.arraycopy(superActions, 0, actions, 0, superActions.length);
            actions[actions.length - 1] = new AbstractAction(ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.default.edit")) {

                private static final long serialVersionUID = 1508001147833279482L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The hosting frame is paused first, then the subscription id is sent to the
                    // subscription manager, then the frame is unlocked for resuming.
                    pauseExternal();
                    ModelEnviroment
                            .getDesktopClientApplication()
                            .dispatchApplicationMessage(
                                    new ApplicationMessage<>(ApplicationMessage.Message.OPEN_IN_SUBSCRIPTIONMANAGER,
                                            Collections.singletonList(getCurrentSubscription().getId())));
                    unlockResumeExternal();
                }
            };
        } else {
            actions = superActions;
        }
        return actions;
    }

    public void setInternalFrame(PausableInternalFrame internalFrame) {
        this.internalFrame = internalFrame;
    }

    /**
     * Always true here; a subclass can return false to drop the edit action.
     */
    protected boolean isExternalEditEnabled() {
        return true;
    }

    @Override
    public void pause() {
        setVisible(false);
    }

    @Override
    public void resume() {
        // Goes through setVisible, so resuming also starts a new undo transaction.
        setVisible(true);
    }

    @Override
    protected boolean close() {
        // Every listener added by the constructor and getMainComponent is unregistered before the
        // superclass closes the dialog.
        for (Map.Entry<ValueChangeObservable, ValueChangeListener> entry : valueChangeListeners
                .entrySet()) {
            entry.getKey().removeValueChangeListener(entry.getValue());
        }
        return super.close();
    }

    @Override
    public void pauseExternal() {
        // Without a frame set through setInternalFrame, pausing and resuming are no-ops.
        if (internalFrame != null) {
            internalFrame.pause(this);
        }
    }

    @Override
    public void unlockResumeExternal() {
        if (internalFrame != null) {
            internalFrame.unlockResume();
        }
    }
}
