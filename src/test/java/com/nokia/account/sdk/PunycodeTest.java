/*
 * Checks Punycode conversion of the domain part of an email address, in both directions.
 */
package com.nokia.account.sdk;

import static org.junit.Assert.assertEquals;

import com.nokia.account.sdk.util.Punycode;

import org.junit.Test;

public class PunycodeTest {

    @Test
    public void eachLabelOfAnAddressIsEncodedOnItsOwn() throws Exception {
        // Only labels with non-ASCII letters get the xn-- form; the local part and ASCII labels
        // stay as they are, and decoding restores the original labels.
        assertEquals("user@mail.xn--bcher-kva.de", Punycode.encodeDomain("user@mail.b\u00fccher.de"));
        assertEquals("user@xn--bcher-kva.xn--mnchen-3ya.de", Punycode.encodeDomain("user@b\u00fccher.m\u00fcnchen.de"));
        assertEquals("user@b\u00fccher.m\u00fcnchen.de", Punycode.decodeDomain("user@xn--bcher-kva.xn--mnchen-3ya.de"));
    }
}
