/*
 * Carries an account's login data and its links to a deliverer, an area deliverer, account hits
 * and geo-tracking records, each held as a plain field with a getter and setter. It implements
 * AccountDto, so any field typed AccountDto can hold it in place of the field-less
 * AccountProxyDto. GeoTrackingFullDto's account field is one such field.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;

public class AccountFullDto extends AbstractSpecificDto implements AccountDto {

    private static final long serialVersionUID = 399554261907541074L;

    /**
     * Both constructors only pass their arguments to AbstractSpecificDto. No field of this class
     * is set, so every field starts null.
     */
    public AccountFullDto(final Long id, final Long version) {
        super(id, version);
    }

    public AccountFullDto(final Long replaceId) {
        super(replaceId);
    }

    private String login;
    /**
     * Stored exactly as given; nothing in this class hashes, checks or clears it.
     */
    private String md5Password;
    private String passwordTemp;

    private DelivererDto deliverer;
    private AreaDelivererDto areaDeliverer;
    /**
     * Both arrays are stored and returned by reference, so later changes to the caller's array
     * show up here.
     */
    private AccountHitDto[] accountHits;
    
    private GeoTrackingDto[] geoTrackings;

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getMd5Password() {
        return md5Password;
    }

    public void setMd5Password(final String md5Password) {
        this.md5Password = md5Password;
    }

    public String getPasswordTemp() {
        return passwordTemp;
    }

    public void setPasswordTemp(final String passwordTemp) {
        this.passwordTemp = passwordTemp;
    }

    public DelivererDto getDeliverer() {
        return deliverer;
    }

    public void setDeliverer(final DelivererDto deliverer) {
        this.deliverer = deliverer;
    }

    public AreaDelivererDto getAreaDeliverer() {
        return areaDeliverer;
    }

    public void setAreaDeliverer(final AreaDelivererDto areaDeliverer) {
        this.areaDeliverer = areaDeliverer;
    }

    public AccountHitDto[] getAccountHits() {
        return accountHits;
    }

    public void setAccountHits(final AccountHitDto[] accountHits) {
        this.accountHits = accountHits;
    }

    public GeoTrackingDto[] getGeoTrackings() {
        return geoTrackings;
    }

    public void setGeoTrackings(GeoTrackingDto[] geoTrackings) {
        this.geoTrackings = geoTrackings;
    }

}
