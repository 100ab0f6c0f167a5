/*
 * Draws an analog watch face on a canvas from bitmap layers: a background, hour, minute and second
 * hands rotated about the center, and small sub-dials for date, weekday, month and battery, plus
 * optional tick rings. The engine keeps a Time and a GregorianCalendar that onDraw refreshes every
 * frame, and it reads its paints and show/hide flags from a Settings object. Ambient mode is
 * handled by changing paint alphas, so many layers are drawn twice, once with a normal paint and
 * once with an ambient paint, and only the opaque one shows. While the face is visible and
 * interactive, a Handler message loop redraws it on each whole second. Time zone and battery
 * receivers are registered only while the face is visible.
 */
package com.obbenia.elegancewatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.view.SurfaceHolder;

import com.obbenia.utils.Settings;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Watch face service whose only job in this code is to create the drawing engine and keep a
 * reference to it.
 */
public class WatchFace extends CanvasWatchFaceService {
    /**
     * Set on each onCreateEngine call and holds the most recently created engine.
     */
    private WatchFace.Engine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new WatchFace.Engine();
        return engine;
    }

    /**
     * Does all drawing and lifecycle handling. The system calls onCreate first, then onDraw on
     * each invalidate, and onVisibilityChanged and onAmbientModeChanged as the screen state
     * changes.
     */
    private class Engine extends CanvasWatchFaceService.Engine {

        /**
         * One second between interactive redraws, so the second hand moves once per second.
         */
        private static final long INTERACTIVE_UPDATE_RATE_MS = 1000;
        static final int MSG_UPDATE_TIME = 0;
        /**
         * Copy of the ambient state from onAmbientModeChanged. onDraw reads it to pick paints and
         * flags.
         */
        boolean mAmbientMode;
        Time time;
        GregorianCalendar date;

        boolean mRegisteredTimeZoneReceiver;
        boolean mLowBitAmbient;
        boolean mBurnInProtection;

        /**
         * Per-frame visibility flags. onDraw sets them again from the mode and Settings before
         * anything is drawn.
         */
        boolean drawSecHand;
        boolean drawDateAmb;
        boolean drawTickAmb;
        boolean drawDate;
        boolean drawDay;
        boolean drawMonth;
        boolean drawBat;
        boolean drawHrTick;
        boolean drawMinTick;
        boolean drawSecTick;

        boolean mRegisteredBatteryStatusChangedReceiver;
        /**
         * Battery percentage from the sticky battery broadcast. It stays -1 until the first
         * broadcast arrives, and the gauge then sits at 120 + 2.4 = 122.4 degrees.
         */
        int batteryLevel=-1;

        private Bitmap mBackgroundBitmap;
        private Bitmap mDateBitmap;
        private Bitmap mDayBitmap;
        private Bitmap mMonthBitmap;
        private Bitmap mSecHandBitmap;
        private Bitmap mMinHandBitmap;
        private Bitmap mHrHandBitmap;
        private Bitmap mBatBitmap;
        private Bitmap mSmallHandBitmap;

        private Bitmap mHrHandAmbBitmap;
        private Bitmap mMinHandAmbBitmap;

        /**
         * Cached background scaled to the face size. It is rebuilt only when the bounds change.
         */
        private Bitmap mBackgroundScaledBitmap;
        Context context;
        Settings settings;

        /**
         * Box behind the day-of-month number. Its size is fixed, and onDraw moves it to the right
         * side of the face.
         */
        Rect dateRect;
        Paint textPaint;
        Paint backgroundPaint;
        int width;
        int height;
        int cardHeight;

        /**
         * Uses the service's base context to get Settings once. All later paint and flag reads go
         * through that object.
         */
        private Engine() {
            this.context = WatchFace.this.getBaseContext();
            settings = Settings.getInstance(context);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Variable peek cards, background shown briefly for interruptive cards, and system
            // time hidden because the face draws its own hands.
            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());

            time = new Time();
            date= new GregorianCalendar();

            Resources resources = WatchFace.this.getResources();

            // Each drawable must be a BitmapDrawable or the cast throws. These are the unscaled
            // sources, and onDraw replaces the hand and dial fields with scaled copies.
            mBackgroundBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bk)).getBitmap();
            mHrHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.hr_hand)).getBitmap();
            mMinHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.min_hand)).getBitmap();
            mSecHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.sec_hand)).getBitmap();
            mDateBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.date)).getBitmap();
            mDayBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.day)).getBitmap();
            mMonthBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.month)).getBitmap();
            mBatBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bat)).getBitmap();
            mSmallHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.small_hand)).getBitmap();
            mHrHandAmbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.hr_hand_amb)).getBitmap();
            mMinHandAmbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.min_hand_amb)).getBitmap();



            // 30x28 box anchored at the origin. onDraw moves it with offsetTo, so only its size
            // matters here.
            dateRect=new Rect(0,0,30,28);
        }



        /**
         * Removes any pending tick message before deciding, so at most one self-rescheduling chain
         * exists. The chain starts at once only when the face is visible and not ambient.
         */
        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }


        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Both flags default to false when the system does not supply them. mLowBitAmbient
            // decides whether anti-aliasing is switched in onAmbientModeChanged.
            mBurnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);

            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // Called by the system about once a minute, which is the only redraw source in ambient
            // mode because the handler loop is stopped there.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            mAmbientMode = inAmbientMode;

            // Swaps alphas so each element drawn with both the normal and ambient paint shows
            // exactly one version. Interactive mode uses normal paints at 255 and ambient paints
            // at 0, and ambient mode reverses them.
            if (!isInAmbientMode()) {
                settings.mDateRect.setAlpha(0);
                settings.mBitmapAmb.setAlpha(0);
                settings.mBitmap.setAlpha(255);
                settings.mDateTextPaint.setAlpha(255);
                settings.mDateTextPaintAmb.setAlpha(0);
                settings.mHrTickPaint.setAlpha(255);
                settings.mHrTickPaintAmb.setAlpha(0);
            } else {
                settings.mDateRect.setAlpha(255);
                settings.mBitmapAmb.setAlpha(255);
                settings.mBitmap.setAlpha(0);
                settings.mDateTextPaint.setAlpha(0);
                settings.mDateTextPaintAmb.setAlpha(255);
                settings.mHrTickPaint.setAlpha(0);
                settings.mHrTickPaintAmb.setAlpha(255);

            }
            // Only on low-bit displays: anti-aliasing and bitmap filtering are off in ambient mode
            // and back on when it is left.
            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                settings.mDateRect.setAntiAlias(antiAlias);
                settings.backgroundPaint.setAntiAlias(antiAlias);
                settings.textPaint.setAntiAlias(antiAlias);
                settings.mBitmapAmb.setFilterBitmap(antiAlias);
                settings.mHrTickPaintAmb.setAntiAlias(antiAlias);
                settings.mDateTextPaintAmb.setAntiAlias(antiAlias);
            }
            invalidate();

            // Stops the one-second loop when entering ambient mode and restarts it when leaving,
            // because shouldTimerBeRunning checks isInAmbientMode.
            updateTimer();
        }

        @Override
        public void onPeekCardPositionUpdate(Rect bounds) {
            super.onPeekCardPositionUpdate(bounds);
            // Stores the top edge of the peeking card and redraws.
            cardHeight =bounds.top;
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            // Chooses paints and flags for this frame. Ambient mode hides everything except the
            // hands, plus the date and hour ticks when Settings allows them in ambient.
            if (mAmbientMode) {
                backgroundPaint = settings.backgroundPaintAmbient;
                textPaint = settings.textPaintAmbient;
                drawSecHand = false;
                drawDate = false;
                drawDay = false;
                drawMonth = false;
                drawBat = false;
                drawHrTick = false;
                drawMinTick = false;
                drawSecTick = false;
                drawDateAmb = settings.drawDateAmb;
                drawTickAmb = settings.drawTickAmb;
            } else {
                backgroundPaint = settings.backgroundPaint;
                // Sets the configured background alpha on every interactive frame.
                backgroundPaint.setAlpha(settings.backgroundAlpha);
                textPaint = settings.textPaint;
                drawSecHand = settings.drawSecHand;
                drawDate = settings.drawDate;
                drawDay = settings.drawDay;
                drawMonth = settings.drawMonth;
                drawBat = settings.drawBat;
                drawHrTick = settings.drawHrTick;
                drawMinTick = settings.drawMinTick;
                drawSecTick = settings.drawSecTick;
                drawDateAmb = false;
                drawTickAmb = false;
            }


            // Both clocks are set from the current time. now also supplies the milliseconds that
            // make the second hand sweep smoothly.
            time.setToNow();
            long now = System.currentTimeMillis();
            date.setTimeInMillis(now);


            width = bounds.width();
            height = bounds.height();
            canvas.drawRect(0,0,width,height,settings.blackBackground);//clear screen

            // Rescales only on the first frame or a size change, so the costly smooth scale is not
            // repeated for the same bounds.
            if (mBackgroundScaledBitmap == null || mBackgroundScaledBitmap.getWidth() != width || mBackgroundScaledBitmap.getHeight() != height) {
                mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, width, height, true);
            }

            // Every layer is scaled to the full face size, so each can be drawn at 0,0 and rotated
            // about the face center.
            mHrHandBitmap = Bitmap.createScaledBitmap(mHrHandBitmap, width, height, true);
            mMinHandBitmap = Bitmap.createScaledBitmap(mMinHandBitmap, width, height, true);
            mSecHandBitmap = Bitmap.createScaledBitmap(mSecHandBitmap, width, height, true);
            mDateBitmap = Bitmap.createScaledBitmap(mDateBitmap, width, height, true);
            mDayBitmap = Bitmap.createScaledBitmap(mDayBitmap, width, height, true);
            mMonthBitmap = Bitmap.createScaledBitmap(mMonthBitmap, width, height, true);
            mBatBitmap = Bitmap.createScaledBitmap(mBatBitmap, width, height, true);
            mSmallHandBitmap = Bitmap.createScaledBitmap(mSmallHandBitmap, width, height, true);
            mHrHandAmbBitmap = Bitmap.createScaledBitmap(mHrHandAmbBitmap, width, height, true);
            mMinHandAmbBitmap = Bitmap.createScaledBitmap(mMinHandAmbBitmap, width, height, true);

            float centerX = width / 2f;
            float centerY = height / 2f;


            // Angles in radians, where pi is half a turn. At 15.5 s the second hand is at 15.5/30
            // pi, about 93 degrees. The minute hand uses whole minutes only, so 15 min gives 90
            // degrees. The hour hand adds the minute fraction: 3:30 gives 3.5/6 pi, or 105
            // degrees, and 15:30 gives 465 degrees, the same position.
            float secRot = (time.second + ((int) (now % 1000)) / 1000f) / 30f * (float) Math.PI;
            float minRot = (time.minute / 30f) * (float) Math.PI;
            float hrRot = ((time.hour + (time.minute / 60f)) / 6f) * (float) Math.PI;

            canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, settings.mBitmap);

            // Hour ticks sit on a ring 15 px inside the left-right half-width and run hrTickSize
            // pixels inward. Using sin for x and -cos for y puts index 0 at twelve o'clock and
            // goes clockwise.
            float hrTickRadius=centerX-15;//tick radius
            if(drawHrTick || drawTickAmb) {
                float innerTickRadius = hrTickRadius - settings.hrTickSize;
                float outerTickRadius = hrTickRadius;
                for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
                    // Twelve steps of 30 degrees each.
                    float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
                    float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                    float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                    float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                    float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                    // The same line is drawn with the normal and ambient tick paints, and the
                    // alphas set in onAmbientModeChanged decide which one shows.
                    canvas.drawLine(centerX + innerX, centerY + innerY,
                            centerX + outerX, centerY + outerY, settings.mHrTickPaint);
                    canvas.drawLine(centerX + innerX, centerY + innerY,
                            centerX + outerX, centerY + outerY, settings.mHrTickPaintAmb);
                }
            }

            if(drawDate || drawDateAmb) {
                // The date face layer is drawn with the normal bitmap paint, so it disappears in
                // ambient mode while the box and ambient text can still show.
                canvas.drawBitmap(mDateBitmap, 0, 0, settings.mBitmap);
                String dayOfMonth = String.valueOf(date.get(GregorianCalendar.DAY_OF_MONTH));
                // The rect is 30x28, so it is offset to sit around the text anchor. On a 320-pixel
                // face this is left 233, top 146, and the text is drawn at (248, 167).
                int rectLeft = width/2 + width/4-7;
                int rectTop = height/2 - 14;
                dateRect.offsetTo(rectLeft,rectTop);
                canvas.drawRect(dateRect, settings.mDateRect);
                // Drawn once per text paint. Only the paint made opaque for the current mode is
                // visible.
                canvas.drawText(dayOfMonth, centerX/2+centerX+8, centerY+7, settings.mDateTextPaint);
                canvas.drawText(dayOfMonth, centerX/2+centerX+8, centerY+7, settings.mDateTextPaintAmb);
            }

            if(drawDay) {
                canvas.drawBitmap(mDayBitmap, 0, 0, settings.mBitmap);
                // DAY_OF_WEEK starts at Sunday = 1, so Sunday is 0 degrees and each day adds
                // 51.42, about 360/7. Wednesday (4) gives 154.26 degrees.
                float dayDegree = (date.get(GregorianCalendar.DAY_OF_WEEK)-1) * 51.42f;
                Matrix dayMtx = new Matrix();
                // The translation comes first and moves the full-size hand bitmap up by centerY/2,
                // so its center lands on the upper sub-dial at (centerX, centerY/2). The rotation
                // is then done about that point.
                dayMtx.preTranslate(0, -centerY/2);
                dayMtx.postRotate(dayDegree, centerX, centerY/2);
                canvas.drawBitmap(mSmallHandBitmap, dayMtx,settings.mBitmap);
            }

            if(drawMonth) {
                canvas.drawBitmap(mMonthBitmap, 0, 0, settings.mBitmap);
                // MONTH is zero-based, so +1 makes January 30 degrees and December 360, the same
                // as 0. The sub-dial center is (centerX, 1.5 centerY), reached by moving the hand
                // down by centerY/2.
                float monthDegree = (date.get(GregorianCalendar.MONTH)+1) * 30f;
                Matrix monthMtx = new Matrix();
                monthMtx.preTranslate(0, centerY/2);
                monthMtx.postRotate(monthDegree, centerX, centerY/2+centerY);
                canvas.drawBitmap(mSmallHandBitmap, monthMtx,settings.mBitmap);
            }

            if(drawBat) {
                canvas.drawBitmap(mBatBitmap, 0, 0, settings.mBitmap);
                // Linear gauge over 240 degrees: level 0 gives 120, level 50 gives 0, and level
                // 100 gives -120. The hand is moved left by centerX/2 and rotated about the left
                // sub-dial at (centerX/2, centerY).
                float watchBatDegree = (120 - batteryLevel * 2.4f);
                Matrix watchBatMtx =new Matrix();
                watchBatMtx.preTranslate(-centerX/2, 0);
                watchBatMtx.postRotate(watchBatDegree, centerX-centerX/2, centerY);
                canvas.drawBitmap(mSmallHandBitmap, watchBatMtx,settings.mBitmap);
            }

            // Matrix.postRotate takes degrees, so the radian angle is converted.
            float minDegree = (float) (minRot * (180 / Math.PI));
            Matrix minMtx = new Matrix();
            minMtx.postRotate(minDegree, centerX, centerY);
            canvas.drawBitmap(mMinHandBitmap, minMtx,settings.mBitmap);
            // Normal and ambient versions share one matrix. Alpha picks which one is seen, so the
            // hands appear in both modes.
            canvas.drawBitmap(mMinHandAmbBitmap, minMtx,settings.mBitmapAmb);

            float hourDegree = (float) (hrRot * (180 / Math.PI));
            Matrix hourMtx =new Matrix();
            hourMtx.postRotate(hourDegree, centerX, centerY);
            canvas.drawBitmap(mHrHandBitmap, hourMtx,settings.mBitmap);
            canvas.drawBitmap(mHrHandAmbBitmap, hourMtx,settings.mBitmapAmb);

            // The second hand uses only the normal paint and is not drawn in ambient mode, where
            // drawSecHand is false.
            if(drawSecHand) {
                float secRotDegree = (float) (secRot * (180 / Math.PI));
                Matrix secRotMtx =new Matrix();
                secRotMtx.postRotate(secRotDegree, centerX, centerY);
                canvas.drawBitmap(mSecHandBitmap,secRotMtx, settings.mBitmap);
            }

            // Sixty minute ticks 6 degrees apart. They span from inMinTickSize inside to
            // outMinTickSize outside the half-width, so they can reach past the edge.
            if(drawMinTick) {
                float innerTickRadius = centerX - settings.inMinTickSize;
                float outerTickRadius = centerX + settings.outMinTickSize;
                for (int tickIndex = 0; tickIndex < 60; tickIndex++) {
                    float tickRot = (float) (tickIndex * Math.PI * 2 / 60);
                    float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                    float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                    float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                    float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                    canvas.drawLine(centerX + innerX, centerY + innerY,
                            centerX + outerX, centerY + outerY, settings.mTickPaint);
                }
            }

            // 180 positions 2 degrees apart, skipping every third, which is a multiple of 6
            // degrees and so a minute position. The result is 120 fine marks between minute ticks.
            if(drawSecTick) {
                float innerTickRadius = centerX - settings.secTickSize;
                float outerTickRadius = centerX;
                for (int tickIndex = 0; tickIndex < 180; tickIndex++) {
                    if(tickIndex%3 != 0) {
                        float tickRot = (float) (tickIndex * Math.PI * 2 / 180);
                        float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                        float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                        float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                        float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                        canvas.drawLine(centerX + innerX, centerY + innerY,
                                centerX + outerX, centerY + outerY, settings.mTickPaint);
                    }
                }
            }


        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // On becoming visible, receivers are registered and both clocks are reset to the
            // current default zone, since it may have changed while the face was hidden.
            if (visible) {
                registerTimeZoneReceiver();
                registerBatteryStatusChangedReceiver();
                time.clear(TimeZone.getDefault().getID());
                time.setToNow();
                date.setTimeZone(TimeZone.getDefault());
            } else {
                unregisterTimeZoneReceiver();
                unregisterBatteryStatusChangedReceiver();
            }

            // Starts or stops the one-second loop to match the new visibility.
            updateTimer();
        }

        /**
         * The flag keeps register and unregister paired. Unregistering a receiver that is not
         * registered throws IllegalArgumentException.
         */
        private void registerTimeZoneReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            WatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterTimeZoneReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            WatchFace.this.unregisterReceiver(mTimeZoneReceiver);
        }

        /**
         * Goes through the engine's context field rather than the service. Because the battery
         * broadcast is sticky, registering delivers the current level right away.
         */
        private void registerBatteryStatusChangedReceiver(){
            if (mRegisteredBatteryStatusChangedReceiver) {
                return;
            }
            mRegisteredBatteryStatusChangedReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(mBatteryStatusReceiver,filter);
        }

        private void unregisterBatteryStatusChangedReceiver() {
            if (!mRegisteredBatteryStatusChangedReceiver) {
                return;
            }
            mRegisteredBatteryStatusChangedReceiver = false;
            context.unregisterReceiver(mBatteryStatusReceiver);
        }

        /**
         * Each MSG_UPDATE_TIME message redraws and, while the timer should run, schedules the next
         * one. updateTimer removes pending messages to break the chain.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Aligns to the next whole second: at 12,345 ms the delay is 1000 -
                            // 345 = 655 ms.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The zone ID from the "time-zone" extra is applied to both Time and the calendar
                // so hands and date stay in one zone.
                time.clear(intent.getStringExtra("time-zone"));
                time.setToNow();
                date.setTimeZone(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
            }
        };

        final BroadcastReceiver mBatteryStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stores the raw level, or -1 if the extra is missing. The gauge picks it up on
                // the next redraw, since no invalidate is issued here.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        };


    }


}
