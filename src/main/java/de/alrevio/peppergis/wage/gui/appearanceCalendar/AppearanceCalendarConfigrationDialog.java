/*
 * Shows a modal dialog that pairs an editor for appearance calendars with a month calendar whose
 * day buttons show how the selected calendar treats each date. Calendars are loaded through the
 * wage caller into the pane. When the pane reports a change, the month view repaints, and each day
 * cell asks getDayIconFromAppearanceCalendar for its icon. On close the edited calendars are
 * validated, and the dialog stays open, listing the failures grouped by kind, until every check
 * passes. The static icons are loaded once per class and shared by all dialog instances.
 */
package de.alrevio.peppergis.wage.gui.appearanceCalendar;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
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
	 * Edge length in pixels of the scaled status icons; it is also used to place them inside a day
	 * cell.
	 */
	private static int ICON_SIZE = 10;

	private static Image LEFT_ARROW;

	private static Image RIGHT_ARROW;

	private static Image CROSS_RED;

	private static Image POINT_GREEN;

	static {
		// Each icon is read from the classpath and scaled to an ICON_SIZE square. A read failure
		// is rethrown unchecked, so class initialization fails rather than leaving an image null.
		try {
			BufferedImage bi = ImageIO.read(PeppergisConstants.class.getResourceAsStream("/images/icons/left-arrow.png"));
			LEFT_ARROW = ClientSwingUtil.scale(new ImageIcon(bi), ICON_SIZE, ICON_SIZE).getImage();
			bi = ImageIO.read(PeppergisConstants.class.getResourceAsStream("/images/icons/right-arrow.png"));
			RIGHT_ARROW = ClientSwingUtil.scale(new ImageIcon(bi), ICON_SIZE, ICON_SIZE).getImage();
			bi = ImageIO.read(PeppergisConstants.class.getResourceAsStream("/images/icons/cross-red.png"));
			CROSS_RED = ClientSwingUtil.scale(new ImageIcon(bi), ICON_SIZE, ICON_SIZE).getImage();
			bi = ImageIO.read(PeppergisConstants.class.getResourceAsStream("/images/icons/point-green.png"));
			POINT_GREEN = ClientSwingUtil.scale(new ImageIcon(bi), ICON_SIZE, ICON_SIZE).getImage();

		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private CalendarGui calendarGui = new CalendarGui() {
		@Override
		protected Icon getDayIcon(String s, JButton button) {
			// s is the day-number label of a month cell, and blank cells get no icon. The date
			// keeps the view's current date and replaces only the day, so label "14" in a March
			// view gives March 14.
			if (StringUtil.isBlank(s)) {
				return null;
			}
			Calendar c = Calendar.getInstance();
			c.setTime(super.getCurrentDate());
			c.set(Calendar.DATE, Integer.valueOf(s));
			return getDayIconFromAppearanceCalendar(c.getTime(), button);
		}
	};

	private AppearanceCalendarConfigrationPane configrationPane;

	public AppearanceCalendarConfigrationDialog(Component parent, ModelEnviroment modelEnviroment) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar"), Dialog.ModalityType.APPLICATION_MODAL);
	}
	

	@Override
	protected Component getMainComponent() {
		JPanel p = new JPanel(new BorderLayout());
		// The pane is assigned before createCalendarGui runs, so any day icon requested while the
		// calendar is built can read configrationPane.
		p.add(configrationPane = new AppearanceCalendarConfigrationPane(fetchAppearanceCalendars(), modelEnviroment), BorderLayout.CENTER);
		JPanel cg = calendarGui.createCalendarGui();
		p.add(cg, BorderLayout.EAST);

		configrationPane.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				// Any edit in the pane schedules a repaint of the month view within 10 ms, so the
				// day icons follow the edited calendar.
				cg.repaint(10);
			}
		});

		return p;
	}

	/**
	 * Returns true, letting the dialog close, only when no check collects an entry. Otherwise it
	 * shows all messages and returns false, which keeps the dialog open.
	 */
	@Override
	protected boolean close() {
		List<String> noNameErrors = new ArrayList<>();
		List<String> noHolidayErrors = new ArrayList<>();
		List<String> noWeekDayErrors = new ArrayList<>();
		List<String> timeWindowErrors = new ArrayList<>();
		List<String> holidayErrors = new ArrayList<>();
		List<String> overlapErrors = new ArrayList<>();

		Map<Product, Collection<AppearanceCalendarObject>> productMap = new HashMap<>();

		configrationPane //
				.getAppearanceCalendars() //
				.stream() //
				// order calendars by start time.
				.sorted(new TimeComparator<AppearanceCalendarObject>(true) {
					@Override
					protected Date getTime(AppearanceCalendarObject o) {
						return o.getStartTime();
					}
				}) //
				.forEach(new Consumer<AppearanceCalendarObject>() {

					@Override
					public void accept(AppearanceCalendarObject t) {
						// A blank name cannot identify the entry, so the literal text "null" is
						// listed instead.
						if (StringUtil.isBlank(t.getName())) {
							noNameErrors.add(" - null \n");
						}
						if (t.getWageHolidaySet() == null) {
							noHolidayErrors.add(" - " + t.getName() + "\n");
						}
						if (t.getWeekDays().isEmpty()) {
							noWeekDayErrors.add(" - " + t.getName() + "\n");
						}
						// A missing start counts as open toward the past and a missing end as open
						// toward the future. Only a window whose start is at or after its end is
						// an error; for example, equal start and end instants fail.
						long ls = t.getStartTime() == null ? Long.MIN_VALUE : t.getStartTime().getTime();
						long le = t.getEndTime() == null ? Long.MAX_VALUE : t.getEndTime().getTime();
						if (ls >= le) {
							timeWindowErrors.add(" - " + t.getName() + "\n");
						}
						if (t.getWageHolidaySet() != null) {
							if (!checkUsing(t)) {
								holidayErrors.add(" - " + t.getName() + "\n");
							}
						}
					}

					// Returns true without scanning when the window spans a year or more, or is
					// open on either side. For a shorter window it walks day by day from the start
					// and returns true at the first date with a holiday appearance, or false if
					// there is none. For example, a 10-day window with no holiday in it fails.
					private boolean checkUsing(AppearanceCalendarObject t) {
						long ls = t.getStartTime() == null ? Long.MIN_VALUE : t.getStartTime().getTime();
						long le = t.getEndTime() == null ? Long.MAX_VALUE : t.getEndTime().getTime();
						boolean b = true;
						// 86,400,000 ms per day, held as a long so that 365 * day is computed in
						// long arithmetic.
						long day = 24 * 60 * 60 * 1000;
						if (ls > le - 365 * day) {
							b = false;
							for (long i = ls; i < le; i += day) {
								b |= t.getHolidayAppearance(new Date(i)) != null;
								if (b) {
									return b;
								}
							}
						}
						return b;
					}
				});

		// "gui.wage.appearanceCalendar.multipleProducts"
		for (Product product : productMap.keySet()) {
			// Holder lets the anonymous consumer carry the previous calendar's end from one
			// iteration to the next.
			Holder<Long> max = new Holder<>(Long.valueOf(Long.MIN_VALUE));

			productMap //
					.get(product) //
					// order calendars by start time.
					.stream() //
					.sorted(new TimeComparator<AppearanceCalendarObject>(true) {
						@Override
						protected Date getTime(AppearanceCalendarObject o) {
							return o.getStartTime();
						}
					}) //
					.forEach(new Consumer<AppearanceCalendarObject>() {

						@Override
						public void accept(AppearanceCalendarObject t) {
							long ls = t.getStartTime() == null ? Long.MIN_VALUE : t.getStartTime().getTime();
							long le = t.getEndTime() == null ? Long.MAX_VALUE : t.getEndTime().getTime();
							// A start before the previous calendar's end means the two windows of
							// the same product overlap.
							if (max.getElement() > ls) {
								overlapErrors.add(" - " + t.getName() + "\n");
							}
							max.setElement(le);
						}
					});
		}

		if (noNameErrors.isEmpty() && noHolidayErrors.isEmpty() && noWeekDayErrors.isEmpty() && timeWindowErrors.isEmpty() && holidayErrors.isEmpty()
				&& overlapErrors.isEmpty()) {
			return true;
		}
		// noNameErrors doubles as the final message list. Its own heading goes to the front, and
		// each other non-empty group is appended after it with its heading, in a fixed order.
		if (!noNameErrors.isEmpty()) {
			noNameErrors.add(0, ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName"));
		}
		if (!noHolidayErrors.isEmpty()) {
			noNameErrors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.noHoliday"));
			noNameErrors.addAll(noHolidayErrors);
		}
		if (!noWeekDayErrors.isEmpty()) {
			noNameErrors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.noWeekday"));
			noNameErrors.addAll(noWeekDayErrors);
		}
		if (!timeWindowErrors.isEmpty()) {
			noNameErrors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.error.timeWindow"));
			noNameErrors.addAll(timeWindowErrors);
		}
		if (!holidayErrors.isEmpty()) {
			noNameErrors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.error.holiday"));
			noNameErrors.addAll(holidayErrors);
		}
		if (!overlapErrors.isEmpty()) {
			noNameErrors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.multipleProducts"));
			noNameErrors.addAll(overlapErrors);
		}

		// Entries already end in a newline, so joining with "\n" leaves a blank line between them.
		ErrorMessagesDialog.creatAndShow(StringUtil.implode(noNameErrors, "\n"), this);
		return false;
	}

	/**
	 * Wraps each model returned by the wage caller in an AppearanceCalendarObject, keeping the
	 * collection's iteration order.
	 */
	private List<AppearanceCalendarObject> fetchAppearanceCalendars() {
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		Collection<AppearanceCalendarModel> acms = wageCaller.fetchAllAppearanceCalendars();

		return acms.stream().map((acm) -> new AppearanceCalendarObject(acm)).collect(Collectors.toList());
	}

	/**
	 * Free dates of the selected calendar get SERVICE_NOT_DONE_COLOR as background; other dates
	 * keep the button's colour. A marker is drawn only for dates inside the selected calendar's
	 * window. A null appearance gives a red cross, a negative value a left arrow, a positive value
	 * a right arrow and zero a green point.
	 */
	private Icon getDayIconFromAppearanceCalendar(Date date, JButton button) {
		Color bg = button.getBackground();
		Image image = null;
		AppearanceCalendarObject selected = configrationPane.getSelected();
		if (selected != null) {
			bg = selected.isFree(date) ? PeppergisConstants.SERVICE_NOT_DONE_COLOR : button.getBackground();
			// Outside the start–end window the selected calendar is dropped, so the date keeps its
			// background colour but gets no marker.
			selected = TimeUtil.isBetween(date, selected.getStartTime(), selected.getEndTime()) ? selected : null;
		}

		Integer i = null;
		if (configrationPane != null && selected != null) {
			i = selected.getAppearance(date);
			if (i == null) {
				image = CROSS_RED;
			} else if (i < 0) {
				image = LEFT_ARROW;
			} else if (i > 0) {
				image = RIGHT_ARROW;
			} else {
				image = POINT_GREEN;
			}
		}

		Icon icon = null;
		if (image != null) {
			FontMetrics fm = this.getFontMetrics(getFont());
			int w = button.getWidth();
			int h = button.getHeight();
			// The icon fills the whole button, so it is drawn on a fresh image of the button's
			// size, and the background is painted first.
			BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = newImage.getGraphics();
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
			g.drawImage(image, (w - ICON_SIZE) / 2, h / 2 - (ICON_SIZE) * 2, null);
			if (i != null && i != 0) {
				int step = i < 0 ? -1 : 1;
				Calendar nd = Calendar.getInstance();
				nd.setTime(date);
				WeekDay wd;
				// Walks from the date in the direction of i's sign, counting only days whose
				// weekday is in the calendar's weekday set, until i reaches zero. For example, i =
				// 2 on a Friday with weekdays Monday–Friday skips Saturday and Sunday, counts
				// Monday and Tuesday, and labels the cell with Tuesday's day of month.
				while (i != 0) {
					nd.add(Calendar.DATE, step);
					wd = WeekDay.valueOf(nd.get(Calendar.DAY_OF_WEEK));
					i -= selected.getWeekDays().contains(wd) ? step : 0;
				}
				String s = "(" + String.valueOf(nd.get(Calendar.DATE)) + ")";
				int tw = fm.stringWidth(s);
				g.setColor(Color.BLACK);
				g.drawString(s, w / 2 - tw / 2, h - fm.getHeight() / 2);
			}
			g.dispose();
			icon = new ImageIcon(newImage);
		}
		// The background is set on the button even when no icon is returned, so each paint
		// overwrites the previous colour.
		button.setBackground(bg);
		return icon;
	}

}
