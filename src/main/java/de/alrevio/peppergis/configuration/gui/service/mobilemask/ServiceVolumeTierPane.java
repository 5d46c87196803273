/*
 * Lets a user edit a service's volume tiers, each a volume paired with a discount percentage, as
 * rows in a scrollable stack with "+" and "-" buttons underneath. setValue wraps each of the
 * service's tiers in a VolumeTierContext, and every change to that list goes through fillData,
 * which sorts the tiers by volume and rebuilds the row stack. A row panel is built the first time
 * its tier is shown and reused after that. adaptValuesToModel writes back to the service: it
 * attaches every tier to the service and deletes those whose volume or discount reads as zero.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.service.ServiceVolumeTierModel;
import de.alrevio.peppergis.client.model.service.ServiceVolumeTierModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralsarix.util.datatypes.Holder;

public class ServiceVolumeTierPane extends JPanel implements EditableSubComponent<ServiceModel>{

	private static final long serialVersionUID = -6436853699217429947L;

	/**
	 * The tiers on screen, in ascending volume order as of the last fillData call;
	 * deleteLastVolumeTier depends on that order.
	 */
	private List<VolumeTierContext> volumeTiers = new ArrayList<VolumeTierContext>();

	/**
	 * Refilled by fillData with a header row followed by one row per tier.
	 */
	private JPanel volumeTiersPane;
	
	
	public ServiceVolumeTierPane() {
		super(new BorderLayout());
		buildLayout();

		
	}

	private void buildLayout() {
		JPanel buttonPane = new JPanel(new GridLayout(1,2));
		JButton add = new JButton(new AbstractAction() {

			private static final long serialVersionUID = -1888321482635000913L;

			public void actionPerformed(ActionEvent e) {
				// The new tier has no service until adaptValuesToModel runs; fillData sorts it in
				// among the others and builds its row.
				ServiceVolumeTierModel newVt = new ServiceVolumeTierModelImpl();
				volumeTiers.add(new VolumeTierContext(newVt));
				fillData();
			}
		});
		add.setText("+");
		buttonPane.add(add);
		
		JButton remove = new JButton(new AbstractAction() {

			private static final long serialVersionUID = 5254323115802700256L;

			public void actionPerformed(ActionEvent e) {
				deleteLastVolumeTier();
			}
		});
		remove.setText("-");
		buttonPane.add(remove);

		volumeTiersPane = new JPanel();
		
		BoxLayout boxLayout = new BoxLayout(volumeTiersPane, BoxLayout.Y_AXIS);
		volumeTiersPane.setLayout(boxLayout);
		JScrollPane scrollPane = new JScrollPane(volumeTiersPane);

		// Keeps the scroll area at a usable size when there are few or no rows.
		scrollPane.setPreferredSize(new Dimension(700, 200));

		
		super.add(scrollPane, BorderLayout.CENTER);
		super.add(buttonPane, BorderLayout.SOUTH);

	}

	@Override
	public void setEditable(boolean editable) {
		SwingUtils.setEnable(this, editable);
	}

	@Override
	public boolean isEditable() {
		// Reads only this panel's own enabled flag, not the flags of the text fields inside it.
		return this.isEnabled();
	}

	@Override
	public void clear() {
		// Only drops the contexts and leaves the models alone, unlike deleteLastVolumeTier, which
		// calls delete on the model it removes.
		volumeTiers.clear();
		fillData();
	}

	@Override
	public void setValue(ServiceModel service) {
		// Replaces every context, so all rows are built fresh on the next fillData.
		volumeTiers.clear();
		service.iterableServiceVolumeTiers().forEach(
				vt -> volumeTiers.add(new VolumeTierContext(vt))
		);
		fillData();
	}

	@Override
	public void adaptValuesToModel(ServiceModel service) throws UpdateFailedException {
		// Tiers that fail the check are deleted and removed from the service, but they stay in
		// volumeTiers. For example, volume 500 with discount 0 is dropped, and volume 500 with
		// discount 5 is kept.
		volumeTiers.forEach(tier -> {
			ServiceVolumeTierModel vt = tier.model;
			vt.setService(service);
			if(vt.getService() == null || NumericUtil.getDoubleValue(vt.getDiscount()) == 0 || NumericUtil.getDoubleValue(vt.getVolume()) == 0) {
				vt.delete();
				service.removeServiceVolumeTier(vt);
			}
		});
		
	}

	private void fillData() {
		
		// Sorts with compareTo, so volumes 1000, 200, 500 become 200, 500, 1000. Collections.sort
		// is stable, so tiers with equal volumes keep their order.
		Collections.sort(volumeTiers);
		
		// Only the panel is cleared; contexts keep their row panels, so the rows are re-added as
		// they are, with their current field contents.
		volumeTiersPane.removeAll();
		
        JPanel header = new JPanel(new GridLayout(1, 2));
        
		header.add(new JLabel(
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage("messages.service.volumeTier")));
		header.add(new JLabel(
				ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.default.amountDiscount") + "(%)"));

		// BoxLayout stretches children up to their maximum size, so equal minimum and maximum
		// heights keep the header 30 pixels tall while it fills the width.
		header.setMinimumSize(new Dimension(10, 30));
		header.setMaximumSize(new Dimension(10000, 30));
		volumeTiersPane.add(header);
        
		for (VolumeTierContext dlc : volumeTiers) {
			if (dlc.pane == null) {
				dlc.createPane();
			}
			volumeTiersPane.add(dlc.pane);
		}

		// validate lays out the re-added children; repaint(10) asks for a repaint within 10 ms.
		volumeTiersPane.validate();
		repaint(10);

	}
	
	/**
	 * Removes the largest-volume tier as of the last sort and deletes its model. On an empty list
	 * it only rebuilds the rows.
	 */
	protected void deleteLastVolumeTier() {
		if (volumeTiers != null && !volumeTiers.isEmpty()) {
			VolumeTierContext last = volumeTiers.get(volumeTiers.size() - 1);
			volumeTiers.remove(last);
			last.model.delete();
		}
		fillData();
	}

	/**
	 * Pairs one tier model with its row panel; pane stays null until fillData first shows the
	 * tier.
	 */
	private class VolumeTierContext implements Comparable<VolumeTierContext>{
		
		private ServiceVolumeTierModel model;

		private JPanel pane;

		private VolumeTierContext(ServiceVolumeTierModel model) {
			this.model = model;
		}

		private void createPane() {
			// GridLayout uses the row count of one and derives the columns from the two fields
			// added, so they share the width evenly, like the two header labels.
			pane = new JPanel(new GridLayout(1, 4));
			// A single holder is passed to both fields.
			Holder<ServiceVolumeTierModel> holder = new Holder<>(model);
			

			pane.add(ClientSwingUtil.createParameterTextField(
					10,
					ClientFormUtil.getNumberString(model.getVolume()), 
					true, 
					"Volume", 
					holder, ServiceVolumeTierPane.this));
			pane.add(ClientSwingUtil.createParameterTextField(
					10,
					ClientFormUtil.getNumberString(model.getDiscount()), 
					true, 
					"Discount", holder, ServiceVolumeTierPane.this));

			// Same fixed 30-pixel height as the header, so BoxLayout does not stretch rows
			// vertically.
			pane.setMinimumSize(new Dimension(10, 30));
			pane.setMaximumSize(new Dimension(10000, 30));
			
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(VolumeTierContext other) {
			// Compares the volumes as doubles from NumericUtil; Double.compare returns 0 for equal
			// volumes.
			double d1 = NumericUtil.getDoubleValue(model.getVolume());
			double d2 = NumericUtil.getDoubleValue(other.model.getVolume());
			return Double.compare(d1, d2);
		}

	}
	
}
