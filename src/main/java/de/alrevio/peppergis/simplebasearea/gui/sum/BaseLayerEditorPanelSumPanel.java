/*
 * Shows one sum pane per object kind of the layer being edited, as scrolling tabs, and lets
 * callers select a tab by enum value or ask which tab is shown. The constructor calls buildTabs,
 * which builds either the microcell pane or the area pane depending on the current layer's
 * discriminator, then the five other panes, recording each tab's position in indexMap. setSelected
 * and getSelectedTab translate between Tab values and positions through that map, and
 * areElementsShown asks the pane of the selected tab whether it holds selected objects. Change
 * listeners are passed on to every built pane as well as to the tab pane itself.
 */
package de.alrevio.peppergis.simplebasearea.gui.sum;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.attribute.AreaAttributeValueSumPane;
import de.alrevio.peppergis.simplebasearea.gui.attribute.CustomerAttributeValueSumPane;
import de.alrevio.peppergis.simplebasearea.gui.attribute.LetterAttributeValueSumPane;
import de.alrevio.peppergis.simplebasearea.gui.attribute.MicrocellAttributeValueSumPane;
import de.alrevio.peppergis.simplebasearea.gui.attribute.ObjectionAttributeValueSumPane;
import de.alrevio.peppergis.simplebasearea.gui.attribute.ParcelAttributeValueSumPane;
import de.alrevio.peppergis.simplebasearea.gui.attribute.SubscriptionAttributeValueSumPane;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

/**
 * The object sum panel.
 */
public class BaseLayerEditorPanelSumPanel extends JTabbedPane {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -2830117885654219642L;

	/**
	 * The tab indices.
	 */
	public enum Tab {

		/** The microcell tab. */
		MICRO,
		/** The area tab. */
		AREA,
		/** The parcel tab. */
		PARCEL,
		/** The subscription tab. */
		SUBSCRIPTION,
		/** The letter tab. */
		LETTER,
		/** The customer tab. */
		CUSTOMER,
		/** The objection tab. */
		OBJECTION
	}

	/** The microcell sum pane. */
	private MicrocellAttributeValueSumPane microcellSumPane;

	/** The area sum pane. */
	private AreaAttributeValueSumPane areaSumPane;

	/** The parcel sum pane. */
	private ParcelAttributeValueSumPane parcelSumPane;

	/** The subscription sum pane. */
	private SubscriptionAttributeValueSumPane subscriptionSumPane;

	/** The letter sum pane. */
	private LetterAttributeValueSumPane letterSumPane;

	/** The customer sum pane. */
	private CustomerAttributeValueSumPane customerSumPane;

	/** The objection sum pane. */
	private ObjectionAttributeValueSumPane objectionSumPane;

	/** A map mapping tabs to indices. */
	private Map<Tab, Integer> indexMap;

	/**
	 * Creates the panel.
	 * 
	 * @param baseLayerEditorPanel The base layer panel.
	 */
	public BaseLayerEditorPanelSumPanel(BaseLayerEditorPanel baseLayerEditorPanel) {
		// Tabs stay on one row at the top and scroll instead of wrapping when they do not fit.
		super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		buildTabs(baseLayerEditorPanel);
	}

	/**
	 * Builds the tabs.
	 * 
	 * @param baseLayerEditorPanel The base layer panel.
	 */
	private void buildTabs(BaseLayerEditorPanel baseLayerEditorPanel) {
		// A tab that is not built has no entry here, and setSelected and getSelectedTab rely on
		// that.
		indexMap = new EnumMap<Tab, Integer>(Tab.class);

		// Positions follow insertion order: the first tab gets 0, parcel 1, subscription 2, letter
		// 3, customer 4 and objection 5. Each addTab must be followed by put with the current
		// value and then an increment, or the map drifts from the real tab positions.
		int index = 0;

		// Exactly one of microcellSumPane and areaSumPane is built, and the other field stays
		// null, so MICRO and AREA never both appear in indexMap.
		if (baseLayerEditorPanel.getCurrentAreaLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
			microcellSumPane = new MicrocellAttributeValueSumPane(baseLayerEditorPanel);
			microcellSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.microcell"), microcellSumPane); //$NON-NLS-1$
			indexMap.put(Tab.MICRO, index);
		} else {
			areaSumPane = new AreaAttributeValueSumPane(baseLayerEditorPanel);
			areaSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"), areaSumPane); //$NON-NLS-1$
			indexMap.put(Tab.AREA, index);
		}
		// One increment serves whichever branch ran, so parcel lands at position 1 either way.
		++index;

		parcelSumPane = new ParcelAttributeValueSumPane(baseLayerEditorPanel);
		parcelSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels"), parcelSumPane); //$NON-NLS-1$
		indexMap.put(Tab.PARCEL, index);
		++index;

		subscriptionSumPane = new SubscriptionAttributeValueSumPane(baseLayerEditorPanel);
		subscriptionSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"), subscriptionSumPane); //$NON-NLS-1$
		indexMap.put(Tab.SUBSCRIPTION, index);
		++index;

		letterSumPane = new LetterAttributeValueSumPane(baseLayerEditorPanel);
		letterSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"), letterSumPane); //$NON-NLS-1$
		indexMap.put(Tab.LETTER, index);
		++index;

		customerSumPane = new CustomerAttributeValueSumPane(baseLayerEditorPanel);
		customerSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"), customerSumPane); //$NON-NLS-1$
		indexMap.put(Tab.CUSTOMER, index);
		++index;

		objectionSumPane = new ObjectionAttributeValueSumPane(baseLayerEditorPanel);
		objectionSumPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"), objectionSumPane); //$NON-NLS-1$
		indexMap.put(Tab.OBJECTION, index);
		++index;

		setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.overview"))); //$NON-NLS-1$
	}

