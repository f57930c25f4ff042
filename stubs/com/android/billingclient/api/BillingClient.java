// Stand-in for Google Play's billing service (a store, not rebuilt here). It answers every
// purchase and every owned-purchase query with "not bought"; only a test's own call to
// setBoughtForTest can change that answer.
package com.android.billingclient.api;

public class BillingClient {

  public interface Listener {
    void onResult(boolean bought);
  }

  private static boolean bought;

  public static void setBoughtForTest(boolean value) {
    bought = value;
  }

  public void queryOwned(String product, Listener listener) {
    listener.onResult(bought);
  }

  public void purchase(String product, Listener listener) {
    listener.onResult(bought);
  }
}
