/*
 * Lists the three consent variants, giving each a hyphenated display label and parsing from the
 * exact constant name.
 */
package com.nokia.account.sdk.request;

public enum ConsentVariant {
  implicit,
  preticked,
  unticked;

  public final String getLabel(){
    return this == implicit? "implicit" : this == preticked? "pre-ticked" : "un-ticked";
  }

  public static ConsentVariant fromString(String str) {
    return valueOf(ConsentVariant.class, str);
  }
}
