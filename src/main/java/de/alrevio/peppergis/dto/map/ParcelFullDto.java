/*
 * Full parcel record: address parts, a point geometry, a parcel type, and three segment links for
 * foot, motor and bike travel, each paired with a Boolean flag for manual update. It also holds
 * relation arrays to area objects, current and future, POIs, attribute values, customer locations,
 * objections and history, plus import data and the editing user. Each reference is typed by
 * interface, so proxies and full objects fit alike. Every accessor only stores or returns the
 * field as given, so no field is derived from another, and changing a segment never touches its
 * manual flag.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.type.ImportAddress;
import de.alrevio.peppergis.type.ImportParcelProcess;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class ParcelFullDto extends AbstractSpecificDto implements ParcelDto {

	/**
	 * Fixed serialization id; changing it makes earlier serialized instances of this class fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7842409959912503179L;

	/**
	 * Hausnummer
	 */
	private String houseNumber;

	/**
	 * Erweiterung der Hausnummer
	 */
	private String houseNumberExtension;

	/**
	 * Straße
	 */
	private StreetDto street;

	/**
	 * Einstufung des Objekts
	 */
	private ParcelType type;

	/**
	 * Fußsegment zu dem die Parcel gehört
	 */
	private SegmentDto footSegment;

	/**
	 * Kfz segment, to which the parcel belongs
	 */
	private SegmentDto motorSegment;

	/**
	 * Dto of the bike segment
	 */
	private SegmentDto bikeSegment;

	/**
	 * Geom
	 */
	private ImmutablePointDto geom;

	/**
	 * Verknüpfungen der Parcel mit ihren Gebietsobjekten
	 */
	private AreaObjectParcelRelDto[] areaObjectParcelRel;

	/**
	 * POI Relationen, welche für die Parcel eine Bedeutung haben
	 */
	private AreaPoiRelationDto[] areaPoiRels;

	/**
	 * Attribut-Werte der Parcel
	 */
	private ParcelAttributeValueDto[] parcelAttributeValues;

	/**
	 * Möglichkeit, das Fuß-Segment nach einem Update manuell zu setten
	 */
	private Boolean manualFootSegmentUpdate;

	/**
	 * Möglichkeit, das Kfz-Segment nach einem Update manuell zu setten
	 */
	private Boolean manualMotorSegmentUpdate;

	/**
	 * Möglichkeit, das Bike Segment nach einem Update manuell zu setten
	 */
	private Boolean manualBikeSegmentUpdate;

	/**
	 * Import-Schlüssel
	 */
	private String importKey;

	/**
	 * AddressTyp
	 */
	private ImportAddress importAddress;

	/**
	 * Importprozess
	 */
	private ImportParcelProcess importProcess;

	/**
	 * Bearbeitender Nutzer
	 */
	private UserDto editorUser;

	/**
	 * Bearbeitungs-Historie
	 */
	private ParcelHistoryDto[] historys;

	/**
	 * Verknüpfung mit den zukünftigen Gebietsobjekte
	 */
	private FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel;

	/**
	 * Verbundene Standorte
	 */
	private CustomerLocationRelationDto[] customerLocations;

	/**
	 * Einsprüche
	 */
	private ObjectionDto[] objections;

	/**
	 * Both arguments pass unchanged to the superclass; no field of this class is set, so every
	 * property starts null.
	 */
	public ParcelFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Forwards only the replace id to the superclass; all properties of this class remain null
	 * until their setters are called.
	 */
	public ParcelFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getHouseNumber() {
		return this.houseNumber;
	}

	/**
	 * Stored as a string, so values such as a number with letters are kept as given; the extension
	 * is a separate field.
	 */
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getHouseNumberExtension() {
		return this.houseNumberExtension;
	}

	public void setHouseNumberExtension(String houseNumberExtension) {
		this.houseNumberExtension = houseNumberExtension;
	}

	public StreetDto getStreet() {
		return this.street;
	}

	/**
	 * Only assigns the street reference; nothing checks it against the geometry or the address
	 * fields.
	 */
	public void setStreet(StreetDto street) {
		this.street = street;
	}

	public ParcelType getType() {
		return this.type;
	}

	/**
	 * Accepts any ParcelType value, including null.
	 */
	public void setType(ParcelType type) {
		this.type = type;
	}

	public SegmentDto getFootSegment() {
		return this.footSegment;
	}

	/**
	 * Only assigns; the matching manual foot-segment flag keeps its value, so callers set it
	 * themselves when the change is manual.
	 */
	public void setFootSegment(SegmentDto footSegment) {
		this.footSegment = footSegment;
	}

	public SegmentDto getMotorSegment() {
		return this.motorSegment;
	}

	/**
	 * Only assigns; manualMotorSegmentUpdate is not changed by this call.
	 */
	public void setMotorSegment(SegmentDto motorSegment) {
		this.motorSegment = motorSegment;
	}

	public SegmentDto getBikeSegment() {
		return this.bikeSegment;
	}

	/**
	 * Only assigns; manualBikeSegmentUpdate is left unchanged.
	 */
	public void setBikeSegment(SegmentDto bikeSegment) {
		this.bikeSegment = bikeSegment;
	}

	public ImmutablePointDto getGeom() {
		return this.geom;
	}

	/**
	 * Only the reference is stored; geometry values are not checked.
	 */
	public void setGeom(ImmutablePointDto geom) {
		this.geom = geom;
	}

	/**
	 * Returns the stored array itself, so changes made through it affect this parcel; null until
	 * set.
	 */
	public AreaObjectParcelRelDto[] getAreaObjectParcelRel() {
		return this.areaObjectParcelRel;
	}

	public void setAreaObjectParcelRel(AreaObjectParcelRelDto[] areaObjectParcelRel) {
		this.areaObjectParcelRel = areaObjectParcelRel;
	}

	public AreaPoiRelationDto[] getAreaPoiRels() {
		return this.areaPoiRels;
	}

	public void setAreaPoiRels(AreaPoiRelationDto[] areaPoiRels) {
		this.areaPoiRels = areaPoiRels;
	}

	/**
	 * Returns the array held here, not a copy; null when never set.
	 */
	public ParcelAttributeValueDto[] getParcelAttributeValues() {
		return this.parcelAttributeValues;
	}

	public void setParcelAttributeValues(ParcelAttributeValueDto[] parcelAttributeValues) {
		this.parcelAttributeValues = parcelAttributeValues;
	}

	/**
	 * Boxed Boolean, so null is possible beside true and false; unboxing without a null check
	 * throws.
	 */
	public Boolean getManualFootSegmentUpdate() {
		return this.manualFootSegmentUpdate;
	}

	public void setManualFootSegmentUpdate(Boolean manualFootSegmentUpdate) {
		this.manualFootSegmentUpdate = manualFootSegmentUpdate;
	}

	public Boolean getManualMotorSegmentUpdate() {
		return this.manualMotorSegmentUpdate;
	}

	public void setManualMotorSegmentUpdate(Boolean manualMotorSegmentUpdate) {
		this.manualMotorSegmentUpdate = manualMotorSegmentUpdate;
	}

	public Boolean getManualBikeSegmentUpdate() {
		return this.manualBikeSegmentUpdate;
	}

	public void setManualBikeSegmentUpdate(Boolean manualBikeSegmentUpdate) {
		this.manualBikeSegmentUpdate = manualBikeSegmentUpdate;
	}

	/**
	 * Kept as an opaque string; no format check is made.
	 */
	public String getImportKey() {
		return this.importKey;
	}

	public void setImportKey(String importKey) {
		this.importKey = importKey;
	}

	public ImportAddress getImportAddress() {
		return this.importAddress;
	}

	/**
	 * The import address and import process values are independent fields; setting one leaves the
	 * other and the import key as they are.
	 */
	public void setImportAddress(ImportAddress importAddress) {
		this.importAddress = importAddress;
	}

	public ImportParcelProcess getImportProcess() {
		return this.importProcess;
	}

	public void setImportProcess(ImportParcelProcess importProcess) {
		this.importProcess = importProcess;
	}

	public UserDto getEditorUser() {
		return this.editorUser;
	}

	/**
	 * Stores the user reference only; no history entry is added when the editor changes.
	 */
	public void setEditorUser(UserDto editorUser) {
		this.editorUser = editorUser;
	}

	public ParcelHistoryDto[] getHistorys() {
		return this.historys;
	}

	/**
	 * Replaces the whole history array as given; entries are not merged with the old ones.
	 */
	public void setHistorys(ParcelHistoryDto[] historys) {
		this.historys = historys;
	}

	public FutureAreaObjectParcelRelDto[] getFutureAreaObjectParcelRel() {
		return this.futureAreaObjectParcelRel;
	}

	/**
	 * Kept separate from areaObjectParcelRel; setting one array never alters the other.
	 */
	public void setFutureAreaObjectParcelRel(FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel) {
		this.futureAreaObjectParcelRel = futureAreaObjectParcelRel;
	}

	public CustomerLocationRelationDto[] getCustomerLocations() {
		return this.customerLocations;
	}

	public void setCustomerLocations(CustomerLocationRelationDto[] customerLocations) {
		this.customerLocations = customerLocations;
	}

	/**
	 * Returns the stored array, not a copy; null until set.
	 */
	public ObjectionDto[] getObjections() {
		return this.objections;
	}

	public void setObjections(ObjectionDto[] objections) {
		this.objections = objections;
	}
}
