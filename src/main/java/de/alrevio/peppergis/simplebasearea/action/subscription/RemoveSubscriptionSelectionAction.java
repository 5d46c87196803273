/*
 * Unmarks a given set of subscriptions on the editor panel's subscription renderer, then reports
 * the subscriptions that remain marked to the panel. Constructors taking a single subscription
 * wrap it in a one-element list. Those without a message key use the clear-mark label. Every
 * constructor ends in the first one, which resolves the label and stores both references. When the
 * action runs, removal comes first. The renderer's still-marked location objects are then mapped
 * back to their models and passed to updatePanelAfterMark.
 */
package de.alrevio.peppergis.simplebasearea.action.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

public class RemoveSubscriptionSelectionAction extends AbstractAction {

	private static final long serialVersionUID = 7936946197588927488L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	/**
	 * The caller's collection is stored by reference, so changes the caller makes to it before the
	 * action runs change what gets unmarked.
	 */
	private Collection<SubscriptionModel> subscriptions;

	public RemoveSubscriptionSelectionAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			Collection<SubscriptionModel> subscriptions, String messageKey,
			Serializable... messageArgs) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey,
				messageArgs));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.subscriptions = subscriptions;
	}

	public RemoveSubscriptionSelectionAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			SubscriptionModel subscription, String messageKey,
			Serializable... messageArgs) {
		// One subscription is wrapped in a singleton list, so both forms share one field and one
		// removal path.
		this(baseLayerEditorPanel, Collections.singletonList(subscription),
				messageKey, messageArgs);
	}

	public RemoveSubscriptionSelectionAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			Collection<SubscriptionModel> subscriptions) {
		this(baseLayerEditorPanel, subscriptions, "messages.area.clearMark");
	}

	public RemoveSubscriptionSelectionAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			SubscriptionModel subscription) {
		this(baseLayerEditorPanel, subscription, "messages.area.clearMark");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SubscriptionFilterableMarkerRenderer subscriptionAllRenderer = baseLayerEditorPanel
				.getSubscriptionAllRenderer();
		// Removing first means the marked set read next already excludes these subscriptions.
		subscriptionAllRenderer.removeMarkedSubscriptions(subscriptions);

		Collection<SubscriptionLocationObject> markedObjects = subscriptionAllRenderer
				.getMarkedObjects();

		// The list is presized to the remaining marked count; for example, three marked objects
		// left give a list of three models in the collection's iteration order.
		List<SubscriptionModel> markedSubscriptions = new ArrayList<SubscriptionModel>(
				markedObjects.size());
		for (SubscriptionLocationObject subscriptionLocationObject : markedObjects) {
			markedSubscriptions.add(subscriptionLocationObject.getModel());
		}
		// The panel gets the whole remaining selection rather than the removed items, and an empty
		// list when nothing stays marked.
		baseLayerEditorPanel
				.updatePanelAfterMark(
						AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.SUBSCRIPTIONRENDERER,
						markedSubscriptions);
	}

}
