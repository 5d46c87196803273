/*
 * Shows a deliverer's merit for one month as a table, with a header holding a month picker and
 * three read-only day counters. Choosing another month calls fillValues again, which reloads the
 * month's data and recomputes the counters. Subclasses decide how the month's data is fetched
 * through getMeritMonthDto. A deliverer that has no id yet gets an empty month instead of a server
 * call. The last table row is drawn in bold as the total.
 */
package de.alrevio.peppergis.client.deliverer.monthoverview;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.merit.MeritDayDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.util.swing.MonthPicker;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDelivererMonthOverviewPane<T extends CommonDelivererModel> extends JPanel
{

    private static final long serialVersionUID = 8754266398441151459L;

    private MonthPicker monthPicker;

    private JTable monthTable;

    private JFormattedTextField wholeWorkDays;

    private JFormattedTextField workedDays;

    private JFormattedTextField availableDays;

    private T t;

    private ModelEnviroment modelEnviroment;

    private boolean editable;

    public AbstractDelivererMonthOverviewPane(T t, ModelEnviroment modelEnviroment, boolean editable)
    {
        super(new BorderLayout());
        this.t = t;
        this.modelEnviroment = modelEnviroment;
        this.editable = editable;
        buildLayout();
        fillValues();
    }

    /**
     * Works on the first day of the picked month, so that day's year and month select the data and
     * the status object.
     */
    private void fillValues()
    {
        Date date = monthPicker.getValue();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        gc.set(Calendar.DAY_OF_MONTH, 1);

        MeritMonthDto<?> meritMonthDto;
        // An unsaved deliverer gets a month object that carries only the year and month, so the
        // table and the counters fall back to their empty state.
        if (t.getId() == null)
        {
            // the deliverer was not persisted yet! It is not possible to call the server!
            // create empty accounting

            meritMonthDto = new MeritMonthDto();
            meritMonthDto.setMonth(new Tupel<Integer, Integer>(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH)));
        }
        else
        {
            meritMonthDto = getMeritMonthDto(modelEnviroment, t, gc.get(Calendar.YEAR), gc.get(Calendar.MONTH));
        }

        DelivererMonthOverviewTableModel delivererMonthOverviewTableModel = (DelivererMonthOverviewTableModel) monthTable
            .getModel();

        delivererMonthOverviewTableModel.setMeritMonthDto(meritMonthDto);

        // calc working days

        CommonDelivererStatusObjectModel statusObject = DelivererModelUtil.getCurrentStatusObject(t,
            TimeUtil.normalize(gc.getTime()));
        // The total is taken from the status object valid on the first day of the month; with no
        // status object all counts that depend on it stay empty.
        Integer maxWorkingDays = statusObject == null ? null : statusObject.getMaxWorkingDays();
        wholeWorkDays.setValue(maxWorkingDays);

        int daysWorked = 0;
        // A day counts as worked when it has at least one worked minute, however many entries it
        // has.
        for (MeritDayDto<?> meritDayDto : meritMonthDto.getDays())
        {
            if (meritDayDto.getMinutesWorked() > 0)
                daysWorked++;
        }
        workedDays.setValue(daysWorked);

        Integer availableDays = null;
        // There is no clamping: with a maximum of 20 and 22 worked days the field shows -2, and
        // without a maximum it stays empty.
        if (maxWorkingDays != null)
            availableDays = maxWorkingDays - daysWorked;
        this.availableDays.setValue(availableDays);
    }

    /**
     * Implemented by subclasses to load the month from the server; it is called only for
     * deliverers that already have an id.
     */
    protected abstract MeritMonthDto getMeritMonthDto(ModelEnviroment modelEnviroment, T t, int year, int month);

    private void buildLayout()
    {

        JPanel headerPanel = createHeaderPanel();
        add(headerPanel, BorderLayout.NORTH);

        // build tables

        final DelivererMonthOverviewTableModel tableModel = new DelivererMonthOverviewTableModel();
        monthTable = new JTable(tableModel);
        monthTable.getTableHeader().setReorderingAllowed(false);

        // The default renderers are captured before they are replaced, so each wrapper can
        // delegate to the original and only change the text and the font.
        final TableCellRenderer integerCellRenderer = monthTable.getDefaultRenderer(Integer.class);
        monthTable.setDefaultRenderer(Integer.class, new TableCellRenderer()
        {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
            {

                // Integer cells are shown as money text through DefaultIntegerMoneyFormat, and
                // null cells are left blank.
                Integer iValue = (Integer) value;

                String sValue;
                if (iValue == null)
                    sValue = "";
                else
                {
                    DefaultIntegerMoneyFormat defaultIntegerMoneyFormat = new DefaultIntegerMoneyFormat(
                        modelEnviroment);
                    sValue = defaultIntegerMoneyFormat.format(iValue);
                }

                Component tableCellRendererComponent = integerCellRenderer.getTableCellRendererComponent(table, sValue,
                    isSelected, hasFocus, row, column);

                deriveTotalFont(tableCellRendererComponent, tableModel, row);
                return tableCellRendererComponent;

            }
        });

        final TableCellRenderer stringCellRenderer = monthTable.getDefaultRenderer(String.class);
        monthTable.setDefaultRenderer(String.class, new TableCellRenderer()
        {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
            {

                Component tableCellRendererComponent = stringCellRenderer.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

                deriveTotalFont(tableCellRendererComponent, tableModel, row);
                return tableCellRendererComponent;
            }
        });

        add(new JScrollPane(monthTable), BorderLayout.CENTER);

    }

    /**
     * The month picker's listener is added here while the table does not exist yet, so the first
     * fill comes from the constructor and the listener only reacts to later changes.
     */
    private JPanel createHeaderPanel()
    {
        JPanel datePanel = new JPanel(new BorderLayout());
        monthPicker = new MonthPicker();
        datePanel.add(monthPicker, BorderLayout.WEST);

        // working day values

        JPanel dayPanel = new JPanel(new SpringLayout());
        WidthUnifier labelUnifier = new WidthUnifier();
        WidthUnifier componentUnifier = new WidthUnifier();

        JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays")
            + " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total"));
        labelUnifier.add(label);
        dayPanel.add(label);

        // The pattern # shows whole numbers only.
        wholeWorkDays = new JFormattedTextField(new DecimalFormat("#"));
        wholeWorkDays.setEditable(false);
        componentUnifier.add(wholeWorkDays);
        dayPanel.add(wholeWorkDays);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays") + " "
            + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.worked"));
        labelUnifier.add(label);
        dayPanel.add(label);

        workedDays = new JFormattedTextField(new DecimalFormat("#"));
        workedDays.setEditable(false);
        componentUnifier.add(workedDays);
        dayPanel.add(workedDays);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays") + " "
            + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.aviable"));
        labelUnifier.add(label);
        dayPanel.add(label);

        availableDays = new JFormattedTextField(new DecimalFormat("#"));
        availableDays.setEditable(false);
        componentUnifier.add(availableDays);
        dayPanel.add(availableDays);

        labelUnifier.unifyWidth();
        componentUnifier.unifyWidth();
        // Lays out all labels and fields in one row, with as many columns as labels plus fields,
        // which is six here.
        SpringUtilities.makeCompactGrid(dayPanel, 1, labelUnifier.size() + componentUnifier.size(), 10, 10, 10, 10);

        monthPicker.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                fillValues();
            }
        });
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
        headerPanel.add(datePanel);
        headerPanel.add(dayPanel);
        return headerPanel;
    }

    /**
     * Only the model's last row is made bold, read against getRowCount at render time; other rows
     * keep the font of the wrapped renderer.
     */
    private void deriveTotalFont(Component component, DelivererMonthOverviewTableModel tableModel, int row)
    {
        if (row == tableModel.getRowCount() - 1)
        {
            // ultimate row -  derive (bold)
            Font font = component.getFont();
            font = font.deriveFont(Font.BOLD);
            component.setFont(font);
        }
    }

}
