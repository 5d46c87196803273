/*
 * A modeless dialog that shows a legend pane built from a filter pattern setup and keeps two sets
 * of filters: those currently selected and those registered as selected when the legend was built.
 * setFilterPatternSetup creates a FilterPatternLegendPane, gives it every listener registered so
 * far, and swaps it in as the only card of the content pane. Listeners added afterwards are also
 * forwarded to the current pane. The pane calls back into the dialog to add and remove entries, so
 * both sets are state shared between the two classes. When an internal frame is given, the dialog
 * hides while that frame is inactive and reappears on reactivation if it was showing.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.FilterLegendSelectionListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.util.swing.SwingUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A dialog window that displays a legend of a filter pattern and a selection of filters.
 */
public abstract class FilterPatternLegendDialog<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> extends JDialog {

	private static final long serialVersionUID = -2144634658536762842L;

	/**
	 * The content pane uses this card layout; each new setup pane becomes a card and the old one
	 * is removed.
	 */
	private CardLayout cardLayout;
	/**
	 * The scroll pane currently shown, or null before the first setup; it is removed once its
	 * successor is visible.
	 */
	private Component previous;
	/**
	 * Passed to every pane built here; when true the legend entries are check boxes instead of
	 * labels.
	 */
	private boolean markable;

	/**
	 * Starts empty and is changed by the pane through the add and remove methods below; the setter
	 * replaces the reference, so later changes go into the new set.
	 */
	private Set<V> selectedFiltersList;
	/**
	 * Filled by the pane while it builds its layout; getAllFilters returns a copy of it.
	 */
	private Set<V> allInitiallySelectedFilters;

	private FilterPatternLegendPane<T, S, U, V, W, X> filterPatternLegendPane;

	/**
	 * Kept here so that a pane created later by setFilterPatternSetup still receives every
	 * listener.
	 */
	private List<FilterLegendSelectionListener<V>> patternLegendSelectionListeners = new LinkedList<FilterLegendSelectionListener<V>>();

