/*
 * Holds a process-wide flag recording whether beacons have been initialized, reached through a
 * lazily created instance. The flag is static, so every caller sees the same value.
 */
package com.zenvevia.amp.lib.beacon;

public class InitBeaconToggle {

    private static boolean beaconsInitialized = false;
    private static InitBeaconToggle initBeaconToggle;

    private InitBeaconToggle(){

    }

    public static InitBeaconToggle getInstance(){
        if(initBeaconToggle == null){
            initBeaconToggle = new InitBeaconToggle();
        }
        return initBeaconToggle;
    }

    public boolean getBeaconInitialized(){
        return beaconsInitialized;
    }

    public void setBeaconsInitialized(boolean b){
        beaconsInitialized = b;
    }
}
