/*
 * Base type for payment managers that consume the activity result after a payment.
 */
package com.peltarel.manager;

import android.content.Intent;

public abstract class BasePaymentManager {

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);
	
	
}
