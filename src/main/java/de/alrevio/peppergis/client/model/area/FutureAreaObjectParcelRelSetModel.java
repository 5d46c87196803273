/*
 * Contract for a set that groups future area-object/parcel relations under an area layer, an
 * activation date and a user, with the usual collection operations over its relations.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;

import java.util.Date;
import java.util.Iterator;

public interface FutureAreaObjectParcelRelSetModel extends Model {


    AreaLayerModel getAreaLayer();

    void setAreaLayer(AreaLayerModel areaLayer);


    Date getActivationDate();

    void setActivationDate(Date activationDate);


    UserModel getLoginUser();

    void setLoginUser(UserModel loginUser);

    int countFutureAreaObjectParcelRels();

    Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRels();

    Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRels();

    /**
     * FutureAreaObjectParcelRelModelImpl's setter calls add on the new set and remove on the old
     * one to keep the back-reference in step.
     */
    void addFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

    void removeFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

    void clearFutureAreaObjectParcelRels();

    boolean isFutureAreaObjectParcelRelsEmpty();

    boolean containsFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

    boolean isFutureAreaObjectParcelRelsInitialized();

}
