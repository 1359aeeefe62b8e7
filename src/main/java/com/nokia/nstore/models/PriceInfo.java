/*
 * Copies six price fields from one JSON object; missing keys give empty strings and false, while a
 * null object leaves the strings null.
 */
package com.nokia.nstore.models;

import org.json.JSONObject;

public class PriceInfo extends DataType {

    public boolean taxincluded;
    public String price;
    public String normalized;
    public String currency;
    public String currencysymbol;
    public String priceformatted;

    public PriceInfo(JSONObject data) {
        if (data != null) {
            taxincluded = data.optBoolean("taxincluded");
            price = data.optString("price");
            normalized = data.optString("normalized");
            currency = data.optString("currency");
            currencysymbol = data.optString("currencysymbol");
            priceformatted = data.optString("priceformatted");
        }
    }
}
