/*
 * Translates four-character strings of binary digits into integer settings through fixed lookup
 * tables, with one static method per setting and no shared state. Every method returns -1 for a
 * code it does not list, so callers must check for that before using the result.
 */
package com.fenlalix.benegearble.benegear.utils;

public class WaveParamUtils {
    /**
     * Eight codes are listed, and the values do not rise with the code: "0011" gives 25 while
     * "0010" gives 250. The code "0111" is absent and yields -1.
     */
    public static int getDR(String value) {
        switch (value) {
            case "0000":
                return 20;
            case "0001":
                return 125;
            case "0010":
                return 250;
            case "0011":
                return 25;
            case "0100":
                return 500;
            case "0101":
                return 50;
            case "0110":
                return 100;
            case "1000":
                return 1000;
            default:
                return -1;
        }
    }

    /**
     * Returns two raised to the code read as a binary number: "0101" is 5 and gives 32. Codes
     * above "0111" yield -1.
     */
    public static int getG(String value) {
        switch (value) {
            case "0000":
                return 1;
            case "0001":
                return 2;
            case "0010":
                return 4;
            case "0011":
                return 8;
            case "0100":
                return 16;
            case "0101":
                return 32;
            case "0110":
                return 64;
            case "0111":
                return 128;
            default:
                return -1;
        }
    }

    /**
     * Both "1110" and "1111" give 6, so a result of 6 does not identify a unique code. A null
     * argument throws NullPointerException at the switch.
     */
    public static int getBatchMemoryDataCount(String value) {
        switch (value) {
            case "0001":
                return 18;
            case "0010":
                return 14;
            case "0100":
                return 12;
            case "1000":
                return 10;
            case "1001":
                return 9;
            case "1010":
                return 8;
            case "1011":
                return 7;
            case "1110":
                return 6;
            case "1111":
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Uses the same nine codes as getBatchMemoryDataCount and rises in steps of 2 from 8 to 24.
     */
    public static int getNB(String value) {
        switch (value) {
            case "0001":
                return 8;
            case "0010":
                return 10;
            case "0100":
                return 12;
            case "1000":
                return 14;
            case "1001":
                return 16;
            case "1010":
                return 18;
            case "1011":
                return 20;
            case "1110":
                return 22;
            case "1111":
                return 24;
            default:
                return -1;
        }
    }
}
