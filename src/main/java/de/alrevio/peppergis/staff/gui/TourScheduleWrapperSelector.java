/*
 * Shows tour schedule wrappers in a filterable list with a name filter and a date filter, and can
 * limit the shown rows to planned or unplanned tours. Double-clicking opens the tour settings
 * dialog for the row's tour. Rows can be dragged out as a DefaultTransferable, and drops are
 * accepted only for the schedule wrappers they contain, which are then added to this list.
 * allowDrop narrows the dropped payload to wrappers before fireDrop casts and adds them.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.DateFormatter;

import org.ralsarix.util.datatypes.Tupel;

public class TourScheduleWrapperSelector
		extends MultiInputFilteredListSelector<TourScheduleWrapper> {

	/**
	 * Chooses which tours isAllowed lets through.
	 */
	public static enum AllowedType {
		ALL, PLANNED, UNPLANNED
	}

	private static final long serialVersionUID = -1355839222660516179L;
	private ModelEnviroment modelEnviroment;

	private AllowedType allowedType;
	private CostCalculator costCalculator;

	public TourScheduleWrapperSelector(
			final ModelEnviroment modelEnviroment,
			final Collection<TourScheduleWrapper> data,
			final AllowedType allowedType,
			final int visibleRowCount,
			final CostCalculator costCalculator) {
		super(data, visibleRowCount);
		this.modelEnviroment = modelEnviroment;
		this.costCalculator = costCalculator;
		this.allowedType = allowedType;

	}

	@Override
	protected boolean isAllowed(final TourScheduleWrapper t) {

		// With no allowed type, a null wrapper, or a wrapper without a tour, the row is rejected
		// whatever the type.
		if ( this.allowedType != null
				&& t != null
				&& t.getTour() != null ) {

			TourModel tm = t.getTour();
			switch (this.allowedType) {
			case ALL:
				return true;

			// Planned needs both a deliverer and a planned start time.
			case PLANNED:
				return tm.getDeliverer() != null
						&& tm.getPlannedStartTime() != null;

			// Unplanned is the exact complement of PLANNED; e.g. a tour with a deliverer but no
			// start time counts as unplanned.
			case UNPLANNED:
				return tm.getDeliverer() == null
						|| tm.getPlannedStartTime() == null;

			default:
				return false;

			}
		}
		return false;
	}

	@Override
	protected List<String> getString(final TourScheduleWrapper t) {
		// A null row yields two empty strings; otherwise the tour name and its planned start
		// formatted with DATEFORMAT, which expects a tour on every non-null wrapper.
		String s1 = t == null ? "" : t.getTour().getName();
		String s2 = t == null ? ""
				: ClientFormUtil.dateToString(t.getTour().getPlannedStartTime(),
						ClientFormUtil.DATEFORMAT);

		return CollectionUtil.buildArrayList(s1, s2);
	}

	@Override
	protected Color getTextColor(
			final TourScheduleWrapper t,
			final Date date) {
		Color c = super.getTextColor(t, date);
		// Tours without a planned start override whatever colour the base class chose.
		if ( t.getTour().getPlannedStartTime() == null ) {
			c = PeppergisConstants.TOUR_TIME_NULL;
		}
		return c;
	}

	@Override
	protected void fireMouseDoubleClicked(final TourScheduleWrapper t) {

		// The dialog gets a one-element list holding only this row's tour.
		TourSettingDialog
				.createAndShowGUI(this.modelEnviroment, this,
						CollectionUtil.buildArrayList(t.getTour()),
						this.costCalculator);
	}

	@Override
	protected InputPane createInputPane() {
		Tupel<JTextField, String> t1 =
				new Tupel<>(new JTextField(10), "gui.tour.name");

		// The date filter parses with the same DATEFORMAT used for the date column, so typed dates
		// match the shown text.
		JFormattedTextField
				tt2 =
				new JFormattedTextField(
						new DateFormatter(
								new SimpleDateFormat(ClientFormUtil.DATEFORMAT)));

		Tupel<JTextField, String> t2 = new Tupel<>(tt2, "gui.date.date");

		return createInputPane(t1, t2);
	}

	@Override
	protected void fireDrag(final DragGestureEvent dge) {
		Collection<TourScheduleWrapper>
				os =
				this.selected.isEmpty()
						? this.getSelectedValues(false) :
						this.selected;

		// Every drag is wrapped in a DefaultTransferable holding a HashSet, even for a single
		// item.
		dge.startDrag(DragSource.DefaultMoveDrop,
				new DefaultTransferable(new HashSet<>(os), this));

		this.selected.clear();
		super.fireSelection();
	}

	@Override
	protected DefaultTransferable allowDrop(final DropTargetDropEvent dtde)
			throws UnsupportedFlavorException, IOException {

		// Returning null refuses the drop, which happens when the flavor is unsupported or nothing
		// usable remains.
		DefaultTransferable dt = null;
		Collection<TourScheduleWrapper> tsws = new HashSet<>();

		Transferable
				t = dtde.getTransferable();

		if ( t.isDataFlavorSupported(DefaultTransferable.getDataFlavor()) ) {
			dt = (DefaultTransferable) t.getTransferData(
					DefaultTransferable.getDataFlavor());

			// keep only the tour schedule wrappers of the dropped data
			Object o = dt.getO();
			if ( o instanceof Collection ) {
				for (Object co : (Collection<?>) o) {
					if ( co instanceof TourScheduleWrapper ) {
						tsws.add((TourScheduleWrapper) co);
					}
				}
			}
			// The payload is replaced by the filtered set, so fireDrop only ever sees schedule
			// wrappers; a non-collection payload becomes an empty set and the drop is refused.
			dt.setO(tsws);
		}

		return (tsws.isEmpty() ? null : dt);
	}

	@Override
	protected void fireDrop(
			final DefaultTransferable dt,
			final Point point)
			throws UnsupportedFlavorException, IOException {

		Collection<TourScheduleWrapper> tsws = new HashSet<>();
		// These casts rely on allowDrop having reduced the payload to wrappers.
		for (Object o : (Collection<?>) dt.getO()) {
			tsws.add((TourScheduleWrapper) o);
		}

		this.addData(tsws, false);

		// The source component is asked to repaint within 10 ms so it can show the moved items.
		Component dragSource = dt.getDragSource();
		if ( dragSource != null ) {
			dragSource.repaint(10L);
		}

	}

}
