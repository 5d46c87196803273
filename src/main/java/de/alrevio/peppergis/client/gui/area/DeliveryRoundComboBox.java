/*
 * Shows the delivery rounds fetched from the tour caller in a combo box, optionally with a leading
 * null entry that stands for "no round". A wrapping renderer shows each round by its name and the
 * null entry as a single space. Callers read the selection with getSelectedDeliveryRound and
 * select by name with setSelectedDeliveryRound. setItems replaces the contents with a list sorted
 * by name.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.util.StringComparator;

import java.awt.Component;
import java.util.Collection;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;

public class DeliveryRoundComboBox extends JComboBox<DeliveryRoundModel> {

	private static final long serialVersionUID = 443176252374246051L;

	public DeliveryRoundComboBox(ModelEnviroment modelEnviroment, boolean withEmpty) {
		super(createDeliveryRoundVector(modelEnviroment, withEmpty));
		// The renderer that was installed first is kept and reused, so cells look as before but
		// receive the round's name (or " ") instead of the model object.
		final ListCellRenderer renderer = this.getRenderer();
		this.setRenderer(new ListCellRenderer<DeliveryRoundModel>() {

			public Component getListCellRendererComponent(JList<? extends DeliveryRoundModel> list,
					DeliveryRoundModel value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value == null) {
					return renderer.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
				} else {
					DeliveryRoundModel deliveryRound = value;
					return renderer.getListCellRendererComponent(list, deliveryRound.getName(), index, isSelected,
							cellHasFocus);
				}
			}
		});
	}

	private static Vector<DeliveryRoundModel> createDeliveryRoundVector(ModelEnviroment modelEnviroment,
			boolean withEmpty) {
		Collection<DeliveryRoundModel> deliveryRounds = modelEnviroment.getAllCaller().getTourCaller()
				.fetchAllDeliveryRounds(false);
		if (withEmpty) {
			// One extra slot is reserved for the null entry, which goes in at index 0 ahead of all
			// fetched rounds.
			Vector<DeliveryRoundModel> vector = new Vector<>(deliveryRounds.size() + 1);
			vector.add(null);
			vector.addAll(deliveryRounds);
			return vector;
		} else {
			return new Vector<>(deliveryRounds);
		}
	}

	public DeliveryRoundModel getSelectedDeliveryRound() {
		// The blank entry and an empty selection both come back as null, because neither is a
		// DeliveryRoundModel.
		Object o = this.getSelectedItem();
		if (o instanceof DeliveryRoundModel) {
			return (DeliveryRoundModel) o;
		} else {
			return null;
		}
	}

	public void setSelectedDeliveryRound(String name) {
		ComboBoxModel<DeliveryRoundModel> model = this.getModel();
		// If no name matches, index 0 is selected, which is the blank entry when one was added at
		// the front.
		int index = 0;
		DeliveryRoundModel deliveryRound;
		for (int i = 0; i < model.getSize(); i++) {
			deliveryRound = model.getElementAt(i);
			if (deliveryRound == null)
				continue;
			// EqualsBuilder compares the names without failing on null, so a null name matches a
			// round whose name is also null.
			EqualsBuilder equalsBuilder = new EqualsBuilder();
			equalsBuilder.append(deliveryRound.getName(), name);
			if (equalsBuilder.isEquals()) {
				index = i;
				break;
			}
		}
		// On an empty model, index 0 is out of range, and JComboBox rejects it with an
		// IllegalArgumentException.
		this.setSelectedIndex(index);
	}

	public void setItems(Collection<DeliveryRoundModel> os, boolean withEmpty) {
		// The old items are removed before the null check, so passing null leaves the box empty.
		super.removeAllItems();
		if (os == null) {
			return;
		}
		if (withEmpty) {
			// The blank entry is added to a copy, not to the caller's collection itself.
			os = new Vector<>(os);
			os.add(null);
		}
		Stream<DeliveryRoundModel> stream = os.stream();
		stream.sorted(new StringComparator<DeliveryRoundModel>(true) {
			@Override
			protected String getString(DeliveryRoundModel o) {
				// The null entry is sorted under an empty string so the comparator always gets a
				// String.
				return o == null ? "" : o.getName();
			}
		}).forEach(o -> {
			addItem(o);
		});
		super.validate();
	}

}
