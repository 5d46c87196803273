/*
 * Offers three linked selectors, format, product and medium, where the chosen format limits which
 * products and mediums are listed. It reports the current selections to registered listeners as a
 * PriceParametersChangedEvent. Changing the format rebuilds the product and medium lists from that
 * format's relations, keeps them in the order of the context's lists and tries to restore the
 * earlier choices. A context refresh that touches formats, products or mediums repeats this
 * rebuild, starting with the format list. A discount pane sits below the selectors, and the nested
 * renderers grey or redden entries that have no relation to the current selection.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderMediumModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderContextRefreshEvent;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderContextRefreshListener;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class DistributionOrderPriceConfigurationParameterPane extends JPanel {

    private static final long serialVersionUID = -7533317198273011767L;

    private AbstractModelComboBox<DistributionOrderFormatModel> format;
    private AbstractModelComboBox<DistributionOrderProductModel> product;
    private AbstractModelComboBox<DistributionOrderMediumModel> medium;
    private DistributionOrderConfigurationContext context;
    private DistributionOrderPriceContext priceContext;
    private ModelEnviroment modelEnviroment;
    /**
     * Listeners are called in the order they were registered. Adding the same listener twice makes
     * it run twice, and removal takes out only the first occurrence.
     */
    private List<PriceParametersChangedListener> listeners = new LinkedList<>();

    public DistributionOrderPriceConfigurationParameterPane(
            ModelEnviroment modelEnviroment,
            DistributionOrderConfigurationContext context, DistributionOrderPriceContext priceContext) {
        super(new BorderLayout());
        this.context = context;
        this.priceContext = priceContext;
        this.modelEnviroment = modelEnviroment;
        // The layout must come first because the refresh listener reads the three combo boxes, and
        // those fields are only assigned in buildLayout.
        buildLayout();
        this.context.addRefreshContextListener(new RefreshListener());
    }

    private void buildLayout() {
        // Reads all three selections when the event fires, not when the listener is built, so
        // every event carries the current state.
        ActionListener actionChangedListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fireChanged(new PriceParametersChangedEvent(
                        DistributionOrderPriceConfigurationParameterPane.this,
                        format.getSelectedItem(), product.getSelectedItem(),
                        medium.getSelectedItem()));
            }

        };
        {
            // created but not attached to any combo box
            ActionListener repaintListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    repaint(1);
                }
            };
        }

        // Product and medium are read before the rebuild because setModels replaces the lists that
        // hold them. Every format action therefore yields one event from refreshComboBoxes and a
        // second one from actionChangedListener.
        ActionListener formatChangedActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                DistributionOrderProductModel selectedProduct = product.getSelectedItem();
                DistributionOrderMediumModel selectedMedium = medium.getSelectedItem();

                refreshComboBoxes(selectedProduct, selectedMedium);
            }
        };

        // Only the format box is filled at construction. Product and medium start empty and are
        // filled by refreshComboBoxes once a format is chosen.
        format = new AbstractModelComboBox<DistributionOrderFormatModel>(context.getFormats(), true) {

            private static final long serialVersionUID = -6061798700712391594L;

            @Override
            protected String getStringRepresentation(DistributionOrderFormatModel t) {
                return t.getFormatName();
            }

        };
        format.addActionListener(formatChangedActionListener);
        format.addActionListener(actionChangedListener);

        product = new AbstractModelComboBox<DistributionOrderProductModel>(Collections.emptyList(), true) {

            private static final long serialVersionUID = 6255713911823450328L;

            @Override
            protected String getStringRepresentation(DistributionOrderProductModel t) {
                return t.getName();
            }

        };
        product.addActionListener(actionChangedListener);

        medium = new AbstractModelComboBox<DistributionOrderMediumModel>(Collections.emptyList(), true) {

            private static final long serialVersionUID = 2798498018196911917L;

            @Override
            protected String getStringRepresentation(DistributionOrderMediumModel t) {
                return t.getName();
            }

        };
        medium.addActionListener(actionChangedListener);

        // Labels pair with components by position: the first key labels format, the second product
        // and the third medium.
        String[] messageKeys = {"messages.distributionOrder.format",
            "messages.default.product",
            "messages.distributionOrder.medium"};
        Component[] components = {format, product, medium};
        JPanel panel = (JPanel) SwingUtils
                .buildBlockPanel(messageKeys, components,
                        ModelEnviroment.getMessageResolver(), 5, 5, 5, 5,
                        false, null).getElement1();
        add(panel, BorderLayout.NORTH);

        // The discount pane gets the general configuration context, not the price context shared
        // with the table.
        DistributionOrderPriceDiscountPane distributionOrderPriceDiscountPane = 
        		new DistributionOrderPriceDiscountPane(modelEnviroment, context);
        add(distributionOrderPriceDiscountPane, BorderLayout.CENTER);
    }

    public void addPriceParametersChangeListener(PriceParametersChangedListener l) {
        listeners.add(l);
    }

    public void removePriceParametersChangeListener(PriceParametersChangedListener l) {
        listeners.remove(l);
    }

    /**
     * Dispatch is synchronous on the caller's thread. A listener that adds or removes listeners
     * during the callback changes the LinkedList while forEach walks it, which may throw
     * ConcurrentModificationException.
     */
    protected void fireChanged(PriceParametersChangedEvent e) {
        listeners.forEach(l -> l.priceParametersChanged(e));
    }

    private void refreshComboBoxes(DistributionOrderProductModel selectedProduct,
            DistributionOrderMediumModel selectedMedium) {
        DistributionOrderFormatModel selectedFormat = format.getSelectedItem();
        // With no format selected, both dependent lists are emptied, yet an event is still fired
        // at the end.
        if (selectedFormat == null) {
            product.setModels(Collections.emptyList());
            medium.setModels(Collections.emptyList());
        } else {
            // The HashSet drops duplicate relations and relies on the models' equals and hashCode.
            // Its size is only an upper bound for the list capacity.
            Set<DistributionOrderProductModel> products = new HashSet<>();
            selectedFormat
                    .iterableDistributionOrderFormatProductRelations()
                    .forEach(r -> products.add(r.getProduct()));
            List<DistributionOrderProductModel> productList = new ArrayList<>(
                    products.size());
            // Walks the context list, not the set, so the result follows the context's order and
            // leaves out products the context no longer has. Example: relations to P3, P1, P3 with
            // context products [P1, P2, P3] give [P1, P3].
            context.getProducts().forEach(p -> {
                if (products.contains(p)) {
                    productList.add(p);
                }
            });
            product.setModels(productList);
            product.setSelectedValue(selectedProduct);

            // Mediums are narrowed the same way, through the format's medium relations and
            // filtered in context order.
            Set<DistributionOrderMediumModel> mediums = new HashSet<>();
            selectedFormat
                    .iterableDistributionOrderFormatMediumRelations()
                    .forEach(r -> mediums.add(r.getMedium()));
            List<DistributionOrderMediumModel> mediumList = new ArrayList<>(
                    mediums.size());
            context.getMediums().forEach(m -> {
                if (mediums.contains(m)) {
                    mediumList.add(m);
                }
            });
            medium.setModels(mediumList);
            medium.setSelectedValue(selectedMedium);
        }

        // Reads the selections again after the rebuild, so the event shows what was actually
        // restored rather than the values passed in.
        fireChanged(new PriceParametersChangedEvent(this, format
                .getSelectedItem(), product.getSelectedItem(), medium
                .getSelectedItem()));
    }

    /**
     * Reacts only to changes in formats, mediums or products; a refresh event with none of these
     * flags set is ignored.
     */
    private class RefreshListener implements
            DistributionOrderContextRefreshListener {

        @Override
        public void refresh(DistributionOrderContextRefreshEvent e) {
            if (e.isFormatsChanged() || e.isMediumsChanged()
                    || e.isProductsChanged()) {
                // All three selections are saved before any setModels call, since replacing a
                // box's list can change its selected item.
                DistributionOrderFormatModel selectedFormat = format.getSelectedItem();
                DistributionOrderProductModel selectedProduct = product
                        .getSelectedItem();
                DistributionOrderMediumModel selectedMedium = medium
                        .getSelectedItem();

                format.setModels(context.getFormats());
                // The format must be restored before refreshComboBoxes, because that method builds
                // the dependent lists from format.getSelectedItem().
                format.setSelectedValue(selectedFormat);
                refreshComboBoxes(selectedProduct, selectedMedium);
            }
        }

    }

    /**
     * Judges a format entry against the selected product. A related format is MATCHES; an
     * unrelated one is NO_RELATION_AND_SELECTED if it is the current format and NO_RELATION
     * otherwise.
     */
    private class FormatListCellRenderer extends
            ColoringListCellRenderer<DistributionOrderFormatModel> {

        public FormatListCellRenderer(
                ListCellRenderer<? super DistributionOrderFormatModel> formatRenderer) {
            super(formatRenderer);
        }

        @Override
        protected State getState(DistributionOrderFormatModel value) {
            DistributionOrderProductModel selectedProduct = product
                    .getSelectedItem();
            boolean matches = false;
            // With no product selected nothing can match, so the current format is reddened and
            // every other format greyed.
            if (selectedProduct != null) {
                for (DistributionOrderFormatProductRelationModel rel : selectedProduct
                        .iterableDistributionOrderFormatProductRelations()) {
                    if (value.equals(rel.getFormat())) {
                        matches = true;
                        break;
                    }
                }
            }
            if (matches) {
                return State.MATCHES;
            } else {
                DistributionOrderFormatModel selectedFormat = format
                        .getSelectedItem();
                return value.equals(selectedFormat) ? State.NO_RELATION_AND_SELECTED
                        : State.NO_RELATION;
            }
        }
    }

    /**
     * Mirrors the format renderer. Example: if the selected format relates only to P1, then P1
     * keeps its colour, P2 turns grey, and P2 turns red instead when it is the selected product.
     */
    private class ProductListCellRenderer extends
            ColoringListCellRenderer<DistributionOrderProductModel> {

        public ProductListCellRenderer(
                ListCellRenderer<? super DistributionOrderProductModel> formatRenderer) {
            super(formatRenderer);
        }

        @Override
        protected State getState(DistributionOrderProductModel value) {
            DistributionOrderFormatModel selectedFormat = format.getSelectedItem();
            boolean matches = false;
            if (selectedFormat != null) {
                for (DistributionOrderFormatProductRelationModel rel : selectedFormat
                        .iterableDistributionOrderFormatProductRelations()) {
                    if (value.equals(rel.getProduct())) {
                        matches = true;
                        break;
                    }
                }
            }
            if (matches) {
                return State.MATCHES;
            } else {
                DistributionOrderProductModel selectedProduct = product.getSelectedItem();
                return value.equals(selectedProduct) ? State.NO_RELATION_AND_SELECTED
                        : State.NO_RELATION;
            }
        }
    }

    /**
     * Decorator around another renderer: the wrapped renderer builds the component first, and this
     * class only changes the foreground colour afterwards.
     */
    private abstract static class ColoringListCellRenderer<T extends Model>
            implements ListCellRenderer<T> {

        protected static enum State {
            /**
             * MATCHES leaves the wrapped renderer's colour, NO_RELATION maps to gray and
             * NO_RELATION_AND_SELECTED to red.
             */
            MATCHES, NO_RELATION, NO_RELATION_AND_SELECTED
        };

        private ListCellRenderer<? super T> parent;

        public ColoringListCellRenderer(
                ListCellRenderer<? super T> formatRenderer) {
            this.parent = formatRenderer;
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends T> list,
                T value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = parent.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);
            // A null value, such as an empty slot, is never passed to getState and keeps the
            // wrapped renderer's look.
            if (value != null) {
                State state = getState(value);
                Color color = null;
                switch (state) {
                    case NO_RELATION:
                        color = Color.GRAY;
                        break;
                    case NO_RELATION_AND_SELECTED:
                        color = Color.RED;
                        break;
                    default:
                        break;
                }
                if (color != null) {
                    // The colour is set through a SwingUtils helper on the returned component
                    // rather than through a plain setForeground call on it.
                    SwingUtils.setForeGroundColorRek(comp, color);
                }
            }
            return comp;
        }

        /**
         * Only ever called with a non-null value; implementations may read the panel's current
         * combo box selections.
         */
        protected abstract State getState(T value);
    }
}
