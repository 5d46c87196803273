/*
 * Turns a text field into a deliverer search for a StopFilterEntity. Each insert or removal in the
 * document rebuilds a popup of every deliverer whose display string contains the typed text,
 * ignoring case. Choosing an entry, leaving the field or an action event resolves the text to the
 * deliverer with the same display string, ignoring case. A match becomes the single filtered
 * deliverer unless multi-select is on, and no match clears the filter's deliverers and shows an
 * error message; cancelling the popup restores the display string of the first filtered deliverer.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.common.ScrollablePopupMenu;
import de.alrevio.peppergis.client.gui.common.ScrollablePopupMenuButton;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.tourmanager.listener.AbstractTextComponentListener;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilterDelivererListener extends AbstractTextComponentListener
		implements DocumentListener {

	/**
	 * Searched in order on each keystroke and each resolve, so with duplicate display strings the
	 * first deliverer wins.
	 */
	private List<DelivererModel> allDeliverers;
	private StopFilterEntity filterEntity;
	private boolean multiSelected;
	private ScrollablePopupMenu delivererMenu;

	public FilterDelivererListener(StopFilterEntity filterEntity,
			JTextField delivererField, List<DelivererModel> allDeliverers,
			boolean multiSelected) {
		super(delivererField);
		this.filterEntity = filterEntity;
		this.allDeliverers = allDeliverers;
		this.multiSelected = multiSelected;
	}

	public void insertUpdate(DocumentEvent e) {
		if (this.textComponent.getText().length() >= 1) {
			this.createDelivererPopupMenu(this.textComponent.getText());
		}
	}

	public void removeUpdate(DocumentEvent e) {
		// Any non-empty text rebuilds the popup; clearing the field to empty hides it instead.
		if (this.textComponent.getText().length() > 0) {
			this.createDelivererPopupMenu(this.textComponent.getText());
		} else if (this.delivererMenu != null) {
			this.delivererMenu.setVisible(false);
		}
	}

	public void changedUpdate(DocumentEvent e) {

	}

	@Override
	public void validateAndStoreInput() {
		String inputString = this.textComponent.getText();
		this.setSelectedDeliverer(inputString);
	}

	@Override
	public void focusGainedAction() {

	}

	private void createDelivererPopupMenu(String inputString) {
		// The menu is created once and reused; removeAll below drops the entries of the previous
		// search.
		if (delivererMenu == null) {
			delivererMenu = new ScrollablePopupMenu(new Dimension(480, 100)) {
				private static final long serialVersionUID = 3260787594515396375L;

				protected void firePopupMenuCanceled() {
					Collection<DelivererModel> deliverers = FilterDelivererListener.this.filterEntity
							.getDeliverers();
					String text = null;
					// With no filtered deliverer, text stays null and setText blanks the field.
					if (!deliverers.isEmpty()) {
						text = DelivererModelUtil.getDisplayString(deliverers
								.iterator().next());

					}
					FilterDelivererListener.this.textComponent.setText(text);
					super.firePopupMenuCanceled();
				}
			};
		}

		this.delivererMenu.removeAll();

		for (DelivererModel deliverer : this.allDeliverers) {
			// Substring match ignoring case: typing "ab" lists an entry whose display string is
			// "XAbY".
			if (DelivererModelUtil.getDisplayString(deliverer).toLowerCase()
					.contains(inputString.toLowerCase())) {
				ScrollablePopupMenuButton delivererMenuItem = new ScrollablePopupMenuButton();
				// The action is named with the display string and passes the event's action
				// command to setSelectedDeliverer. A button that reports its label as the command
				// therefore selects exactly that deliverer.
				delivererMenuItem
						.setAction(this.getSelectDelivererModelAction(DelivererModelUtil
								.getDisplayString(deliverer)));
				this.delivererMenu.add(delivererMenuItem);
			}

		}

		// Opens 30 px below the field's top-left corner and hands focus back to the field so
		// typing can continue.
		this.delivererMenu.show(this.textComponent, new Point(0, 30));
		this.textComponent.requestFocus();
	}

	private Action getSelectDelivererModelAction(String name) {
		Action action = new AbstractAction(name) {

			private static final long serialVersionUID = 5430348561567836179L;

			public void actionPerformed(ActionEvent e) {
				FilterDelivererListener.this.setSelectedDeliverer(e
						.getActionCommand());
			}
		};

		return action;
	}

	protected void setSelectedDeliverer(String delivererString) {
		DelivererModel selectedDeliverer = null;
		// Needs the whole display string to match, ignoring case; a partial entry such as "ab"
		// resolves to nothing.
		for (DelivererModel deliverer : this.allDeliverers) {
			if (delivererString.toLowerCase().equals(
					DelivererModelUtil.getDisplayString(deliverer)
							.toLowerCase())) {
				selectedDeliverer = deliverer;
				break;
			}
		}
		if (selectedDeliverer != null) {
			// In multi-select mode a match only updates the text, and the filter keeps its
			// deliverers.
			if (!this.multiSelected) {
				this.filterEntity.setDeliverers(CollectionUtil.buildHashSet(
						selectedDeliverer));
			} 
			this.textComponent.setText(delivererString);
		} else {
			// Empties the filter's existing collection in place rather than replacing it, then
			// shows the resolved error message in the field.
			this.filterEntity.getDeliverers().clear();
			this.textComponent.setText(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.error.noSelectedDeliverer"));
		}

		// Hides the popup after every resolve, matched or not.
		if (this.delivererMenu != null) {
			this.delivererMenu.setVisible(false);
		}
	}

}
