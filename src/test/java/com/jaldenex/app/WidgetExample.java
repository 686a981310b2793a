package com.jaldenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the launcher and the web layer around the app under Robolectric, and prints
 * the widget after each step. Run with {@code mvn -q test -Dtest=WidgetExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetExample {

    private static final int WIDGET_ID = 1;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The launcher binds a widget id to the provider and broadcasts APPWIDGET_UPDATE.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        manager.bindAppWidgetIdIfAllowed(WIDGET_ID, new ComponentName(app, JaldenexWidgetProvider.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
        ShadowLooper.idleMainLooper();
        print("placed", null);

        // The web layer stores today's figures through Capacitor Preferences.
        app.getSharedPreferences("CapacitorStorage", 0).edit()
                .putString("_cap_widget_snapshot_date", JaldenexWidgetProviderTest.today())
                .putString("_cap_widget_cals_consumed", "1420.4")
                .putString("_cap_widget_cals_goal", "2100")
                .putString("_cap_widget_water_ml", "1250")
                .putString("_cap_widget_water_goal_ml", "2000")
                .commit();
        print("figures stored", null);

        // ... and asks for a repaint through the bridge.
        print("WidgetUpdater.refresh()", activity.callPluginMethod("WidgetUpdater", "refresh"));

        // The user taps "+250 ml" on the widget.
        shadowOf(manager).getViewFor(WIDGET_ID).findViewById(R.id.widget_water_quick_log).performClick();
        ShadowLooper.idleMainLooper();
        print("+250 ml tapped", null);
    }

    private static void print(String step, PluginCall call) {
        View widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(WIDGET_ID);
        System.out.println(step + (call == null ? "" : " -> "
                + (call.getRejected() != null ? "rejected: " + call.getRejected() : "resolved " + call.getResolved())));
        System.out.println("  calories: " + JaldenexWidgetProviderTest.text(widget, R.id.widget_calories_value)
                + " " + JaldenexWidgetProviderTest.text(widget, R.id.widget_calories_goal));
        System.out.println("  water:    " + JaldenexWidgetProviderTest.text(widget, R.id.widget_water_value)
                + " " + JaldenexWidgetProviderTest.text(widget, R.id.widget_water_goal));
    }
}
