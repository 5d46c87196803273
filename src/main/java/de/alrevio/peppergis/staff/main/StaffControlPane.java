/*
 * Builds the top strip of the staff screen: a menu bar with edit and display menus, plus an export
 * menu for users with the staff module, shown next to the main pane's day selector. The edit
 * actions open deliverer, area deliverer and applicant dialogs. Once a dialog's doAfterOkDispose
 * hook runs, each new staff model is wrapped by ResourceWrapperFactory, added to the shared
 * bucket, and announced with an INSERT event. The display menu shares one boolean pair with a
 * filter it registers on the bucket, and each check box click flips one element and fires an
 * UPDATE event.
 */
package de.alrevio.peppergis.staff.main;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.dto.exporter.DelivererDataExportType;
import de.alrevio.peppergis.staff.action.ExportPersonalDataAction;
import de.alrevio.peppergis.staff.action.ExportPersonalWageAction;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.gui.ApplicantEditionDialog;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.util.ResourceWrapperFactory;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeEvent.Type;
import org.ralsarix.util.datatypes.Tupel;

public class StaffControlPane extends JPanel {

	private static final long serialVersionUID = -9017185153494575029L;
	
	/**
	 * Supplies the model environment, the parent window for dialogs and the day pane placed in the
	 * centre.
	 */
	private StaffMainPane mainPane;
	/**
	 * Holds the staff wrappers shared with the other staff panes; every action here adds to it and
	 * fires its events.
	 */
	private StaffResourceWrapperBucket bucket;
	
