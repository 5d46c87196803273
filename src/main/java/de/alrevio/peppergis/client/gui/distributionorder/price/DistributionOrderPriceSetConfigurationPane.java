/*
 * A Swing panel that lists price sets, each shown by its valid-from date, next to a detail pane
 * for the selected set. Subclasses supply the detail pane and the model calls, such as fetching,
 * creating and deleting sets, through abstract hooks; an anonymous DistributionOrderPriceContext
 * forwards to the same hooks. Selecting an entry calls refresh, which reloads the sets from the
 * model when canPricesChange allows it and then passes the definition, owner object and selection
 * to the detail pane. New sets, blank or copied from the selection, get a valid-from day that no
 * other set in the list uses.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceSetModelInterface;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Configuration Pane for price sets for orders
 */
public abstract class DistributionOrderPriceSetConfigurationPane<S extends DistributionOrderPriceModelInterface,T extends DistributionOrderPriceAmountDiscountModelInterface,V extends DistributionOrderPriceSetModelInterface,U,W> extends JPanel {

	private static final long serialVersionUID = 7877362547181649620L;

	/**
	 * Owner of the listed sets; refresh sets it, and it is passed to createPriceSet for new sets.
	 */
	private U currentIdObject;

	private AbstractEditableJListWithEditPane<V> setList;

	private Action copyAction;

	/**
	 * Set by setEditable and read by the selection listener, so the copy action stays disabled on
	 * a read-only pane.
	 */
	private boolean editable =true;

	private DistributionOrderPriceContext<S,V,U> priceContext;

	private DistributionOrderPriceConfigurationPane<S,T,V,U,W> distributionOrderPriceConfigurationPane;

	private ModelEnviroment modelEnviroment;

	/**
	 * The selection listener calls refresh, so any selection event raised while refresh runs
	 * returns at once instead of recursing.
	 */
	private boolean refreshLock = false;
	
	/**
	 * create new pane for the price sets.
	 */
	public DistributionOrderPriceSetConfigurationPane(ModelEnviroment modelEnviroment,PriceDistributionOrderConfigurationContext context) {
		this(modelEnviroment, context, false);
	}
	
