/*
 * Shows the appearance calendars fetched through the WageCaller in an
 * AppearanceCalendarConfigrationPane, next to a month calendar whose day buttons are drawn from
 * the calendar currently selected in the pane. Any value change in the pane makes the month
 * calendar recolour and repaint, so the day icons follow edits as they happen. close validates all
 * calendars together; if anything is wrong it shows one grouped error text and returns false,
 * otherwise it returns true. getMainComponent has to run before any day icon is drawn, because
 * getDayIconFromAppearanceCalendar reads configrationPane, which is only assigned there.
 */
package de.alrevio.peppergis.client.wage.appearance;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class AppearanceCalendarConfigrationDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 2064962076882556550L;
	/**
	 * Calendar widget that hands each day's icon to getDayIconFromAppearanceCalendar, so every day
	 * button reflects the selected appearance calendar.
	 */
	private CalendarGui calendarGui = new CalendarGui() {
		@Override
		protected Icon getDayIcon(Date date, JButton button) {
			return getDayIconFromAppearanceCalendar(date, button);
		}
	};
	private AppearanceCalendarConfigrationPane configrationPane;
	
	public AppearanceCalendarConfigrationDialog(Component parent, ModelEnviroment modelEnviroment) {
		super(	modelEnviroment,
				parent,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar"),
				Dialog.ModalityType.APPLICATION_MODAL
			);
	}
	
	@Override
	protected Component getMainComponent() {
		JPanel p = new JPanel(new BorderLayout());
		// The pane is created, and the calendars are fetched, each time this method builds the
		// component. The other methods rely on the field assignment made inside this add call.
		p.add(configrationPane = new AppearanceCalendarConfigrationPane(fetchAppearanceCalendars(), modelEnviroment), BorderLayout.CENTER);
		final JPanel cg = calendarGui.createCalendarGui();
		p.add(cg, BorderLayout.EAST);
		configrationPane.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				calendarGui.recolorBackground();
				// recolorBackground recomputes the day buttons, and repaint(10) asks for the
				// calendar panel to be repainted within 10 ms.
				cg.repaint(10);
			}
		});
		return p;
	}
	
	@Override
	protected boolean close() {
		final List<String> messages = new ArrayList<>();
		final List<String> noHolidayErrors = new ArrayList<>();
		final List<String> noWeekdayErrors = new ArrayList<>();
		final List<String> timeWindowErrors = new ArrayList<>();
		final List<String> holidayErrors = new ArrayList<>();
		final List<String> multipleProductErrors = new ArrayList<>();
		final List<String> multipleNameErrors = new ArrayList<>();
		final List<String> deviationErrors = new ArrayList<>();

		final Collection<String> names = new HashSet<>();
		Map<Product, Collection<AppearanceCalendarObject>> pm = new HashMap<>();
		// Calendars are checked in start-time order. With duplicate names, the earliest calendar
		// keeps the name and each later one is reported under multipleNameErrors. A blank or null
		// name is listed as null.
		configrationPane
			.getAppearanceCalendars()
			.stream()
			.sorted(new TimeComparator<AppearanceCalendarObject>(true){
				@Override
				protected Date getTime(AppearanceCalendarObject o) {
					return o.getStartTime();
				}
			})
			.forEach(new Consumer<AppearanceCalendarObject>() {
				@Override
				public void accept(AppearanceCalendarObject t) {
					String name = t.getName() == null ? null : t.getName().trim();
					if ( StringUtil.isBlank(name) ) {
						messages.add(" - null \n");
					} else if ( names.contains(name) ) {
						multipleNameErrors.add(" - " + name + "\n");
					} else {
						names.add(name);
					}
					// The holiday and deviation checks run only when a holiday set exists;
					// otherwise the calendar is just reported as having none.
					if ( t.getWageHolidaySet() == null ) {
						noHolidayErrors.add(" - " + name + "\n");
					} else {
						if ( !checkUsing(t) ) {
							holidayErrors.add(" - " + name + "\n");
						}
						if ( !t.checkDeviation() ) {
							deviationErrors.add(" - " + name + "\n");
						}
					}
					if ( t.getWeekDays().isEmpty() ) {
						noWeekdayErrors.add(" - " + name + "\n");
					}
					// A missing start or end counts as unbounded, so an open-ended calendar always
					// passes. A start equal to the end is an error here, for example when both
					// fall on the same instant.
					long ls = t.getStartTime() == null ? Long.MIN_VALUE : t.getStartTime().getTime();
					long le = t.getEndTime() == null ? Long.MAX_VALUE : t.getEndTime().getTime();
					if ( ls >= le ) {
						timeWindowErrors.add(" - " + name + "\n");
					}
				}
				// Unlike the time window test, equal start and end pass here. Only a start after
				// the end makes the calendar a holiday error.
				private boolean checkUsing(AppearanceCalendarObject t) {
					long ls = t.getStartTime() == null ? Long.MIN_VALUE : t.getStartTime().getTime();
					long le = t.getEndTime() == null ? Long.MAX_VALUE : t.getEndTime().getTime();
					return ls <= le;
				}
			});
		// For each product the calendars are walked in start order, and max holds the end of the
		// previous calendar, beginning at Long.MIN_VALUE so the first one always passes. A
		// calendar that starts before that end overlaps and is reported. For example, A from day 1
		// to day 10 followed by B from day 5 flags B.
		for(Product p: pm.keySet()) {
			Holder<Long> max = new Holder<Long>(Long.MIN_VALUE);
			pm
				.get(p)
				.stream()
				.sorted(new TimeComparator<AppearanceCalendarObject>(true){
					@Override
					protected Date getTime(AppearanceCalendarObject o) {
						return o.getStartTime();
					}
				})
				.forEach(new Consumer<AppearanceCalendarObject>() {
					@Override
					public void accept(AppearanceCalendarObject t) {
						long ls = t.getStartTime() == null ? Long.MIN_VALUE : t.getStartTime().getTime();
						long le = t.getEndTime() == null ? Long.MAX_VALUE : t.getEndTime().getTime();
						if ( max.getElement() > ls ) {
							multipleProductErrors.add(" - " + t.getName() + "\n");
						}
						max.setElement(le);
					}
				});
		}
		
		// Messages are assembled group by group: each heading comes from the message resolver and
		// is followed by its entries. The no-name heading is inserted at index 0 so that it comes
		// before the null entries already collected in messages.
		if ( !(	messages.isEmpty() && noHolidayErrors.isEmpty() && noWeekdayErrors.isEmpty() && timeWindowErrors.isEmpty() && holidayErrors.isEmpty() && multipleProductErrors.isEmpty() && multipleNameErrors.isEmpty() && deviationErrors.isEmpty()) ) {
			if ( !messages.isEmpty() ) {
				messages.add(0, ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName") );
			}
			if ( !noHolidayErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.noHoliday") );
				messages.addAll(noHolidayErrors);
			}
			if ( !noWeekdayErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.noWeekday") );
				messages.addAll(noWeekdayErrors);
			}
			if ( !timeWindowErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.error.timeWindow") );
				messages.addAll(timeWindowErrors);
			}
			if ( !holidayErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.error.holiday") );
				messages.addAll(holidayErrors);
			}
			if ( !multipleProductErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.multipleProducts") );
				messages.addAll(multipleProductErrors);
			}
			if ( !multipleNameErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("messages.error.multiName") );
				messages.addAll(multipleNameErrors);
			}
			if ( !deviationErrors.isEmpty() ) {
				messages.add( ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.deviationTooBig", 9) );
				messages.addAll(deviationErrors);
			}
			// true is returned only when all eight lists are empty.
			ErrorMessagesDialog.createAndShow(StringUtil.implode(messages, "\n"), this);
			return false;
		} else {
			return true;
		}
	}
	
	private List<AppearanceCalendarObject> fetchAppearanceCalendars() {
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		Collection<AppearanceCalendarModel> acms = wageCaller.fetchAllAppearanceCalendars();
		
		// Wraps each fetched model in an AppearanceCalendarObject; the resulting list is handed to
		// the pane.
		return acms.stream().map(acm -> new AppearanceCalendarObject(acm)).collect(Collectors.toList());
	}
	
	private Icon getDayIconFromAppearanceCalendar(Date date, JButton button) {
		Color bg = button.getBackground();
		Image image = null;
		
		AppearanceCalendarObject selected = configrationPane.getSelected();
		if ( selected != null ) {
			// Free days of the selected calendar get the not-done colour. This is decided before
			// the period check, so free days outside the calendar's period are still coloured but
			// get no icon.
			bg = selected.isFree(date) ? PeppergisConstants.SERVICE_NOT_DONE_COLOR : button.getBackground();
			// The period runs from the start of the start day to the end of the end day, so both
			// boundary days count as inside.
			selected = TimeUtil.isBetween(date, TimeUtil.normalize(selected.getStartTime()), TimeUtil.getEndOfDay(selected.getEndTime())) ? selected : null;
		}
		Integer i = null;
		if ( configrationPane != null && selected != null ) {
			i = selected.getAppearance(date);
			if ( i == null ) {
				// a neighbouring day may have its appearance shifted onto this date
				boolean forOther = false;
				// Offsets from -9 to 8, except 0, are scanned. A neighbour d days away whose
				// appearance is -d lands on this date. For example, for a date on the 12th, the
				// 10th (d = -2) with appearance 2 marks it, which gives a green point instead of a
				// red cross.
				for(int d = -9; d < 9; d++) if ( d != 0 ) {
					Integer i1 = selected.getAppearance(TimeUtil.add(date, Calendar.DAY_OF_MONTH, d));
					if ( i1 != null ) {
						if ( i1 == -d ) {
							forOther = true;
							break;
						}
					}
				}
				image = forOther ? ClientSwingUtil.POINT_GREEN : ClientSwingUtil.CROSS_RED;
			} else {
				// A negative appearance moves the day earlier and shows a left arrow. A positive
				// one moves it later and shows a right arrow. 0 keeps the day and shows a green
				// point.
				if ( i < 0 ) {
					image = ClientSwingUtil.LEFT_ARROW;
				} else if ( i > 0 ) {
					image = ClientSwingUtil.RIGHT_ARROW;
				} else {
					image = ClientSwingUtil.POINT_GREEN;
				}
			}
		}
		Icon icon = null;
		if ( image != null ) {
			FontMetrics fm = getFontMetrics(getFont());
			int w = button.getWidth();
			int h = button.getHeight();
			// The icon covers the whole button, filled with bg with the image centred, so the
			// chosen background shows behind the image.
			BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = newImage.getGraphics();
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
			g.drawImage(image, (w - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, (h - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, null);
			if ( i != null && i != 0 ) {
				// The target day of month is written under the image. For example, a date on the
				// 10th with appearance -1 shows (9).
				String s = "(" + TimeUtil.get(TimeUtil.add(date, Calendar.DAY_OF_MONTH, i), Calendar.DAY_OF_MONTH) + ")";
				int tw = fm.stringWidth(s);
				g.setColor(Color.BLACK);
				g.drawString(s, w/2 - tw/2, h - fm.getHeight()/2);
			}
			g.dispose();
			icon = new ImageIcon(newImage);
		}
		// The background is applied even when no icon is returned, so free days without an icon
		// still show their colour.
		button.setBackground(bg);
		return icon;
	}
	
	/**
	 * Returns the date the calendar widget currently holds.
	 */
	public Date getSelectedDate() {
		return calendarGui.getCurrentDate();
	}
}