	public StaffControlPane(StaffMainPane mainPane, StaffResourceWrapperBucket bucket) {
		super(new BorderLayout());
		this.mainPane = mainPane;
		this.bucket = bucket;
		initialize();
	}
	
	
	/**
	 * Runs from the constructor after both fields are set, because the menus capture mainPane and
	 * bucket. Each call adds new components and registers another display filter on the bucket.
	 */
	public void initialize() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createEditMenu());
		menuBar.add(createDisplayMenu());
		
		JMenu exportMenu = createExportMenu();
		// createExportMenu returns null for users without the staff module, so the export menu is
		// added only for those who have it.
		if(exportMenu != null) {
			menuBar.add(exportMenu);
		}
		add(menuBar, BorderLayout.WEST);
		add(mainPane.getDayPane(), BorderLayout.CENTER);
		JPanel east = new JPanel();
		// The preferred width of 500 reserves space to the right of the day pane; BorderLayout
		// stretches the height, so the 20 has no visible effect.
		east.setPreferredSize(new Dimension(500, 20));
		add(east, BorderLayout.EAST);
	}
	
	
	
	private JMenu createExportMenu() {
		// The second argument to hasModule is passed as false, and the menu is built only when the
		// check succeeds.
		if(ModelEnviroment.getUserInformation().hasModule(PeppergisModule.STAFF, false)) {
			JMenu menu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export"));
			ModelEnviroment modelEnviroment = mainPane.getModelEnviroment();
			Set<DelivererDataExportType> delivererDataExportTypes = modelEnviroment
					.getAllCaller().getExportCaller().getAvailableDelivererDataExportTypes();
			// The personal data export is offered only when the export caller reports at least one
			// type. The wage export is always added.
			if(!delivererDataExportTypes.isEmpty()) {
				menu.add(new ExportPersonalDataAction(this, modelEnviroment, delivererDataExportTypes));
			}
			menu.add(new ExportPersonalWageAction(this, modelEnviroment));
			return menu;
		}
		return null;
	}


	private JMenu createEditMenu() {
		JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("applicant"));
		edit.add(new JMenuItem(createNewDelivererAction()));
		edit.add(new JMenuItem(createNewAreaDelivererAction()));
		edit.add(new JMenuItem(createApplicantAction()));
		edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return edit;
	}
	
	
	/**
	 * The dialog is constructed and not stored. Its overridden doAfterOkDispose runs the dialog's
	 * own completion first and then registers the deliverer that getDeliverer returns.
	 */
	private Action createNewDelivererAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.new")) {
			
			private static final long serialVersionUID = 7599594958844539563L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ModelEnviroment modelEnviroment = mainPane.getModelEnviroment();
				new DelivererDialog(SwingUtils.findWindowParent(mainPane), modelEnviroment, true, false, DateProvider.NOW_DATE_PROVIDER) {
					
					private static final long serialVersionUID = -8980304385705457995L;

					@Override
					protected void doAfterOkDispose() {
						super.doAfterOkDispose();
						TourResourceWrapper nw = ResourceWrapperFactory.INSTANCE.createWrapper(getDeliverer(), modelEnviroment.getCostCalculator());
						// The wrapper is added to the bucket before the INSERT event is fired, so
						// listeners that read the bucket already find it.
						bucket.addResource(nw);
						bucket.fireValueChangeEvent(new ValueChangeEvent(StaffControlPane.this, ValueChangeEvent.Type.INSERT, nw, null, null));
					}
				};
			}
		};
	}
	
	private Action createNewAreaDelivererAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.new")) {
			
			private static final long serialVersionUID = -6157067085623714645L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ModelEnviroment modelEnviroment = mainPane.getModelEnviroment();
				// Unlike the deliverer dialog, this one receives mainPane itself as its parent
				// instead of the enclosing window.
				new AreaDelivererDialog(mainPane, modelEnviroment, DateProvider.NOW_DATE_PROVIDER, true) {
					
					private static final long serialVersionUID = -4254372056345449339L;

					@Override
					protected void doAfterOkDispose() {
						super.doAfterOkDispose();
						AreaResourceWrapper nw = ResourceWrapperFactory.INSTANCE.createWrapper(getDeliverer(), modelEnviroment.getCostCalculator());
						bucket.addResource(nw);
						bucket.fireValueChangeEvent(new ValueChangeEvent(StaffControlPane.this, ValueChangeEvent.Type.INSERT, nw, null, null));
					}
				};
			}
		};
	}
	
	private Action createApplicantAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("applicant.edition")) {
			
			private static final long serialVersionUID = 6910223474086979270L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null preselection opens the dialog with no staff chosen. The collection of ids
				// that comes back is discarded here.
				openApplicantDialog(null);
			}
		};
	}
	
	
	private JMenu createDisplayMenu() {
		JMenu displayMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.display"));
		// element1: show tour staff, element2: show area staff
		final Tupel<Boolean, Boolean> staffTupel = new Tupel<Boolean, Boolean>(true, true);
		// The first item flips element1 (tour staff). It fires an UPDATE event with the pair as
		// its value, so bucket listeners can re-evaluate the filter registered below.
		JCheckBoxMenuItem mi1 = new JCheckBoxMenuItem(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliOrTech")) {
			
			private static final long serialVersionUID = -3225115763921321442L;

			@Override
			public void actionPerformed(ActionEvent e) {
				staffTupel.setElement1(!staffTupel.getElement1());
				bucket.fireValueChangeEvent(new ValueChangeEvent(StaffControlPane.this, Type.UPDATE, staffTupel, null, null));
			}
		});
		// Selecting the item matches the pair's initial true value. Without this, the check mark
		// and the filter would disagree from the start.
		mi1.setSelected(true);
		displayMenu.add(mi1);
		
		JCheckBoxMenuItem mi2 = new JCheckBoxMenuItem(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1")) {
			
			private static final long serialVersionUID = 7015939783055033047L;

			@Override
			public void actionPerformed(ActionEvent e) {
				staffTupel.setElement2(!staffTupel.getElement2());
				bucket.fireValueChangeEvent(new ValueChangeEvent(StaffControlPane.this, Type.UPDATE, staffTupel, null, null));
			}
		});
		mi2.setSelected(true);
		displayMenu.add(mi2);
		// The filter is always active and ignores the mission argument. For example, unchecking
		// the second item gives (true, false): a TourResourceWrapper passes, an
		// AreaResourceWrapper is rejected, and a wrapper of any other type is rejected whatever
		// the flags are.
		bucket.getFilters().add(new Filter<MissionWrapper, ResourceWrapper<?, StaffFilterOption>>() {

			@Override
			public boolean isActive() {
				return true;
			}

			@Override
			public boolean inFilter(MissionWrapper s, ResourceWrapper<?, StaffFilterOption> t) {
				boolean b = false;
				if(t instanceof TourResourceWrapper) {
					if(staffTupel.getElement1()) {
						b = true;
					}
				} else if(t instanceof AreaResourceWrapper) {
					if(staffTupel.getElement2()) {
						b = true;
					}
				}
				return b;
			}
			
		});
	
		
		displayMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return displayMenu;
	}
	
	/**
	 * The returned set is the same instance that the OK hook fills. It holds (id, model interface)
	 * pairs for the staff that hook registered, once the hook has run.
	 */
	public Collection<Tupel<Long, Class<? extends Model>>> openApplicantDialog(CommonDelivererModel preSelect) {
		final Collection<Tupel<Long, Class<? extends Model>>> result = new HashSet<>();
		Window parent = SwingUtils.findWindowParent(mainPane);
		ApplicantEditionDialog d = new ApplicantEditionDialog(parent, mainPane.getModelEnviroment(), preSelect) {
			
			private static final long serialVersionUID = -1907022493528556371L;

			@Override
			protected void doAfterOkDispose() {
				super.doAfterOkDispose();
				// Each staff model is tested for AreaDelivererModel before DelivererModel. A model
				// of neither type produces no wrapper, no event and no entry in the result.
				super.getStaffs().forEach(o -> {
					ResourceWrapper<?, StaffFilterOption> nw = null;
					if(o instanceof AreaDelivererModel) {
						nw = ResourceWrapperFactory.INSTANCE.createWrapper((AreaDelivererModel)o, modelEnviroment.getCostCalculator());
						result.add(new Tupel<Long, Class<? extends Model>>(nw.getResource().getId(), AreaDelivererModel.class));
					} else if(o instanceof DelivererModel) {
						nw = ResourceWrapperFactory.INSTANCE.createWrapper((DelivererModel)o, modelEnviroment.getCostCalculator());
						result.add(new Tupel<Long, Class<? extends Model>>(nw.getResource().getId(), DelivererModel.class));
					}
					if(nw != null) {
						bucket.addResource(nw);
						// Here the event source is the dialog itself (this inside the anonymous
						// class), whereas the other INSERT events use the control pane.
						bucket.fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.INSERT, nw, null, null));
					}
				});
				
			}
		};
		d.setVisible(true);
		return result;
	}
	
	
}