	/**
	 * create new pane for the price sets.
	 */
	public DistributionOrderPriceSetConfigurationPane(ModelEnviroment modelEnviroment,PriceDistributionOrderConfigurationContext context, boolean immediateChange) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		
		buildLayout(modelEnviroment, context, immediateChange);
	}
	

	private void buildLayout(ModelEnviroment modelEnviroment,PriceDistributionOrderConfigurationContext context, boolean immediateChange) {
		// Both overrides forward to this pane's abstract hooks, so the context and the list read
		// sets and prices the same way.
		priceContext = new DistributionOrderPriceContext<S,V,U>(modelEnviroment) {
			@Override
			protected Iterable<S> getPricesFromSet(V set) {
				return DistributionOrderPriceSetConfigurationPane.this.getPricesFromSet(set);
			}

			@Override
			protected Collection<V> fetchPriceSets(ModelEnviroment modelEnviroment, U idObject) {
				return DistributionOrderPriceSetConfigurationPane.this.fetchPriceSets(idObject);
			}};
		
		
		copyAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.copy")) {
			private static final long serialVersionUID = 3183401758396290531L;

			public void actionPerformed(ActionEvent e) {
				// With immediateChange, creating and inserting the copy run as one undo
				// transaction.
				if (immediateChange) {
					modelEnviroment.getUndoManager().startTransaction();
				}
				V newSet = createNewSet(true);
				if (newSet!=null) {
					int i = getInsertIndex(newSet);
					setList.addElement(newSet, i);
				}
				if (immediateChange) {
					modelEnviroment.getUndoManager().finishTransaction("");
				}
			}};
		
		// The detail pane is assigned before the list is built, because createEditComponent
		// returns this field.
		this.distributionOrderPriceConfigurationPane = createDistributionOrderPriceConfigurationPane(modelEnviroment, context, priceContext, immediateChange);
		
		this.setList = new AbstractEditableJListWithEditPane<V>(modelEnviroment, immediateChange, true, true, false) {
			
			private static final long serialVersionUID = -6172425772322191689L;

			@Override
			protected EditableSubComponent<V> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return distributionOrderPriceConfigurationPane;
			}

			@Override
			protected void remove(V t) {
				delete(t);
			}

			@Override
			protected String getStringRepresentation(V t) {
				// Dates are formatted with FormUtil.DATEFORMAT; the empty-string argument is
				// passed along with them.
				return FormUtil.dateToString(t.getValidFrom(), FormUtil.DATEFORMAT, "");
			}

			@Override
			protected Tupel<V, Integer> createNewElement() {
				// Returns null when the date dialog is cancelled; otherwise it pairs the set with
				// its sorted position.
				V newSet = DistributionOrderPriceSetConfigurationPane.this.createNewSet(false);
				if (newSet!=null) {
					int i = getInsertIndex(newSet);
					return  new Tupel<V, Integer>(newSet, i);
				}
				return null;
			}

			@Override
			protected List<Action> getAdditionalEastActions() {
				List<Action> result = new LinkedList<Action>(super.getAdditionalEastActions()) ;
				result.add(copyAction);
				return result;
			}

			@Override
			protected boolean isRemoveAble(V t) {
				// A set can be removed only if the base class allows it and it starts today or
				// later; a set that began yesterday is kept.
				Date now = new Date();
				return super.isRemoveAble(t) && (TimeUtil.isSameDay(t.getValidFrom(), now) || t.getValidFrom().getTime()>now.getTime());
			}


			};
			
		add(this.setList, BorderLayout.CENTER);
		

		this.setList.addSelectionListener(new ListSelectionListener() {
			
			
			public void valueChanged(ListSelectionEvent e) {
				V v = setList.getSelectedElement();
				// Copying needs both an editable pane and a selected set to copy from.
				boolean b = editable && v!=null;
				
				copyAction.setEnabled(b);
				
				refresh(createCurrentDefinition(), currentIdObject, v);
				
			}
		});
		
		
	}

	protected abstract W createCurrentDefinition();

	protected abstract DistributionOrderPriceConfigurationPane<S,T,V,U,W> createDistributionOrderPriceConfigurationPane(ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext context, DistributionOrderPriceContext<S,V,U> priceContext,
			boolean immediateChange);

	protected abstract Collection<V> fetchPriceSets(U idObject);

	
	protected U getIdObject() {
		return currentIdObject;
	}
	
	protected abstract Iterable<S> getPricesFromSet(V set);

	
	protected abstract void beforeDeletePriceSet(V set);

	
	protected abstract V createPriceSet(U idObject);

	/**
	 * close the list
	 */
	public void close() {
		 setList.close();
	}
	

	/**
	 * Asks for the valid-from date of a new price set and creates it, optionally copying
	 * the prices and discounts of the selected set.
	 */
	private V createNewSet(boolean copy) {
		V selected = setList.getSelectedElement();
		Date now = new Date();
		// The proposed date starts from now with no selection, or from the selected set's date
		// moved by TimeUtil.add; a result before now is raised to now.
		Date date = selected==null?now:TimeUtil.add(selected.getValidFrom(), 6, 1);
		if (date.getTime()<now.getTime()) {
			date = now;
		}
		List<V> priceSets = setList.getElements();
		

		
		// Each set whose valid-from falls on the proposed day moves the proposal on by
		// TimeUtil.add, and the scan stops at the first set that starts later. The result depends
		// on the list's order.
		Iterator<V> iter = priceSets.listIterator();
		while (iter.hasNext()) {
			V iv = iter.next();
			Date validFrom = iv.getValidFrom();
			if (TimeUtil.isSameDay(validFrom, date)) {
				date = TimeUtil.add(date, 6, 1);
			} else if (validFrom.getTime() > date.getTime()) {
				break;
			}
		}

		
		// Days are compared as TimeUtil date triples, so two sets on the same day with different
		// times still clash; the picker refuses every day already taken.
		final Set<Tripel<Integer,Integer,Integer>> unallowedDates = priceSets.stream().map(iv -> TimeUtil.getDateTripel(iv.getValidFrom())).collect(Collectors.toSet());
		
		Date selectedDate = CalendarDatePicker.askForDate(this,
				new String[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")
					},
				Collections.<Date> emptyList(), now, null, date, new CalendarGui.DateEnabledChecker() {
		
					@Override
					public boolean isDateAllowed(Date date) {
						return !unallowedDates.contains(TimeUtil.getDateTripel(date));
					}
				});

		
		// A null date means the dialog was cancelled; no set is created and null is returned.
		if (selectedDate != null) {
			
			V newV = createPriceSet(getIdObject());
			
			newV.setValidFrom(selectedDate);
			
			// Prices and discounts are copied before the set is registered with the price context.
			if (copy) {
				// Add prices
				addPricesAndDiscounts(newV, selected);
			}
			
			priceContext.addPriceSet(newV,getIdObject());
			return newV;
		}
		return null;
	}

	private void addPricesAndDiscounts(V newV, V selected) {
		if (selected != null) {
			// Each price and each discount of the selected set is rebuilt through the detail
			// pane's factory methods for the new set, field by field; nothing is copied when there
			// is no selection.
			selected.iterablePrices().forEach(p -> {
					S s = distributionOrderPriceConfigurationPane.createDistributionOrderPrice(newV);
					s.setAreaLayer(p.getAreaLayer());
					s.setFormat(p.getFormat());
					s.setMaxWeight(p.getMaxWeight());
					s.setOrderPriceType(p.getOrderPriceType());
					s.setPrice(p.getPrice());
					s.setProduct(p.getProduct());
			});
			
			selected.iterableDiscounts().forEach(d -> {
				T t = distributionOrderPriceConfigurationPane.createDistributionOrderPriceAmountDiscount(newV);
				t.setAreaLayer(d.getAreaLayer());
				t.setDiscount(d.getDiscount());
				t.setFormat(d.getFormat());
				t.setMinAmount(d.getMinAmount());
				t.setOrderPriceType(d.getOrderPriceType());
				t.setProduct(d.getProduct());
				
			});
		}
	}

	

	/**
	 * Refresh the pane
	 */
	public void refresh(W w, U idObject, V v) {
		if (refreshLock) return;
		
		refreshLock = true;
		
		currentIdObject = idObject;
		
		if (canPricesChange()) {
			// Sets are sorted by the epoch milliseconds of their valid-from dates, with v2 given
			// to the comparator before v1.
			List<V> priceSets  = fetchPriceSets(idObject).stream().sorted((v1,v2) -> new ComparatorBuilder().append(v2.getValidFrom().getTime(), v1.getValidFrom().getTime()).compare()).collect(Collectors.toList());
			
			List<V> setPriceSets = setList.getElements();
			// A different count means a change; with equal counts the lists are compared pair by
			// pair with EqualsBuilder, and the first mismatch counts as a change.
			boolean changed = priceSets.size()!=setPriceSets.size();
			
			if (!changed) {
				Iterator<V> iter = priceSets.iterator();
				for (V i : setPriceSets) {
					if (!new EqualsBuilder().append(i, iter.next()).isEquals()) {
						changed = true;
						break;
					}
				}
			}
			
			if (changed) {
				// Prices has changed....
				setList.setElements(priceSets);
				// After the list is replaced, the old selection may no longer be shown, so the
				// detail pane is refreshed with no set.
				v = null;
			}
		}
		
		

		// The detail pane is refreshed on every call, even when the list was not reloaded.
		distributionOrderPriceConfigurationPane.refresh(w, idObject, v);
		
		// Unlock only after both refresh steps, so events fired during setElements are ignored.
		refreshLock = false;
		
	}

	protected abstract boolean canPricesChange();

	/**
	 * set editable
	 * @param b
	 */
	public void setEditable(boolean b) {
		editable = b;
		setList.setEditable(b);
		distributionOrderPriceConfigurationPane.setEditable(b);
		
		// This follows the selection listener's rule, so the copy action matches the new editable
		// state at once.
		boolean a = b && setList.getSelectedElement()!=null;
		
		
		copyAction.setEnabled(a);
		
		
	}

	
	private void delete(V v) {
		if (v!=null) {
			// Prices and discounts are deleted before the hook and the set itself, and the set is
			// removed from the price context last.
			v.iterablePrices().forEach(p -> p.delete());
			v.iterableDiscounts().forEach(d -> d.delete());
			beforeDeletePriceSet(v);
			
			v.delete();
			priceContext.removePriceSet(v);
		}
	}

	/**
	 * Set divider location of the main Form Panel
	 * @param loc
	 */
	public void setDividerLocation(int loc) {
		distributionOrderPriceConfigurationPane.setDividerLocation(loc);
	}

	/**
	 * The index is the count of leading elements whose valid-from is not later than the new set's.
	 * With times 10, 20, 30 and a new 25, it returns 2; a new 20 also goes after the existing 20.
	 */
	private int getInsertIndex(V newSet) {
		Date validFrom = newSet.getValidFrom();
		List<V> elements = setList.getElements();
		int i = 0;
		for (V v : elements) {
			if (validFrom.getTime()<v.getValidFrom().getTime()) {
				break;
			}
			i++;
		}
		return i;
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
	

	public V getSelectedPriceSet() {
		
		return setList.getSelectedElement();
	}
}
