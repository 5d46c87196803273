/*
 * Base Swing panel for one statistics tab: it wraps a chart that draws bar and line values from a
 * list of StatisticChartPair, while the owning StatisticsPane supplies the sample count and sample
 * labels. Subclasses provide filter labels and components through the getLabelN and getComponentN
 * hooks, and buildLayout arranges them in rows above the chart with a GroupLayout. The constructor
 * does not call buildLayout, so the panel has no layout until it runs. The counting method a
 * subclass returns decides how bar values are formatted. setValues keeps the field and the chart's
 * list in step, clear swaps every pair for a zeroed one, and refreshConditionally redraws only
 * after setGlobalSettingsChanged(true).
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.gui.chart.AbstractChartPane;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.print.StatisticPrinter;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.peppergis.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.ralsarix.util.StringUtil;

public abstract class AbstractStatisticChartPane extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Resolved once when the class loads, and used both as the chart's bar legend text and as the
     * text of the count label in the filter area.
     */
    private static final String BAR_STRING = ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.default.count");

    /**
     * Resolved once when the class loads, and used both as the chart's line legend text and as the
     * text of the ratio label in the filter area.
     */
    private static final String LINE_STRING = ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.default.ratio");

    /**
     * getWeightString divides the value by 1000 before formatting, with at most three decimals and
     * a " kg" suffix, e.g. 12345 becomes "12.345 kg".
     */
    private static final DecimalFormat WEIGHTFORMAT = new DecimalFormat("#.### kg");

    private StatisticsPane mainPane;

    private AbstractChartPane<StatisticChartPair, Integer, Double> chart;
    private List<StatisticChartPair> values;
    /**
     * Set from outside through setGlobalSettingsChanged and consumed and reset by
     * refreshConditionally.
     */
    private boolean globalSettingsChanged = false;

    /**
     * Handed out by getCountingMethodApplyEnabledListener so that selection widgets can switch the
     * main pane's apply state.
     */
    private ItemListener countingMethodApplyEnabledListener;
    private StatisticPrinter printer;

    public AbstractStatisticChartPane(final StatisticsPane mainPane) {
        // Starts with a null layout manager; buildLayout later installs a GroupLayout on this
        // panel.
        super((LayoutManager) null);

        this.mainPane = mainPane;

        this.countingMethodApplyEnabledListener = new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Only SELECTED events count, so the deselection event that comes with a switch
                // cannot override the state set for the newly chosen item. Apply is enabled for an
                // EnumItem or a non-blank String; any other item, or a blank string, disables it.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getMainPane().setApplyEnabled(
                            (e.getItem() instanceof EnumItem)
                                    || ((e.getItem() instanceof String) && !StringUtil
                                            .isBlank((String) e.getItem())));
                }
            }
        };

        // Sample count and labels come from mainPane, not from the values list, so the number of x
        // positions follows mainPane.getSamples().
        this.chart = new AbstractChartPane<StatisticChartPair, Integer, Double>() {
            private static final long serialVersionUID = 1L;

            // A percent pattern multiplies by 100, so getLineValueString divides by 100 first: an
            // unscaled 12.5 becomes 0.125 and prints as "12.5%".
            private final DecimalFormat form = new DecimalFormat("#.#####%");

            @Override
            public int getSampleSize() {
                return mainPane.getSamples().size();
            }

            @Override
            protected String getSampleLabeling(final int sample) {
                return mainPane.getSampleLabeling(sample);
            }

            @Override
            protected String getBarValueLabel() {
                return BAR_STRING;
            };

            @Override
            protected String getLineValueLabel() {
                return LINE_STRING;
            };

            @Override
            protected void sampleDoubleClicked(int sample) {
                // Double-clicks are routed to viewData, which does nothing here unless a subclass
                // overrides it.
                viewData(sample);
            }

            @Override
            protected String getBarValueString(Number barValue) {
                // The unscaled value goes to the tab's formatter; a null result means the counting
                // method has no special format, and the chart's own default formatting is used
                // instead.
                String barValueStringFromSubTab = getBarValueStringFromSubTab(getUnscaledBarValue(barValue));
                if (barValueStringFromSubTab == null) {
                    return super.getBarValueString(barValue);
                }

                return barValueStringFromSubTab;
            };

            @Override
            protected String getLineValueString(Number lineValue) {
                // A missing line value shows as an empty string rather than failing in the
                // division below.
                if (lineValue == null) {
                    return "";
                }

                return form.format(getUnscaledLineValue(lineValue).doubleValue() / 100d);
            };
        };

        // getModelEnvironment reads through mainPane, which is assigned earlier in this
        // constructor.
        this.printer = new StatisticPrinter(this.getModelEnvironment());
    }

    /**
     * Empty hook reached from a double-click on a sample in the chart.
     */
    protected void viewData(int sample) {

    }

    /**
     * COST and REVENUE use the currency format and WEIGHT uses the weight format; every other
     * method, and a null method, returns null so that the chart falls back to its default bar
     * text.
     */
    protected String getBarValueStringFromSubTab(Number barValue) {
        if (getCountingMethod() != null) {

            switch (getCountingMethod()) {
            case COST:
            case REVENUE:
                return getCurrencyString(barValue);
            case WEIGHT:
                return getWeightString(barValue);
            default:
                break;
            }
        }

        return null;
    }

    protected String getCurrencyString(Number value) {
        if (value == null) {
            return "";
        }
        // The value is read as hundredths and shown in the default locale's currency, e.g. 1999
        // becomes 19.99 with that locale's symbol.
        return NumberFormat.getCurrencyInstance().format(value.doubleValue() / 100d);
    }

    protected String getWeightString(Number value) {
        if (value == null) {
            return "";
        }
        return WEIGHTFORMAT.format(value.doubleValue() / 1000d);
    }

    /**
     * Filters and chart share one GroupLayout: the filter rows come first in the vertical
     * sequence, and the chart is placed below them spanning the full width.
     */
    protected void buildLayout() {
        int pref = GroupLayout.PREFERRED_SIZE;

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        ParallelGroup horizontal = layout.createParallelGroup();
        SequentialGroup vertical = layout.createSequentialGroup();

        // Filters are added before the chart so that they end up above it in the vertical
        // sequence.
        addFilterElements(horizontal, vertical, layout);

        horizontal.addComponent(this.chart);
        // Minimum is the preferred size, preferred height is 200 and maximum is unbounded, so the
        // chart takes up all the extra height.
        vertical.addComponent(this.chart, pref, 200, Integer.MAX_VALUE);

        layout.setHorizontalGroup(horizontal);
        layout.setVerticalGroup(vertical);
    }

    /**
     * Redraws only when the flag is set, then clears it, so repeated calls without a new settings
     * change do no work.
     */
    public void refreshConditionally() {
        if (globalSettingsChanged) {
            samplesChanged();
            globalSettingsChanged = false;
        }
    }

    protected void samplesChanged() {
        // Asks Swing to repaint within 10 ms; subclasses may override this to reload data first.
        chart.repaint(10);
    }

    /**
     * Copies the main pane's intervals and this tab's counting method into the search request.
     */
    protected void setupDtoBaseValues(ChartSearchDto dto) {
        dto.setIntervals(getMainPane().getIntervals());
        dto.setCountingMethod(getCountingMethod());
    }

    /**
     * Fills an image with one solid color; used as the legend swatch beside the count and ratio
     * labels.
     */
    private static ImageIcon createImageIcon(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();

        graphics.setPaint(color);
        graphics.fillRect(0, 0, width, height);
        return new ImageIcon(image);
    }

    /**
     * The filter grid is built from columns: label1/component1 above label2/component2, then 3/4,
     * then optional 5/6 and 7/8 columns, and last the bar and line toggles. Vertically there is a
     * top label row, a top component row, a bottom label row and a bottom component row, plus an
     * optional extra row from items 9 to 11.
     */
    protected void addFilterElements(ParallelGroup horizontal, SequentialGroup vertical,
            GroupLayout layout) {
        int pref = GroupLayout.PREFERRED_SIZE;

        final JLabel countLabel = new JLabel(BAR_STRING);
        countLabel.setFont(countLabel.getFont().deriveFont(
                countLabel.getFont().getStyle() | Font.BOLD));
        countLabel.setIcon(createImageIcon(chart.getColorBar(), 32, 16));

        final JCheckBox countCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.show1"));
        // Clicking shows or hides the bars and repaints.
        countCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                chart.setDisplayBar(countCheckBox.isSelected());
                chart.repaint(10);
            }
        });
        // A programmatic setSelected fires no ActionEvent, so the chart flags are synced
        // explicitly further down.
        countCheckBox.setSelected(true);

        final JLabel ratioLabel = new JLabel(LINE_STRING);
        ratioLabel.setFont(ratioLabel.getFont().deriveFont(
                ratioLabel.getFont().getStyle() | Font.BOLD));
        ratioLabel.setIcon(createImageIcon(chart.getColorLine(), 32, 16));

        final JCheckBox ratioCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.show1"));
        ratioCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                chart.setDisplayLine(ratioCheckBox.isSelected());
                chart.repaint(10);
            }
        });
        ratioCheckBox.setSelected(true);

        // Subclasses may change the labels or checkbox states here before the chart's display
        // flags are copied from the checkboxes.
        alterSettings(countLabel, countCheckBox, ratioLabel, ratioCheckBox);

        // This sync is needed because neither setSelected call nor alterSettings has updated the
        // chart.
        chart.setDisplayBar(countCheckBox.isSelected());
        chart.setDisplayLine(ratioCheckBox.isSelected());

        JLabel label1 = this.getLabel1();
        JLabel label2 = this.getLabel2();

        JLabel label3 = this.getLabel3();
        JLabel label4 = this.getLabel4();

        JLabel label5 = this.getLabel5();
        JLabel label6 = this.getLabel6();

        JLabel label7 = this.getLabel7();
        JLabel label8 = this.getLabel8();

        JLabel label9 = this.getLabel9();
        JLabel label10 = this.getLabel10();
        JLabel label11 = this.getLabel11();

        Component component1 = this.getComponent1();
        Component component2 = this.getComponent2();

        Component component3 = this.getComponent3();
        Component component4 = this.getComponent4();

        Component component5 = this.getComponent5();
        Component component6 = this.getComponent6();

        Component component7 = this.getComponent7();
        Component component8 = this.getComponent8();

        Component component9 = this.getComponent9();
        Component component10 = this.getComponent10();

        Component component11 = this.getComponent11();

        // Non-resizable parallel groups keep each column at its widest member's preferred width.
        ParallelGroup firstColumn = layout
                .createParallelGroup(Alignment.LEADING, false)
                .addComponent(label1)
                .addComponent(component1)
                .addComponent(label2)
                .addComponent(component2);

        ParallelGroup secondColumn = layout
                .createParallelGroup(Alignment.LEADING, false)
                .addComponent(label3)
                .addComponent(component3)
                .addComponent(label4)
                .addComponent(component4);

        // Gaps with zero minimum and unbounded maximum take up any extra width, so the columns
        // stay at their preferred width.
        SequentialGroup horiSeqGroup = layout
                .createSequentialGroup()
                .addGroup(firstColumn)
                .addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
                .addGroup(secondColumn)
                .addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE);

        ParallelGroup vertiParTopLabelGroup = layout.createParallelGroup().addComponent(label1)
                .addComponent(label3).addComponent(countLabel);

        ParallelGroup vertiParBottomLabelGroup = layout.createParallelGroup().addComponent(label2)
                .addComponent(label4).addComponent(ratioLabel);

        // Filter components are held at their preferred height so that the chart gets the
        // remaining vertical space.
        ParallelGroup vertiParTopCompGroup = layout.createParallelGroup()
                .addComponent(component1, pref, pref, pref).addComponent(component3, pref, pref, pref)
                .addComponent(countCheckBox);

        ParallelGroup vertiParBottomCompGroup = layout.createParallelGroup()
                .addComponent(component2, pref, pref, pref).addComponent(component4, pref, pref, pref)
                .addComponent(ratioCheckBox);

        // Declared outside the if so that the item 11 pair can join this column later.
        ParallelGroup groupForC5AndC6 = null;

        // A column is added only when both its label and component are non-null; by default
        // getLabel5 and getComponent5 return objects, so this column exists unless a subclass
        // overrides them to return null.
        if ((label5 != null) && (component5 != null)) {
            groupForC5AndC6 = layout
                    .createParallelGroup(Alignment.LEADING, false).addComponent(label5)
                    .addComponent(component5);

            horiSeqGroup.addGroup(groupForC5AndC6).addPreferredGap(ComponentPlacement.UNRELATED, 0,
                    Integer.MAX_VALUE);

            vertiParTopLabelGroup.addComponent(label5);

            vertiParTopCompGroup.addComponent(component5, pref, pref, pref);

            // The 6 pair is considered only inside the 5 column, below it in the bottom rows.
            if ((label6 != null) && (component6 != null)) {
                groupForC5AndC6.addComponent(label6).addComponent(component6);

                vertiParBottomLabelGroup.addComponent(label6);
                vertiParBottomCompGroup.addComponent(component6, pref, pref, pref);
            }
        }

        // The 7/8 column works the same as the 5/6 column; both getters return null by default.
        if ((label7 != null) && (component7 != null)) {
            ParallelGroup groupForC7AndC8 = layout
                    .createParallelGroup(Alignment.LEADING, false).addComponent(label7)
                    .addComponent(component7);

            horiSeqGroup.addGroup(groupForC7AndC8).addPreferredGap(ComponentPlacement.UNRELATED, 0,
                    Integer.MAX_VALUE);

            vertiParTopLabelGroup.addComponent(label7);

            vertiParTopCompGroup.addComponent(component7, pref, pref, pref);

            if ((label8 != null) && (component8 != null)) {
                groupForC7AndC8.addComponent(label8).addComponent(component8);

                vertiParBottomLabelGroup.addComponent(label8);
                vertiParBottomCompGroup.addComponent(component8, pref, pref, pref);
            }
        }

        // The toggle column is always added last, so it sits at the right end.
        horiSeqGroup.addGroup(
                layout.createParallelGroup(Alignment.LEADING, false).addComponent(countLabel)
                        .addComponent(countCheckBox).addComponent(ratioLabel)
                        .addComponent(ratioCheckBox)).addPreferredGap(ComponentPlacement.UNRELATED,
                0, Integer.MAX_VALUE);

        horizontal.addGroup(horiSeqGroup);

        vertical.addGroup(
                layout.createSequentialGroup().addGroup(vertiParTopLabelGroup)
                        .addPreferredGap(ComponentPlacement.RELATED).addGroup(vertiParTopCompGroup)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(vertiParBottomLabelGroup).addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(vertiParBottomCompGroup));

        // The extra row is added only when the 9 pair exists; the 10 and 11 pairs are checked only
        // inside this block.
        if ((label9 != null) && (component9 != null)) {
            ParallelGroup vertiParSuperBottomLabelGroup = layout.createParallelGroup().addComponent(
                    label9);

            ParallelGroup vertiParSuperBottomCompGroup = layout.createParallelGroup().addComponent(
                    component9, pref, pref, pref);

            // GroupLayout groups can be changed after nesting, so adding to firstColumn here still
            // widens a column that is already in horiSeqGroup.
            firstColumn.addComponent(label9).addComponent(component9);

            if ((label10 != null) && (component10 != null)) {
                vertiParSuperBottomLabelGroup.addComponent(label10);

                vertiParSuperBottomCompGroup.addComponent(component10, pref, pref, pref);

                secondColumn.addComponent(label10).addComponent(component10);
            }

            if ((label11 != null) && (component11 != null)) {
                vertiParSuperBottomLabelGroup.addComponent(label11);

                vertiParSuperBottomCompGroup.addComponent(component11, pref, pref, pref);

                // The 11 pair is stacked under the 5 column, which this block uses without
                // checking that the 5 column exists.
                groupForC5AndC6.addComponent(label11).addComponent(component11);
            }

            // Puts the extra row under the two base rows in the vertical sequence.
            vertical.addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(vertiParSuperBottomLabelGroup)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(vertiParSuperBottomCompGroup);
        }
    }

    /**
     * No-op hook that subclasses override to relabel or preset the toggles.
     */
    protected void alterSettings(JLabel countLabel, JCheckBox countCheckBox, JLabel ratioLabel,
            JCheckBox ratioCheckBox) {
    }

    /**
     * The list keeps its length, but each pair becomes zero bar, line and serve values with no
     * objection ids, so the chart still draws every sample at zero. With no values set, only the
     * subclass reset and the repaint run.
     */
    public void clear() {
        if (getValues() != null) {
            setValues(getValues().stream().map(p -> new StatisticChartPair() {

                @Override
                public Double getLineValue() {
                    return 0d;
                }

                @Override
                public Integer getBarValue() {
                    return 0;
                }

                @Override
                public Integer getServeCount() {
                    return 0;
                }

                @Override
                public Collection<Long> getObjectionIds() {
                    return Collections.emptyList();
                }
            }).collect(Collectors.toList()));
        }
        clearSubSettings();
        chart.repaint(10);
    }

    /**
     * Called by clear after the values are zeroed, to reset the tab's own filter state.
     */
    protected abstract void clearSubSettings();

    protected abstract JLabel getLabel1();

    protected abstract JLabel getLabel2();

    protected abstract JLabel getLabel3();

    protected abstract JLabel getLabel4();

    /**
     * Returns a new label on every call; buildLayout calls it once per layout.
     */
    protected JLabel getLabel5() {
        return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.attribute"));
    }

    protected JLabel getLabel6() {
        return null;
    }

    protected JLabel getLabel7() {
        return null;
    }

    protected JLabel getLabel8() {
        return null;
    }

    protected JLabel getLabel9() {
        return null;
    }

    protected JLabel getLabel10() {
        return null;
    }

    protected JLabel getLabel11() {
        return null;
    }

    protected abstract Component getComponent1();

    protected abstract Component getComponent2();

    protected abstract Component getComponent3();

    protected abstract Component getComponent4();

    /**
     * Returns a new empty combo box on every call, so a subclass that needs to read the selection
     * must keep its own reference.
     */
    protected Component getComponent5() {
        return new JComboBox<Object>();
    }

    protected Component getComponent6() {
        return null;
    }

    protected Component getComponent7() {
        return null;
    }

    protected Component getComponent8() {
        return null;
    }

    protected Component getComponent9() {
        return null;
    }

    protected Component getComponent10() {
        return null;
    }

    protected Component getComponent11() {
        return null;
    }

    /**
     * With QUANTITY, getBarValueStringFromSubTab returns null and the chart's default bar text is
     * used.
     */
    protected StatisticsCountingMethod getCountingMethod() {
        return StatisticsCountingMethod.QUANTITY;
    }

    public boolean canApply() {
        return true;
    }

    protected StatisticsPane getMainPane() {
        return mainPane;
    }

    protected AbstractChartPane<StatisticChartPair, Integer, Double> getChart() {
        return chart;
    }

    /**
     * Requires setValues to have been called and index to be within the list.
     */
    public boolean isInvalid(final int index) {
        return getValues().get(index).isInvalid();
    }

    public List<StatisticChartPair> getValues() {
        return values;
    }

    /**
     * The chart is given the same list, so the field and what is drawn stay in step.
     */
    public void setValues(List<StatisticChartPair> values) {
        this.values = values;
        this.chart.setList(values);
    }

    public ModelEnviroment getModelEnvironment() {
        return this.mainPane.getModelEnvironment();
    }

    public boolean isGlobalSettingsChanged() {
        return globalSettingsChanged;
    }

    public void setGlobalSettingsChanged(boolean globalSettingsChanged) {
        this.globalSettingsChanged = globalSettingsChanged;
    }

    public ItemListener getCountingMethodApplyEnabledListener() {
        return countingMethodApplyEnabledListener;
    }

    /**
     * Renders the chart panel to an image, attaches it to the print object and prints a
     * single-element list; any exception is rethrown unchecked.
     */
    protected void printChartPairs(PrintingObject o) {
        try {
            o.setImage(ImageUtil.paneToImage(this.chart));
            this.printer.printChartPairs(Collections.singletonList(o));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
