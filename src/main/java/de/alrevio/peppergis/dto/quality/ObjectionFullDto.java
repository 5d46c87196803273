package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionType;

import java.util.Date;

/**
 * Full form of an objection. Every field is null until its setter runs, and no setter checks or
 * copies its argument. A caller still holding a passed Date, byte array or history array therefore
 * shares it with this object.
 */
public class ObjectionFullDto extends AbstractSpecificDto implements ObjectionDto{


	private static final long	serialVersionUID	= 8072028348247460261L;
	
  /**
   * Both dates are mutable java.util.Date objects kept by reference, so changing one after passing
   * it in changes this object.
   */
  private Date incidentDate;
  private Date objectionDate;
  private Medium medium;
  private ObjectionType type;
  /**
   * The related objects below are independent references. Any combination of them may be null, and
   * no code here keeps them consistent with one another.
   */
  private ParcelDto parcel;
  private CustomerDto customer;
  private SubscriptionDto subscription;
  private LetterDto letter;
  private StopDto stop;
  private DistributionOrderDto distributionOrder;
  private AreaDelivererDto areaDeliverer;
  private HistoryAreaTourDto historyAreaTour;
  private AreaLayerDto areaLayer;
  private AreaObjectDto areaObject;
  private String	firstName;
	private String	lastName;
	private String	companyName;
	private String	phone;
	private String	mail;
	/**
	 * The setter stores this array itself and the getter hands the same array back, so writing
	 * into either changes the stored image.
	 */
	private byte[] image;
  private String vrmId;
  /**
   * Typed by the ObjectionHistoryDto interface, so entries may be ObjectionHistoryFullDto or
   * ObjectionHistoryProxyDto, mixed in one array. A null array and an empty array are distinct
   * states.
   */
  private ObjectionHistoryDto[] histories; 
  private String audioLink;
	/**
	 * A Boolean rather than boolean, so null stays apart from false. Unboxing it into a boolean
	 * while unset throws NullPointerException.
	 */
	private Boolean	optIn;

	public ObjectionFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionFullDto(Long replaceId) {
		super(replaceId);
	}

  /**
   * @return the incidentDate
   */
  public Date getIncidentDate() {
    return this.incidentDate;
  }

  /**
   * @param incidentDate the incidentDate to set
   */
  public void setIncidentDate(Date incidentDate) {
    this.incidentDate = incidentDate;
  }

  /**
   * @return the objectionDate
   */
  public Date getObjectionDate() {
    return this.objectionDate;
  }

  /**
   * @param objectionDate the objectionDate to set
   */
  public void setObjectionDate(Date objectionDate) {
    this.objectionDate = objectionDate;
  }

  /**
   * @return the medium
   */
  public Medium getMedium() {
    return this.medium;
  }

  /**
   * @param medium the medium to set
   */
  public void setMedium(Medium medium) {
    this.medium = medium;
  }

  /**
   * @return the type
   */
  public ObjectionType getType() {
    return this.type;
  }

  /**
   * @param type the type to set
   */
  public void setType(ObjectionType type) {
    this.type = type;
  }

  /**
   * @return the parcel
   */
  public ParcelDto getParcel() {
    return this.parcel;
  }

  /**
   * @param parcel the parcel to set
   */
  public void setParcel(ParcelDto parcel) {
    this.parcel = parcel;
  }

  /**
   * @return the customer
   */
  public CustomerDto getCustomer() {
    return this.customer;
  }

  /**
   * @param customer the customer to set
   */
  public void setCustomer(CustomerDto customer) {
    this.customer = customer;
  }

  /**
   * @return the subscription
   */
  public SubscriptionDto getSubscription() {
    return this.subscription;
  }

  /**
   * @param subscription the subscription to set
   */
  public void setSubscription(SubscriptionDto subscription) {
    this.subscription = subscription;
  }

  /**
   * @return the letter
   */
  public LetterDto getLetter() {
    return this.letter;
  }

  /**
   * @param letter the letter to set
   */
  public void setLetter(LetterDto letter) {
    this.letter = letter;
  }

  /**
   * @return the stop
   */
  public StopDto getStop() {
    return this.stop;
  }

  /**
   * @param stop the stop to set
   */
  public void setStop(StopDto stop) {
    this.stop = stop;
  }

  public DistributionOrderDto getDistributionOrder() {
    return distributionOrder;
  }

  public void setDistributionOrder(DistributionOrderDto distributionOrder) {
    this.distributionOrder = distributionOrder;
  }

  public AreaDelivererDto getAreaDeliverer() {
    return areaDeliverer;
  }

  public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
    this.areaDeliverer = areaDeliverer;
  }

  public HistoryAreaTourDto getHistoryAreaTour() {
    return historyAreaTour;
  }

  public void setHistoryAreaTour(HistoryAreaTourDto historyAreaTour) {
    this.historyAreaTour = historyAreaTour;
  }

  public AreaLayerDto getAreaLayer() {
    return areaLayer;
  }

  public void setAreaLayer(AreaLayerDto areaLayer) {
    this.areaLayer = areaLayer;
  }

  public AreaObjectDto getAreaObject() {
    return areaObject;
  }

  public void setAreaObject(AreaObjectDto areaObject) {
    this.areaObject = areaObject;
  }

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return this.firstName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return this.lastName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return this.companyName;
	}

	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return this.phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the mail
	 */
	public String getMail() {
		return this.mail;
	}

	/**
	 * @param mail the mail to set
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * @return the image
	 */
	public byte[] getImage() {
		return this.image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}

  /**
   * @return the vrmId
   */
  public String getVrmId() {
    return this.vrmId;
  }

  /**
   * @param vrmId the vrmId to set
   */
  public void setVrmId(String vrmId) {
    this.vrmId = vrmId;
  }

  public ObjectionHistoryDto[] getHistories() {
    return this.histories;
  }

  public void setHistories(ObjectionHistoryDto[] histories) {
    // Stores the caller's array without copying, so later changes to that array show up through
    // getHistories.
    this.histories = histories;
  }

  public String getAudioLink() {
    return this.audioLink;
  }

  public void setAudioLink(String audioLink) {
    this.audioLink = audioLink;
  }

	public Boolean getOptIn() {
		return this.optIn;
	}

	public void setOptIn(Boolean optIn) {
		this.optIn = optIn;
	}
} /* ENDCLASS */
