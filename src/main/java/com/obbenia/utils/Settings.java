package com.obbenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

/**
 * Process-wide singleton holding the overlay colour, flags and shared Paint objects. Callers read
 * and write its public fields directly.
 */
public class Settings {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    // Default settings parameters.
    static final Boolean DEFAULT_REFLECTIONS = true;
    static final int DEFAULT_OVER_ALPHA = 0;
    static final int DEFAULT_OVER_RED = 0;
    static final int DEFAULT_OVER_GREEN = 0;
    static final int DEFAULT_OVER_BLUE = 0;
    static final int DEFAULT_BK = Color.BLACK;
    static final Boolean DEFAULT_IS_MOTO = false;

    // Whether reflections should be drawn
    public boolean reflections;

    public int overAlpha;
    public int overRed;
    public int overGreen;
    public int overBlue;

    public String backgroundImagePath;

    public boolean isMoto;

    public Paint mBitmap;
    public Paint mBitmapAmb;
    public Paint blackBackground;
    public Paint mTickPaint;
    public Paint mHrTickPaint;
    public Paint mDateRect;
    public Paint mDateTextPaint;

    private static Settings settings;

    /**
     * Preferences are read only when the instance is first created. Later calls keep the in-memory
     * values and only refresh backgroundImagePath from the given context.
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
        // A single editor is kept and reused for every save.
        editor = prefs.edit();
        // These keys must match the ones written in saveSettings, or saved values will not be read
        // back.
        overAlpha = prefs.getInt("OVER_ALPHA", DEFAULT_OVER_ALPHA);
        overRed = prefs.getInt("OVER_RED", DEFAULT_OVER_RED);
        overGreen = prefs.getInt("OVER_GREEN", DEFAULT_OVER_GREEN);
        overBlue = prefs.getInt("OVER_BLUE", DEFAULT_OVER_BLUE);
        isMoto = prefs.getBoolean("IS_MOTO", DEFAULT_IS_MOTO);
        reflections = prefs.getBoolean("DRAW_REFLECTIONS", DEFAULT_REFLECTIONS);

        // Paints for background bitmap drawing
        mBitmap = new Paint();
        mBitmap.setFilterBitmap(true);
        mBitmap.setAlpha(255);

        mBitmapAmb = new Paint();
        mBitmapAmb.setFilterBitmap(true);
        // The ambient bitmap paint starts fully transparent, while the interactive one starts
        // fully opaque.
        mBitmapAmb.setAlpha(0);

        // Init black background paint.
        blackBackground = new Paint();
        blackBackground.setColor(DEFAULT_BK);

        // Init ticks paints
        mTickPaint = new Paint();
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
        mDateTextPaint.setTextSize(18);
        mDateTextPaint.setFakeBoldText(true);
        mDateTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void instantiate (Context context){
        backgroundImagePath = context.getFilesDir().getPath()+"/background_image.png";
    }

    /**
     * Writes every field in one batch. commit() is synchronous, so the calling thread waits until
     * the write finishes.
     */
    public void saveSettings () {
        editor.putInt("OVER_ALPHA", overAlpha);
        editor.putInt("OVER_RED", overRed);
        editor.putInt("OVER_GREEN", overGreen);
        editor.putInt("OVER_BLUE", overBlue);
        editor.putBoolean("IS_MOTO", isMoto);
        editor.putBoolean("DRAW_REFLECTIONS", reflections);
        editor.commit();
    }
}
