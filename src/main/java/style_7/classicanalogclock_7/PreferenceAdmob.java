/*
 * Preference entry whose view contains a banner AdView, loading an ad only while PRO is not
 * unlocked.
 */
package style_7.classicanalogclock_7;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.clock.ClockSettings;

public class PreferenceAdmob extends Preference {

  public PreferenceAdmob(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override public View onCreateView(ViewGroup parent) {
    View view = super.onCreateView(parent);
    // load Admob advertisement
    AdView adView = view.findViewById(R.id.adView);
    // The view is still created in PRO mode; the AdView simply receives no request.
    if(!ClockSettings.proUnlocked) 
      adView.loadAd(new AdRequest.Builder().build());
    return view;
  }
  
}
