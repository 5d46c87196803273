/*
 * Restricts the filter button to a current type supplied by the subclass. The enabled state, the
 * additional fields, the visible fields and clearing all consult getCurrentType, and a null type
 * matches everything.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.data.FiltersBodyWithType;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

@SuppressWarnings("rawtypes")
public abstract class AbstractFilterButtonWithType<E, F, T> extends AbstractFilterButton<E, F, FiltersBodyWithType<E,T>> {
	private static final long serialVersionUID = 1527278922400569982L;
	
	public AbstractFilterButtonWithType(String name, ModelEnviroment modelEnviroment) {
		super(name, modelEnviroment);
	}

	@Override
	protected void setButtonEnabled() {
		// wenn es fuer den aktuellen Typ keine sichtbaren Felder gibt, macht der Button keinen Sinn!
		boolean isEnabled = false;
		Map<?,Set<T>> fieldAvailableInMap = getBody().getFieldVisibleIn(); 
		for (Set<T> enumSet : fieldAvailableInMap.values()) {
			// Enabled once any field's visible-in set contains the current type, or the type is
			// null. An empty map leaves the button disabled even with a null type.
			isEnabled = isEnabled || (getCurrentType() == null) || enumSet.contains(getCurrentType());
			if (isEnabled) {
				break;
			}
		}
		
		setEnabled(isEnabled);
	}

	@Override
	protected List<Tripel<? extends Component, ? extends Component, ? extends Component>> getAdditionalFields(F f) {
		List<Tripel<? extends Component, ? extends Component, ? extends Component>> list = new LinkedList<>();
		for (Map.Entry<Tripel<? extends Component, ? extends Component, ? extends Component>, Tupel<Set<T>, Set<?>>> entry : getAdditionalFieldsWithType().entrySet()) {
			// An additional field is kept when the first set of its entry contains the current
			// type; the list follows the map's iteration order.
			if ((getCurrentType() == null) || entry.getValue().getElement1().contains(getCurrentType())) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	@Override
	protected Collection<E> getVisibleFields(boolean withHeadlines) {
		return getBody().getVisibleFields(getCurrentType(), withHeadlines);
	}

	@Override
	protected void clear(Set<E> fieldsToShowInResult) {
		getBody().clear(fieldsToShowInResult, getCurrentType());
	}

	protected abstract T getCurrentType();
	
	protected abstract Map<Tripel<? extends Component, ? extends Component, ? extends Component>, Tupel<Set<T>, Set<?>>> getAdditionalFieldsWithType();
}
