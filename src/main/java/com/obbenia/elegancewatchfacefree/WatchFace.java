/*
 * Draws an analog watch face on a canvas. The image layers are the background, an optional colour
 * overlay, the date window and bitmap hands rotated about the centre, with tick rings drawn as
 * lines. Settings supplies the colour overlay, the shared Paint objects and the reflections flag.
 * onAmbientModeChanged turns the alpha of those paints on or off, so the same onDraw shows either
 * the interactive or the ambient look. In interactive mode a Handler redraws on each whole second.
 * In ambient mode only onTimeTick redraws. On round screens with a bottom inset, the ticks near
 * six o'clock are shortened.
 */
package com.obbenia.elegancewatchfacefree;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.obbenia.utils.Settings;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WatchFace extends CanvasWatchFaceService {
    /**
     * Holds the engine most recently returned by onCreateEngine.
     */
    private Engine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new Engine();
        return engine;
    }

    /**
     * One engine instance owns all the drawing state; each field below is read by onDraw.
     */
    private class Engine extends CanvasWatchFaceService.Engine {
        Context context = WatchFace.this.getBaseContext();
        /**
         * Obtained through the same Settings.getInstance that the listener service writes through,
         * so received values show up on the next onDraw.
         */
        Settings settings = Settings.getInstance(context);

        int height;
        int width;
        boolean isMoto;
        boolean reflections;
        Paint colorPaint;
        GregorianCalendar date;
        /**
         * Set from the window insets; onDraw combines these two values to detect a screen with a
         * chin.
         */
        boolean mIsRound;
        int mChinSize;
        /**
         * Read from the device properties; when true, onAmbientModeChanged turns anti-aliasing off
         * while in ambient mode.
         */
        boolean mLowBitAmbient;
        boolean mBurnInProtection;
        Time time;
        /**
         * The unscaled background resource, kept so that onDraw can rebuild the scaled copy
         * whenever the bounds change.
         */
        private Bitmap mBackgroundBitmap;
        /**
         * Cached background at the current bounds size; it is null until the first onDraw.
         */
        private Bitmap mBackgroundScaledBitmap;
           private Bitmap mMinHandBitmap;
        private Bitmap mMinHandAmbBitmap;
        private Bitmap mHrHandBitmap;
        private Bitmap mHrHandAmbBitmap;
        private Bitmap mSecHandBitmap;
        private Bitmap mDateBitmap;

        /**
         * The normal and ambient paints for the hand bitmaps. onAmbientModeChanged gives one alpha
         * 255 and the other alpha 0, so only one bitmap of each hand pair is visible.
         */
        Paint mBitmap;
        Paint mBitmapAmb;
        Paint mDateTextPaint;
        Paint mHrTickPaint;
        Paint mTickPaint;
        Paint mDateRect;

        Rect dateRect;

        /**
         * Set in onDraw once a chin is detected; it selects the shortened tick geometry near six
         * o'clock.
         */
        boolean mIsMoto;
        boolean mAmbientMode;

        /**
         * Guards against registering or unregistering the time-zone receiver twice.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        /**
         * Drives the once-a-second redraw in interactive mode; each message redraws and then
         * schedules the next one.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Aims at the next whole second: at a time ending in 350 ms, the delay
                            // is 1000 − 350 = 650 ms.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            mIsRound = insets.isRound();
            mChinSize = insets.getSystemWindowInsetBottom();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());
            // time supplies the hour, minute and second for the hands; date supplies the day of
            // the month.
            time = new Time();
            date = new GregorianCalendar();
            Resources resources = WatchFace.this.getResources();
            // These are the unscaled resources. onSurfaceChanged replaces the hand and date
            // bitmaps with copies scaled to the surface, and onDraw scales the background lazily.
            mBackgroundBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bk)).getBitmap();
            mHrHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.hr_hand)).getBitmap();
            mMinHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.min_hand)).getBitmap();
            mSecHandBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.sec_hand)).getBitmap();
            mDateBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.date)).getBitmap();

            mHrHandAmbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.hr_hand_amb)).getBitmap();
            mMinHandAmbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.min_hand_amb)).getBitmap();

            // A 30×28 box at the origin; onDraw moves it into place with offsetTo on every frame.
            dateRect = new Rect(0, 0, 30, 28);

            // These are the Paint objects that Settings holds, not copies, so the alpha and
            // anti-alias changes below also change them inside Settings.
            mDateRect = settings.mDateRect;
            mBitmap = settings.mBitmap;
            mBitmapAmb = settings.mBitmapAmb;
            mDateTextPaint = settings.mDateTextPaint;
            mHrTickPaint = settings.mHrTickPaint;
            mTickPaint = settings.mTickPaint;
            colorPaint = new Paint();

        }

        private void updateTimer() {
            // Clears any pending tick first, so that at most one self-rescheduling chain of
            // messages runs at a time.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                // Sends an immediate message, which redraws now and starts the chain.
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            // Runs only while the face is visible and interactive; ambient redraws come from
            // onTimeTick.
            return isVisible() && !isInAmbientMode();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mBurnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }


        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // Redraws on the system time tick, which is the only redraw source while the handler
            // timer is stopped in ambient mode.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            mAmbientMode = inAmbientMode;
            // In interactive mode everything is shown except the ambient hands. In ambient mode
            // the normal paint goes to 0, which hides the background, the date bitmap and the
            // normal hands. The minute and second ticks and the colour overlay are hidden as well.
            // The hour ticks, date box, date text and ambient hands stay visible.
            if (!isInAmbientMode()) {
                mDateRect.setAlpha(255);
                mBitmapAmb.setAlpha(0);
                mBitmap.setAlpha(255);
                mDateTextPaint.setAlpha(255);
                mHrTickPaint.setAlpha(255);
                mTickPaint.setAlpha(255);
                colorPaint.setAlpha(255);
            } else {
                mDateRect.setAlpha(255);
                mBitmapAmb.setAlpha(255);
                mBitmap.setAlpha(0);
                mDateTextPaint.setAlpha(255);
                mHrTickPaint.setAlpha(255);
                mTickPaint.setAlpha(0);
                colorPaint.setAlpha(0);
            }

            if (mLowBitAmbient) {
                // Anti-aliasing and bitmap filtering are on in interactive mode and off in ambient
                // mode.
                boolean antiAlias = !inAmbientMode;
                mDateRect.setAntiAlias(antiAlias);
                mDateTextPaint.setAntiAlias(antiAlias);
                mBitmapAmb.setFilterBitmap(antiAlias);
                mHrTickPaint.setAntiAlias(antiAlias);
                mTickPaint.setAntiAlias(antiAlias);
            }
            // Redraws with the new paints; updateTimer then starts or stops the per-second ticks
            // to match the mode.
            invalidate();
            updateTimer();
        }


        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            super.onPeekCardPositionUpdate(rect);
            // Redraws whenever the peeking card moves.
            invalidate();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Each hand bitmap covers the whole face and is rotated about the centre. Every
            // surface change rescales the original resource, not the previous result.
            Resources resources = WatchFace.this.getResources();
            mHrHandBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.hr_hand)).getBitmap(), width, height, true);
            mMinHandBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.min_hand)).getBitmap(), width, height, true);
            mSecHandBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.sec_hand)).getBitmap(), width, height, true);
            mDateBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.date)).getBitmap(), width, height, true);

            mHrHandAmbBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.hr_hand_amb)).getBitmap(), width, height, true);
            mMinHandAmbBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.min_hand_amb)).getBitmap(), width, height, true);
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Both clocks are set from the current time; now also supplies the millisecond part
            // that lets the second hand sweep.
            time.setToNow();
            final long now = System.currentTimeMillis();
            date.setTimeInMillis(now);

            width = bounds.width();
            height = bounds.height();

            // A round screen with a bottom inset has a flat "chin"
            if (mIsRound && mChinSize != 0) mIsMoto = true;
            // Copied from settings on every frame, so a value received by the listener service
            // takes effect at the next draw.
            reflections = settings.reflections;

            // Rescales only when the cached copy is missing or its size differs from the bounds,
            // so most frames reuse it.
            if (mBackgroundScaledBitmap == null
                    || mBackgroundScaledBitmap.getWidth() != width
                    || mBackgroundScaledBitmap.getHeight() != height) {
                mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap,
                        width, height, true);
            }

            float centerX = width / 2f;
            float centerY = height / 2f;


            int msec = (int) (now % 1000);
            // Angles are measured from twelve o'clock: at 15.5 s, secRot = 15.5/30·π ≈ 1.62 rad ≈
            // 93°; at minute 45, minRot = 1.5π, which is 270°.
            float secRot = (time.second + (msec / 1000f)) / 30f * (float) Math.PI;
            float minRot = time.minute / 30f * (float) Math.PI;
            // time.hour runs from 0 to 23, so 15:30 gives 15.5/6·π ≈ 465°, the same position as
            // 3:30 (105°).
            float hrRot = ((time.hour + (time.minute / 60f)) / 6f) * (float) Math.PI;

            // In ambient mode the overlay stays hidden, as onAmbientModeChanged set it.
            colorPaint.setARGB(
                    mAmbientMode ? 0 : settings.overAlpha,
                    settings.overRed,
                    settings.overGreen,
                    settings.overBlue
            );

            // Layer order: black fill, then the background, then the colour overlay tinting
            // everything beneath it.
            canvas.drawRect(0, 0, width, height, settings.blackBackground);
            canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, mBitmap);
            canvas.drawRect(0, 0, width, height, colorPaint);


            // Twelve hour ticks between 30 and 15 px inside the half-width; sin and −cos place
            // angle 0 at the top and advance clockwise.
            float innerTickRadius = centerX - 30;
            float outerTickRadius = centerX - 15;
            for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
                float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
                float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                // On a chin screen, the six o'clock tick gets an extra line whose inner end starts
                // 16 px higher, in addition to the regular line below.
                if (mIsMoto && tickIndex == 6)
                    canvas.drawLine(centerX + innerX, centerY + innerY - 16, centerX + outerX,
                            centerY + outerY, mHrTickPaint);

                canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX,
                        centerY + outerY, mHrTickPaint);
            }

            // The outer radius is 5 px beyond the half-width, so these ticks reach the edge of the
            // bounds.
            float innerMinTickRadius = centerX - 10;
            float outerMinTickRadius = centerX + 5;
            for (int tickIndex = 0; tickIndex < 60; tickIndex++) {
                float tickRot = (float) (tickIndex * Math.PI * 2 / 60);
                float innerX = (float) Math.sin(tickRot) * innerMinTickRadius;
                float innerY = (float) -Math.cos(tickRot) * innerMinTickRadius;
                float outerX = (float) Math.sin(tickRot) * outerMinTickRadius;
                float outerY = (float) -Math.cos(tickRot) * outerMinTickRadius;
                // Indices 25 to 35 span 150° to 210°, the arc around six o'clock that a chin cuts
                // off.
                if (tickIndex >= 25 && tickIndex <= 35) {
                    if (mIsMoto) {
                        float innerXb = (float) Math.sin(tickRot) * (innerMinTickRadius - 15);
                        // On a chin screen, the inner end is pulled to the fixed y of width − 40
                        // (280 on a 320-px face), with x shrunk by 15 px of radius.
                        canvas.drawLine(centerX + innerXb, width - 40, centerX + outerX,
                                centerY + outerY, mTickPaint);
                    } else {
                        canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX,
                                centerY + outerY, mTickPaint);
                    }
                } else canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX,
                        centerY + outerY, mTickPaint);
            }


            // The date bitmap is scaled to the full face in onSurfaceChanged, so it is drawn at
            // the origin.
            canvas.drawBitmap(mDateBitmap, 0, 0, mBitmap);
            String dayOfMonth = String.valueOf(
                    date.get(Calendar.DAY_OF_MONTH)
            );
            // On a 320×320 face the box lands at (233, 146), and the day text is drawn at (248,
            // 167).
            int rectLeft = (width / 2) + (width / 4) - 7;
            int rectTop = (height / 2) - 14;
            dateRect.offsetTo(rectLeft, rectTop);
            canvas.drawRect(dateRect, mDateRect);
            canvas.drawText(dayOfMonth, centerX + centerX / 2 + 8, centerY + 7, mDateTextPaint);

            // Each hand is drawn twice, with the normal and ambient paints; their alphas decide
            // which bitmap shows.
            float minMtxRotDegrees = (float) (Math.toDegrees(minRot));
            Matrix minMtx = new Matrix();
            minMtx.postRotate(minMtxRotDegrees, centerX, centerY);
            canvas.drawBitmap(mMinHandBitmap, minMtx, mBitmap);
            canvas.drawBitmap(mMinHandAmbBitmap, minMtx, mBitmapAmb);

            float hourMtxRotDegrees = (float) (Math.toDegrees(hrRot));
            Matrix hourMtx = new Matrix();
            hourMtx.postRotate(hourMtxRotDegrees, centerX, centerY);
            canvas.drawBitmap(mHrHandBitmap, hourMtx, mBitmap);
            canvas.drawBitmap(mHrHandAmbBitmap, hourMtx, mBitmapAmb);


            // The second hand and the seconds ring are skipped in ambient mode, where the display
            // updates only once a minute.
            if (!isInAmbientMode()) {

                float secMtxRotDegrees = (float) (Math.toDegrees(secRot));
                Matrix secMtx = new Matrix();
                secMtx.postRotate(secMtxRotDegrees, centerX, centerY);
                canvas.drawBitmap(mSecHandBitmap, secMtx, mBitmap);

                float innerSecTickRadius = centerX - 5;
                float outerSecTickRadius = centerX;
                // 180 positions, 2° apart. Every third index is skipped because it falls on a
                // minute tick (180 / 60 = 3), which leaves 120 lines.
                for (int tickIndex = 0; tickIndex < 180; tickIndex++) {
                    if (tickIndex % 3 != 0) {
                        float tickRot = (float) (tickIndex * Math.PI * 2 / 180);
                        float innerX = (float) Math.sin(tickRot) * innerSecTickRadius;
                        float innerY = (float) -Math.cos(tickRot) * innerSecTickRadius;
                        float outerX = (float) Math.sin(tickRot) * outerSecTickRadius;
                        float outerY = (float) -Math.cos(tickRot) * outerSecTickRadius;
                        // Indices 74 to 106 span 148° to 212° around six o'clock.
                        if (tickIndex >= 74 && tickIndex <= 106) {
                            if (mIsMoto) {
                                // Near the chin, the ends of the range shorten by 8 px, indices
                                // 76, 77, 103 and 104 by 13 px, and the rest by 17 px. All of them
                                // end at the fixed y of width − 35.
                                if (tickIndex == 74 || tickIndex == 106) {
                                    float innerXb = (float) Math.sin(tickRot) * (innerSecTickRadius - 8);
                                    canvas.drawLine(centerX + innerXb, width - 35, centerX + outerX,
                                            centerY + outerY, mTickPaint);
                                } else if (tickIndex == 76 || tickIndex == 77 || tickIndex == 103 || tickIndex == 104) {
                                    float innerXb = (float) Math.sin(tickRot) * (innerSecTickRadius - 13);
                                    canvas.drawLine(centerX + innerXb, width - 35, centerX + outerX,
                                            centerY + outerY, mTickPaint);
                                } else {

                                    float innerXb = (float) Math.sin(tickRot) * (innerSecTickRadius - 17);
                                    canvas.drawLine(centerX + innerXb, width - 35, centerX + outerX,
                                            centerY + outerY, mTickPaint);
                                }
                            } else {
                                canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX,
                                        centerY + outerY, mTickPaint);
                            }
                        } else {
                            canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX,
                                    centerY + outerY, mTickPaint);
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            System.gc();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // While hidden, the receiver is off, so the zone is re-read on becoming visible in
            // case it changed in the meantime.
            if (visible) {
                registerTimeZoneReceiver();
                time.clear(TimeZone.getDefault().getID());
                time.setToNow();
                date.setTimeZone(TimeZone.getDefault());
            } else {
                unregisterTimeZoneReceiver();
            }


            // Starts or stops the per-second chain to match the new visibility.
            updateTimer();
        }

        static final int MSG_UPDATE_TIME = 0;
        private static final long INTERACTIVE_UPDATE_RATE_MS = 1000;
        /**
         * Registered only while the face is visible.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Points time and date at the zone named in the broadcast, then refreshes time.
                time.clear(intent.getStringExtra("time-zone"));
                time.setToNow();
                // Uses the zone ID carried in the broadcast.
                date.setTimeZone(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
            }
        };

        /**
         * Registers once; later calls return without doing anything while the flag stays true.
         */
        private void registerTimeZoneReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                WatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
            }
        }

        /**
         * Unregisters only if registered, which avoids unregistering a receiver that was never
         * added.
         */
        private void unregisterTimeZoneReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = false;
                WatchFace.this.unregisterReceiver(mTimeZoneReceiver);
            }
        }
    }
}
