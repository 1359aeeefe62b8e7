package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nokia.account.sdk.util.NoaConfig;

/**
 * An EditText that allows showing the keyboard only under specific conditions
 * It allows bringing up the keyboard even if layout and measure calculations
 * for the screen haven't finished. It does this by showing the keyboard when
 * the EditText draws itself on screen, not before.
 */
public final class KeyboardEditText extends EditText {

  boolean showKeyboardPending = false;
  boolean keyboardRequested = false;
  public KeyboardEditText(Context context) {
    super(context);
  }

  
  /**
   * Only arms a request; the keyboard shows after the window next gains focus and the view then
   * draws.
   */
  public final void requestKeyboard() {
    keyboardRequested = true;
  }
  
  @Override
  public final void onDraw(Canvas canvas) { 
    super.onDraw(canvas);
    // Both flags clear first, so one request shows the keyboard at most once.
    if(showKeyboardPending) {
      keyboardRequested = false;
      showKeyboardPending = false;
      InputMethodManager imm = (InputMethodManager) NoaConfig.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
  }
  
  @Override
  public final void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Runs only on a focus change, so a request made while already focused waits for the next
    // gain.
    if(keyboardRequested && hasWindowFocus) {
      showKeyboardPending = true;
    }
  }
}
