/*
 * Holds the watch face configuration as one process-wide instance: public fields loaded from the
 * default SharedPreferences with fallback defaults, a set of Paint objects and a background image
 * path. getInstance builds it once, then refreshes the path on every call. Callers change fields
 * directly and call saveSettings to commit them all under the same keys the constructor reads.
 * Paints are built once in the constructor from the values loaded then, so later field changes
 * such as textSize do not alter them.
 */
package com.obbenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

public class Settings {

    /**
     * One editor is made in the constructor and reused by every saveSettings call.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    // Default settings parameters.
    static final Boolean DEFAULT_REFLECTIONS = true;
    /**
     * All four overlay channels start at 0 when nothing is stored.
     */
    static final int DEFAULT_OVER_ALPHA = 0;
    static final int DEFAULT_OVER_RED = 0;
    static final int DEFAULT_OVER_GREEN = 0;
    static final int DEFAULT_OVER_BLUE = 0;
    /**
     * Used for both blackBackground and the two background paints.
     */
    static final int DEFAULT_BK = Color.BLACK;
    static final Boolean DEFAULT_IS_MOTO = false;
    static final int DEFAULT_HR_TICK_SIZE = 15;
    static final int DEFAULT_IN_MIN_TICK_SIZE = 10;
    static final int DEFAULT_OUT_MIN_TICK_SIZE = 5;
    static final int DEFAULT_SEC_TICK_SIZE = 5;
    static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * backgroundAlpha always takes this value; it is neither read from nor written to preferences.
     */
    static final int DEFAULT_BACKGROUND_ALPHA = 255;
    // Every element of the face is drawn, the second hand too.
    static final Boolean DEFAULT_DRAW = true;
    /**
     * Stored under the key "DRAW_UNUSED_DOTS".
     */
    static final Boolean DEFAULT_DRAW_USELESS_DOTS = false;
    /**
     * Stored under "DRAW_SECONDS_DOTS"; when true, BinaryTimeHelpers adds seconds digits outside
     * ambient mode.
     */
    static final Boolean DEFAULT_DRAW_SECONDS = false;
    static final Boolean DEFAULT_IS_PLUS = false;

    // Whether reflections should be drawn
    public boolean reflections;

    /**
     * Overlay channels edited by the configuration seek bars and saved under OVER_ALPHA, OVER_RED,
     * OVER_GREEN and OVER_BLUE.
     */
    public int overAlpha;
    public int overRed;
    public int overGreen;
    public int overBlue;

    /**
     * Set by instantiate on every getInstance call; never persisted.
     */
    public String backgroundImagePath;

    public boolean isMoto;

    public int hrTickSize;
    public int inMinTickSize;
    public int outMinTickSize;
    public int secTickSize;
    public int textSize;
    public int backgroundAlpha;

    public boolean drawDate;
    public boolean drawDay;
    public boolean drawMonth;
    public boolean drawBat;
    public boolean drawHrTick;
    public boolean drawMinTick;
    public boolean drawSecTick;
    public boolean drawDateAmb;
    public boolean drawTickAmb;
    public boolean drawSecHand;
    public boolean drawUselessDots;
    public boolean drawSeconds;
    public boolean isPlus;

    public Paint mBitmap;
    public Paint mBitmapAmb;
    public Paint blackBackground;
    public Paint mTickPaint;
    public Paint mHrTickPaint;
    public Paint mDateRect;
    public Paint mDateTextPaint;
    public Paint mDateTextPaintAmb;
    public Paint mHrTickPaintAmb;
    public Paint textPaint;
    public Paint textPaintAmbient;
    public Paint backgroundPaint;
    public Paint backgroundPaintAmbient;

    /**
     * Lives as long as the process, so every caller shares one set of fields and paints.
     */
    private static Settings settings;

    /**
     * The first call builds the instance from the given context; every call, the first included,
     * then rerenews the image path from that call's context.
     */
    public static Settings getInstance(Context context) {
        if (settings == null) {
            settings = new Settings(context);
        }
        settings.instantiate(context);
        return settings;
    }

