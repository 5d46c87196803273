/*
 * Builds copies of six kinds of filter pattern setup (area, parcel, subscription, POI, letter and
 * customer) so that a copy can be edited apart from its source. Each clone method creates a new
 * setup and walks the source in nested loops: setup to relations to parameters, then the setup's
 * area-layer links. At each level it creates a fresh Impl object and hands the source's getter
 * values to the new object's setters. Every method gets the copy's name from the shared private
 * naming helper. The class holds no state, so calls are independent and can come in any order.
 */
package de.alrevio.peppergis.client.util.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModelImpl;

/**
 * Static helpers only; the six clone methods repeat one pattern and differ only in model types and
 * in which filter getter and setter each parameter uses.
 */
public class FilterPatternSetupUtil {
	/**
	 * Copies an area setup; of the six methods only this one also carries over the
	 * distribution-order flag. Relations, parameters and area-layer links are new objects, while
	 * the area filter and area layer values are handed across from the source's getters.
	 */
	public static AreaFilterPatternSetupModel cloneAreaFilterPatternSetup(AreaFilterPatternSetupModel setup){
		AreaFilterPatternSetupModel newSetup = new AreaFilterPatternSetupModelImpl();
		newSetup.setName(getNewName(setup.getName()));
		newSetup.setModifiable(setup.getModifiable());
		newSetup.setDistributionOrderActive(setup.getDistributionOrderActive());
		// The relations come in the order the source's iterable yields them, so the copy is built
		// in that order, and its sort order is then set from the source.
		for(AreaFilterPatternRelationModel relation:setup.iterableRelations()){
			AreaFilterPatternRelationModel newRelation = new AreaFilterPatternRelationModelImpl();
			newRelation.setRendererType(relation.getRendererType());
			for(AreaFilterPatternParameterModel parameter:relation.iterableParameters()){
				AreaFilterPatternParameterModel newParameter = new AreaFilterPatternParameterModelImpl();
				newParameter.setAreaFilter(parameter.getAreaFilter());
				newParameter.setParameterKey(parameter.getParameterKey());
				newParameter.setParameterValue(parameter.getParameterValue());
				newRelation.addParameter(newParameter);
				// Sort order is set only after addParameter, so the source's value is what remains
				// even if adding the parameter changes it.
				newParameter.setSortOrder(parameter.getSortOrder());
			}
			newSetup.addRelation(newRelation);
			// Same ordering as for parameters: the relation is attached first and its sort order
			// is written afterwards, so the source's sort order is the one kept.
			newRelation.setSortOrder(relation.getSortOrder());
		}
		// Area-layer links are copied in a separate loop after all relations; each new link takes
		// only the area layer, and no sort order is set on it.
		for(AreaFilterPatternRelationAreaLayerRelationModel areaLayerRelation:setup.iterableAreaFilterPatternRelationAreaLayerRelations()){
			AreaFilterPatternRelationAreaLayerRelationModel newAreaLayerRelation = new AreaFilterPatternRelationAreaLayerRelationModelImpl();
			newAreaLayerRelation.setAreaLayer(areaLayerRelation.getAreaLayer());
			newSetup.addAreaFilterPatternRelationAreaLayerRelation(newAreaLayerRelation);
		}
		return newSetup;
	}

	// Increments a trailing "_<number>" suffix, otherwise appends "_1".
	private static String getNewName(String name){
		// newName starts as the input, so each branch below only changes it where needed.
		String newName  = name;
		if(name==null){
			// With no source name, the copy takes the resolved message text as it is, with no
			// numeric suffix added.
			newName = ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.newSetup");
		} else {
		    
		    // Only the last underscore-separated piece is tested for a number; for example,
		    // "North_Zone_3" splits into "North", "Zone" and "3". A name made only of underscores
		    // splits to an empty array, so the index below fails and lands in the catch.
		    String[] ss = name.split("_");
		    try
		    {
		        // parseInt accepts a leading minus sign, so "Plan_-2" gives -2 and becomes
		        // "Plan_-1". A piece too large for an int, such as "Plan_99999999999", throws and
		        // takes the append path instead.
		        Integer i = Integer.parseInt(ss[ss.length-1]);
		        // The pattern is anchored with "$", so only the suffix at the end is replaced:
		        // "Setup_3" becomes "Setup_4". The digits put no regex metacharacters into the
		        // pattern. The sum i+1 is plain int arithmetic, so "Name_2147483647" wraps around
		        // to "Name_-2147483648".
		        newName = newName.replaceAll("_"+i+"$", "_"+(i+1));
		    }
		    catch (Exception e)
            {
                newName +="_1";
            }
        }
		
		return newName;
	}
	
