/*
 * A dialog button listener that does nothing beyond the default dismissal.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
