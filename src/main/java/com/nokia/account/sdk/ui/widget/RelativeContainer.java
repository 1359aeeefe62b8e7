/*
 * A RelativeLayout subclass whose only addition is a constructor passing the context up.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public final class RelativeContainer extends RelativeLayout {

  public RelativeContainer(Context context) {
    super(context); 
  
  }  

}