    private Settings(Context context) {
        // Get the SharedPreferences file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // Each key here must match the one saveSettings writes, or saved values will not be read
        // back.
        overAlpha = prefs.getInt("OVER_ALPHA", DEFAULT_OVER_ALPHA);
        overRed = prefs.getInt("OVER_RED", DEFAULT_OVER_RED);
        overGreen = prefs.getInt("OVER_GREEN", DEFAULT_OVER_GREEN);
        overBlue = prefs.getInt("OVER_BLUE", DEFAULT_OVER_BLUE);
        isMoto = prefs.getBoolean("IS_MOTO", DEFAULT_IS_MOTO);
        reflections = prefs.getBoolean("DRAW_REFLECTIONS", DEFAULT_REFLECTIONS);
        hrTickSize = prefs.getInt("HR_TICK_SIZE", DEFAULT_HR_TICK_SIZE);
        inMinTickSize = prefs.getInt("IN_MIN_TICK_SIZE", DEFAULT_IN_MIN_TICK_SIZE);
        outMinTickSize = prefs.getInt("OUT_MIN_TICK_SIZE", DEFAULT_OUT_MIN_TICK_SIZE);
        secTickSize = prefs.getInt("SEC_TICK_SIZE", DEFAULT_SEC_TICK_SIZE);
        textSize = prefs.getInt("TIME_TEXT_SIZE", DEFAULT_TEXT_SIZE);
        // Not read from preferences, so it is 255 after every construction.
        backgroundAlpha = DEFAULT_BACKGROUND_ALPHA;
        drawDate = prefs.getBoolean("DRAW_DATE", DEFAULT_DRAW);
        drawDay = prefs.getBoolean("DRAW_DAY", DEFAULT_DRAW);
        drawMonth = prefs.getBoolean("DRAW_MONTH", DEFAULT_DRAW);
        drawBat = prefs.getBoolean("DRAW_BAT", DEFAULT_DRAW);
        drawHrTick = prefs.getBoolean("DRAW_HR_TICK", DEFAULT_DRAW);
        drawMinTick = prefs.getBoolean("DRAW_MIN_TICK", DEFAULT_DRAW);
        drawSecTick = prefs.getBoolean("DRAW_SEC_TICK", DEFAULT_DRAW);
        drawDateAmb = prefs.getBoolean("DRAW_DATE_AMB", DEFAULT_DRAW);
        drawTickAmb = prefs.getBoolean("DRAW_TICK_AMB", DEFAULT_DRAW);
        drawSecHand = prefs.getBoolean("DRAW_SEC_HAND", DEFAULT_DRAW);
        drawUselessDots = prefs.getBoolean("DRAW_UNUSED_DOTS", DEFAULT_DRAW_USELESS_DOTS);
        drawSeconds = prefs.getBoolean("DRAW_SECONDS_DOTS", DEFAULT_DRAW_SECONDS);
        isPlus = prefs.getBoolean("IS_PLUS", DEFAULT_IS_PLUS);

        // Paints for background bitmap drawing
        mBitmap = new Paint();
        // Bitmap paint starts fully opaque; its ambient twin starts at alpha 0.
        mBitmap.setFilterBitmap(true);
        mBitmap.setAlpha(255);

        mBitmapAmb = new Paint();
        mBitmapAmb.setFilterBitmap(true);
        mBitmapAmb.setAlpha(0);

        // Init black background paint.
        blackBackground = new Paint();
        blackBackground.setColor(DEFAULT_BK);

        // Init ticks paints
        mTickPaint = new Paint();
        // Tick, date and text paints all share the same opaque gray, 150 in each channel.
        mTickPaint.setARGB(255, 150, 150, 150);
        mTickPaint.setAntiAlias(true);
        mTickPaint.setStrokeWidth(1);
        mTickPaint.setStrokeCap(Paint.Cap.SQUARE);

        mHrTickPaint = new Paint();
        mHrTickPaint.setARGB(255, 150, 150, 150);
        mHrTickPaint.setAntiAlias(true);
        mHrTickPaint.setStrokeWidth(3f);
        mHrTickPaint.setStrokeCap(Paint.Cap.ROUND);

        // Init date rectangle
        mDateRect = new Paint();
        mDateRect.setARGB(255, 150, 150, 150);
        mDateRect.setAntiAlias(true);
        mDateRect.setStrokeWidth(2);
        mDateRect.setStyle(Paint.Style.STROKE);

        // Init date paint
        mDateTextPaint = new Paint();
        mDateTextPaint.setARGB(255, 150, 150, 150);
        mDateTextPaint.setAntiAlias(true);
        // A fixed size of 18; the stored textSize affects only the time text paints.
        mDateTextPaint.setTextSize(18);
        mDateTextPaint.setFakeBoldText(true);
        mDateTextPaint.setTextAlign(Paint.Align.CENTER);

        // Ambient twins of the date and hour tick paints. They start hidden, as mBitmapAmb does.
        mDateTextPaintAmb = new Paint(mDateTextPaint);
        mDateTextPaintAmb.setAlpha(0);
        mHrTickPaintAmb = new Paint(mHrTickPaint);
        mHrTickPaintAmb.setAlpha(0);

        // Init time text paints
        textPaint = new Paint();
        textPaint.setARGB(255, 150, 150, 150);
        textPaint.setAntiAlias(true);
        // Takes textSize as loaded at construction; a later change to the field does not reach
        // this paint.
        textPaint.setTextSize(textSize);
        // The copy constructor copies the settings into a separate Paint, so later changes to one
        // do not affect the other.
        textPaintAmbient = new Paint(textPaint);

        // Init background paints
        backgroundPaint = new Paint();
        backgroundPaint.setColor(DEFAULT_BK);
        backgroundPaint.setAntiAlias(true);
        backgroundPaintAmbient = new Paint(backgroundPaint);
    }

