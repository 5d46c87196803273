/*
 * Provides a Swing action that builds a graduated price scale: a dialog collects a weight range
 * and step plus a start price and price step for each price type, and a price is computed for
 * every weight step and allowed type. The computed prices are compared with the existing ones,
 * keyed by type and max weight, to find conflicts. In add mode the user is asked before conflicts
 * are overwritten. Conflicting prices and prices of disallowed types are then deleted and the new
 * ones created through abstract hooks, inside one undo transaction when changes are immediate, and
 * the prices are reloaded at the end.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.action;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.UnitSpinner;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses supply the price context: the current prices, the product, format and layer new
 * prices belong to, and how prices are added, removed, deleted and reloaded.
 */
public abstract class CreateScaleAction<T extends DistributionOrderPriceModelInterface> extends AbstractAction
{

    private static final long serialVersionUID = -6779077223834083228L;

    /**
     * Created once per action and reused on every invocation, so the values entered in the
     * spinners remain for the next dialog.
     */
    private CreationParameterPane creationParameterPane = new CreationParameterPane();

    private ModelEnviroment modelEnviroment;

    /**
     * The action's name is resolved from the same message key as the dialog title.
     */
    public CreateScaleAction(ModelEnviroment modelEnviroment)
    {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.createScalePrice"));
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null parameter means the user cancelled or closed the dialog, so nothing is calculated
        // or changed.
        CreationParameter creationParameter = getCreationParameter();

        if (creationParameter != null)
            createPrices(creationParameter);
    }

    /**
     * Splits the current prices into those whose type is not allowed, which are always deleted
     * once the user agrees, and the rest, keyed by type and max weight so that calculatePrices can
     * look up the price at each step. A null allowed set keeps every price in the map. If two
     * prices share type and max weight, only the one iterated last stays in the map.
     */
    private void createPrices(CreationParameter creationParameter)
    {
        Collection<T> currentPrices = getCurrentPrices();

        Map<Tupel<DistributionOrderPriceType, Integer>,T> currentPriceMap =
            new HashMap<Tupel<DistributionOrderPriceType, Integer>,T>();

        Set<DistributionOrderPriceType> allowedPriceTypes = getAllowedPriceTypes();

        Collection<T> unallowedPrices = new LinkedList<T>();

        currentPrices.forEach(p -> {
            DistributionOrderPriceType type = p.getOrderPriceType();

            if (allowedPriceTypes != null && !allowedPriceTypes.contains(type))
            {
                unallowedPrices.add(p);
            }
            else
            {
                currentPriceMap.put(new Tupel<DistributionOrderPriceType, Integer>(type, p.getMaxWeight()), p);
            }
        });

        Tupel<Collection<Tripel<DistributionOrderPriceType, Integer, Integer>>, SortedSet<T>> calculation =
            calculatePrices(creationParameter, currentPriceMap);

        // The conflicts are existing prices that a new price replaces, and they are deleted before
        // the new prices are created.
        SortedSet<T> conflicts = calculation.getElement2();

        // If the user declines the overwrite, nothing is changed, not even the prices of
        // disallowed types.
        if (isOverwriteOk(conflicts, creationParameter))
        {
            createPrices(calculation.getElement1(), conflicts, unallowedPrices);
        }
    }

    /**
     * Deletes first and creates afterwards, so an old price and its replacement with the same type
     * and weight never exist together in the context.
     */
    private void createPrices(Collection<Tripel<DistributionOrderPriceType, Integer, Integer>> toCreate,
                              SortedSet<T> conflicts,
                              Collection<T> unallowedPrices)
    {
        // Only immediate changes are bracketed as one undo transaction, so a single undo reverts
        // every deletion and creation of this scale.
        if (isImmediateChange())
        {
            modelEnviroment.getUndoManager().startTransaction();
        }

        // For each removed price the order is: out of the context, then the subclass hook, then
        // references cleared and the model deleted.
        Stream.of(conflicts, unallowedPrices).flatMap(c -> c.stream())
            .forEach(t -> {
                removeFromContext(t);
                beforeDelete(t);
                delete(t);
            });

        // Each triple holds type, max weight and price in that order, so the weight comes from
        // element 2 and the price from element 3.
        toCreate.forEach(t -> {
            T price = createDistributionOrderPrice();

            price.setFormat(getFormat());
            price.setOrderPriceType(t.getElement1());
            price.setPrice(t.getElement3());
            price.setProduct(getProduct());
            price.setMaxWeight(t.getElement2());
            price.setAreaLayer(getLayer());

            addToContext(price);
        });

        if (isImmediateChange())
        {
            modelEnviroment.getUndoManager().finishTransaction("");
        }

        // Reloads after all changes so the view shows the new scale.
        loadPrices();
    }

