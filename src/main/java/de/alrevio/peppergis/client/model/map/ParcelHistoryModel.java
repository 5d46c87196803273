/*
 * Contract for a client model of one parcel history entry. It holds the parcel, a point geometry,
 * the foot, motor and bike segments, an area object, the work type and the user, plus a link to
 * another history entry through getRollback.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.ImmutablePoint;

public interface ParcelHistoryModel extends Model {

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

	ImmutablePoint getGeom();

	void setGeom(ImmutablePoint geom);

	SegmentModel getFootSegment();

	void setFootSegment(SegmentModel footSegment);

	SegmentModel getMotorSegment();

	void setMotorSegment(SegmentModel motorSegment);

	SegmentModel getBikeSegment();

	void setBikeSegment(SegmentModel bikeSegment);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	WorkType getWorkType();

	void setWorkType(WorkType workType);

	UserModel getLoginUser();

	void setLoginUser(UserModel loginUser);

	ParcelHistoryModel getRollback();

	void setRollback(ParcelHistoryModel rollback);

}
