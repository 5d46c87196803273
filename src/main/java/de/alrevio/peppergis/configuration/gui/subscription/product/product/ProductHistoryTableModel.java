/*
 * Table model listing a product's history entries, one row per SubscriptionProductHistoryModel
 * with seven text columns. Headers come from localized message keys. getStringValue turns an entry
 * into the text for a column and gives null for missing values.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.product;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelDefaultTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.util.format.FormUtil;

import java.text.NumberFormat;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class ProductHistoryTableModel extends AbstractModelDefaultTableModel<SubscriptionProductHistoryModel> {

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public String getColumnName(int column) {
		// Header order must match the cases in getStringValue; an index outside 0 to 6 gets a null
		// header.
		switch(column) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minimumDuration");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.retentionIncrease");
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.cancellationPeriod");
			case 5:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.productEntities");
			case 6:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.premium");
			default: 
				return null;
		}
	}
	
	@Override
	protected String getStringValue(SubscriptionProductHistoryModel model, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return FormUtil.dateToString(model.getValidFrom(), FormUtil.DATEFORMAT, "");
			case 1:
				// The price Integer is shown divided by 100 as currency in the JVM's default
				// locale, e.g. 1999 becomes 19.99.
				return model.getPrice() == null ? null : NumberFormat.getCurrencyInstance().format(model.getPrice() / 100d);
			case 2:
				// Durations show the count followed by a unit text, which SubscriptionModelUtil
				// builds from the count and the unit, e.g. 2 and YEAR.
				return model.getMinDuration() == null ? null : model.getMinDuration().toString() + " " + SubscriptionModelUtil.getCalendarUnitString(model.getMinDuration(), model.getDurationUnit());
			case 3:
				return model.getRetention() == null ? null : model.getRetention().toString() + " " + SubscriptionModelUtil.getCalendarUnitString(model.getRetention(), model.getRetentionUnit());				
			case 4:
				return model.getCancellationPeriod() == null ? null : model.getCancellationPeriod().toString() + " " + SubscriptionModelUtil.getCalendarUnitString(model.getCancellationPeriod(), model.getCancellationPeriodUnit());
			case 5:
				// Joins every linked entity as token, dash, name, separated by a comma and a
				// space.
				return StringUtil.implode(model.iterableProductEntityRelations(), ", ", new NameGenerator<SubscriptionProductEntityRelationModel>() {

					@Override
					public String getName(SubscriptionProductEntityRelationModel t) {
						SubscriptionProductEntityModel productEntity = t.getProductEntity();
						return productEntity.getToken() + " - " + productEntity.getName();
					}
				});
			case 6:
				return model.getPremium() == null ? null : model.getPremium().getName();
		}
		// Reached for any column index without a case.
		return null;
	}
}