    protected abstract void loadPrices();

    protected abstract void addToContext(T price);

    protected abstract AreaLayerModel getLayer();

    protected abstract DistributionOrderProductModel getProduct();

    protected abstract DistributionOrderFormatModel getFormat();

    protected abstract T createDistributionOrderPrice();

    /**
     * A null set is treated everywhere in this class as "all price types allowed".
     */
    protected abstract Set<DistributionOrderPriceType> getAllowedPriceTypes();

    /**
     * Clears the layer, format and product references before deleting the model itself.
     */
    private void delete(T price)
    {
        price.setAreaLayer(null);
        price.setFormat(null);
        price.setProduct(null);
        price.delete();

    }

    protected abstract void removeFromContext(T price);

    protected abstract void beforeDelete(T price);

    /**
     * True means changes go straight into the model and must be wrapped in an undo transaction.
     */
    protected abstract boolean isImmediateChange();

    /**
     * Replace mode never asks, because replacing was the user's explicit choice. Add mode asks
     * only when a new price would replace an existing one with a different price, listing those
     * prices in a table.
     */
    private boolean isOverwriteOk(SortedSet<T> conflicts, CreationParameter creationParameter)
    {
        boolean overwrite = false;

        switch (creationParameter.getType())
        {

            case REPLACE:
                overwrite = true;
                break;
            case ADD:
                if (conflicts.isEmpty())
                {
                    overwrite = true;
                }
                else
                {
                    JPanel panel = new JPanel(new BorderLayout());

                    panel.add(new JLabel(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.priceConflictsOverwrite")),
                              BorderLayout.NORTH);

                    JTable table = new JTable(new ConflictPriceTableModel(conflicts));

                    table.getTableHeader().setReorderingAllowed(false);

                    // The String renderer is reused for the weight and price columns, so those
                    // cells look like plain text cells once the values are formatted.
                    TableCellRenderer renderer = table.getDefaultRenderer(String.class);

                    // Shows the weight with a gram suffix, e.g. 250 becomes "250 g".
                    table.getColumnModel().getColumn(1).setCellRenderer(new TableCellRenderer()
                    {

                        @Override
                        public Component getTableCellRendererComponent(JTable table,
                                                                       Object value,
                                                                       boolean isSelected,
                                                                       boolean hasFocus,
                                                                       int row,
                                                                       int column)
                        {
                            Integer weight = (Integer)value;

                            String s = weight + " g";

                            return renderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
                        }
                    });

                    // Prices are integers and are shown through the money format, not as raw
                    // numbers.
                    Format moneyFormat = new DefaultIntegerMoneyFormat(modelEnviroment);

                    table.getColumnModel().getColumn(2).setCellRenderer(new TableCellRenderer()
                    {

                        @Override
                        public Component getTableCellRendererComponent(JTable table,
                                                                       Object value,
                                                                       boolean isSelected,
                                                                       boolean hasFocus,
                                                                       int row,
                                                                       int column)
                        {

                            Integer money = (Integer)value;

                            String s = moneyFormat.format(money);

                            return renderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
                        }
                    });

                    panel.add(new JScrollPane(table), BorderLayout.CENTER);

                    // The dialog is anchored to the window or internal frame containing the
                    // subclass's parent component.
                    int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(getParent()),
                                                               panel,
                                                               ModelEnviroment.getMessageResolver()
                                                                   .resolveMessage("messages.default.question"),
                                                               JOptionPane.YES_NO_OPTION,
                                                               JOptionPane.PLAIN_MESSAGE);

                    // Any answer other than yes, including closing the dialog, cancels the whole
                    // operation.
                    overwrite = choice == JOptionPane.YES_OPTION;
                }
                break;
            default:
                overwrite = true;
                break;
        }

        return overwrite;
    }

