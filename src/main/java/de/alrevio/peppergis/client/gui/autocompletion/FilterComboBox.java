/*
 * A generic Swing combo box whose items are filtered by typed text and drawn by a
 * FilterComboBoxRenderer. setModels replaces the items, with an optional leading null entry, and
 * then calls update. update hands the renderer's text and match methods to
 * ComboBoxFilterDecorator.decorate and passes the decorator's filter-text supplier back to the
 * renderer so the renderer can highlight matches. getModels reads the items back without the null
 * slot.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class FilterComboBox<M> extends JComboBox<M> {
	private static final long serialVersionUID = 1L;

	/**
	 * When true, index 0 always holds a null item meaning "no value", and getModels skips it.
	 */
	private boolean emptyItem;

	FilterComboBoxRenderer<M> renderer;

	public FilterComboBox(boolean emptyItem, FilterComboBoxRenderer<M> renderer) {
		this(null, emptyItem, renderer);
	}

	public FilterComboBox(Iterable<M> models, boolean emptyItem, FilterComboBoxRenderer<M> renderer) {
		this.emptyItem = emptyItem;
		this.renderer = renderer;
		setModels(models);
		update();
	}

	private void update() {
		ComboBoxFilterDecorator<M> decorate = ComboBoxFilterDecorator.decorate(this,
				// to string
				renderer::getStringRepresentation,
				// filter
				renderer::mFilter);
		renderer.setHighlightTextSupplier(decorate.getFilterTextSupplier());
		setRenderer(renderer);
	}

	public void setModels(Iterable<M> models) {
		setModels(models, false);

	}

	@SuppressWarnings("unchecked")
	public void setModels(Iterable<M> models, boolean keepSelection) {
		// The selection is read before removeAllItems clears it, so it can be restored after the
		// refill; a null selection is not restored.
		M selected = keepSelection ? (M) getSelectedItem() : null;
		removeAllItems();
		if (emptyItem) {
			addItem(null);
		}
		if (models != null) {
			for (M m : models) {
				addItem(m);
			}
		}
		if (selected != null) {
			setSelectedValue(selected);
		}
		update();
	}

	public List<M> getModels() {
		int count = getItemCount();
		List<M> models = new ArrayList<>(count);
		// With emptyItem set and 4 items, this reads indices 1 to 3 and returns three models.
		for (int i = emptyItem ? 1 : 0; i < count; i++) {
			models.add(getItemAt(i));
		}
		return models;
	}

	public void setSelectedValue(M m) {
		// A null value with an empty item present clears the selection through index -1 instead of
		// selecting the null row.
		if (m == null && emptyItem) {
			setSelectedIndex(-1);
		} else {
			setSelectedItem(m);
		}

	}

}