	/**
	 * Sets the given tab selected.
	 * 
	 * @param tab The tab.
	 */
	public void setSelected(Tab tab) {
		// A tab missing from the map, such as AREA on a microcell layer, yields null and leaves
		// the selection unchanged.
		Integer index = indexMap.get(tab);

		if (index != null) {
			setSelectedIndex(index);
		}
	}

	/**
	 * @return the microcellSumPane
	 */
	public MicrocellAttributeValueSumPane getMicrocellSumPane() {
		// Null unless the current layer was a microcell layer when the panel was built.
		return microcellSumPane;
	}

	/**
	 * @return the areaSumPane
	 */
	public AreaAttributeValueSumPane getAreaSumPane() {
		// Null when the layer was a microcell layer at build time.
		return areaSumPane;
	}

	/**
	 * @return the parcelSumPane
	 */
	public ParcelAttributeValueSumPane getParcelSumPane() {
		return parcelSumPane;
	}

	/**
	 * @return the subscriptionSumPane
	 */
	public SubscriptionAttributeValueSumPane getSubscriptionSumPane() {
		return subscriptionSumPane;
	}

	/**
	 * @return the letterSumPane
	 */
	public LetterAttributeValueSumPane getLetterSumPane() {
		return letterSumPane;
	}

	/**
	 * @return the customerSumPane
	 */
	public CustomerAttributeValueSumPane getCustomerSumPane() {
		return customerSumPane;
	}

	/**
	 * @return the objectionSumPane
	 */
	public ObjectionAttributeValueSumPane getObjectionSumPane() {
		return objectionSumPane;
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		// Registering on the tab pane reports tab switches, and registering on each pane sends
		// that pane's own changes to the same listener.
		super.addChangeListener(l);
		// The null checks skip the pane of the other layer type, and they also cover any call made
		// before buildTabs has filled the fields.
		if (microcellSumPane != null)
			microcellSumPane.addChangeListener(l);
		if (areaSumPane != null)
			areaSumPane.addChangeListener(l);
		if (parcelSumPane != null)
			parcelSumPane.addChangeListener(l);
		if (subscriptionSumPane != null)
			subscriptionSumPane.addChangeListener(l);
		if (letterSumPane != null)
			letterSumPane.addChangeListener(l);
		if (customerSumPane != null)
			customerSumPane.addChangeListener(l);
		if (objectionSumPane != null)
			objectionSumPane.addChangeListener(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		// Mirrors addChangeListener, so the listener is removed from the tab pane and from every
		// pane it was added to.
		super.removeChangeListener(l);
		if (microcellSumPane != null)
			microcellSumPane.removeChangeListener(l);
		if (areaSumPane != null)
			areaSumPane.removeChangeListener(l);
		if (parcelSumPane != null)
			parcelSumPane.removeChangeListener(l);
		if (subscriptionSumPane != null)
			subscriptionSumPane.removeChangeListener(l);
		if (letterSumPane != null)
			letterSumPane.removeChangeListener(l);
		if (customerSumPane != null)
			customerSumPane.removeChangeListener(l);
		if (objectionSumPane != null)
			objectionSumPane.removeChangeListener(l);
	}

	/**
	 * Are elements shown from the current tab.
	 * 
	 * @return True iff this is the case.
	 */
	public boolean areElementsShown() {
		boolean result = false;
		// getSelectedTab only returns tabs present in indexMap, so whichever case runs has a built
		// pane. A null tab, when nothing is selected, leaves the result false.
		Tab tab = getSelectedTab();
		if (tab != null) {
			switch (tab) {
				case AREA:
					result = !areaSumPane.getSelectedObjects().isEmpty();
					break;
				case LETTER:
					result = !letterSumPane.getSelectedObjects().isEmpty();
					break;
				case MICRO:
					result = !microcellSumPane.getSelectedObjects().isEmpty();
					break;
				case PARCEL:
					result = !parcelSumPane.getSelectedObjects().isEmpty();
					break;
				case SUBSCRIPTION:
					result = !subscriptionSumPane.getSelectedObjects().isEmpty();
					break;
				case CUSTOMER:
					result = !customerSumPane.getSelectedObjects().isEmpty();
					break;
				case OBJECTION:
					result = !objectionSumPane.getSelectedObjects().isEmpty();
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * @return the currently selected sum tab or <code>null</code>
	 */
	public Tab getSelectedTab() {
		// getSelectedIndex gives -1 when no tab is selected, which matches no entry, so null is
		// returned.
		int index = getSelectedIndex();
		Tab tab = null;
		// A reverse lookup by linear scan over at most six entries: for example, position 3 maps
		// to LETTER.
		for (Map.Entry<Tab, Integer> entry : indexMap.entrySet()) {
			if (index == entry.getValue().intValue()) {
				tab = entry.getKey();
				break;
			}
		}
		return tab;
	}

}