    /**
     * Walks the weights from start to end inclusive in weight steps and, for each allowed type in
     * enum order, assigns the type's running price, which grows by that type's price step after
     * every weight. Example: weights 100 to 300 in steps of 100, start price 200 and step 50 give
     * (100, 200), (200, 250) and (300, 300). An existing price at weight 200 with 250 is left
     * alone, while one with 260 becomes a conflict and is recreated with 250. It returns the
     * triples to create and the existing prices to delete.
     */
    private Tupel<Collection<Tripel<DistributionOrderPriceType, Integer, Integer>>, SortedSet<T>> calculatePrices(CreationParameter creationParameter,
                                                                                                                  Map<Tupel<DistributionOrderPriceType, Integer>,T> currentPriceMap)
    {
        // Copies the start prices so that advancing the running prices does not change the
        // parameter's map.
        Map<DistributionOrderPriceType, Integer> prices = new EnumMap<DistributionOrderPriceType, Integer>(creationParameter.getStartPrice());

        Map<DistributionOrderPriceType, Integer> steps = creationParameter.getPriceStep();

        Collection<Tripel<DistributionOrderPriceType, Integer, Integer>> toCreate =
            new LinkedList<Tripel<DistributionOrderPriceType, Integer, Integer>>();

        // Sorting on the localized type name first orders the conflict table for the user. The
        // ordinal separates types whose names resolve to the same text, and the id comes last so
        // two different prices never compare equal and drop out of the set.
        SortedSet<T> conflicts = new TreeSet<T>(new Comparator<T>()
        {

            @Override
            public int compare(T o1, T o2)
            {
                return new ComparatorBuilder()
                    .append(
                            ModelEnviroment.getMessageResolver().resolveMessageForEnum(o1.getOrderPriceType()),
                            ModelEnviroment.getMessageResolver().resolveMessageForEnum(o2.getOrderPriceType()))
                    .append(o1.getOrderPriceType().ordinal(), o2.getOrderPriceType().ordinal()).append(o1.getMaxWeight(), o2.getMaxWeight())
                    .append(o1.getPrice(), o2.getPrice()).append(o1.getId(), o2.getId()).compare();
            }
        });

        Map<Tupel<DistributionOrderPriceType, Integer>,T> currentPriceCheckMap = currentPriceMap;

        switch (creationParameter.getType())
        {

            // In replace mode every allowed existing price is deleted, and the empty lookup map
            // makes every step a fresh creation, even where an identical price already existed.
            case REPLACE:
                conflicts.addAll(currentPriceMap.values());

                currentPriceCheckMap = Collections.emptyMap();
                break;
            default:
                break;
        }

        Set<DistributionOrderPriceType> allowedPriceTypes = getAllowedPriceTypes();

        for (int i = creationParameter.getStartWeight(); i <= creationParameter.getEndWeight(); i += creationParameter.getWeightStep())
        {
            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                if (allowedPriceTypes == null || allowedPriceTypes.contains(type))
                {
                    // The start and step maps hold an entry for every type, because getParameter
                    // fills them from all spinners, disabled ones included.
                    Integer price = prices.get(type);

                    Tupel<DistributionOrderPriceType, Integer> key = new Tupel<DistributionOrderPriceType, Integer>(type, i);

                    T sPrice = currentPriceCheckMap.get(key);

                    Tripel<DistributionOrderPriceType, Integer, Integer> tripel =
                        new Tripel<DistributionOrderPriceType, Integer, Integer>(type, i, price);

                    if (sPrice == null)
                    {
                        toCreate.add(tripel);
                    }
                    else
                    {
                        // An existing price equal to the computed one (nulls compared safely) is
                        // kept as it is and creates no new price.
                        if (!new EqualsBuilder().append(sPrice.getPrice(), price).isEquals())
                        {
                            toCreate.add(tripel);

                            conflicts.add(sPrice);
                        }
                    }

                    // The running price advances after every weight, even when an existing price
                    // was kept, so later steps stay on the scale.
                    prices.put(type, price + steps.get(type));
                }
            }
        }

