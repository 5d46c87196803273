/*
 * Edits a calendar-week/weekday tile parameter as a two-column grid of label and control rows,
 * with a weekday combo box and a calendar-week spinner between optional rows that subclasses add
 * above and below. The superclass constructor calls buildLayout, so the two hook methods run
 * before any field initializers of the subclass have run. Subclasses turn the current inputs back
 * into a parameter object through getParam(WeekDay, Integer).
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.AbstractCalendarWeekDayBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractCalendarWeekDayTileConfigurationPane<T extends AbstractCalendarWeekDayBackgroundTileParameter> extends AbstractBackgroundTileConfigurationPane<T> {
	
	private static final long serialVersionUID = 3786455376183998077L;
	
	private EnumComboBox<WeekDay> weekDay;
	private JSpinner calendarWeek;
	

	public AbstractCalendarWeekDayTileConfigurationPane(T param, BackgroundTileParameterCache backgroundTileParameterCache) {
		super(new BorderLayout(), param, backgroundTileParameterCache);
	}


	@Override
	protected void buildLayout(T param, BackgroundTileParameterCache backgroundTileParameterCache) {
		JPanel innerPanel = new JPanel(new SpringLayout());
		
		List<Component> widthUnifierList = new LinkedList<>();
		// Counts one per label/control pair so makeCompactGrid gets the right number of rows; each
		// row must add exactly a label and then a control, or the grid misaligns.
		int rows=0;
		
		{
			List<Tupel<String, Component>> controls = getAdditionalTopComponents(param, backgroundTileParameterCache);
			for(Tupel<String, Component> tupel:controls) {
				innerPanel.add(new JLabel(tupel.getElement1()));
				innerPanel.add(tupel.getElement2());
				rows++;
			}
			widthUnifierList.addAll(Tupel.split2(controls));
		}

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)));
		weekDay = new EnumComboBox<>(WeekDay.class, false);
		{
			WeekDay value = param.getWeekDay();
				// A null weekday leaves the combo box at its initial selection.
				if (value != null) {
					weekDay.setSelectedValue(value);
				}
		}
		innerPanel.add(weekDay);
		rows++;

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")));
		// The spinner starts at -1, steps by 1 and has bounds -4 to -1, so the arrows offer only
		// -4, -3, -2 and -1.
		calendarWeek = new JSpinner(new SpinnerNumberModel(-1, -4, -1, 1));
		{
			Integer value = param.getCalendarWeekCount();
			// A null count keeps the spinner at its initial -1.
			if (value != null) {
				calendarWeek.setValue((int) value);
			}
		}
		innerPanel.add(calendarWeek);
		rows++;

		// Only the two built-in controls are added here; the extra controls are added with the top
		// and bottom rows.
		widthUnifierList.add(weekDay);
		widthUnifierList.add(calendarWeek);

		{
			List<Tupel<String, Component>> controls = getAdditionalBottomComponents(param, backgroundTileParameterCache);
			for(Tupel<String, Component> tupel:controls) {
				innerPanel.add(new JLabel(tupel.getElement1()));
				innerPanel.add(tupel.getElement2());
				rows++;
			}
			widthUnifierList.addAll(Tupel.split2(controls));
		}

		WidthUnifier.unifyWidth(widthUnifierList);
		// Widths are unified before the grid is laid out, then packed into the counted rows with
		// two columns.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rows, 2);
		
		// NORTH keeps the grid at its preferred height at the top of the pane instead of
		// stretching it.
		add(innerPanel, BorderLayout.NORTH);
	}
	
	
	/**
	 * Erzeugt die Liste der Controls für Komponenten, die oberhalb der vorgegebenen erscheinen sollen.
	 * @param param Parameter
	 * @param backgroundTileParameterCache Parametercache
	 * @return Liste mit Controls
	 */
	protected List<Tupel<String, Component>> getAdditionalTopComponents(T param, BackgroundTileParameterCache backgroundTileParameterCache) {
		// By default no rows are added, so the grid has only the weekday and calendar-week rows.
		return Collections.emptyList();
	}
	
	
	/**
	 * Erzeugt die Liste der Controls für Komponenten, die unterhalb der vorgegebenen erscheinen sollen.
	 * @param param Parameter
	 * @param backgroundTileParameterCache Parametercache
	 * @return Liste mit Controls
	 */
	protected List<Tupel<String, Component>> getAdditionalBottomComponents(T param, BackgroundTileParameterCache backgroundTileParameterCache) {
		return Collections.emptyList();
	}


	@Override
	public void setEditable(boolean isEditable) {
		// Only the two built-in controls are toggled; subclasses must handle any extra components
		// they add.
		weekDay.setEnabled(isEditable);
		calendarWeek.setEnabled(isEditable);
	}

	
	@Override
	protected T getParam() {
		// Reads the current weekday and the spinner value, which is cast to Integer, and hands
		// both to the subclass factory.
		return getParam(weekDay.getSelectedValue(), (Integer) calendarWeek.getValue());
	}
	
	
	/**
	 * Erzeugt ein Parameterobjekt aus den Eingabedaten.
	 * @return Parameterobjekt
	 */
	protected abstract T getParam(WeekDay weekDay, Integer calendarWeek);
	
}
