/*
 * Adds client-side formatting on top of FormUtil, taking the number format and message texts from
 * the MessageResolver of ModelEnviroment. Null input is handled differently per method: dates pass
 * the messages.default.noA text to FormUtil as a fallback, distances give the literal "keine", and
 * numbers and date strings give an empty string. Booleans give a single space, and getNumber
 * returns null.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.format.FormUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClientFormUtil extends FormUtil {

    public static String dateToString(Date date) {
        return dateToString(date, TIMEFORMAT);
    }

    public static String dateToString(Date date, String format) {

        return FormUtil.dateToString(date, format, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.noA"));
    }

    /**
     * A non-null unit is joined with a space, e.g. 1500 with unit "m" becomes the formatted number
     * followed by " m".
     */
    public static String getDistanceDisplay(Number distance, String unit) {

        if (distance == null) {
            return "keine";
        }

        return ModelEnviroment.getMessageResolver().getNumberFormat().format(distance)
                + (unit == null ? "" : " " + unit);
    }

    public static String getNumberString(Number number) {
        if (number == null) {
            return "";
        }
        return String.valueOf(ModelEnviroment.getMessageResolver().getNumberFormat().format(number));
    }

    /**
     * Parsing uses the resolver's NumberFormat, which throws ParseException when the start of the
     * string is not a number and ignores trailing text.
     */
    public static Number getNumber(String string) throws ParseException {

        if (string == null) {
            return null;
        }
        return ModelEnviroment.getMessageResolver().getNumberFormat().parse(string);
    }

    public static String getDateString(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is built on each call with the default locale, so any pattern
        // SimpleDateFormat accepts can be passed.
        return new SimpleDateFormat(format).format(date);
    }

    public static String getBooleanString(Boolean b) {

        String s = " ";
        if (b != null) {
            String messageKey = "messages.default." + (b.booleanValue() ? "yes" : "no");
            s = ModelEnviroment.getMessageResolver().resolveMessage(messageKey);
        }

        return s;
    }

    /**
     * The value is rendered with two decimals followed by the short currency text, e.g. 3.5
     * becomes numberToString(3.5, 2) plus a space and that text.
     */
    public static String getCurrency(double value) {

        String currency = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.currency.short");

        return numberToString(Double.valueOf(value), 2) + " " + currency;
    }
}
