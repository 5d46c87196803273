/*
 * Shows a Swing button that opens a popup of per-attribute filter rows on a layered pane, collects
 * the entered values into the body object and tracks which attributes to show in results. A click
 * builds the popup lazily with generateFilterDetailsPane, places it below the button and toggles
 * it. While it is open, a temporary application-wide mouse listener closes it on an outside click.
 * Every way of closing runs applyFilter, then applyToTableIfChanged. applyFilter rebuilds the
 * applied values from the field widgets and calls the subclass hooks when the body reports a
 * change. invalidatePane discards the popup so the next open rebuilds it from the body's current
 * fields.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quint;
import org.ralsarix.util.datatypes.Tupel;

@SuppressWarnings("incomplete-switch")
public abstract class AbstractAttributeFilterButton<T extends AttributeValueDescriptorModel, S extends StaticChoiceAttributeModel> extends FilterButton {

	private static final long serialVersionUID = -114365927473015941L;
	private AttributeGroupModel group;
	private FiltersBodyAttributes<T> body;
	private JLayeredPane layeredPane;
	private JPanel filterDetailsPane;
	private JCheckBox selectAll;
	private AbstractAction okAction;
	/**
	 * Set by any toggle of a show checkbox and reset by applyToTableIfChanged, so applyToTable
	 * runs only after such a toggle and not after value edits alone.
	 */
	private boolean visibleFieldsChanged = false;
	/**
	 * Button position in layered-pane coordinates where the popup was last placed; each click
	 * compares against it to decide whether to reposition.
	 */
	protected Point drawnButtonPoint;
	/**
	 * Captured during field initialisation, before any filter recolours the button, so applyFilter
	 * can restore these colours once no value is applied.
	 */
	private Color defaultForeground = getForeground();
	private Color defaultBackground = getBackground();

	public AbstractAttributeFilterButton(AttributeGroupModel group, Collection<T> descriptors,
			JLayeredPane layeredPane) {
		super(getGroupName(group), UIManager.getIcon("Table.descendingSortIcon"));
		this.group = group;
		this.body = new FiltersBodyAttributes<>(new ArrayList<>(descriptors));
		this.layeredPane = layeredPane;
		
		this.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is a child of the layered pane, so the button's location is converted
				// from its parent's coordinates into the layered pane's coordinates.
				int x = AbstractAttributeFilterButton.this.getX();
				int y = AbstractAttributeFilterButton.this.getY();
				Point buttonPoint = SwingUtilities.convertPoint(AbstractAttributeFilterButton.this.getParent(), x, y,
						AbstractAttributeFilterButton.this.layeredPane);

				// generateFilterDetailsPane already positions the new popup at buttonPoint, so
				// drawnButtonPoint is set first and the move check below is skipped on the first
				// open.
				if (filterDetailsPane == null) {
					drawnButtonPoint = buttonPoint;
					filterDetailsPane = generateFilterDetailsPane();
				}
				if ((drawnButtonPoint == null) || (!drawnButtonPoint.equals(buttonPoint))) {
					// Button wurde verschoben, Detail-Panel neu positionieren
					filterDetailsPane.setBounds((int) buttonPoint.getX(), (int) buttonPoint.getY() + getHeight(),
							(int) filterDetailsPane.getPreferredSize().getWidth(),
							(int) filterDetailsPane.getPreferredSize().getHeight());
					drawnButtonPoint = buttonPoint;
				}
				// A click on the button opens a closed popup and closes an open one; closing takes
				// the else branch below.
				filterDetailsPane.setVisible(!filterDetailsPane.isVisible());

				if (filterDetailsPane.isVisible()) {
					// shownPane keeps the popup that existed at opening time for hit testing,
					// while the field is re-read to notice that the popup was hidden or discarded
					// by invalidatePane.
					final JPanel shownPane = filterDetailsPane;
					// AWTEventListener bewusst hier lokal angelegt, ist nur temporaer!
					// Schliesst das Detail-Panel bei einem Klick ausserhalb von Panel und Button
					Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
						@Override
						public void eventDispatched(AWTEvent event) {
							if (event instanceof MouseEvent) {
								MouseEvent mEvent = (MouseEvent) event;
								Point mousePointerPoint = mEvent.getPoint();
								// The event point is in the source component's coordinates; it is
								// converted separately into popup and button coordinates so both
								// contains() checks work.
								Point filterDetailsPanePoint = SwingUtilities
										.convertPoint((Component) mEvent.getSource(), mousePointerPoint, shownPane);
								Point filterButtonPoint = SwingUtilities.convertPoint((Component) mEvent.getSource(),
										mousePointerPoint, AbstractAttributeFilterButton.this);
								// If the popup was closed another way (button toggle, Enter,
								// closeDetailsPane, invalidatePane), the listener is still
								// registered and removes itself on the next mouse event.
								if (filterDetailsPane == null || !filterDetailsPane.isVisible()) {
									Toolkit.getDefaultToolkit().removeAWTEventListener(this);
									return;
								}

								// The listener receives every mouse event of the application
								// (MOUSE_EVENT_MASK), so only a click outside both the panel and
								// this button closes and applies.
								if ((mEvent.getID() == MouseEvent.MOUSE_CLICKED) // MouseClicked
										&& (mEvent.getClickCount() > 0) // aber trotzdem nachsehen ob wirklich geclickt wurde
										&& !shownPane.contains(filterDetailsPanePoint) // und zwar nicht innerhalb des Details
										&& !AbstractAttributeFilterButton.this.contains(filterButtonPoint) // und nicht innerhalb des eigenen Buttons
										&& AbstractAttributeFilterButton.this.isExitOnMouseClickAllowed()) {
									shownPane.setVisible(false);
									applyFilter();
									applyToTableIfChanged();

									// The listener removes itself after such a closing outside
									// click, or above once the pane was closed otherwise.
									Toolkit.getDefaultToolkit().removeAWTEventListener(this);
								}
							}
						}
					}, AWTEvent.MOUSE_EVENT_MASK);
				} else {
					// Closed by a second button click: apply without waiting for an outside click.
					applyFilter();
					applyToTableIfChanged();
				}

			}
		});

		// Bound to Enter by addEnterAction; it applies the filter and then hides the popup,
		// leaving listener cleanup to the check in the mouse listener.
		this.okAction = new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.apply")) {
			private static final long serialVersionUID = 2244078186657535544L;

			@Override
			public void actionPerformed(ActionEvent e) {
				applyFilter();
				applyToTableIfChanged();
				filterDetailsPane.setVisible(false);
			}
		};
	}

	/**
	 * A null group yields the localized no-group text, used both as button text and as popup
	 * headline.
	 */
	public static String getGroupName(AttributeGroupModel group) {
		return (group == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noGroup")
				: group.getName());
	}

	/**
	 * wendet die Aenderungen nur dann auf die Tabelle an, wenn sich die
	 * Aktiv-Checkbox eines Feldes geaendert hat
	 */
	private void applyToTableIfChanged() {
		if (visibleFieldsChanged) {
			applyToTable();
			visibleFieldsChanged = false;
		}
	}

	/**
	 * Any field whose isExitBlocked returns true keeps the popup open on an outside click. An
	 * empty field map, as before the first build, allows closing.
	 */
	protected boolean isExitOnMouseClickAllowed() {
		for (Tupel<? extends JPanel, JCheckBox> tupel : getBody().getFieldMap().values()) {
			JPanel panel = tupel.getElement1();

			if (panel instanceof AbstractFilterField) {
				AbstractFilterField filtField = (AbstractFilterField) panel;

				if (filtField.isExitBlocked()) {
					return false;
				}
			}
		}

		return true;
	}

	protected abstract void applyToTable();

	@Override
	protected void paintComponent(Graphics g) {
		// Recomputed on every paint from the current font so the gap tracks the text width; text
		// 40 pixels wide gives a gap of -56.
		setIconTextGap((g.getFontMetrics().stringWidth(getText()) + 16) * -1);
		// The outline is drawn on a copy of the graphics context so its paint setting does not
		// reach the g passed to super; the copy is disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(getBackground());
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
		super.paintComponent(g);

		g2.dispose();
	}

	@Override
	public void invalidatePane() {
		// Nothing to reset before the first build; clear() also reapplies the now empty filter.
		if (filterDetailsPane != null) {
			// Filter zuruecksetzen
			clear();

			// Panel verwerfen, es wird beim naechsten Oeffnen neu erzeugt
			filterDetailsPane.invalidate();
			// Removing and repainting erases the popup; the null field makes the next click
			// rebuild it.
			layeredPane.remove(filterDetailsPane);
			layeredPane.repaint();
			filterDetailsPane = null;
		}

		// Runs even without a popup, so a change in the field list updates the enabled state.
		setButtonEnabled();
	}

	private void setButtonEnabled() {
		// wenn es keine Felder mehr gibt, macht der Button keinen Sinn!
		setEnabled(getBody().getAllFields().size() != 0);
	}

	/**
	 * Builds a four-column GroupLayout: field label, filter widget, an empty column under the
	 * no-value headline, and the show checkbox; element5 is the vertical sequence of rows. The
	 * first row holds the group name, the no-value headline and a folder icon.
	 */
	private JPanel generateFilterDetailsPane() {
		final JPanel panel = new JPanel(new BorderLayout());

		JPanel fieldWrapperPanel = new JPanel(new BorderLayout());

		// das Panel wo die Filter Zeilen drin kommen
		JPanel fieldPanel = new JPanel(null);

		GroupLayout layout = new GroupLayout(fieldPanel);
		fieldPanel.setLayout(layout);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// Feld-Label, Filter-Feld, Nicht-Feld-Label, Checkbox zum Anzeigen

		Quint<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups = new Quint<>(
				layout.createParallelGroup(), layout.createParallelGroup(), layout.createParallelGroup(),
				layout.createParallelGroup(), layout.createSequentialGroup());

		// Horizontales Layout
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(groups.getElement1())
				.addGroup(groups.getElement2()).addGroup(groups.getElement3()).addGroup(groups.getElement4()));

		// Vertikales Layout
		layout.setVerticalGroup(groups.getElement5());

		// Fields without headlines decide whether select-all appears; the list with headlines
		// drives the rows; markedFields preselects the show checkboxes.
		Collection<T> visibleFields = getBody().getVisibleFields(false);
		Collection<T> visibleFieldsWithHeadlines = getBody().getVisibleFields(true);
		Set<?> markedFields = getBody().getFieldsToShowInResult();

		selectAll = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		selectAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});

		JLabel headline = new JLabel(getGroupName(this.group));
		JLabel icon = new JLabel(UIManager.getIcon("FileView.directoryIcon"));

		JLabel noValueHeadline = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noValue"));

		groups.getElement1().addComponent(headline);
		groups.getElement3().addComponent(noValueHeadline);
		groups.getElement4().addComponent(icon);

		groups.getElement5().addGroup(layout.createParallelGroup().addComponent(headline).addComponent(noValueHeadline)
				.addComponent(icon));

		// Select-all appears only for two or more fields; otherwise an unrelated gap stands in its
		// place in the vertical sequence.
		boolean displaySelAll = visibleFields.size() > 1;
		if (displaySelAll) {
			groups.getElement4().addComponent(selectAll);
			groups.getElement5().addComponent(selectAll);
		} else {
			groups.getElement5().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
		}

		for (final T e : visibleFieldsWithHeadlines) {
			JLabel label = new JLabel(e.getName());
			// Headline entries get their label plus empty placeholders and an extra gap after
			// them; other entries get a filter widget and a show checkbox.
			if (!getBody().getHeadlines().containsKey(e)) {
				AbstractFilterField filterField = getFilterField(e);

				// Preselected before the item listener is attached, so the initial state does not
				// set visibleFieldsChanged.
				final JCheckBox checkBoxShow = new JCheckBox("", markedFields.contains(e));
				checkBoxShow.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						visibleFieldsChanged = true;
					}
				});

				filterField.addValueChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Entering a non-empty value checks the show box, but clearing a value
						// never unchecks it; when the state changes, the item listener above marks
						// visibleFieldsChanged.
						checkBoxShow.setSelected(checkBoxShow.isSelected() || ((evt.getNewValue() != null)
								&& !evt.getNewValue().toString().equals("")));
					}
				});

				// These entries are what isExitOnMouseClickAllowed and clear iterate, so they
				// exist only after the popup was built.
				getBody().getFieldMap().put(e, new Tupel<>(filterField, checkBoxShow));

				addRow(groups, layout.createParallelGroup(GroupLayout.Alignment.CENTER), label, filterField, checkBoxShow);
			} else {
				addRow(groups, layout.createParallelGroup(GroupLayout.Alignment.CENTER), label, new JLabel(""),
						new JLabel(""));
				groups.getElement5().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
			}
		}

		fieldWrapperPanel.add(fieldPanel, BorderLayout.CENTER);
		fieldWrapperPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		// Einbauen in Button-Panel
		panel.add(fieldWrapperPanel, BorderLayout.CENTER);

		// MODAL_LAYER keeps the popup above the layered pane's default-layer content.
		layeredPane.add(panel, JLayeredPane.MODAL_LAYER);

		int x = this.getX();
		int y = this.getY();
		Point buttonPoint = SwingUtilities.convertPoint(this.getParent(), x, y, layeredPane);

		// Wenn das Popup ueber den layeredpane geht, dann x-clipping anwenden
		int buttonPanelWidth = (int) panel.getPreferredSize().getWidth();
		// Shifts the popup left when it would overflow the layered pane: button at x=500, popup
		// 300 wide, pane 700 wide gives 500+300-700=100, so the popup starts at 400 and ends at
		// the pane's edge.
		int clippingOffset = Math.max(buttonPoint.x + buttonPanelWidth - layeredPane.getBounds().width, 0);
		panel.setBounds((int) buttonPoint.getX() - clippingOffset, (int) buttonPoint.getY() + getHeight(), buttonPanelWidth,
				(int) panel.getPreferredSize().getHeight());
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		// An empty mouse listener makes the panel itself receive mouse events, so clicks on its
		// empty areas do not reach components below it.
		panel.addMouseListener(new MouseAdapter() {
		});
		// Created hidden; the click action toggles it visible right after this call returns.
		panel.setVisible(false);

		addEnterAction(panel);
		
		// keyListener is not declared in this class; it is attached to the button and to every
		// descendant of the popup so it receives keys wherever focus is inside them.
		addKeyListener(keyListener);
		SwingUtils.findChildrens(panel, Component.class).forEach(o -> {
			o.addKeyListener(keyListener);
		});

		return panel;
	}

	/**
	 * Each row gets its own empty label in the third column so the row lines up under the no-value
	 * headline.
	 */
	private void addRow(Quint<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups,
			GroupLayout.ParallelGroup rowGroup, Component comp1, Component comp2, Component comp3) {
		JLabel label = new JLabel();
		groups.getElement1().addComponent(comp1);
		groups.getElement2().addComponent(comp2);
		groups.getElement3().addComponent(label);
		groups.getElement4().addComponent(comp3);

		rowGroup.addComponent(comp1);
		rowGroup.addComponent(comp2);
		rowGroup.addComponent(label);
		rowGroup.addComponent(comp3);
		groups.getElement5().addGroup(rowGroup);
	}

	/**
	 * Copies the select-all state to every visible field's show checkbox; each change fires the
	 * item listener and so marks visibleFieldsChanged.
	 */
	private void selectAll() {
		Collection<T> fields = getBody().getVisibleFields(false);

		for (T e : fields) {
			getBody().getCheckBox(e).setSelected(selectAll.isSelected());
		}

	}

	@Override
	public void clear() {
		// Null until the popup has been built once.
		if (selectAll != null) {
			selectAll.setSelected(false);
		}

		Map<T, Tupel<? extends JPanel, JCheckBox>> fieldMap = getBody().getFieldMap();

		for (Map.Entry<T, Tupel<? extends JPanel, JCheckBox>> e : fieldMap.entrySet()) {
			Tupel<? extends JPanel, JCheckBox> tupel = e.getValue();

			((AbstractFilterField) tupel.getElement1()).clear();
			tupel.getElement2().setSelected(false);
		}
		// der Details-Pane ist letztendlich egal ob sichtbar oder nicht, auf jedenfall
		// muss ein applyFilter aufgerufen werden!
		if (filterDetailsPane != null) {
			// Without a built popup there are no field widgets to read.
			applyFilter();
		}
	}

	/**
	 * Rebuilds the applied values from scratch. Only fields with non-blank text contribute; string
	 * values are trimmed and blank ones dropped, so "  abc " is stored as "abc". Show checkboxes
	 * are synced into fieldsToShowInResult.
	 */
	private void applyFilter() {
		Collection<T> fields = getBody().getVisibleFields(false);

		getBody().clear();

		for (T f : fields) {
			if (!StringUtil.isBlank(((AbstractFilterField) getBody().getFilterField(f)).getText())) {
				Object value = ((AbstractFilterField) getBody().getFilterField(f)).getValue();

				if (value instanceof String) {
					String string = (String) value;
					if (StringUtil.isBlank(string)) {
						value = null;
					} else {
						value = string.trim();
					}
				}

				if (value != null) {
					getBody().put(f, value);
				}
			}

			if (getBody().getCheckBox(f).isSelected()) {
				getBody().getFieldsToShowInResult().add(f);
			} else {
				getBody().getFieldsToShowInResult().remove(f);
			}
		}

		// Blue text on darker cyan marks that at least one filter value is applied.
		if (getBody().getAppliedDataMap().isEmpty()) {
			setForeground(defaultForeground);
			setBackground(defaultBackground);
		} else {
			setForeground(Color.BLUE);
			setBackground(Color.CYAN.darker());
		}

		// The hooks run only when the body reports a change, and clearChanged stops repeated
		// applies without edits from notifying again.
		if (getBody().hasChanged()) {
			updateFilterDisplayTextField(null);

			getBody().clearChanged();

			if (setApplyButtonEnabled()) {
				emphasizeSearch();
			} else {
				deemphasizeSearch();
			}
		}
	}

	protected abstract void emphasizeSearch();

	protected abstract void deemphasizeSearch();

	/**
	 * prueft ob der Apply-Button aktiviert werden soll, wird in applyFilter()
	 * immer aufgerufen wenn was geaendert wurde
	 */
	protected abstract boolean setApplyButtonEnabled();

	protected abstract void updateFilterDisplayTextField(Integer displayValue);

	@SuppressWarnings("incomplete-switch")
	private AbstractFilterField getFilterField(T descriptor) {
		// Value types not listed here yield null.
		switch (descriptor.getAttributeValueType()) {
		case BOOLEAN:
			return new BooleanFilterField();
		case STATIC_CHOICE:
			return new AttributeStaticChoiceFilterField<>(descriptor);
		case DATE:
			return new DateRangeFilterField();
		case FLOAT:
			return new FloatRangeFilterField();
		case INTEGER:
			return new IntegerRangeFilterField();
		case STRING:
			return new FilterTextField();
		case TIME:
			return new DurationRangeFilterField(true, true, true);
		}

		return null;
	}

	/**
	 * Static-choice values are replaced by their id; other non-null values are cast to
	 * Serializable, and null values are skipped.
	 */
	public Map<T, Serializable> getValues() {
		Map<T, Serializable> result = new HashMap<>();
		Map<T, Object> values = getAppliedDataMap();
		values.forEach((t, v) -> {
			if (v != null) {
				Serializable value;
				
				if (v instanceof StaticChoiceAttributeModel) {
					StaticChoiceAttributeModel staticChoiceValueItem = (StaticChoiceAttributeModel) v;
					value = staticChoiceValueItem.getId();
				} else {
					value = (Serializable) v;
				}
				result.put(t, value);
			}
		});

		return result;
	}

	public FiltersBodyAttributes<T> getBody() {
		return body;
	}

	@Override
	public void setSelectAll(boolean selected) {
		// Builds the popup hidden if needed so the checkboxes exist; it applies the filter but
		// does not call applyToTable.
		if (filterDetailsPane == null) {
			filterDetailsPane = generateFilterDetailsPane();
		}

		selectAll.setSelected(selected);
		selectAll();

		applyFilter();
	}

	@Override
	public void closeDetailsPane() {
		// Acts only on a visible popup, running the same apply sequence as an outside click.
		if (filterDetailsPane != null) {
			if (filterDetailsPane.isVisible()) {
				filterDetailsPane.setVisible(false);
				applyFilter();
				applyToTableIfChanged();
			}
		}
	}

	private void addEnterAction(JPanel panel) {
		// WHEN_IN_FOCUSED_WINDOW triggers okAction on Enter anywhere in the focused window, not
		// only when a popup child has focus.
		panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "enterAction");
		panel.getActionMap().put("enterAction", okAction);
	}

	@Override
	public Set<T> getAppliedDataKeys() {
		return getBody().getAppliedDataKeys();
	}

	@Override
	public Map<T, Object> getAppliedDataMap() {
		return getBody().getAppliedDataMap();
	}

	@Override
	public Set<T> getFieldsToShowInResult() {
		return getBody().getFieldsToShowInResult();
	}

	protected Collection<T> getDescriptors() {
		return getBody().getAllFields();
	}

}
