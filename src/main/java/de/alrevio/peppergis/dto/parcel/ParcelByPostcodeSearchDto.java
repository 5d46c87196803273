/*
 * Carries the inputs of a parcel lookup. The postcode, the postcode and parcel id collections and
 * the parcel type are set through setters after construction. The module and the set of Dto
 * classes are fixed once by the constructor and have no setters. Every value is returned as
 * stored.
 */
package de.alrevio.peppergis.dto.parcel;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

public class ParcelByPostcodeSearchDto implements Serializable {
	private static final long	serialVersionUID	= -3582403003759746408L;

	private String					postcode;
	private Collection<Long>	postcodeIds;
	private Collection<Long>	parcelIds;
  private ParcelType        type;              

  private PeppergisModule   module;
  private Collection<Class<Dto>> load;
  
  public ParcelByPostcodeSearchDto(PeppergisModule module, Collection<Class<? extends Dto>> load) {
    this.module = module;
    // A null load becomes an empty set. Otherwise each class is cast to Class<Dto>, an unchecked
    // cast that is erased at runtime, and collected into a set, so a class listed twice is kept
    // once.
    this.load = load == null ? Collections.emptySet() : load.stream().map(o -> (Class<Dto>) o)
        .collect(Collectors.toSet());
    
    
  }

	public String getPostcode() {
		return this.postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public Collection<Long> getPostcodeIds() {
		return this.postcodeIds;
	}

	public void setPostcodeIds(Collection<Long> postcodeIds) {
		this.postcodeIds = postcodeIds;
	}

	public Collection<Long> getParcelIds() {
		return this.parcelIds;
	}

	public void setParcelIds(Collection<Long> parcelIds) {
		this.parcelIds = parcelIds;
	}

  public ParcelType getType() {
    return this.type;
  }

  public void setType(ParcelType type) {
    this.type = type;
  }

  public PeppergisModule getModule() {
    return module;
  }

  public Collection<Class<Dto>> getLoad() {
    return load;
  }

}
