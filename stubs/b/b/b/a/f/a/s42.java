// Stand-in for the ad SDK's start-up entry (an ad service, not rebuilt here), as ApplicationMy
// calls it: s42.a() gives the instance, a(context, appId, listener) sets the SDK up.
package b.b.b.a.f.a;

import android.content.Context;

public class s42 {

  private static final s42 instance = new s42();

  public static s42 a() {
    return instance;
  }

  public void a(Context context, String appId, Object listener) {
  }
}
