/*
 * Robolectric tests of the home-screen widget: each writes figures as strings into the
 * "CapacitorStorage" preferences under _cap_widget_ keys, places or taps a widget through the
 * shadow AppWidgetManager, and reads the rendered TextViews or the stored preferences back. They
 * cover number formatting, hiding a stale day's figures, fallbacks for missing goals, the water
 * quick-log buttons with their pending-log queue, the water tile's deep link and the bridge's
 * refresh method. The widget paints from preferences when created, so most tests store before
 * placing, while the refresh test stores afterwards to prove refresh repaints.
 */
package com.jaldenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.getcapacitor.PluginCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JaldenexWidgetProviderTest {

    private Application app;
    private SharedPreferences prefs;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; this is the file the provider reads, and quick logs write back
        // into it.
        prefs = app.getSharedPreferences("CapacitorStorage", 0);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Same yyyy-MM-dd form as the snapshot date; Locale.US keeps ASCII digits so the comparison
     * with the stored date matches.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * A null value passed to putString removes the key, which is how missing goals are simulated;
     * commit writes synchronously so the next paint sees it.
     */
    private void store(String date, String calories, String caloriesGoal, String water, String waterGoal) {
        prefs.edit()
                .putString("_cap_widget_snapshot_date", date)
                .putString("_cap_widget_cals_consumed", calories)
                .putString("_cap_widget_cals_goal", caloriesGoal)
                .putString("_cap_widget_water_ml", water)
                .putString("_cap_widget_water_goal_ml", waterGoal)
                .commit();
    }

    /**
     * Creating the widget makes the provider paint it, and getViewFor returns that inflated view.
     */
    private View place() {
        return widgets.getViewFor(widgets.createWidget(JaldenexWidgetProvider.class, R.layout.widget_dashboard));
    }

    private void assertFigures(View widget, String calories, String caloriesGoal, String water, String waterGoal) {
        assertEquals(calories, text(widget, R.id.widget_calories_value));
        assertEquals(caloriesGoal, text(widget, R.id.widget_calories_goal));
        assertEquals(water, text(widget, R.id.widget_water_value));
        assertEquals(waterGoal, text(widget, R.id.widget_water_goal));
    }

    @Test
    public void showsTodaysFigures() {
        store(today(), "1234.6", "2000", "1500", "2500");
        // 1234.6 kcal rounds to 1235, and millilitres become litres with one decimal: 1500 gives
        // 1.5 L, 2500 gives 2.5 L.
        assertFigures(place(), "1235", "of 2000 kcal", "1.5 L", "of 2.5 L");
    }

    @Test
    public void readsDecimalWaterFiguresAsTheQuickLogDoes() {
        store(today(), "900", "2000", "500.0", "2000.0");
        // Decimal strings must parse too; 2000.0 ml prints as "2 L" with no trailing ".0".
        assertFigures(place(), "900", "of 2000 kcal", "0.5 L", "of 2 L");
    }

    @Test
    public void hidesYesterdaysFiguresAndAsksForMissingGoals() {
        store("2000-01-01", "900", "2000", "1500", "2500");
        // An old snapshot date hides consumed figures as "—" but goals are still shown.
        assertFigures(place(), "—", "of 2000 kcal", "—", "of 2.5 L");

        store(today(), "900", null, "1500", null);
        // Missing goals show "Tap to log" instead of a number.
        assertFigures(place(), "900", "Tap to log", "1.5 L", "Tap to log");
    }

    @Test
    public void quickLogAddsWaterAndRepaints() throws Exception {
        store(today(), "900", "2000", "250", "2500");
        int id = widgets.createWidget(JaldenexWidgetProvider.class, R.layout.widget_dashboard);
        // The 500 ml button adds to the stored total: 250 + 500 = 750.
        widgets.getViewFor(id).findViewById(R.id.widget_water_quick_log_500).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("750", prefs.getString("_cap_widget_water_ml", null));
        JSONArray pending = new JSONArray(prefs.getString("_cap_widget_pending_water_logs", null));
        assertEquals(1, pending.length());
        JSONObject entry = pending.getJSONObject(0);
        assertEquals(500, entry.getInt("ml"));
        // The timestamp is UTC ISO-8601 with milliseconds.
        assertTrue(entry.getString("ts").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        // 750 ml is 0.75 L, shown with one decimal as "0.8 L".
        assertEquals("0.8 L", text(widgets.getViewFor(id), R.id.widget_water_value));
    }

    @Test
    public void quickLogWithoutAmountAdds250AndReplacesMalformedPending() throws Exception {
        store(today(), "900", "2000", "100", "2500");
        // Unparsable pending data is replaced rather than appended to, leaving exactly one entry.
        prefs.edit().putString("_cap_widget_pending_water_logs", "not json").commit();
        // A broadcast with no amount extra falls back to 250 ml: 100 + 250 = 350.
        app.sendBroadcast(new Intent(JaldenexWidgetProvider.ACTION_ADD_WATER)
                .setClass(app, JaldenexWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        assertEquals("350", prefs.getString("_cap_widget_water_ml", null));
        JSONArray pending = new JSONArray(prefs.getString("_cap_widget_pending_water_logs", null));
        assertEquals(1, pending.length());
        assertEquals(250, pending.getJSONObject(0).getInt("ml"));
    }

    @Test
    public void quickLogOnANewDayStartsTodaysTotalAndShowsIt() {
        store("2000-01-01", "900", "2000", "1500", "2500");
        int id = widgets.createWidget(JaldenexWidgetProvider.class, R.layout.widget_dashboard);
        widgets.getViewFor(id).findViewById(R.id.widget_water_quick_log).performClick();
        ShadowLooper.idleMainLooper();

        // On a stale day the old 1500 ml is dropped and the tap starts at 250 ml, shown as "0.3
        // L"; calories stay hidden.
        assertFigures(widgets.getViewFor(id), "—", "of 2000 kcal", "0.3 L", "of 2.5 L");
    }

    @Test
    public void waterTileOpensWaterScreen() {
        store(today(), "900", "2000", "1500", "2500");
        place().findViewById(R.id.widget_tile_water).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The tap launches MainActivity with ACTION_VIEW and a deep link to the water screen.
        assertEquals("jaldenex://app/water", started.getDataString());
    }

    @Test
    public void bridgeRefreshRepaintsWidget() throws Exception {
        int id = widgets.createWidget(JaldenexWidgetProvider.class, R.layout.widget_dashboard);
        // setup runs onCreate, which registers the WidgetUpdater plugin; the figures are stored
        // only after the widget is placed, so only refresh can show them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        store(today(), "640", "1800", "2000", "3000");

        PluginCall call = activity.callPluginMethod("WidgetUpdater", "refresh");

        assertTrue(call.getResolved().getBoolean("ok"));
        // 2000 ml and 3000 ml print as whole litres.
        assertFigures(widgets.getViewFor(id), "640", "of 1800 kcal", "2 L", "of 3 L");
    }
}
