/*
 * Opens the widget configuration screen in a new task whenever a broadcast arrives, copying the
 * broadcast's extras, such as the widget id, onto the launch intent.
 */
package style_7.classicanalogclock_7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverPin  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, ActivityWidgetConfig12.class)
                .putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
