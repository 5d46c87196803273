/*
 * Integer spinner whose value is a duration in milliseconds, shown and edited as text made of the
 * enabled units, largest first. The formatter splits the total into units, rounds away hidden
 * smaller units and joins the shown ones with ':' and ',' separators. Parsing reads the digit
 * groups back, with the smallest unit last in the text.
 */
package de.alrevio.util.swing;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

public class TimeSpinner extends JSpinner {
	private static final long serialVersionUID = 1L;

	public TimeSpinner(Integer init, Integer lowest, Integer highest, Integer step, boolean hours, boolean minutes, boolean seconds, boolean millis) {
		super(new SpinnerNumberModel(init, lowest, highest, step));
		
		TimeEditor editor = new TimeEditor(this, hours, minutes, seconds, millis);
		setEditor(editor);
	}
	
	private static class TimeEditor extends DefaultEditor {
		private static final long serialVersionUID = -8411392293376314189L;

		public TimeEditor(JSpinner spinner, final boolean withHours, final boolean withMinutes, final boolean withSeconds, final boolean withMillis) {
			super(spinner);
			
			JFormattedTextField ftf = getTextField();
			ftf.setHorizontalAlignment(SwingConstants.RIGHT);
			ftf.setEditable(true);
			ftf.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
				@Override
				public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
					return new JFormattedTextField.AbstractFormatter() {
						private static final long serialVersionUID = -5982834389291764365L;

						@Override
						public String valueToString(Object value) throws ParseException {
							Integer totalMillis = (Integer) value;
							if (totalMillis == null) {
								return "";
							}
							// Splits the total into units before any rounding; hours are not
							// reduced modulo 24.
							int millis = totalMillis % 1000;
							int seconds = totalMillis / 1000;
							int minutes = seconds / 60;
							int hours = minutes / 60;
							seconds = seconds % 60;
							minutes = minutes % 60;
							List<String> parts  = new ArrayList<>(4);
							List<String> seps  = new ArrayList<>(3);
							if (withMillis) {
								parts.add(StringUtils.leftPad(Integer.toString(millis), 3, '0'));
								seps.add(",");
							} else if (millis >= 500) {
								seconds += 1;
								if (seconds == 60) {
									seconds = 0;
									minutes += 1;
								}
							}
							if (withSeconds) {
								parts.add(StringUtils.leftPad(Integer.toString(seconds), 2, '0'));
								seps.add(":");
							} else if (seconds >= 30) {
								minutes += 1;
							}
							if (minutes == 60) {
								minutes = 0;
								hours += 1;
							}
							if (withMinutes) {
								parts.add(StringUtils.leftPad(Integer.toString(minutes), 2, '0'));
								seps.add(":");
							}
							if (withHours) {
								parts.add(Integer.toString(hours));
							}
							// Parts were collected smallest unit first, and reversing puts them
							// largest first. Example with hours, minutes and seconds shown and
							// value 3725600: 600 ms round 5 s up to 6, giving "1:02:06".
							Collections.reverse(parts);
							Collections.reverse(seps);
							Iterator<String> iter = parts.iterator();
							Iterator<String> sepIter = seps.iterator();
							StringBuilder sb = new StringBuilder();
							while (iter.hasNext()) {
								sb.append(iter.next());
								if (sepIter.hasNext()) {
									sb.append(sepIter.next());
								}
							}
							return sb.toString();
						}
						@Override
						public Object stringToValue(String text) throws ParseException {
							try {
								Pattern pattern = Pattern.compile("\\d+");
								Matcher matcher = pattern.matcher(text);
								// Every run of digits counts as a number whatever the separators
								// are; reversing the list lets the units be consumed from the
								// smallest enabled one upward.
								List<Integer> values = new LinkedList<>();
								while (matcher.find()) {
									values.add(Integer.valueOf(matcher.group()));
								}
								Collections.reverse(values);
								// Missing numbers leave the larger units at zero, e.g. "30" with
								// minutes and seconds means 30 seconds, and extra numbers are
								// ignored. "1:02:06" with hours, minutes and seconds gives 6000 +
								// 120000 + 3600000 = 3726000.
								int result = 0;
								Iterator<Integer> iter = values.iterator();
								if (withMillis && iter.hasNext()) {
									Integer millis = iter.next();
									if(millis >= 1000) {
										throw new ParseException(text, 0);
									}
									result += millis;
								}
								if (withSeconds && iter.hasNext()) {
									Integer seconds = iter.next();
									if(seconds >= 60) {
										throw new ParseException(text, 0);
									}
									result += seconds * 1000;
								}
								if (withMinutes && iter.hasNext()) {
									Integer minutes = iter.next();
									if(minutes >= 60) {
										throw new ParseException(text, 0);
									}
									result += minutes * 1000 * 60;
								}
								// Hours have no upper check, unlike the other units.
								if (withHours && iter.hasNext()) {
									Integer hours = iter.next();
									result += hours * 1000 * 60 * 60;
								}
								return result;
							} catch (Exception ex) {
								throw new ParseException(text, 0);
							}
						}
					};
				}
			});
		}
	}
}
