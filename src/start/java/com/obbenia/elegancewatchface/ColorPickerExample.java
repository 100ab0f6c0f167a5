package com.obbenia.elegancewatchface;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * How other code opens ColorPickerDialog, run under Robolectric: mvn -q test -Pcolor-picker-example
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerExample {

    @Test
    public void pickAColour() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final ColorPickerDialog dialog = new ColorPickerDialog(activity);
        // The colour that is being changed, shown in the old half of the wheel's centre.
        dialog.setColor(Color.BLUE);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(String.format("Picked colour: #%08X", dialog.getColor()));
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        pick((ColorPicker) dialog.findViewById(R.id.picker), Math.PI / 2);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * A finger put on the wheel's ring at its right and moved round the ring to the angle, in
     * radians clockwise from there.
     */
    static void pick(ColorPicker picker, double angle) {
        float centre = picker.getWidth() / 2f;
        // The ring lies inside the wheel's edge by its thickness (8dp) and the pointer's halo (18dp).
        float ring = centre - 26 * picker.getResources().getDisplayMetrics().density;
        touch(picker, MotionEvent.ACTION_DOWN, centre + ring, centre);
        float x = centre + ring * (float) Math.cos(angle);
        float y = centre + ring * (float) Math.sin(angle);
        touch(picker, MotionEvent.ACTION_MOVE, x, y);
        touch(picker, MotionEvent.ACTION_UP, x, y);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
