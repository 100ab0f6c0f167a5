/*
 * Opens ColorPickerDialog on a bare activity with a starting colour and a positive button, checks
 * which of its views show, then drags the wheel with ColorPickerExample.pick and reads the result
 * through getColor.
 */
package com.obbenia.elegancewatchface;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    @Test
    public void showsThePickerWithItsBarsAndGivesThePickedColour() {
        ColorPickerDialog dialog = new ColorPickerDialog(Robolectric.setupActivity(Activity.class));
        dialog.setColor(0xFF3366CC);
        dialog.setPositiveButton(v -> { });
        dialog.show();
        // Running the main looper lets the dialog lay itself out, so the wheel has the width that
        // pick measures its ring from.
        shadowOf(Looper.getMainLooper()).idle();

        ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        for (int id : new int[] {R.id.picker, R.id.saturationbar, R.id.valuebar, R.id.opacitybar, R.id.btn_ok}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        // Only a positive button was set, and the cancel button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(0xFF3366CC, picker.getOldCenterColor());

        ColorPickerExample.pick(picker, 0);
        assertEquals(0xFFFF0000, dialog.getColor());
    }
}
