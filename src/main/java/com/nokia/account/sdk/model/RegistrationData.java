/*
 * Holds the fields of one registration request as public, mutable fields that the constructor
 * copies straight from its arguments without any checks, so any string may be null or empty.
 */
package com.nokia.account.sdk.model;

/**
 * The fields of a registration request
 */
public final class RegistrationData {
    public String email;
    public String password;
    public String captchaId;
    public String imageText;
    public boolean marketingConsent;
    /**
     * Year, month and day as "1990-3-7".
     */
    public String dateOfBirth;

    public RegistrationData(String email, String password, String captchaId, String imageText,
            boolean marketingConsent, String dateOfBirth) {
        this.email = email;
        this.password = password;
        this.captchaId = captchaId;
        this.imageText = imageText;
        this.marketingConsent = marketingConsent;
        this.dateOfBirth = dateOfBirth;
    }
}
