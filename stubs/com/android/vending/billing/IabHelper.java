/*
 * Imitates the billing helper, but launchPurchaseFlow answers the listener at once, without the
 * Play Store purchase screen.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the in-app billing helper: no store is reached here. Every purchase answers
 * unpaid, unless a test's own call to answerPaid says otherwise.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public static class IabResult {
		final int response;

		IabResult(int response) {
			this.response = response;
		}

		public boolean isFailure() {
			return response != BILLING_RESPONSE_RESULT_OK;
		}
	}

	public static class Purchase {
		final String sku;

		Purchase(String sku) {
			this.sku = sku;
		}

		public String getSku() {
			return sku;
		}
	}

	private boolean paid;

	public IabHelper(Context context) {
	}

	public void answerPaid(boolean paid) {
		this.paid = paid;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (paid)
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku));
		else
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
	}
}