    private void instantiate (Context context){
        // Example: a files directory of "/data/x/files" gives
        // "/data/x/files/background_image.png".
        backgroundImagePath = context.getFilesDir().getPath()+"/background_image.png";
    }

    /**
     * Writes every persisted field, changed or not, and commits synchronously; the boolean commit
     * returns is ignored. backgroundAlpha and backgroundImagePath are not written.
     */
    public void saveSettings () {
        editor.putInt("OVER_ALPHA", overAlpha);
        editor.putInt("OVER_RED", overRed);
        editor.putInt("OVER_GREEN", overGreen);
        editor.putInt("OVER_BLUE", overBlue);
        editor.putBoolean("IS_MOTO", isMoto);
        editor.putBoolean("DRAW_REFLECTIONS", reflections);
        editor.putInt("HR_TICK_SIZE", hrTickSize);
        editor.putInt("IN_MIN_TICK_SIZE", inMinTickSize);
        editor.putInt("OUT_MIN_TICK_SIZE", outMinTickSize);
        editor.putInt("SEC_TICK_SIZE", secTickSize);
        editor.putInt("TIME_TEXT_SIZE", textSize);
        editor.putBoolean("DRAW_DATE", drawDate);
        editor.putBoolean("DRAW_DAY", drawDay);
        editor.putBoolean("DRAW_MONTH", drawMonth);
        editor.putBoolean("DRAW_BAT", drawBat);
        editor.putBoolean("DRAW_HR_TICK", drawHrTick);
        editor.putBoolean("DRAW_MIN_TICK", drawMinTick);
        editor.putBoolean("DRAW_SEC_TICK", drawSecTick);
        editor.putBoolean("DRAW_DATE_AMB", drawDateAmb);
        editor.putBoolean("DRAW_TICK_AMB", drawTickAmb);
        editor.putBoolean("DRAW_SEC_HAND", drawSecHand);
        editor.putBoolean("DRAW_UNUSED_DOTS", drawUselessDots);
        editor.putBoolean("DRAW_SECONDS_DOTS", drawSeconds);
        editor.putBoolean("IS_PLUS", isPlus);
        editor.commit();
    }
}