	public FilterPatternLegendDialog(Window parent, String title, boolean markable, JInternalFrame parentIntenalFrame) {
		super(parent, title, Dialog.ModalityType.MODELESS);
		try {
			// A failed read becomes an unchecked exception, so the constructor fails instead of
			// showing a dialog without an icon.
			setIconImage(ImageIO.read(FilterPatternLegendDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		this.markable = markable;
		cardLayout = new CardLayout();
		getContentPane().setLayout(cardLayout);
		// With an empty content pane, pack gives a small size, so a minimum is enforced; e.g. a
		// packed 120 x 40 becomes 200 x 100.
		pack();
		int width = getWidth();
		int height = getHeight();
		setSize(Math.max(200, width), Math.max(100, height));

		SwingUtils.topRightDialog(this, parent);

		selectedFiltersList = new HashSet<V>();
		allInitiallySelectedFilters = new HashSet<V>();
		
		// hide the dialog while the internal frame which the pattern belongs to is
		// deactivated, and show it again on activation if it was visible before
		if (parentIntenalFrame != null) {
			parentIntenalFrame.addInternalFrameListener(new FilterPatternLegendDialogInternalFrameListener());
		}
	}

	/**
	 * Each call builds a new pane, and building it already adds area filters to this dialog's
	 * selected and initial sets; the stored listeners are attached before the pane is shown.
	 */
	public void setFilterPatternSetup(ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup, AbstractLegendPane.SymbolType symbolType, ModelEnviroment modelEnviroment) {
		filterPatternLegendPane = new FilterPatternLegendPane<T, S, U, V, W, X>(symbolType, modelFilterPatternSetup, modelEnviroment, isMarkable(), this);
		for (FilterLegendSelectionListener<V> patternLegendSelectionListener : patternLegendSelectionListeners) {
			filterPatternLegendPane.addPatternLegendSelectionListener(patternLegendSelectionListener);
		}
		createPaneForSetup(filterPatternLegendPane);

	}

	/**
	 * Only drops the reference: the shown component stays, listeners are no longer forwarded, and
	 * isShowDefaultSelected reports false.
	 */
	protected void clearFilterSetupPane() {
		filterPatternLegendPane = null;
	}

	protected void createPaneForSetup(Component component) {

		// Every card uses the same name; because the previous card is removed right after, the
		// layout holds at most one card.
		String cardName = "";
		JScrollPane comp = new JScrollPane(component);
		getContentPane().add(comp, cardName);
		// The new card is shown before the old one is removed, so the layout always has a card to
		// display.
		cardLayout.show(getContentPane(), cardName);
		if (previous != null) {
			getContentPane().remove(previous);
		}

		previous = comp;
		pack();
		int width = getWidth();
		int height = getHeight();
		// Width is clamped to 200..1000 and height kept at least 100; e.g. a packed width of 1400
		// becomes 1000 and 150 becomes 200.
		setSize(Math.min(1000, Math.max(200, width)), Math.max(100, height));
		SwingUtils.topRightDialog(this, getParent());
	}

	public void setSelectedFiltersList(Set<V> selectedFiltersList) {
		this.selectedFiltersList = selectedFiltersList;
	}

	public Set<V> getSelectedFiltersList() {
		return selectedFiltersList;
	}

	public void addToSelectedFiltersList(V selectedFilter) {
		selectedFiltersList.add(selectedFilter);
	}

	/**
	 * Removing a filter that is not in the set leaves the set unchanged.
	 */
	public void removeFromSelectedFiltersList(Model selectedFilter) {
		if (selectedFiltersList.contains(selectedFilter)) {
			selectedFiltersList.remove(selectedFilter);
		}
	}

	public Set<V> getAllInitiallySelectedFilters() {
		return allInitiallySelectedFilters;
	}

	public void setAllInitiallySelectedFilters(Set<V> allInitiallySelectedFilters) {
		this.allInitiallySelectedFilters = allInitiallySelectedFilters;
	}

	public void addToInitialFiltersList(V addedSelectedFilter) {
		allInitiallySelectedFilters.add(addedSelectedFilter);
	}

	/**
	 * Adding the same listener twice registers it twice, since both the dialog and the pane keep
	 * lists.
	 */
	public void addPatternLegendSelectionListener(FilterLegendSelectionListener<V> patternLegendSelectionListener) {
		patternLegendSelectionListeners.add(patternLegendSelectionListener);
		if (filterPatternLegendPane != null) {
			filterPatternLegendPane.addPatternLegendSelectionListener(patternLegendSelectionListener);
		}
	}

	public void removePatternLegendSelectionListener(FilterLegendSelectionListener<V> patternLegendSelectionListener) {
		patternLegendSelectionListeners.remove(patternLegendSelectionListener);
		if (filterPatternLegendPane != null) {
			filterPatternLegendPane.removePatternLegendSelectionListener(patternLegendSelectionListener);
		}
	}

	/**
	 * Returns a new list, so callers may change it without touching the set; its order follows
	 * hash set iteration.
	 */
	public List<V> getAllFilters() {
		return new ArrayList<V>(allInitiallySelectedFilters);
	}

	public Boolean isShowDefaultSelected() {
		// Without a pane the answer is false; with a pane that has no default check box it is
		// true.
		return filterPatternLegendPane == null ? false : (boolean) filterPatternLegendPane.isShowDefaultSelected();
	}

	protected boolean isMarkable() {
		return markable;
	}

	protected List<FilterLegendSelectionListener<V>> getPatternLegendSelectionListeners() {
		return patternLegendSelectionListeners;
	}

	/**
	 * Remembers at deactivation whether the dialog was showing, so activation only reopens a
	 * dialog the user had open.
	 */
	private class FilterPatternLegendDialogInternalFrameListener extends InternalFrameAdapter {

		private boolean wasVisible;

		@Override
		public void internalFrameActivated(InternalFrameEvent e) {
			if (wasVisible) {
				setVisible(true);
			}

		}

		@Override
		public void internalFrameDeactivated(InternalFrameEvent e) {
			// Recorded before hiding, because isVisible is false afterwards.
			wasVisible = isVisible();
			if (wasVisible) {
				setVisible(false);
			}
		}

	}
}
