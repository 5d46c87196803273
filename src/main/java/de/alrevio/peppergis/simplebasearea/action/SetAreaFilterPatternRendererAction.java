/*
 * Menu action that applies one area filter pattern setup, or none, to a filter provider's renderer
 * for one area layer. If any parameter of the setup filters on allocation count, the user first
 * picks a delivery date in a modal calendar. In that calendar, a day is enabled only if some area
 * of the layer has a delivery round on it. The chosen date goes to the provider together with the
 * setup. A null setup clears the provider's selected filters and closes the layer's legend dialog,
 * if one is open.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.ralsarix.util.datatypes.Holder;

public class SetAreaFilterPatternRendererAction extends AbstractAction {
	private static final long serialVersionUID = 4617281056632092235L;
	
	/**
	 * Typed as FilterProvider despite its name, so any FilterProvider implementation can receive
	 * the setup.
	 */
	private FilterProvider baseLayerEditorPanel;
	private AreaFilterPatternSetupModel areaFilterPatternSetupModel;
	private AreaLayerModel areaLayerModel;
	private ModelEnviroment modelEnvironment;
	
	public SetAreaFilterPatternRendererAction(
			FilterProvider baseLayerEditorPanel,
			AreaFilterPatternSetupModel areaFilterPatternSetupModel,
			AreaLayerModel areaLayerModel, ModelEnviroment modelEnvironment) {
		// With a null setup, the resolved "no filter setup" message becomes the menu label;
		// otherwise the setup's name is used.
		super(areaFilterPatternSetupModel == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.noFilterSetup") : areaFilterPatternSetupModel.getName());
		this.areaFilterPatternSetupModel = areaFilterPatternSetupModel;
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.areaLayerModel = areaLayerModel;
		this.modelEnvironment = modelEnvironment;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Stays null when no parameter involves allocation count and when the setup is null, so
		// the provider then gets no date.
		Date date = null;
		if (areaFilterPatternSetupModel != null) {
			// ask for a delivery date only if some filter depends on the allocation count
			OUTER: for (AreaFilterPatternRelationModel rel: areaFilterPatternSetupModel.iterableRelations()) {
				for (AreaFilterPatternParameterModel param: rel.iterableParameters()) {
					AreaFilterModel areaFilter = param.getAreaFilter();
					// A parameter without an area filter passes null on to
					// containsAllocationCount.
					AttributeValueFilterModel attributeValueFilter = areaFilter == null ? null : areaFilter.getAttributeValueFilter();
					if (AreaObjectModelUtil.containsAllocationCount(attributeValueFilter)) {
						date = inputDate();
						break OUTER;
					}
				}
			}
		} else {
			baseLayerEditorPanel.emptySelectedFiltersList();
		}
		// Reached on both branches, after any date has been chosen, so the provider always gets
		// the setup together with its date.
		baseLayerEditorPanel.setAreaFilterPatternRendererSetup(areaFilterPatternSetupModel, areaLayerModel, date);
		if (areaFilterPatternSetupModel == null) {
			AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = baseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayerModel);
			if (areaFilterPatternLegendDialog != null) {
				areaFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	/**
	 * The holder starts at the current time, so that value is returned unless close() stores the
	 * calendar's current day first.
	 */
	private Date inputDate() {
		final Holder<Date> holder = new Holder<Date>(new Date());
		// Application-modal, so setVisible below blocks until the dialog closes, and only then is
		// the holder read.
		CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(new Date(), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.chooseDeliveryDate"), ModelEnviroment.getDesktopClientApplication(), Dialog.ModalityType.APPLICATION_MODAL, new Date(), null) {
			private static final long serialVersionUID = -4705616766465159370L;
			
			@Override
			protected boolean close() {
				holder.setElement(getCurrentDay());
				return true;
			}
			
			@Override
			protected Component getMainComponent() {
				// Each day button's icon, and with it the button's enabled state, comes from
				// getCalendarDayIcon.
				CalendarGui gui = new CalendarGui() {
					@Override
					protected Icon getDayIcon(Date date, JButton button) {
						return SetAreaFilterPatternRendererAction.this.getCalendarDayIcon(date, button);
					}
				};
				// The GUI is registered with the dialog before its component is built and
				// returned.
				setCalendarGui(gui);
				return gui.createCalendarGui();
			}
		};
		calendarSelectionDialog.setVisible(true);
		return holder.getElement();
	}
	
	/**
	 * Enables the day's button only when isValid accepts the date. It then paints a green point or
	 * a red cross onto an RGB image the size of the button, filled with the button's background
	 * colour. For a 60×40 button and an icon size of 16, the image is drawn at x = 22 and y =
	 * max(0, 20 − 32) = 0.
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
			// The button must already have a nonzero width and height, since BufferedImage rejects
			// zero dimensions.
			BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = newImage.getGraphics();
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
			g.drawImage(image, (w - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, Math.max(0, h / 2 - ClientSwingUtil.ICON_DEFAULT_SIZE * 2), null);
			g.dispose();
			icon = new ImageIcon(newImage);
		}
		button.setBackground(bg);
		return icon;
	}

	/**
	 * True as soon as any area object of the layer has a delivery round on the date; false for a
	 * layer with no area objects. It is protected, so a subclass can change which days can be
	 * picked.
	 */
	protected boolean isValid(Date date) {
		for (AreaObjectModel area: areaLayerModel.iterableAreaObjects()) {
			if (AreaObjectModelUtil.hasDeliveryRound(area, date)) {
				return true;
			}
		}
		return false;
	}
}
