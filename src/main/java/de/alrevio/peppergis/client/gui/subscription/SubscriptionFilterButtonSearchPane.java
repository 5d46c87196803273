/*
 * Lays out a subscription search screen with GroupLayout: a top row with the layer choice, date
 * picker, filter buttons, and apply and clear buttons, then a selection row with backward and
 * forward buttons, the filter text and the result table. All of these components come from the
 * superclass, and the table is initialised once the layout is in place. Given a preselected layer,
 * the pane locks its layer choice to it. The editing and saving hooks do nothing: save returns
 * false, and there is no save question or transaction message.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;

import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.LayoutStyle;

public class SubscriptionFilterButtonSearchPane extends AbstractSubscriptionSearchPane {

    private static final long serialVersionUID = 1L;

    public SubscriptionFilterButtonSearchPane(ModelEnviroment modelEnvironment, LayoutManager layout,
            JRootPane rootPane, AreaLayerModel preselectedLayer) {

        super(modelEnvironment, layout, rootPane, false);

        // Passing pref as minimum, preferred and maximum fixes a component at its preferred size;
        // a minimum of 0 lets it shrink, and max lets it grow without limit.
        final int pref = GroupLayout.PREFERRED_SIZE;
        final int max = Integer.MAX_VALUE;

        // Buttons
        final JButton backwardButton = createBackwardButton();
        final JButton forwardButton = createForwardButton();

        // Filter
        final JPanel filterButtonPane = createFilterButtonPane();

        // Groups
        final JPanel selectionPane = createSelectionPane(backwardButton, forwardButton);

        // layout itself
        final GroupLayout gLayout = new GroupLayout(this);
        setLayout(gLayout);
        gLayout.setAutoCreateContainerGaps(true);

        // In the top row the UNRELATED gap may grow up to max, so it absorbs spare width and
        // pushes the apply and clear buttons to the right edge. The rows below span the full
        // width.
        gLayout.setHorizontalGroup(gLayout.createParallelGroup().addGroup(
                gLayout.createSequentialGroup()
                        .addComponent(getLayerComboBox(), pref, pref, pref)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(getDatePicker(), pref, pref, pref)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButtonPane, 0, pref, pref)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, pref, max)
                        .addComponent(getApplyButton(), pref, pref, pref)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(getClearButton(), pref, pref, pref))
                        .addComponent(selectionPane)
                        .addComponent(getFilterDisplayTextPane(), 0, pref, max)
                        .addComponent(getResultTablePane(), 0, pref, max));

        // The top row is centered and not resizable (false), the middle rows keep their preferred
        // height, and the result table, added with default sizes, takes any extra height.
        gLayout.setVerticalGroup(gLayout.createSequentialGroup().addGroup(
                gLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                        .addComponent(getLayerComboBox(), pref, pref, pref)
                        .addComponent(getDatePicker(), pref, pref, pref)
                        .addComponent(filterButtonPane, pref, pref, pref)
                        .addComponent(getApplyButton(), pref, pref, pref)
                        .addComponent(getClearButton(), pref, pref, pref))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectionPane, pref, pref, pref)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(getFilterDisplayTextPane(), pref, pref, pref)
                        .addComponent(getResultTablePane()));

        initTable();

        // With a preselected layer, the combo box shows it and is disabled, so the search stays on
        // that layer.
        if (preselectedLayer != null) {
            getLayerComboBox().setSelectedItem(preselectedLayer);
            getLayerComboBox().setEnabled(false);
        }
    }

    /**
     * No detail panes to clear, since this pane shows only the result table.
     */
    @Override
    protected void clearPanes() {
    }

    @Override
    protected String getAdaptionTransactionMessage(SubscriptionModel subscription) {
        return null;
    }

    /**
     * Edits are never written back to a subscription from this pane.
     */
    @Override
    protected void adaptValuesToModel(SubscriptionModel subscription, Object attachedObject) {
    }

    @Override
    protected String getSaveQuestion() {
        return null;
    }

    @Override
    protected void setSaveButtonEnabled(boolean enabled) {
    }

    @Override
    public void setSelectionFocus(SubscriptionModel selectedObject) {
    }

    /**
     * Always reports that nothing was saved.
     */
    @Override
    public boolean save(SubscriptionModel savedObject) {
        return false;
    }

    @Override
    protected void tidyUpInternal() {

    }
}
