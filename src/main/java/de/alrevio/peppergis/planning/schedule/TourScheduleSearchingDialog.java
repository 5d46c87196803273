/*
 * Lets the user restrict a tour schedule bucket by tour or by deliverer and reports whether the
 * search was confirmed. A filter registered on the bucket reads the tours and resources fields,
 * where null means no restriction; close fills them from whichever selector is enabled. Selectors
 * start disabled and mostly empty. showDialog supplies the tour and resource lists, lays out the
 * panel and blocks until OK or Cancel hides the modal dialog.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.planning.util.EmptyMissionFilter;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class TourScheduleSearchingDialog extends CommonDialog {

	private static final long serialVersionUID = 368587350447969103L;
	private TourScheduleWrapperBucket scheduleBucket;
	/**
	 * Null means any tour or any resource; set by close and reset to null by clearSelection.
	 */
	private Collection<TourModel> tours = null;
	private Collection<TourResourceWrapper> resources = null;
	private FilteredListSelectorPane<TourModel> tourNameSelector;
	private FilteredListSelectorPane<TourResourceWrapper> resourceNumberSelector;
	private FilteredListSelectorPane<TourResourceWrapper> resourceNameSelector;
	private boolean changed = false;

	public TourScheduleSearchingDialog(final TourScheduleWrapperBucket aScheduleBucket, final Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"), Dialog.ModalityType.APPLICATION_MODAL);
		this.scheduleBucket = aScheduleBucket;

		// A schedule and resource pair is rejected when a resource restriction exists and excludes
		// t, or a tour restriction exists and excludes the schedule's tour; with both null
		// everything passes.
		aScheduleBucket.getFilters().add(new EmptyMissionFilter<TourScheduleWrapper, TourResourceWrapper>() {
			@Override
			public boolean inFilter(final TourScheduleWrapper s, final TourResourceWrapper t) {
				if (TourScheduleSearchingDialog.this.resources != null && !TourScheduleSearchingDialog.this.resources.contains(t)) {
					return false;
				}
				if (TourScheduleSearchingDialog.this.tours != null && !TourScheduleSearchingDialog.this.tours.contains(s.getTour())) {
					return false;
				}
				return true;
			}
		});

		aScheduleBucket.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(final ValueChangeEvent e) {
				// Selection is dropped and both resource selectors are reloaded with the bucket's
				// non-null entries; the tour list is left as it was.
				TourScheduleSearchingDialog.this.clearSelection();
				final List<TourResourceWrapper> ts = TourScheduleSearchingDialog.this.scheduleBucket.getTs().stream().filter((t) -> {
					return t != null;
				}).collect(Collectors.toList());
				TourScheduleSearchingDialog.this.resourceNumberSelector.setValues(ts);
				TourScheduleSearchingDialog.this.resourceNameSelector.setValues(ts);
			}
		});

		super.buildLayout();
		super.pack();

	}

	@Override
	protected Component getMainComponent() {
		// Only the selector whose text field gained focus stays enabled
		final FocusListener focusListener = new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				TourScheduleSearchingDialog.this.tourNameSelector.setEnabled(false);
				TourScheduleSearchingDialog.this.resourceNumberSelector.setEnabled(false);
				TourScheduleSearchingDialog.this.resourceNameSelector.setEnabled(false);
				final JTextField source = (JTextField) e.getSource();
				source.getParent().setEnabled(true);
			}
		};
		final JPanel pane = new JPanel(new SpringLayout());
		final int visibleRowCount = 4;
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.name")));
		// All three selectors start disabled, and this one and the number selector start empty;
		// their contents arrive through showDialog.
		this.tourNameSelector = new FilteredListSelectorPane<TourModel>(Collections.emptySet(), true, visibleRowCount) {
			private static final long serialVersionUID = 4023071512553214439L;

			@Override
			protected String getString(final TourModel t) {
				return StringUtil.getNotNull(t == null ? null : t.getName());
			}

			@Override
			public void setValues(final Collection<TourModel> ts) {
				super.setValues(ts);
			}
		};
		this.tourNameSelector.addFocusListener(focusListener);
		this.tourNameSelector.setEnabled(false);
		pane.add(this.tourNameSelector);

		final List<TourResourceWrapper> ts = this.scheduleBucket.getTs();

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personNumber")));
		this.resourceNumberSelector = new FilteredListSelectorPane<TourResourceWrapper>(Collections.emptySet(), true, visibleRowCount) {
			private static final long serialVersionUID = 1601884430199963016L;

			@Override
			protected String getString(final TourResourceWrapper t) {
				return StringUtil.getNotNull(t == null ? null : t.getResource() == null ? null : t.getResource().getDelivererNumber());
			}

			@Override
			public void setValues(final Collection<TourResourceWrapper> ts) {
				super.setValues(ts);
			}
		};
		this.resourceNumberSelector.addFocusListener(focusListener);
		this.resourceNumberSelector.setEnabled(false);
		pane.add(this.resourceNumberSelector);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personName")));
		// Unlike the number selector, this one starts with the bucket's current resources, though
		// showDialog replaces them.
		this.resourceNameSelector = new FilteredListSelectorPane<TourResourceWrapper>(ts, true, visibleRowCount) {
			private static final long serialVersionUID = 8847361288352557170L;

			@Override
			protected String getString(final TourResourceWrapper t) {
				return StringUtil.getNotNull(t == null ? null : DelivererModelUtil.getName(t.getResource()));
			}

			@Override
			public void setValues(final Collection<TourResourceWrapper> ts) {
				super.setValues(ts);
			}

		};
		this.resourceNameSelector.addFocusListener(focusListener);
		this.resourceNameSelector.setEnabled(false);
		pane.add(this.resourceNameSelector);

		// No grid layout here; showDialog builds it once the lists are filled.
		return pane;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 4059551205186380197L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// changed is set and the dialog hidden only when close accepts.
				if (TourScheduleSearchingDialog.this.close()) {
					TourScheduleSearchingDialog.this.changed = true;
					TourScheduleSearchingDialog.this.setVisible(false);
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 2996248024984937212L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Cancel skips close, so the last accepted tours and resources stay in force.
				TourScheduleSearchingDialog.this.changed = false;
				TourScheduleSearchingDialog.this.setVisible(false);
			}
		};
	}

	@Override
	protected boolean close() {
		// All selectors start disabled and the focus listener leaves at most one enabled, so a
		// search sets at most one of tours and resources; with none enabled both stay null and the
		// filter passes everything.
		this.tours = null;
		if (this.tourNameSelector.isEnabled()) {
			this.tours = new HashSet<>(this.tourNameSelector.getSelectedValues(false));
		}
		this.resources = null;
		if (this.resourceNumberSelector.isEnabled()) {
			// The selector's list is stored as returned, without the copy made for tours.
			this.resources = this.resourceNumberSelector.getSelectedValues(false);
		} else if (this.resourceNameSelector.isEnabled()) {
			this.resources = this.resourceNameSelector.getSelectedValues(false);
		}

		return super.close();
	}

	@Override
	protected Action[] getAdditionalActions() {
		// Clear
		final Action clear = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = 2996248024984937212L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				TourScheduleSearchingDialog.this.clearSelection();
			}
		};

		return new Action[] { clear };
	}

	/**
	 * Leaves no selector enabled and removes both restrictions, so the filter passes every pair.
	 */
	private void clearSelection() {
		this.tourNameSelector.clearSelection();
		this.tourNameSelector.setEnabled(false);
		this.resourceNumberSelector.clearSelection();
		this.resourceNumberSelector.setEnabled(false);
		this.resourceNameSelector.clearSelection();
		this.resourceNameSelector.setEnabled(false);
		this.tours = null;
		this.resources = null;
	}

	public boolean showDialog(final Collection<TourModel> ss, final Collection<TourResourceWrapper> ts) {
		this.tourNameSelector.setValues(ss);
		this.resourceNameSelector.setValues(ts);
		this.resourceNumberSelector.setValues(ts);

		// The panel holds label/selector pairs, so half its component count is the row count:
		// three labels and three selectors give 3 rows of 2 columns.
		final JPanel pane = SwingUtils.findParentWithClass(this.tourNameSelector.getParent(), JPanel.class);
		SpringUtilities.makeCompactGrid(pane, pane.getComponentCount() / 2, 2, //rows, cols
				5, 5, //initX, initY
				5, 5);//xPad, yPad
		// Packing after the grid sizes the dialog to the filled lists; setVisible then blocks
		// until the modal dialog is hidden, and changed holds the outcome.
		super.pack();
		super.center();
		super.setVisible(true);
		return this.changed;
	}

}
