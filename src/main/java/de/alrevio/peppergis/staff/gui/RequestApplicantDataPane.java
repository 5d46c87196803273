/*
 * Builds a tabbed panel of labelled checkboxes for picking attribute descriptors and deliverer
 * document types. The constructor sorts the descriptors into ungrouped ones and one list per
 * group, then makes one tab for the ungrouped ones, one tab per group, and a final tab of document
 * types for the deliverer's country. Items in the given "already set" sets get a green label, but
 * every checkbox starts unchecked. getSelected reads the checked items back from every attribute
 * tab and from the document tab.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class RequestApplicantDataPane<S extends AttributeValueDescriptorModel, T extends CommonDelivererModel>
		extends JPanel {

	private static final long serialVersionUID = 2181510630418561015L;

	/**
	 * Attribute tabs in the order they were added; getSelected reads every one of them, so it
	 * depends on the constructor having filled the list.
	 */
	private List<AttributeCheckBoxPane> attributePanes;
	private DocumentCheckBoxPane documentPane;

	public RequestApplicantDataPane(final T t,
			final List<S> descriptors,
			final Set<S> alreadySetAttributes,
			final Set<DelivererDocumentType> alreadySetDocumentTypes) {
		super(new BorderLayout());
		this.buildLayout(t, descriptors, alreadySetAttributes,
				alreadySetDocumentTypes);
	}

	private void buildLayout(final T t,
			final List<S> descriptors,
			final Set<S> alreadySetAttributes,
			final Set<DelivererDocumentType> alreadySetDocumentTypes) {

		// Keyed by the group object itself, so descriptors whose groups are equal by
		// equals/hashCode share one tab.
		Map<AttributeGroupModel, List<S>> attributeMap = new HashMap<>();

		List<S> nonGroupAttributes = new LinkedList<>();

		// Each list keeps the order of the incoming descriptors, which becomes the row order
		// inside its tab.
		descriptors.forEach(d -> {

			AttributeGroupModel group = d.getGroup();
			if ( group == null ) {
				nonGroupAttributes.add(d);
			} else {
				List<S> list = attributeMap.get(group);
				if ( list == null ) {
					list = new LinkedList<>();
					attributeMap.put(group, list);
				}
				list.add(d);
			}

		});

		JTabbedPane tab = new JTabbedPane();

		// Capacity is one slot for the ungrouped tab, only if it exists, plus one per group; e.g.
		// two ungrouped descriptors and three groups give 1 + 3 = 4.
		this.attributePanes =
				new ArrayList<>(
						(nonGroupAttributes.isEmpty() ? 0 : 1)
								+ attributeMap.size());

		// The ungrouped tab comes first and is left out when every descriptor has a group.
		if ( !nonGroupAttributes.isEmpty() ) {
			AttributeCheckBoxPane
					attributePane =
					new AttributeCheckBoxPane(nonGroupAttributes,
							alreadySetAttributes);
			this.attributePanes.add(attributePane);
			tab.addTab(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.noA"),
					attributePane);
		}

		// HashMap key order is unspecified, so group tabs are ordered by name, with the id
		// appended as a second key for groups with equal names.
		List<AttributeGroupModel>
				groups =
				attributeMap.keySet().stream()
						.sorted((g1, g2) -> new ComparatorBuilder()
								.append(g1.getName(), g2.getName())
								.append(g1.getId(), g2.getId())
								.compare()).collect(Collectors.toList());

		groups.forEach(g -> {
			AttributeCheckBoxPane attributePane =
					new AttributeCheckBoxPane(attributeMap.get(g),
							alreadySetAttributes);
			this.attributePanes.add(attributePane);
			tab.addTab(g.getName(), attributePane);
		});

		// The country is taken for the current moment, and the offered document types depend on
		// it.
		Country c = DelivererModelUtil.getCountry(t, new Date());
		this.documentPane =
				new DocumentCheckBoxPane(DelivererDocumentType.list(c),
						alreadySetDocumentTypes);
		// The document tab is always added, as the last tab, even when there are no attribute
		// tabs.
		tab.addTab(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.documents"),
				this.documentPane);

		this.add(tab, BorderLayout.CENTER);

	}

	/**
	 * Attributes from all tabs are flattened in tab order; within one tab their order follows the
	 * checkbox map's iteration order, not the row order.
	 */
	public Tupel<Collection<S>, Collection<DelivererDocumentType>> getSelected() {

		List<S>
				attributes =
				this.attributePanes.stream()
						.flatMap(p -> p.getSelected().stream())
						.collect(Collectors.toList());

		return new Tupel<>(attributes, this.documentPane.getSelected());
	}

	/**
	 * Shared layout and selection logic; subclasses only choose the map type and the label text
	 * for each element.
	 */
	private abstract class AbstractCheckBoxPane<X> extends JPanel {

		private static final long serialVersionUID = 3518288013963083650L;

		/**
		 * Maps each element to its checkbox; a duplicate element replaces the earlier entry, so
		 * the first box is still shown but never read.
		 */
		private Map<X, JCheckBox> checkboxMap;

		public AbstractCheckBoxPane(
				final List<X> elements, final Set<X> alreadys) {
			super(new BorderLayout());
			this.buildLayout(elements, alreadys);
		}

		private void buildLayout(final List<X> elements, final Set<X> alreadys) {

			// createMap is called from the constructor chain, so overrides must not rely on
			// subclass fields.
			this.checkboxMap = createMap();

			JPanel panel = new JPanel(new SpringLayout());

			elements.forEach(e -> {

				JLabel label = new JLabel(this.getName(e));
				// elements that are already set are highlighted in green
				boolean alreadySet = alreadys.contains(e);
				if ( alreadySet ) {
					label.setForeground(Color.GREEN);
				}

				panel.add(label);

				JCheckBox box = new JCheckBox();
				// Membership in the already-set set only colours the label; the box is never
				// pre-checked.
				box.setSelected(false);
				panel.add(box);

				this.checkboxMap.put(e, box);

			});

			// One row per element, with label and box as two columns and 5-pixel padding.
			SpringUtilities.makeCompactGrid(panel, elements.size(), 2, 5, 5, 5,
					5);
			// Placing the grid at NORTH keeps it at its preferred height instead of stretching it.
			this.add(panel, BorderLayout.NORTH);
		}

		abstract protected Map<X, JCheckBox> createMap();

		abstract protected String getName(X element);

		/**
		 * The result follows map iteration order: declaration order for the enum map, unspecified
		 * for the hash map.
		 */
		public Collection<X> getSelected() {
			List<X> result = new LinkedList<>();
			this.checkboxMap.forEach((x, b) -> {
				if ( b.isSelected() ) {
					result.add(x);
				}
			});
			return result;
		}

	}

	private class AttributeCheckBoxPane
			extends AbstractCheckBoxPane<S> {

		private static final long serialVersionUID = 7484409680986817390L;

		public AttributeCheckBoxPane(final List<S> descriptors,
				final Set<S> alreadys) {
			super(descriptors, alreadys);
		}

		@Override
		protected Map<S, JCheckBox> createMap() {
			return new HashMap<>();
		}

		@Override
		protected String getName(final S x) {
			// The descriptor's own name is the label, with no message lookup.
			return x.getName();
		}

	}

	private class DocumentCheckBoxPane
			extends AbstractCheckBoxPane<DelivererDocumentType> {

		private static final long serialVersionUID = -4639030038732936654L;

		public DocumentCheckBoxPane(final List<DelivererDocumentType> elements,
				final Set<DelivererDocumentType> alreadys) {
			super(elements, alreadys);
		}

		@Override
		protected Map<DelivererDocumentType, JCheckBox> createMap() {
			// An EnumMap keeps document types in enum declaration order for getSelected.
			return new EnumMap<>(DelivererDocumentType.class);
		}

		@Override
		protected String getName(final DelivererDocumentType x) {
			// Document labels are resolved per enum constant through the message resolver.
			return ModelEnviroment.getMessageResolver()
					.resolveMessageForEnum(x);
		}

	}

}
