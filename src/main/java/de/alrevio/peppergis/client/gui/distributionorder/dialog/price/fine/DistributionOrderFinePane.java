/*
 * Builds the fine section of a distribution order's price dialog as a single-column stack: an
 * automatic-fines pane, an individual-fines pane, an exceeded-weight pane and a read-only grand
 * total. The exceeded-weight pane appears only when the server's exceeded-weight policy is active.
 * setValue stores the order, hands it to each sub-pane and then recomputes the grand total. The
 * automatic and individual panes are anonymous subclasses whose refresh hook calls this pane's
 * refresh, so edits in them update the grand total. Editing state, clearing and write-back are
 * passed on to each sub-pane that exists; the weight pane is null-checked because it may never be
 * created.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class DistributionOrderFinePane extends JPanel implements EditableSubComponent<DistributionOrderModel> {

    private static final long serialVersionUID = 2183292566385988380L;
    
    /**
     * Consumed only by setEditMode, which turns each constant into an editable and visible pair.
     */
    public static enum EditMode {
        UNEDITABLE, INVISIBLE, EDITABLE
    }

    protected static final int TEXT_FIELD_SIZE = 10;
    
    protected static final float TABLE_HEIGHT_FACTOR = -30;
    
    /**
     * Starts as true and is updated by setEditable, which setEditMode also calls; isEditable
     * reports this value.
     */
    private boolean editable = true;
    private DistributionOrderModel model;
    private DistributionOrderPriceCalculationType distributionOrderPriceCalculationType;
    
    private DistributionOrderAutoFinePane distributionOrderAutoFinePane;
    private DistributionOrderIndvidualFinePane distributionOrderIndvidualFinePane;
    private DistributionOrderExceededWeightFinePane distributionOrderExceededWeightFinePane;
    
    private JFormattedTextField total;

    public DistributionOrderFinePane(ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache) {
        super(new SpringLayout());
        // The calculation type is read once, at construction. The automatic pane and the
        // grand-total sum both use this value, so they price regular fines the same way.
        distributionOrderPriceCalculationType = countCache.getDistributionOrderPriceCalculationType(modelEnviroment.getAllCaller().getDistributionOrderCaller());
        buildLayout(modelEnviroment);
    }

    private void buildLayout(ModelEnviroment modelEnviroment) {
        HeightUnifier heightUnifier = new HeightUnifier();
        // Counts every component added so that makeCompactGrid gets the exact number of rows. That
        // is 7 rows when the weight policy is active (three label and pane pairs plus the total)
        // and 5 when it is not.
        int rowCount = 0;
        add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.autoFines")));
        rowCount++;
        // The override routes the sub-pane's refresh callback to the outer refresh, so a change to
        // an automatic fine recomputes the grand total.
        distributionOrderAutoFinePane = new DistributionOrderAutoFinePane(modelEnviroment, distributionOrderPriceCalculationType) {
            private static final long serialVersionUID = 382754419194402562L;
            protected void refresh() {
                DistributionOrderFinePane.this.refresh();
            }
        };
        add(distributionOrderAutoFinePane);
        rowCount++;
        heightUnifier.add(distributionOrderAutoFinePane);
        add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.individualFines")));
        rowCount++;
        distributionOrderIndvidualFinePane = new DistributionOrderIndvidualFinePane(modelEnviroment) {
            private static final long serialVersionUID = 1993585144293428036L;
            protected void refresh() {
                DistributionOrderFinePane.this.refresh();
            }
        };
        add(distributionOrderIndvidualFinePane);
        rowCount++;
        
        // When the policy is inactive, the weight pane field stays null, which is why setEditable,
        // clear, setValue and adaptValuesToModel all check it.
        if (modelEnviroment.getModelEnviromentServerValues().getDistributionOrderExceededWeightPolicy().isActive()) {
            add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.weightExceededFine")));
            rowCount++;
            // Unlike the two panes above, this one is created without an overridden refresh hook.
            distributionOrderExceededWeightFinePane = new DistributionOrderExceededWeightFinePane(modelEnviroment);
            add(distributionOrderExceededWeightFinePane);
            rowCount++;
        }
        
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total")+" ("+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")+")"), BorderLayout.WEST);
        total = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
        total.setColumns(TEXT_FIELD_SIZE);
        total.setHorizontalAlignment(JTextField.RIGHT);
        total.setEditable(false);
        bottomPanel.add(total, BorderLayout.EAST);
        add(bottomPanel);
        rowCount++;
        // One column; the four 5s are the initial offsets and the padding between cells.
        SpringUtilities.makeCompactGrid(this, rowCount, 1, 5,5,5,5);
 
    }

    /**
     * Sums three sources from the stored order. Regular fines are priced with the calculation
     * type, individual fines use their raw value, and exceeded-weight rows use their total after
     * discounts. Example: regular totals 500 and 250, one individual fine of 100 and one weight
     * row of 300 give 1150. With no order the total is 0. Weight fines are computed from the model
     * even when the weight pane is not shown.
     */
    protected void refresh() {
        int sum = 
        (model == null ? 0 :
        StreamSupport.stream(model.iterableRegularFines().spliterator(), false).collect(Collectors.summingInt(f -> DistributionOrderFineModelUtil.calculateTotalValue(f,distributionOrderPriceCalculationType))) + 
        StreamSupport.stream(model.iterableIndividualFines().spliterator(), false).collect(Collectors.summingInt(f -> f.getFineValue())) +
        DistributionOrderFineModelUtil.calculateExceededWeightFines(model, distributionOrderPriceCalculationType).stream().collect(Collectors.summingInt(r -> r.getTotalAfterDiscounts())));
        total.setValue(sum);
    }

    @Override
    public void setEditable(boolean enabled) {
        editable = enabled;
        distributionOrderAutoFinePane.setEditable(enabled);
        distributionOrderIndvidualFinePane.setEditable(enabled);
        if (distributionOrderExceededWeightFinePane != null) {
            distributionOrderExceededWeightFinePane.setEditable(enabled);
        }
    }
    
    @Override
    public void clear() {
        distributionOrderAutoFinePane.clear();
        distributionOrderIndvidualFinePane.clear();
        if (distributionOrderExceededWeightFinePane != null) {
            distributionOrderExceededWeightFinePane.clear();
        }
    }
    
    @Override
    public void setValue(DistributionOrderModel distributionOrder) {
        model = distributionOrder;
        // For a null order the sub-panes are cleared, and the refresh below still runs and shows 0
        // because model is now null.
        if (distributionOrder == null)
        {
            clear();
        } else {
            distributionOrderAutoFinePane.setValue(distributionOrder);
            distributionOrderIndvidualFinePane.setValue(distributionOrder);
            if (distributionOrderExceededWeightFinePane != null) {
                distributionOrderExceededWeightFinePane.setValue(distributionOrder);
                
            }
        }
        refresh();  
    }
    
    @Override
    public void adaptValuesToModel(DistributionOrderModel distributionOrder) throws UpdateFailedException {
        // Sub-panes write back in this order. An UpdateFailedException from an earlier pane stops
        // the later ones from being updated.
        distributionOrderAutoFinePane.adaptValuesToModel(distributionOrder);
        distributionOrderIndvidualFinePane.adaptValuesToModel(distributionOrder);
        if (distributionOrderExceededWeightFinePane != null) {
            distributionOrderExceededWeightFinePane.adaptValuesToModel(distributionOrder);
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * EDITABLE gives editable and visible, UNEDITABLE gives visible but read-only, and INVISIBLE
     * gives neither. Going through setEditable makes every existing sub-pane follow the same
     * state.
     */
    public void setEditMode(EditMode editMode) {
        boolean visible = false;
        boolean editable = false;
        switch (editMode) {
        case EDITABLE:
            editable = true;
            visible = true;
            break;
        case UNEDITABLE:
            editable = false;
            visible = true;
            break;
        case INVISIBLE:
            editable = false;
            visible = false;
            break;
        default:
            break;
        }

        setEditable(editable);
        setVisible(visible);
    }
}
