/*
 * Shows one schedule entry at a time from a list of AreaPoiScheduleWrapper objects in a modal
 * dialog. Details are read from the wrapper's POI relation and its tour-identifier relation.
 * currentIndex selects the entry. When there is more than one, arrow buttons step through the list
 * with wrap-around and rebuild the content, then call the wrapperChanged hook. Everything is
 * read-only apart from the parcel button. When editable is set and a parcel exists, that button
 * lets the user replace the relation's parcel through a parcel search.
 */
package de.alrevio.peppergis.client.gui.poi.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelSearchDialog;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiScheduleWrapperDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 2748412817413842321L;

	private List<AreaPoiScheduleWrapper> wrappers;
	/**
	 * Index into wrappers of the entry on display. getWrapper, the control panel's counter and
	 * changeWrapper all depend on it.
	 */
	private int currentIndex = 0;
	private ModelBucket modelBucket;
	private boolean editable;

	public AreaPoiScheduleWrapperDialog(List<AreaPoiScheduleWrapper> wrappers,
			ModelBucket modelBucket, boolean editable, Component parent, String title) {
		super(modelBucket.getModelEnviroment(), parent, title,
				Dialog.ModalityType.APPLICATION_MODAL);
		this.wrappers = wrappers;
		this.modelBucket = modelBucket;
		this.editable = editable;
	}

	/**
	 * @see de.alrevio.peppergis.client.gui.common.AbstractCommonDialog#getMainComponent()
	 */
	@Override
	protected Component getMainComponent() {

		// The navigation bar is added to the dialog itself, not to the returned panel, and only
		// for two or more wrappers.
		if (wrappers.size() > 1) {
			add(createControlPanel(), BorderLayout.PAGE_START);
		}

		// identRel may be null. Every field taken from it below then falls back to an empty text,
		// a null text or an unchecked box.
		final AreaPoiScheduleWrapper wrapper = getWrapper();
		final AreaPoiRelationModel rel = wrapper.getPoiRel();
		final AreaTourIdentifierRelationModel identRel = wrapper.getIdentRel();
		JPanel jp = new JPanel(new SpringLayout());

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.area.areaObject")));
		jp.add(new JLabel(AreaObjectModelUtil.getShortcutAndDisplayname(rel.getAreaObject())));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.deliveryRound")));
		jp.add(new JLabel(rel.getDeliveryRound() == null ? ""
				: rel.getDeliveryRound().getName()));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.parcel.parcel")));

		final Tupel<ParcelModel, PriorityLocation> poi = wrapper
				.getParcel(modelBucket);
		final ParcelModel poiParcel = poi.getElement1();
		
		// Uses a single space rather than an empty label when there is no parcel. The priority
		// location's short form is appended in brackets if one is set.
		String s = poiParcel == null ? " " : poiParcel
				.getImportKey();
		s += (poi.getElement2() == null ? ""
				: " (" + poi.getElement2().toShort() + ")");
		JButton poiButton = new JButton(new AbstractAction(s) {
			private static final long serialVersionUID = 6536754450203452855L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// For a STAFF priority the button shows the wrapper's deliverer instead of
				// searching parcels. The date provider is pinned to the wrapper's date.
				if (poi.getElement2() == PriorityLocation.STAFF) {
					new AreaDelivererDialog(AreaPoiScheduleWrapperDialog.this,
					modelEnviroment, wrapper.getDeliverer(), false,
					new DateProvider() {
						public Date getDate() {
							return wrapper.getDate();
						};
					}, false) {
						private static final long serialVersionUID = -2299982976663783210L;
						protected Action[] getAdditionalWestActions() {
							return new Action[0];
						}
					};
				} else {
					Holder<ParcelModel> holder = ParcelSearchDialog.show(
							poiParcel, modelEnviroment,
							AreaPoiScheduleWrapperDialog.this, false);
					// Only a non-null result with a parcel updates the relation. The button text
					// then becomes the import key alone, without the priority suffix.
					if (holder != null && holder.getElement() != null) {
						rel.setParcel(holder.getElement());
						((JButton) e.getSource()).setText(holder.getElement()
								.getImportKey());
					}
				}
			}
		});
		// Disabled without a parcel even in editable mode, so the search is never started from an
		// empty entry.
		poiButton.setEnabled(poiParcel != null && editable);
		jp.add(poiButton);

		// validfrom validtill
		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.validFrom")));
		jp.add(new JLabel(ClientFormUtil.dateToString(rel.getValidFrom(), FormUtil.DATEFORMAT)));
		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.validTill")));
		jp.add(new JLabel(ClientFormUtil.dateToString(rel.getValidTill(), FormUtil.DATEFORMAT)));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.identifier")));
		AreaPoiRelationTourIdentifierModel tourIdentifier = identRel == null ? null
				: identRel.getTourIdentifier();
		jp.add(new JLabel(tourIdentifier == null ? "" : StringUtil
				.nullToEmpty(tourIdentifier.getName())));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.deliverer.deliverer")));
		jp.add(new JLabel(tourIdentifier == null ? "" : DelivererModelUtil
				.getDisplayString(tourIdentifier.getDeliverer())));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.leadTime")
				+ " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.days") + ")"));
		// Missing gap is shown as 0. If there is no tour identifier at all, the label text is
		// null.
		jp.add(new JLabel(tourIdentifier == null ? null : Integer
				.toString(PrimitiveUtil.nullToZero(tourIdentifier.getGap()))));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.stop.sortOrder")));
		Integer sortOrder = identRel == null ? null : identRel.getSortOrder();
		jp.add(new JLabel(sortOrder == null ? "" : sortOrder.toString()));

		jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.areaDeliverer.info")));
		JTextArea info = new JTextArea(rel.getDelivererInformation());
		info.setEditable(false);
		jp.add(info);

		for (WeekdayName wd : WeekdayName.values()) {
			jp.add(new JLabel(wd.getName()));
			// Each case overwrites this starting value. A null from a missing identRel or a
			// missing day flag counts as unchecked through BooleanUtils.isTrue.
			Boolean b = false;
			switch (wd) {
			case D1:
				b = identRel == null ? null : identRel.getMonday();
				break;
			case D2:
				b = identRel == null ? null : identRel.getTuesday();
				break;
			case D3:
				b = identRel == null ? null : identRel.getWednesday();
				break;
			case D4:
				b = identRel == null ? null : identRel.getThursday();
				break;
			case D5:
				b = identRel == null ? null : identRel.getFriday();
				break;
			case D6:
				b = identRel == null ? null : identRel.getSaturday();
				break;
			case D7:
				b = identRel == null ? null : identRel.getSunday();
				break;
			}
			JCheckBox cb = new JCheckBox();
			cb.setSelected(BooleanUtils.isTrue(b));
			cb.setEnabled(false);
			jp.add(cb);
		}

		// Every row is a label followed by its value, so the row count is half the components: ten
		// fixed pairs plus one pair per weekday.
		SpringUtilities.makeCompactGrid(jp, jp.getComponentCount() / 2, 2);

		return jp;
	}

	private JPanel createControlPanel() {
		JPanel controlPanel = new JPanel(new FlowLayout());

		BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
		leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		leftButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -8946496325538682806L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				changeWrapper(-1);
			};
		});
		controlPanel.add(leftButton);

		// Shows the position counted from one, e.g. "2/3" for currentIndex 1 of three wrappers.
		JLabel indexLabel = new JLabel((currentIndex + 1) + "/"
				+ wrappers.size());
		controlPanel.add(indexLabel);

		BasicArrowButton rightButton = new BasicArrowButton(
				BasicArrowButton.EAST);
		rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rightButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -8946496325538682806L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				changeWrapper(1);
			};
		});
		controlPanel.add(rightButton);
		return controlPanel;
	}

	private void changeWrapper(int step) {
		// Wraps around at both ends. With 3 wrappers, stepping -1 from 0 gives 2, and stepping +1
		// from 2 gives 0.
		currentIndex += step;
		if (currentIndex < 0) {
			currentIndex = wrappers.size() - 1;
		} else if (currentIndex > wrappers.size() - 1) {
			currentIndex = 0;
		}
		// The content pane is cleared and rebuilt so getMainComponent runs again for the new
		// wrapper, including a fresh control panel with the updated counter. pack then resizes the
		// dialog to the new content.
		getContentPane().removeAll();
		buildLayout();
		pack();
		wrapperChanged();
	}

	/**
	 * Empty hook, called after each switch to another wrapper.
	 */
	protected void wrapperChanged() {}

	/**
	 * Refreshes every wrapper against the model cache, not just the one shown.
	 */
	protected void refresh() {
		for (AreaPoiScheduleWrapper wrapper : wrappers) {
			wrapper.refreshRek(getModelEnviroment().getModelCache());
		}
	}

	public AreaPoiScheduleWrapper getWrapper() {
		return wrappers.get(currentIndex);
	}

}
