/*
 * Shows a title-less dialog with a hue wheel linked to saturation, value and opacity bars. Callers
 * set button listeners and a starting color before the dialog is first shown, and onCreate applies
 * them while building the view. A button whose listener is still null at creation is hidden.
 * getColor reads the live selection from the wheel, so it works only after onCreate has run.
 */
package com.obbenia.elegancewatchface;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColorPickerDialog extends Dialog {

	private ColorPicker picker;
	private SaturationBar saturationBar;
	private ValueBar valueBar;
	private OpacityBar opacityBar;
	private Button btnCancel;
	private Button btnOk;
	private View.OnClickListener oclCancel;
	private View.OnClickListener oclOk;
	private int oldColor;
	Context context;

	public ColorPickerDialog (Context context) {
		super(context);
        oldColor = 0;
		this.context=context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.color_dialog_layout);

		picker = (ColorPicker) findViewById(R.id.picker);
		saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
		valueBar = (ValueBar) findViewById(R.id.valuebar);
		opacityBar  = (OpacityBar) findViewById(R.id.opacitybar);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk = (Button) findViewById(R.id.btn_ok);
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);
		picker.addOpacityBar(opacityBar);
		
		// Listeners are read only here, so setNegativeButton and setPositiveButton must be called
		// before the dialog is first shown to take effect.
		if (oclCancel == null)
			btnCancel.setVisibility(View.GONE);
		else
			btnCancel.setOnClickListener(oclCancel);
		if (oclOk == null)
			btnOk.setVisibility(View.GONE);
		else
			btnOk.setOnClickListener(oclOk);
		// The default 0 leaves the picker's old color untouched.
		if (oldColor != 0)
			picker.setOldCenterColor(oldColor);

		super.onCreate(savedInstanceState);
	}

	public void setNegativeButton(View.OnClickListener oclNegative) {
		this.oclCancel = oclNegative;
	}

	public void setPositiveButton(View.OnClickListener oclPositive) {
		this.oclOk = oclPositive;
	}

	public int getColor() {
		return picker.getColor();
	}

	/**
	 * Only stores the color for onCreate to apply as the wheel's old center color, so a call made
	 * after creation changes nothing on screen.
	 */
	public void setColor(int color) {
		this.oldColor = color;
	}
}
