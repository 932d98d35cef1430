/*
 * Prints instead of driving the phone's backlight.
 */
package com.nokia.mid.ui;

/**
 * Stand-in for the phone's backlight (Nokia UI API), which the emulator has not got.
 * Each call is shown on standard output as "lights NUM LEVEL".
 */
public class DeviceControl {

    public static void setLights(int num, int level) {
        System.out.println("lights " + num + " " + level);
    }
}
