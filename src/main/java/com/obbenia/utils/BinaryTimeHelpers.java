/*
 * Turns a Time into binary-clock strings, one 4-bit string per decimal digit of hour, minute and,
 * optionally, second. It also picks one of eight SimpleDateFormat patterns held in Settings for a
 * plain text time. Both methods branch on the seconds setting, ambient mode and 24-hour mode.
 */
package com.obbenia.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BinaryTimeHelpers {

    /**
     * Returns four strings, or six when seconds are shown. Example, 12-hour mode at 15:07: hour
     * becomes 3, giving "0000","0011","0000","0111".
     */
    public static String[] getBinaryDigits(Settings s, boolean is24, boolean mAmbientMode, Time time) {
        int hourValue = time.hour;

        if (!is24) {
            // Hours above 12 are reduced and hour 0 becomes 12, so noon and midnight both show 12.
            if (time.hour > 12) {
                hourValue -= 12;
            } else if (time.hour == 0) {
                hourValue = 12;
            }
        }
        String[] digits;
        // The same test below decides whether the seconds pair is filled, so the array length
        // always matches.
        if (s.drawSeconds && !mAmbientMode) {
            digits = new String[6];
        } else {
            digits = new String[4];
        }

        // A one-digit value gets a zero string as its tens digit; a two-digit value is split by
        // character. Example: hour 23 gives "0010","0011".
        if (hourValue < 10) {
            digits[0] = "0000";
            digits[1] = digitToBinary(hourValue);
        } else {
            digits[0] = digitToBinary(String.valueOf(hourValue).substring(0, 1));
            digits[1] = digitToBinary(String.valueOf(hourValue).substring(1, 2));
        }

        if (time.minute < 10) {
            digits[2] = "0000";
            digits[3] = digitToBinary(time.minute);
        } else {
            digits[2] = digitToBinary(String.valueOf(time.minute).substring(0, 1));
            digits[3] = digitToBinary(String.valueOf(time.minute).substring(1, 2));
        }

        if (s.drawSeconds && !mAmbientMode) {
            if (time.second < 10) {
                digits[4] = "0000";
                digits[5] = digitToBinary(time.second);
            } else {
                digits[4] = digitToBinary(String.valueOf(time.second).substring(0, 1));
                digits[5] = digitToBinary(String.valueOf(time.second).substring(1, 2));
            }
        }
        return digits;
    }

    private static String digitToBinary(int digit) {
        // Left-pads the binary form to four characters with zeros: 5 gives "101", then " 101",
        // then "0101". Inputs here are single digits, 0 to 9.
        return String.format("%4s", Integer.toBinaryString(digit)).replace(" ", "0");
    }

    private static String digitToBinary(String digit) {
        // Parses the one-character decimal digit, then pads the same way as the int overload.
        return String.format("%4s", Integer.toBinaryString(Integer.valueOf(digit, 10))).replace(" ", "0");
    }

    /**
     * Ambient mode, then the seconds setting, then 24-hour mode choose the pattern; for example,
     * ambient with no seconds in 12-hour mode uses decimalTimeFormat12AmbientNoSeconds. A new
     * formatter with the default locale is built on each call.
     */
    public static String selectCorrectTimeFormat(Settings s, boolean is24, boolean mAmbientMode, Date date) {
        String dateTime;
        if (!mAmbientMode) {
            if (s.drawSeconds) {
                if (is24) {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat24).format(date);
                } else {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat12).format(date);
                }
            } else {
                if (is24) {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat24NoSeconds).format(date);
                } else {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat12NoSeconds).format(date);
                }
            }
        } else {
            if (s.drawSeconds) {
                if (is24) {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat24Ambient).format(date);
                } else {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat12Ambient).format(date);
                }
            } else {
                if (is24) {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat24AmbientNoSeconds).format(date);
                } else {
                    dateTime = new SimpleDateFormat(s.decimalTimeFormat12AmbientNoSeconds).format(date);
                }
            }
        }
        return dateTime;
    }

}
