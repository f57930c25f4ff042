/*
 * Unlocks PRO through the billing client, either at start when the product is already owned or
 * after a purchase from the Buy button.
 */
package style_7.classicanalogclock_7;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

import app.clock.ClockSettings;

// Activity for buying PRO, which removes the ads
public class UpgradeToPRO extends Activity {

  public static final String PRO_KEY = "pro_unlocked";
  public static final String PRODUCT = "pro";

  public BillingClient billing = new BillingClient();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.upgrade_to_pro);
    // PRO bought earlier is unlocked again
    billing.queryOwned(PRODUCT, bought -> {
      if (bought) unlock();
    });
  }

  // click to button "Buy"
  public void onClick(View view) {
    // A purchase that does not complete only shows a message and leaves the screen open.
    billing.purchase(PRODUCT, bought -> {
      if (bought) unlock();
      else Toast.makeText(this, R.string.not_bought, Toast.LENGTH_LONG).show();
    });
  }

  /**
   * The preference keeps PRO across launches, while the static flag stops AdManager from showing
   * the interstitial in this process right away; the screen then closes.
   */
  public void unlock() {
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PRO_KEY, true).apply();
    ClockSettings.proUnlocked = true;
    finish();
  }
}
