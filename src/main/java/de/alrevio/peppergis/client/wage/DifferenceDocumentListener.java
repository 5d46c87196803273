/*
 * Keeps a difference text field in step with the start, end and pause fields. Any edit to a
 * document it is registered on recomputes the value through WageDeltaModelUtil and shows it as
 * hours, minutes and seconds.
 */
package de.alrevio.peppergis.client.wage;

import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DifferenceDocumentListener implements DocumentListener {
    private JTextField startTime;
    private JTextField endTime;
    private JTextField difference;
    private JTextField pause;
    private String dateFormat;

    /**
     * Note the argument order: the pause field comes before the difference field.
     */
    public DifferenceDocumentListener(JTextField startTime, JTextField endTime,
            JTextField pause, JTextField difference, String dateFormat) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.difference = difference;
        this.dateFormat = dateFormat;
        this.pause = pause;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        setDifference();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        setDifference();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        setDifference();
    }

    /**
     * The sign is shown by colour only: the absolute value is formatted, and a negative result
     * turns the text red. Any exception during computing or formatting is swallowed, so the
     * difference field keeps its last text.
     */
    private void setDifference() {
        try {
            long time = WageDeltaModelUtil.getTimeForDifference(
                    startTime.getText(), endTime.getText(), pause.getText(),
                    dateFormat);

            difference.setText(TimeUtil.formatDurationToHourMinSec(Math
                    .abs(time)));
            difference.setForeground(time < 0 ? Color.RED : Color.BLACK);
        } catch (Exception e) {
        }
    }
}
