/*
 * Base panel, laid out with BorderLayout, for market2 search panes. It works out which enum
 * columns the user had marked by reading the stored user column settings for the subclass's
 * setting type, column class and attribute descriptors.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractMarket2SearchPane<T extends Enum<T>, V> extends JPanel {

	private static final long serialVersionUID = 6167553699008912921L;

	private ModelEnviroment modelEnviroment;

	public AbstractMarket2SearchPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Only the enum column part of the stored settings is used, with the first element of each
	 * entry, so duplicates collapse. Missing settings give an empty set.
	 */
	protected Set<T> getIntialMarkedFields() {
		Tripel<List<Tripel<T, Integer, Integer>>, List<Tripel<V, Integer, Integer>>, Tripel<T, V, UserColumnSortType>> tripel = UserModelUtil
				.getUserColumnSettings(getUserColumnSettingType(), modelEnviroment, getColumnClass(),
						getAttributeDescriptors(), v -> getKey(v));
		return tripel == null ? Collections.emptySet()
				: tripel.getElement1().stream().map(t -> t.getElement1()).collect(Collectors.toSet());
	}

	protected abstract String getKey(V v);

	protected abstract UserColumnSettingType getUserColumnSettingType();

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected abstract Class<T> getColumnClass();

	protected abstract Collection<V> getAttributeDescriptors();
}
