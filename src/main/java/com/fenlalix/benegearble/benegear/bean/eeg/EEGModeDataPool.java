/*
 * Translates EEG mode levels between the int constants of EEGMode and string codes for three
 * settings: focus level, control level and control power level. Each setting has an int-to-string
 * method and a string-to-int overload over the same table, so a level sent through one comes back
 * unchanged through the other. Unknown ints give null and unknown strings give -1.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

public class EEGModeDataPool {

    /**
     * Only levels 1 to 4 have a focus code; 5 to 7 and any other value return null, so callers
     * must check before using the result.
     */
    public static String getFocusLevel(int focusLevel) {
        switch (focusLevel) {
            case EEGMode.MODE_LEVEL_1:
                return "0300";
            case EEGMode.MODE_LEVEL_2:
                return "0100";
            case EEGMode.MODE_LEVEL_3:
                return "0050";
            case EEGMode.MODE_LEVEL_4:
                return "0030";
            default:
                return null;
        }
    }

    /**
     * A switch on a String calls hashCode on it, so a null argument throws NullPointerException
     * instead of reaching default.
     */
    public static int getFocusLevel(String focusLevel) {
        switch (focusLevel) {
            case "0300":
                return EEGMode.MODE_LEVEL_1;
            case "0100":
                return EEGMode.MODE_LEVEL_2;
            case "0050":
                return EEGMode.MODE_LEVEL_3;
            case "0030":
                return EEGMode.MODE_LEVEL_4;
            default:
                return -1;
        }
    }

    /**
     * Covers all seven EEGMode levels; each code is the level as two digits, e.g. MODE_LEVEL_3
     * gives "03".
     */
    public static String getControlLevel(int controlLevel) {
        switch (controlLevel) {
            case EEGMode.MODE_LEVEL_1:
                return "01";
            case EEGMode.MODE_LEVEL_2:
                return "02";
            case EEGMode.MODE_LEVEL_3:
                return "03";
            case EEGMode.MODE_LEVEL_4:
                return "04";
            case EEGMode.MODE_LEVEL_5:
                return "05";
            case EEGMode.MODE_LEVEL_6:
                return "06";
            case EEGMode.MODE_LEVEL_7:
                return "07";
            default:
                return null;
        }
    }

    /**
     * Matching is exact, so "3" without the leading zero returns -1; null throws as in the focus
     * overload.
     */
    public static int getControlLevel(String controlLevel) {
        switch (controlLevel) {
            case "01":
                return EEGMode.MODE_LEVEL_1;
            case "02":
                return EEGMode.MODE_LEVEL_2;
            case "03":
                return EEGMode.MODE_LEVEL_3;
            case "04":
                return EEGMode.MODE_LEVEL_4;
            case "05":
                return EEGMode.MODE_LEVEL_5;
            case "06":
                return EEGMode.MODE_LEVEL_6;
            case "07":
                return EEGMode.MODE_LEVEL_7;
            default:
                return -1;
        }
    }

    /**
     * Also accepts the literals 8 and 9, beyond MODE_LEVEL_7, so the valid range here is 1 to 9.
     */
    public static String getControlPowerLevel(int controlPowerLevel) {
        switch (controlPowerLevel) {
            case EEGMode.MODE_LEVEL_1:
                return "0606060606";
            case EEGMode.MODE_LEVEL_2:
                return "0808080808";
            case EEGMode.MODE_LEVEL_3:
                return "1010101010";
            case EEGMode.MODE_LEVEL_4:
                return "1212121212";
            case EEGMode.MODE_LEVEL_5:
                return "1414141414";
            case EEGMode.MODE_LEVEL_6:
                return "1616161616";
            case EEGMode.MODE_LEVEL_7:
                return "1818181818";
            case 8:
                return "2020202020";
            case 9:
                return "2222222222";
            default:
                return null;
        }
    }

    /**
     * Returns 8 or 9 for the two extra codes and -1 for any other string.
     */
    public static int getControlPowerLevel(String controlPowerLevel) {
        switch (controlPowerLevel) {
            case "0606060606":
                return EEGMode.MODE_LEVEL_1;
            case "0808080808":
                return EEGMode.MODE_LEVEL_2;
            case "1010101010":
                return EEGMode.MODE_LEVEL_3;
            case "1212121212":
                return EEGMode.MODE_LEVEL_4;
            case "1414141414":
                return EEGMode.MODE_LEVEL_5;
            case "1616161616":
                return EEGMode.MODE_LEVEL_6;
            case "1818181818":
                return EEGMode.MODE_LEVEL_7;
            case "2020202020":
                return 8;
            case "2222222222":
                return 9;
            default:
                return -1;
        }
    }

}