	/**
	 * Copies a parcel setup in the same way as the area version but without the distribution-order
	 * flag; each new parameter takes the source's parcel filter, key and value.
	 */
	public static ParcelFilterPatternSetupModel cloneParcelFilterPatternSetup(ParcelFilterPatternSetupModel setup){
		ParcelFilterPatternSetupModel newSetup = new ParcelFilterPatternSetupModelImpl();
		newSetup.setName(getNewName(setup.getName()));
		newSetup.setModifiable(setup.getModifiable());
		for(ParcelFilterPatternRelationModel relation:setup.iterableRelations()){
			ParcelFilterPatternRelationModel newRelation = new ParcelFilterPatternRelationModelImpl();
			newRelation.setRendererType(relation.getRendererType());
			for(ParcelFilterPatternParameterModel parameter:relation.iterableParameters()){
				ParcelFilterPatternParameterModel newParameter = new ParcelFilterPatternParameterModelImpl();
				newParameter.setParcelFilter(parameter.getParcelFilter());
				newParameter.setParameterKey(parameter.getParameterKey());
				newParameter.setParameterValue(parameter.getParameterValue());
				newRelation.addParameter(newParameter);
				newParameter.setSortOrder(parameter.getSortOrder());
			}
			newSetup.addRelation(newRelation);
			newRelation.setSortOrder(relation.getSortOrder());
		}
		// The parcel setup exposes its area-layer links through its own iterable and add method;
		// only the area layer is carried to each new link.
		for(ParcelFilterPatternRelationAreaLayerRelationModel areaLayerRelation:setup.iterableParcelFilterPatternRelationAreaLayerRelations()){
			ParcelFilterPatternRelationAreaLayerRelationModel newAreaLayerRelation = new ParcelFilterPatternRelationAreaLayerRelationModelImpl();
			newAreaLayerRelation.setAreaLayer(areaLayerRelation.getAreaLayer());
			newSetup.addParcelFilterPatternRelationAreaLayerRelation(newAreaLayerRelation);
		}
		return newSetup;
	}
	
	/**
	 * Copies a subscription setup: the name comes from the naming helper, the modifiable flag and
	 * renderer types are copied, and each parameter keeps its subscription filter, key and value.
	 */
	public static SubscriptionFilterPatternSetupModel cloneSubscriptionFilterPatternSetup(SubscriptionFilterPatternSetupModel setup){
		SubscriptionFilterPatternSetupModel newSetup = new SubscriptionFilterPatternSetupModelImpl();
		newSetup.setName(getNewName(setup.getName()));
		newSetup.setModifiable(setup.getModifiable());
		for(SubscriptionFilterPatternRelationModel relation:setup.iterableRelations()){
			SubscriptionFilterPatternRelationModel newRelation = new SubscriptionFilterPatternRelationModelImpl();
			newRelation.setRendererType(relation.getRendererType());
			for(SubscriptionFilterPatternParameterModel parameter:relation.iterableParameters()){
				SubscriptionFilterPatternParameterModel newParameter = new SubscriptionFilterPatternParameterModelImpl();
				newParameter.setSubscriptionFilter(parameter.getSubscriptionFilter());
				newParameter.setParameterKey(parameter.getParameterKey());
				newParameter.setParameterValue(parameter.getParameterValue());
				newRelation.addParameter(newParameter);
				newParameter.setSortOrder(parameter.getSortOrder());
			}
			newSetup.addRelation(newRelation);
			// As in the other methods, the relation's sort order is written after addRelation so
			// that the source value is the one kept.
			newRelation.setSortOrder(relation.getSortOrder());
		}
		for(SubscriptionFilterPatternRelationAreaLayerRelationModel areaLayerRelation:setup.iterableSubscriptionFilterPatternRelationAreaLayerRelations()){
			SubscriptionFilterPatternRelationAreaLayerRelationModel newAreaLayerRelation = new SubscriptionFilterPatternRelationAreaLayerRelationModelImpl();
			newAreaLayerRelation.setAreaLayer(areaLayerRelation.getAreaLayer());
			newSetup.addSubscriptionFilterPatternRelationAreaLayerRelation(newAreaLayerRelation);
		}
		return newSetup;
	}
	
	/**
	 * Copies a POI setup; here the parameter's filter goes through the plain getFilter and
	 * setFilter pair rather than a type-prefixed accessor.
	 */
	public static PoiFilterPatternSetupModel clonePoiFilterPatternSetup(PoiFilterPatternSetupModel setup){
		PoiFilterPatternSetupModel newSetup = new PoiFilterPatternSetupModelImpl();
		newSetup.setName(getNewName(setup.getName()));
		newSetup.setModifiable(setup.getModifiable());
		for(PoiFilterPatternRelationModel relation:setup.iterableRelations()){
			PoiFilterPatternRelationModel newRelation = new PoiFilterPatternRelationModelImpl();
			newRelation.setRendererType(relation.getRendererType());
			for(PoiFilterPatternParameterModel parameter:relation.iterableParameters()){
				PoiFilterPatternParameterModel newParameter = new PoiFilterPatternParameterModelImpl();
				newParameter.setFilter(parameter.getFilter());
				newParameter.setParameterKey(parameter.getParameterKey());
				newParameter.setParameterValue(parameter.getParameterValue());
				newRelation.addParameter(newParameter);
				newParameter.setSortOrder(parameter.getSortOrder());
			}
			newSetup.addRelation(newRelation);
			newRelation.setSortOrder(relation.getSortOrder());
		}
		// Each POI area-layer link is rebuilt as a new object holding the source's area layer and
		// then added to the new setup.
		for(PoiFilterPatternRelationAreaLayerRelationModel areaLayerRelation:setup.iterablePoiFilterPatternRelationAreaLayerRelations()){
			PoiFilterPatternRelationAreaLayerRelationModel newAreaLayerRelation = new PoiFilterPatternRelationAreaLayerRelationModelImpl();
			newAreaLayerRelation.setAreaLayer(areaLayerRelation.getAreaLayer());
			newSetup.addPoiFilterPatternRelationAreaLayerRelation(newAreaLayerRelation);
		}
		return newSetup;
	}
    
