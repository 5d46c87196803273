/*
 * Supplies a calendar selection dialog whose day buttons are enabled or disabled by an overridable
 * isValid check and marked with a green point or a red cross. getMainComponent builds a
 * CalendarGui whose day-icon hook calls back into getCalendarDayIcon, so every day it renders
 * consults isValid on this dialog. Subclasses change behaviour by overriding isValid and
 * getDateSelectionListeners; by default every day is valid and no listeners are attached.
 */
package de.alrevio.peppergis.client.gui.wage;

import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.util.ClientSwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AppearanceCalendarSelectionDialog extends CalendarSelectionDialog {

    private static final long serialVersionUID = -7550302540016652434L;

    public AppearanceCalendarSelectionDialog(Date date, Component parent, Dialog.ModalityType modalityType, Date lower, Date upper) {
        super(date, parent, modalityType, lower, upper);

    }

    public AppearanceCalendarSelectionDialog(Date date, Component parent, Dialog.ModalityType modalityType) {
        super(date, parent, modalityType);
    }

    public AppearanceCalendarSelectionDialog(Date date, String title, Component parent, Dialog.ModalityType modalityType, Date lower,
	    Date upper) {
	super(date, title, parent, modalityType, lower, upper);
    }

    @Override
    protected Component getMainComponent() {
	// The anonymous subclass routes each day-icon request to the enclosing dialog, so subclass
	// overrides of isValid take effect per date.
	CalendarGui gui = new CalendarGui() {
	    @Override
	    protected Icon getDayIcon(Date date, JButton button) {
		return AppearanceCalendarSelectionDialog.this.getCalendarDayIcon(date, button);
	    }
	};
	setCalendarGui(gui);
	JPanel calendarGui = gui.createCalendarGui(lower, upper);
	// Listeners are fetched once here, so a list returned later by getDateSelectionListeners does
	// not reach a calendar that is already built.
	getDateSelectionListeners().forEach(l -> gui.addDateSelectionListener(l));

	return calendarGui;
    }

    /**
     * Enables the button only for valid dates, then paints a fresh opaque RGB image the size of
     * the button, filled with its current background and with the state marker drawn centred. The
     * button needs a positive width and height, since BufferedImage rejects zero sizes.
     */
    private Icon getCalendarDayIcon(Date date, JButton button) {
	Color bg = button.getBackground();
	Image image = null;
	boolean isValid = isValid(date);

	button.setEnabled(isValid);
	if (isValid) {
	    image = ClientSwingUtil.POINT_GREEN;
	} else {
	    image = ClientSwingUtil.CROSS_RED;
	}
	Icon icon = null;
	if (image != null) {
	    int w = button.getWidth();
	    int h = button.getHeight();

	    BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

	    Graphics g = newImage.getGraphics();
	    g.setColor(bg);
	    g.fillRect(0, 0, w, h);
	    // The icon is centred horizontally and vertically; for example, a 40x40 button with a 16
	    // pixel icon draws at x = (40-16)/2 = 12 and y = (40-16)/2 = 12.
	    g.drawImage(image, (w - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, (h - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, null);
	    g.dispose();

	    icon = new ImageIcon(newImage);
	}
	button.setBackground(bg);
	return icon;
    }

    /**
     * Default hook that accepts every date.
     */
    protected boolean isValid(Date date) {
	return true;
    }

    protected List<CalendarGui.DateSelectionListener> getDateSelectionListeners() {
	return Collections.emptyList();
    }

}
