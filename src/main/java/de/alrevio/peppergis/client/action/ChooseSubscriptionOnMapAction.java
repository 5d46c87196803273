/*
 * Lets the user pick subscription markers on the map with the mouse. A double-click opens one
 * dialog listing every subscription found under the cursor. Hover and click use the same radius,
 * and the message for a finished move names the moved subscription's number.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;

public abstract class ChooseSubscriptionOnMapAction extends
		HoverAndMoveableGeoObjectBucketMouseManipulatorAction<SubscriptionLocationObject, ImmutablePoint, SubscriptionModel> {

	private static final long serialVersionUID = -7253814435817055710L;

	private ModelEnviroment modelEnviroment;

	private DateProvider dateProvider;

	public ChooseSubscriptionOnMapAction(
			NavigatorPanel navigatorPanel,
			GeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> bucketsModel,
			ModelEnviroment modelEnviroment,
			boolean moveable,
			DateProvider dateProvider) {
		// The superclass gets the resolved subscriptions title and the bucket model. F12 without
		// modifiers is then set as the action's accelerator key.
		super(
				navigatorPanel,
				10D,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"),
				bucketsModel,
				modelEnviroment,
				moveable);
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		putValue(
				ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
	}

	@Override
	protected Cursor getHoverCursor(Collection<SubscriptionLocationObject> objects) {
		return Cursor.getDefaultCursor();
	}

	/**
	 * The radius is ten times the panel's getUpp() value, and mouseClicked reuses it to find
	 * clicked objects.
	 */
	@Override
	protected double getMindistForHover(int x, int y) {
		return 10D * getNavigatorPanel().getUpp();
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// Only a left-button click with clickCount above one acts. No further filtering is done
		// here, so every found subscription goes into the single dialog.
		if (mouseButton == MouseButton.BUTTON1 && clickCount > 1) {
			Collection<SubscriptionLocationObject> objects = findObjects(x, y,
					getMindistForHover(x, y));
			if (!objects.isEmpty()) {
				List<SubscriptionModel> subscriptions = new ArrayList<>(objects.size());
				// The transformer maps each found location object to its SubscriptionModel, so the
				// dialog receives the models rather than the map objects.
				CollectionUtil.transform(
						objects,
						subscriptions,
						new Transformer<SubscriptionLocationObject, SubscriptionModel>() {
							@Override
							public SubscriptionModel transform(SubscriptionLocationObject input) {
								return input.getModel();
							}
						});

				SubscriptionDialog subscriptionDialog =
						new SubscriptionDialog(
								SwingUtils.findWindowParent(getNavigatorPanel()),
								subscriptions,
								this.modelEnviroment,
								this.dateProvider,
								true,
								true);
				subscriptionDialog.setVisible(true);
			}
		}
	}

	protected abstract Component getParent();

	/**
	 * A null subscription number becomes an empty message argument.
	 */
	@Override
	protected String getMoveTransactionFinishedMessage(SubscriptionModel model) {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.subscription.moved",
				StringUtil.nullToEmpty(model.getSubscriptionNumber()));
	}
}