	/**
	 * Copies a letter setup with the same relation and parameter walk; each parameter keeps the
	 * source's letter filter, key and value.
	 */
	public static LetterFilterPatternSetupModel cloneLetterFilterPatternSetup(LetterFilterPatternSetupModel setup){
		LetterFilterPatternSetupModel newSetup = new LetterFilterPatternSetupModelImpl();
		newSetup.setName(getNewName(setup.getName()));
		newSetup.setModifiable(setup.getModifiable());
		for(LetterFilterPatternRelationModel relation:setup.iterableRelations()){
			LetterFilterPatternRelationModel newRelation = new LetterFilterPatternRelationModelImpl();
			newRelation.setRendererType(relation.getRendererType());
			for(LetterFilterPatternParameterModel parameter:relation.iterableParameters()){
				LetterFilterPatternParameterModel newParameter = new LetterFilterPatternParameterModelImpl();
				newParameter.setLetterFilter(parameter.getLetterFilter());
				newParameter.setParameterKey(parameter.getParameterKey());
				newParameter.setParameterValue(parameter.getParameterValue());
				newRelation.addParameter(newParameter);
				// The parameter's sort order is set after it is attached to its relation, for the
				// same reason as in the area copy.
				newParameter.setSortOrder(parameter.getSortOrder());
			}
			newSetup.addRelation(newRelation);
			newRelation.setSortOrder(relation.getSortOrder());
		}
		for(LetterFilterPatternRelationAreaLayerRelationModel areaLayerRelation:setup.iterableLetterFilterPatternRelationAreaLayerRelations()){
			LetterFilterPatternRelationAreaLayerRelationModel newAreaLayerRelation = new LetterFilterPatternRelationAreaLayerRelationModelImpl();
			newAreaLayerRelation.setAreaLayer(areaLayerRelation.getAreaLayer());
			newSetup.addLetterFilterPatternRelationAreaLayerRelation(newAreaLayerRelation);
		}
		return newSetup;
	}

	/**
	 * Copies a customer setup; the steps match the other clone methods, with the customer filter
	 * copied onto each new parameter.
	 */
	public static CustomerFilterPatternSetupModel cloneCustomerFilterPatternSetup(CustomerFilterPatternSetupModel setup){
		CustomerFilterPatternSetupModel newSetup = new CustomerFilterPatternSetupModelImpl();
		newSetup.setName(getNewName(setup.getName()));
		newSetup.setModifiable(setup.getModifiable());
		for(CustomerFilterPatternRelationModel relation:setup.iterableRelations()){
			CustomerFilterPatternRelationModel newRelation = new CustomerFilterPatternRelationModelImpl();
			newRelation.setRendererType(relation.getRendererType());
			for(CustomerFilterPatternParameterModel parameter:relation.iterableParameters()){
				CustomerFilterPatternParameterModel newParameter = new CustomerFilterPatternParameterModelImpl();
				newParameter.setCustomerFilter(parameter.getCustomerFilter());
				newParameter.setParameterKey(parameter.getParameterKey());
				newParameter.setParameterValue(parameter.getParameterValue());
				newRelation.addParameter(newParameter);
				newParameter.setSortOrder(parameter.getSortOrder());
			}
			newSetup.addRelation(newRelation);
			newRelation.setSortOrder(relation.getSortOrder());
		}
		for(CustomerFilterPatternRelationAreaLayerRelationModel areaLayerRelation:setup.iterableCustomerFilterPatternRelationAreaLayerRelations()){
			CustomerFilterPatternRelationAreaLayerRelationModel newAreaLayerRelation = new CustomerFilterPatternRelationAreaLayerRelationModelImpl();
			newAreaLayerRelation.setAreaLayer(areaLayerRelation.getAreaLayer());
			// The area-layer links are attached last, so the returned setup holds its relations
			// first and then these links.
			newSetup.addCustomerFilterPatternRelationAreaLayerRelation(newAreaLayerRelation);
		}
		// The returned setup is new and is not attached to anything by this method; the caller
		// decides what to do with it.
		return newSetup;
	}

}
