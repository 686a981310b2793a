package com.jaldenex.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Widget provider that renders calorie and water totals from Capacitor Preferences and handles
 * quick-log water taps without opening the app.
 */
public class JaldenexWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_ADD_WATER = "com.jaldenex.app.WIDGET_ADD_WATER";
    public static final String EXTRA_AMOUNT_ML = "amount_ml";

    private static final int DEFAULT_QUICK_LOG_ML = 250;

    // Capacitor Preferences storage file; its keys carry the "_cap_" prefix.
    private static final String PREFS_FILE = "CapacitorStorage";

    /**
     * These keys carry the "_cap_" prefix so the values are the ones the web layer reads and
     * writes through Capacitor Preferences.
     */
    static final String KEY_CALORIES_CONSUMED = "_cap_widget_cals_consumed";
    static final String KEY_CALORIES_GOAL     = "_cap_widget_cals_goal";
    static final String KEY_WATER_ML          = "_cap_widget_water_ml";
    static final String KEY_WATER_GOAL_ML     = "_cap_widget_water_goal_ml";
    // Date of the last published widget snapshot. Used to hide cached daily
    // values once the date rolls over.
    static final String KEY_SNAPSHOT_DATE     = "_cap_widget_snapshot_date";
    // JSON array of {ts, ml} entries logged from the widget.
    static final String KEY_PENDING_WATER     = "_cap_widget_pending_water_logs";
    private static final String PREFIX = "_cap_";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Let the base class dispatch the standard widget broadcasts to onUpdate. Only the custom
        // quick-log action is handled here.
        super.onReceive(context, intent);
        if (intent == null) return;
        if (ACTION_ADD_WATER.equals(intent.getAction())) {
            // A missing extra falls back to the 250 ml default.
            int amountMl = intent.getIntExtra(EXTRA_AMOUNT_ML, DEFAULT_QUICK_LOG_ML);
            handleAddWater(context, amountMl);
        }
    }

    private void handleAddWater(Context context, int amountMl) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        // 1) Increment the cached water total (stored as a string). A snapshot from an earlier day
        // holds that day's total, so today's starts at zero.
        int currentMl = 0;
        String today = localDateToday();
        boolean stale = !today.equals(prefs.getString(KEY_SNAPSHOT_DATE, null));
        String stored = prefs.getString(KEY_WATER_ML, null);
        if (stored != null && !stale) {
            // Parsed as a double so a stored "500.0" still counts. An unparseable value restarts
            // the total at zero.
            try { currentMl = (int) Math.round(Double.parseDouble(stored)); } catch (NumberFormatException ignored) { }
        }
        currentMl += amountMl;

        // 2) Append a pending-log entry for the app to pick up.
        JSONArray pending;
        String pendingStr = prefs.getString(KEY_PENDING_WATER, null);
        try {
            pending = pendingStr != null ? new JSONArray(pendingStr) : new JSONArray();
        } catch (Exception e) {
            // Malformed pending JSON is replaced by an empty array, so entries already in it are
            // lost.
            pending = new JSONArray();
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("ts", isoNow());
            entry.put("ml", amountMl);
            pending.put(entry);
        } catch (Exception ignored) { /* drop on JSON error; best-effort */ }

        // Total and pending log are written in one edit. apply() updates the in-memory preferences
        // at once, so refreshAll below already sees the new total. A stale snapshot is stamped with
        // today so the new total shows, and its calories, which are an earlier day's, are dropped.
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_WATER_ML, String.valueOf(currentMl))
                .putString(KEY_PENDING_WATER, pending.toString());
        if (stale) editor.putString(KEY_SNAPSHOT_DATE, today).remove(KEY_CALORIES_CONSUMED);
        editor.apply();

        // 3) Refresh every active widget instance so the new value shows up.
        refreshAll(context);
    }

    private static String isoNow() {
        // Timezone is forced to UTC so the literal 'Z' suffix is accurate.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(new Date());
    }

    private static String localDateToday() {
        // Uses the device's default timezone. It must produce exactly the yyyy-MM-dd string stored
        // under KEY_SNAPSHOT_DATE, because the check is plain string equality.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        // Snapshot date guards against rolled-over values. If the date stamp doesn't
        // match today, consumed totals are shown as "—" instead of yesterday's numbers.
        String snapshotDate = prefs.getString(KEY_SNAPSHOT_DATE, null);
        boolean stale = snapshotDate == null || !snapshotDate.equals(localDateToday());

        // Goals are read even when stale, since they do not roll over daily.
        String caloriesValue = stale ? "—" : readInt(prefs, KEY_CALORIES_CONSUMED, "—");
        String caloriesGoal = readInt(prefs, KEY_CALORIES_GOAL, null);
        String waterRaw = stale ? null : readInt(prefs, KEY_WATER_ML, null);
        String waterGoalRaw = readInt(prefs, KEY_WATER_GOAL_ML, null);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_dashboard);

        views.setTextViewText(R.id.widget_calories_value, caloriesValue);
        views.setTextViewText(
                R.id.widget_calories_goal,
                caloriesGoal != null ? "of " + caloriesGoal + " kcal" : "Tap to log"
        );

        String waterDisplay = "—";
        if (waterRaw != null) {
            // readInt has already rounded a decimal value such as "500.0" to a whole number.
            waterDisplay = formatLitres(Integer.parseInt(waterRaw));
        }
        String waterGoalDisplay = "Tap to log";
        if (waterGoalRaw != null) {
            waterGoalDisplay = "of " + formatLitres(Integer.parseInt(waterGoalRaw));
        }
        views.setTextViewText(R.id.widget_water_value, waterDisplay);
        views.setTextViewText(R.id.widget_water_goal, waterGoalDisplay);

        // Tap targets — deep links into MainActivity via the jaldenex:// scheme.
        // Each pending intent gets its own request code.
        int baseRequestCode = appWidgetId * 4;
        views.setOnClickPendingIntent(
                R.id.widget_tile_calories,
                buildLaunchIntent(context, "/nutrition", baseRequestCode)
        );
        views.setOnClickPendingIntent(
                R.id.widget_tile_water,
                buildLaunchIntent(context, "/water", baseRequestCode + 1)
        );
        views.setOnClickPendingIntent(
                R.id.widget_root,
                buildLaunchIntent(context, "/dashboard", baseRequestCode + 2)
        );

        // Quick-log buttons fire a broadcast instead of opening the app; the
        // entry is stored in preferences as a pending log.
        views.setOnClickPendingIntent(
                R.id.widget_water_quick_log,
                buildAddWaterIntent(context, baseRequestCode + 3, DEFAULT_QUICK_LOG_ML)
        );
        views.setOnClickPendingIntent(
                R.id.widget_water_quick_log_500,
                buildAddWaterIntent(context, baseRequestCode + 4, 500)
        );

        manager.updateAppWidget(appWidgetId, views);
    }

    private static String readInt(SharedPreferences prefs, String key, String fallback) {
        String value = prefs.getString(key, null);
        if (value == null || value.isEmpty()) return fallback;
        try {
            // Values are stored as strings; round any decimal part.
            return String.valueOf((int) Math.round(Double.parseDouble(value)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Examples: 50 gives "50 ml", 2000 gives "2 L", and 1500 gives "1.5 L".
     */
    private static String formatLitres(int ml) {
        if (ml < 100) return ml + " ml";
        double litres = ml / 1000.0;
        if (litres == Math.floor(litres)) return (int) litres + " L";
        return String.format(Locale.US, "%.1f L", litres);
    }

    private static PendingIntent buildLaunchIntent(Context context, String path, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP reuses an existing MainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse("jaldenex://app" + path));
        return PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private static PendingIntent buildAddWaterIntent(Context context, int requestCode, int amountMl) {
        Intent intent = new Intent(context, JaldenexWidgetProvider.class);
        intent.setAction(ACTION_ADD_WATER);
        intent.putExtra(EXTRA_AMOUNT_ML, amountMl);
        // The amount goes into the data URI so the 250 ml and 500 ml intents differ under
        // Intent.filterEquals.
        intent.setData(Uri.parse("jaldenex://widget/water/" + amountMl));
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /** Repaints every widget instance of this provider. */
    public static void refreshAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName component = new ComponentName(context, JaldenexWidgetProvider.class);
        // Returns an empty array when no widget is placed, so nothing is repainted.
        int[] ids = manager.getAppWidgetIds(component);
        for (int id : ids) {
            updateWidget(context, manager, id);
        }
    }
}