        return new Tupel<Collection<Tripel<DistributionOrderPriceType, Integer, Integer>>, SortedSet<T>>(toCreate, conflicts);
    }

    protected abstract Collection<T> getCurrentPrices();

    /**
     * The allowed types are reapplied on every call because the subclass may return a different
     * set each time.
     */
    private CreationParameter getCreationParameter()
    {
        creationParameterPane.setAllowedPriceTypes(getAllowedPriceTypes());

        String[] options = new String[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.default.replace"),
                                          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.complement"),
                                          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"), };

        // The returned index matches the option order: 0 (YES_OPTION) means replace and 1
        // (NO_OPTION) means complement. Cancel (2) or closing the dialog (CLOSED_OPTION, -1) falls
        // through to null.
        int choice = JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(getParent()),
                                                  creationParameterPane,
                                                  ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.createScalePrice"),
                                                  JOptionPane.DEFAULT_OPTION,
                                                  JOptionPane.PLAIN_MESSAGE,
                                                  null,
                                                  options,
                                                  options[0]);

        CreationParameter parameter = null;

        switch (choice)
        {

            case JOptionPane.YES_OPTION:
                parameter = creationParameterPane.getParameter();

                parameter.setType(CreationParameter.Type.REPLACE);
                break;

            case JOptionPane.NO_OPTION:
                parameter = creationParameterPane.getParameter();

                parameter.setType(CreationParameter.Type.ADD);
                break;
            default:
                break;
        }

        return parameter;
    }

    protected abstract Component getParent();

    /**
     * Holds the dialog values; the mode is not part of the constructor and is set afterwards by
     * getCreationParameter from the button pressed.
     */
    private static class CreationParameter
    {

        private int startWeight;

        private int endWeight;

        private int weightStep;

        private Map<DistributionOrderPriceType, Integer> priceStep;

        private Map<DistributionOrderPriceType, Integer> startPrice;

        private Type type;

        /**
         * REPLACE deletes every allowed existing price. ADD keeps existing prices whose price
         * already matches and replaces only the differing ones.
         */
        protected static enum Type
        {
            REPLACE, ADD;
        }

        public CreationParameter(int startWeight,
                                 int endWeight,
                                 int weightStep,
                                 Map<DistributionOrderPriceType, Integer> priceStep,
                                 Map<DistributionOrderPriceType, Integer> startPrice)
        {
            this.startWeight = startWeight;
            this.endWeight = endWeight;
            this.weightStep = weightStep;
            this.priceStep = priceStep;
            this.startPrice = startPrice;
        }

        public int getStartWeight()
        {
            return startWeight;
        }

        public int getEndWeight()
        {
            return endWeight;
        }

        public int getWeightStep()
        {
            return weightStep;
        }

        public Map<DistributionOrderPriceType, Integer> getPriceStep()
        {
            return priceStep;
        }

        public Map<DistributionOrderPriceType, Integer> getStartPrice()
        {
            return startPrice;
        }

        public Type getType()
        {
            return type;
        }

        public void setType(Type type)
        {
            this.type = type;
        }

    }

    /**
     * Lays its components out in a compact SpringLayout grid with one column per price type, but
     * at least three columns for the weight fields.
     */
    private class CreationParameterPane extends JPanel
    {

        private static final long serialVersionUID = -432857184839888280L;

        private JSpinner startWeight;

        private JSpinner endWeight;

        private JSpinner weightStep;

        private Map<DistributionOrderPriceType, JSpinner> priceStepMap;

        private Map<DistributionOrderPriceType, JSpinner> startPriceMap;

        private Map<DistributionOrderPriceType, Collection<Component>> componentMap;

        public CreationParameterPane()
        {
            super(new SpringLayout());

            buildLayout();
        }

        /**
         * Spinners of disallowed types are disabled, and their header, labels and spinners hidden;
         * a null set shows and enables everything. The hidden spinners still feed getParameter,
         * but calculatePrices skips their types.
         */
        public void setAllowedPriceTypes(Set<DistributionOrderPriceType> allowedPriceTypes)
        {
            BiConsumer<? super DistributionOrderPriceType, ? super JSpinner> enabler = (t, s) -> {
                boolean enabled = allowedPriceTypes == null || allowedPriceTypes.contains(t);

                s.setEnabled(enabled);
            };

            priceStepMap.forEach(enabler);
            startPriceMap.forEach(enabler);

            BiConsumer<? super DistributionOrderPriceType, Collection<Component>> visibler = (t, s) -> {
                boolean visible = allowedPriceTypes == null || allowedPriceTypes.contains(t);

                s.forEach(c -> c.setVisible(visible));
            };

            componentMap.forEach(visibler);
        }

        /**
         * Builds seven rows in this order: weight labels, weight spinners, type headers,
         * start-price labels, start-price spinners, step labels and step spinners. Each type
         * collects five components in componentMap, matching the list capacity, so
         * setAllowedPriceTypes can hide a whole column.
         */
        private void buildLayout()
        {
            componentMap = new EnumMap<DistributionOrderPriceType, Collection<Component>>(DistributionOrderPriceType.class);

            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                componentMap.put(type, new ArrayList<Component>(5));
            }

            int rowCount = 0;

            add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.startWeight")));
            add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.endWeight")));
            add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.stepWeight")));

            // the grid has one column per price type but at least three for the weight fields;
            // positive: filler cells in the weight rows, negative: filler cells in the price rows
            int over = DistributionOrderPriceType.values().length - 3;

            // Pads the weight label row when there are more than three types, so every row holds
            // as many components as there are grid columns.
            for (int i = 0; i < over; i++)
            {
                add(new JLabel());
            }

            // rowCount is raised once per completed row and must equal the number of rows added,
            // or makeCompactGrid lays out a wrong grid.
            rowCount++;

            startWeight = new UnitSpinner("g", 1L, 1L, null, 1L);

            ((JSpinner.DefaultEditor)startWeight.getEditor()).getTextField().addFocusListener(new MarkFocusListener(startWeight));

            add(startWeight);

            endWeight = new UnitSpinner("g", 1000L, 1L, null, 1L);

            ((JSpinner.DefaultEditor)endWeight.getEditor()).getTextField().addFocusListener(new MarkFocusListener(endWeight));

            add(endWeight);

            weightStep = new UnitSpinner("g", 1L, 1L, null, 1L);

            ((JSpinner.DefaultEditor)weightStep.getEditor()).getTextField().addFocusListener(new MarkFocusListener(weightStep));

            add(weightStep);

            // The same padding for the weight spinner row.
            for (int i = 0; i < over; i++)
            {
                add(new JLabel());
            }

            rowCount++;

            // Positive when there are fewer than three types: the price rows then need fillers.
            // Example: two types give over = -1 and one filler per price row, and five types give
            // over = 2, two fillers per weight row and no price fillers.
            int inverseOver = over * -1;

            int margin = 20;

            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(type));

                // The top margin visually separates the price block from the weight rows.
                label.setBorder(new EmptyBorder(margin, 0, 0, 0));

                add(label);

                componentMap.get(type).add(label);
            }

            for (int i = 0; i < inverseOver; i++)
            {
                JLabel label = new JLabel();

                // Filler cells in the header row get the same border so the row keeps its height
                // in every column.
                label.setBorder(new EmptyBorder(margin, 0, 0, 0));

                add(label);
            }

            rowCount++;

            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.startPrice"));

                add(label);

                componentMap.get(type).add(label);
            }

            for (int i = 0; i < inverseOver; i++)
            {
                add(new JLabel());
            }

            rowCount++;

            startPriceMap = new EnumMap<DistributionOrderPriceType, JSpinner>(DistributionOrderPriceType.class);

            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                JSpinner startPrice = new MoneySpinner(100, 0, null, 100, true);

                ((JSpinner.DefaultEditor)startPrice.getEditor()).getTextField().addFocusListener(new MarkFocusListener(startPrice));

                add(startPrice);

                // The start price spinners are kept per type so getParameter can read them and
                // setAllowedPriceTypes can disable them.
                startPriceMap.put(type, startPrice);

                componentMap.get(type).add(startPrice);
            }

            for (int i = 0; i < inverseOver; i++)
            {
                add(new JLabel());
            }

            rowCount++;

            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.price.priceStep"));

                add(label);

                componentMap.get(type).add(label);
            }

            for (int i = 0; i < inverseOver; i++)
            {
                add(new JLabel());
            }

            rowCount++;

            priceStepMap = new EnumMap<DistributionOrderPriceType, JSpinner>(DistributionOrderPriceType.class);

            for (DistributionOrderPriceType type : DistributionOrderPriceType.values())
            {
                JSpinner priceStep = new MoneySpinner(100, 0, null, 100, true);

                ((JSpinner.DefaultEditor)priceStep.getEditor()).getTextField().addFocusListener(new MarkFocusListener(priceStep));

                add(priceStep);

                // The step spinners are kept per type for the same reasons.
                priceStepMap.put(type, priceStep);

                componentMap.get(type).add(priceStep);
            }

            for (int i = 0; i < inverseOver; i++)
            {
                add(new JLabel());
            }

            rowCount++;

            WidthUnifier.unifyWidth(getComponents());

            // The column count is 3 + max(0, over), i.e. the larger of three and the number of
            // types, which is the number of components added to each row.
            SpringUtilities.makeCompactGrid(this, rowCount, 3 + Math.max(0, over), 5, 5, 5, 5);

            // Keeps start no greater than end: raising start above end pulls end up, e.g. start
            // 500 with end 300 sets end to 500. The resulting change event fires the other
            // listener, whose check is then false, so the listeners do not loop.
            startWeight.addChangeListener(new ChangeListener()
            {

                @Override
                public void stateChanged(ChangeEvent e)
                {
                    int startWeightValue = getValueFromSpinner(startWeight);
                    int endWeightValue = getValueFromSpinner(endWeight);

                    if (endWeightValue < startWeightValue)
                    {
                        endWeight.setValue(startWeightValue);
                    }
                }
            });

            // The mirror case: lowering end below start pulls start down.
            endWeight.addChangeListener(new ChangeListener()
            {

                @Override
                public void stateChanged(ChangeEvent e)
                {
                    int startWeightValue = getValueFromSpinner(startWeight);
                    int endWeightValue = getValueFromSpinner(endWeight);

                    if (endWeightValue < startWeightValue)
                    {
                        startWeight.setValue(endWeightValue);
                    }
                }
            });

            // The focus request is queued on the event thread once, when the pane is built.
            SwingUtilities.invokeLater(() -> {
                startWeight.requestFocus();
            });
        }

        /**
         * Reads every spinner into new maps, so later edits in the pane do not change a parameter
         * already returned. The mode is left unset for the caller.
         */
        public CreationParameter getParameter()
        {
            Map<DistributionOrderPriceType, Integer> steps = new EnumMap<DistributionOrderPriceType, Integer>(DistributionOrderPriceType.class);

            priceStepMap.forEach((t, s) -> steps.put(t, getValueFromSpinner(s)));

            Map<DistributionOrderPriceType, Integer> starts = new EnumMap<DistributionOrderPriceType, Integer>(DistributionOrderPriceType.class);

            startPriceMap.forEach((t, s) -> starts.put(t, getValueFromSpinner(s)));

            return new CreationParameter(getValueFromSpinner(startWeight),
                                         getValueFromSpinner(endWeight),
                                         getValueFromSpinner(weightStep),
                                         steps,
                                         starts);
        }

        /**
         * Spinner values are read as Number and converted with intValue, so any Number type the
         * spinner model holds is accepted.
         */
        private int getValueFromSpinner(JSpinner spinner)
        {
            Number value = (Number)spinner.getValue();
            return value.intValue();
        }
    }

    /**
     * A read-only table model over a snapshot of the conflicts. Its rows follow the conflict set's
     * comparator order. Listeners are stored but never notified, since the data never changes.
     */
    private class ConflictPriceTableModel implements TableModel
    {

        private List<T> values;

        private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

        public ConflictPriceTableModel(SortedSet<T> values)
        {
            // Copied into a list for index access by row.
            this.values = new ArrayList<T>(values);
        }

        @Override
        public int getRowCount()
        {
            return values.size();
        }

        @Override
        public int getColumnCount()
        {
            // Columns are type name, max weight and price; the weight and price columns get their
            // own renderers in isOverwriteOk.
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    // The header of the first column is resolved from the enum class itself, not
                    // from one of its constants.
                    return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderPriceType.class);
                case 1:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.weightInGramm");
                case 2:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price");
            }

            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return String.class;
                case 1:
                    return Integer.class;
                case 2:
                    return Integer.class;
            }

            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            T t = values.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getOrderPriceType());

                case 1:
                    // Returns the raw integer weight, which the column renderer formats.
                    return t.getMaxWeight();

                case 2:
                    return t.getPrice();
            }

            return null;
        }

        /**
         * Does nothing because no cell is editable.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
        }

        @Override
        public void addTableModelListener(TableModelListener l)
        {
            listeners.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l)
        {
            listeners.remove(l);
        }

    }

    /**
     * Selects all text of a spinner's editor when it gains focus.
     */
    private static class MarkFocusListener implements FocusListener
    {

        private JSpinner spinner;

        public MarkFocusListener(JSpinner spinner)
        {
            this.spinner = spinner;
        }

        @Override
        public void focusLost(FocusEvent e)
        {
        }

        @Override
        public void focusGained(FocusEvent e)
        {
            Component editor = spinner.getEditor();

            // Only default editors expose a text field; other editors are ignored.
            if (editor instanceof JSpinner.DefaultEditor)
            {
                JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();

                // The selection is deferred to the event queue, so it runs after the formatted
                // field's own focus handling, which could otherwise replace it.
                SwingUtilities.invokeLater(() -> {
                    tf.selectAll();
                });
            }
        }
    }
}
