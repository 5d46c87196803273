/*
 * Builds a stop view with a search pane on top and, below it, bottom tabs holding the stop list
 * pane and a details StopPane. Selecting a stop in the search pane fills the details pane and sets
 * whether it is editable. The details pane adds an edit button that opens the stop's parcel,
 * enabled only when the pane is editable and a read check passes. Application messages trigger a
 * model refresh on REFRESH_MODELS and are then always passed to the stop list pane, whose answer
 * is returned.
 */
package de.alrevio.peppergis.market2.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopPane;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopPane;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchPane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import org.ralsarix.util.datatypes.Tripel;

public class Market2StopGui extends JPanel {

	private static final long serialVersionUID = -4254256841943553264L;

	private ModelEnviroment modelEnviroment;

	private Market2StopPane market2StopTab;
	
	private StopPane stopPane;

	public Market2StopGui(
		final ModelEnviroment modelEnvironment,
		final JLayeredPane layeredPane, final PeppergisModule module
	) {
		super(new BorderLayout());

		// Set before buildLayout, which passes it to both panes and which the anonymous StopPane
		// reads.
		this.modelEnviroment = modelEnvironment;

		buildLayout(layeredPane, module);
	}

	private void buildLayout(
		final JLayeredPane layeredPane, final PeppergisModule module
	) {
		// Tabs sit at the bottom and wrap into extra rows when they do not fit.
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
		market2StopTab = new Market2StopPane(modelEnviroment, layeredPane, module);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"), market2StopTab);

		// This subclass adds an edit button that opens the stop's parcel. setEditable reads
		// editAction and buttonEdit, which are only assigned in getAdditional, so getAdditional
		// must have run before any call to setEditable.
		stopPane = new StopPane(modelEnviroment, true, true) {
			private Action editAction;
			private JButton buttonEdit;
			@Override
			protected Tripel<Component, Boolean, Boolean> getAdditional() {
				editAction = new AbstractAction (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Opens whatever parcel the pane holds when the button is clicked, not the
						// one present when the action was built.
						DataManagerAccess.showModel(ModelEnviroment.getDesktopClientApplication(), getParcel());
					}
				};
				buttonEdit = new JButton (editAction);
				
				JPanel pane = new JPanel(null);
				GroupLayout layout = new GroupLayout(pane);
				pane.setLayout(layout);
				pane.setBorder(BorderFactory.createLineBorder(Color.black));
				layout.setAutoCreateContainerGaps(true);
				// The button keeps its preferred width at the left; the gap after it may grow up
				// to Integer.MAX_VALUE and takes all extra width.
				layout.setHorizontalGroup(
					layout.createSequentialGroup ()
						.addComponent(buttonEdit)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
				);

				layout.setVerticalGroup(
					layout.createParallelGroup()
						.addComponent(buttonEdit)
				);
				
				return new Tripel<>(pane, true, true);
			}

			@Override
			public void setEditable(boolean b) {
				super.setEditable(b);
				ParcelModel parcel = getParcel();
				// The button is enabled only when the pane is editable, a parcel is present and
				// the read check for the DATE_MANAGER module passes. The check receives a
				// one-element list, so element 0 is the result for this parcel. The location pane
				// enables the button itself, so the button is set as well as its action.
				boolean parcelEditable = b && (parcel != null) && 
					Market2StopGui.this.modelEnviroment.getAllCaller().getCommonCaller().checkModelForRead(
					Collections.singletonList(parcel), 
					PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER)
				).get(0);
				editAction.setEnabled(parcelEditable);
				buttonEdit.setEnabled(parcelEditable);
			}

		};
		// Starts read-only, which also disables the edit button, until a stop is selected.
		stopPane.setEditable(false);
		
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.details"), stopPane);

		add(tabbedPane, BorderLayout.CENTER);

		final Market2StopSearchPane market2StopSearchPane = market2StopTab.getMarket2StopSearchPane();
		// Swing gives a component only one parent, so this places the search pane above the tabs
		// and removes it from any container that held it before.
		add(market2StopSearchPane, BorderLayout.NORTH);
		market2StopSearchPane.addSelectionChangedListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A null selection clears the details and locks them; otherwise editability comes
				// from StopModelUtil.isEditable for that stop, so a stop it rejects is shown
				// read-only.
				StopModel stop = market2StopSearchPane.getSelectedStop();
				if (stop == null) {
					stopPane.clear();
					stopPane.setEditable(false);
				}
				else {
					boolean editable = StopModelUtil.isEditable(stop);
					stopPane.setEditable(editable);
					stopPane.setValue(stop);
				}
			}
		});
	}
	
	/**
	 * Every message reaches market2StopTab, whose result is returned; REFRESH_MODELS only adds a
	 * refresh before that.
	 */
	public boolean consumeApplicationMessage(final ApplicationMessage<?> message) {
		
		switch (message.getMessage()) {
		case REFRESH_MODELS:
			final Map<Class<? extends Model>, Collection<Long>> idMap =
				(Map<Class<? extends Model>, Collection<Long>>) message.getPayload();
			// The payload maps model classes to ids; ModelUtil.refreshModelsRek reloads them with
			// the flag true before the tab sees the same message.
			ModelUtil.refreshModelsRek(idMap, modelEnviroment, true);
			break;
		}
		
		return market2StopTab.consumeApplicationMessage(message);
	}

	public Collection<StopModel> getSelectedStops() {
		// Delegates straight to the list tab; the details pane plays no part.
		return market2StopTab.getSelectedModels();
	}


	public void afterClosing() {
		market2StopTab.afterClosing();
	}
}
