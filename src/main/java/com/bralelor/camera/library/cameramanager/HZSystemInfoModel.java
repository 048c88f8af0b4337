/*
 * Reads battery, charging and memory status from a camera JSON reply. fromResponse fills every
 * field, and the two getters derive their results from the raw memory sizes it stores.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.device.ReplyResponse;

import org.json.JSONObject;

public class HZSystemInfoModel {
    public enum ChargingState {
        kReady(1),
        kCharging(2),
        kChargingCompleted(3),
        kCalculating(4);

        private final int mValue;

        ChargingState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Any value other than 1, 2 or 3 falls back to kCalculating, so the result is never null.
         */
        public static ChargingState fromValue(int value) {
            if (value == kReady.getValue()) {
                return kReady;
            } else if (value == kCharging.getValue()) {
                return kCharging;
            } else if (value == kChargingCompleted.getValue()) {
                return kChargingCompleted;
            } else {
                return kCalculating;
            }
        }
    }

    /**
     * Starts at 1, but fromResponse sets 0 when StateOfCharge is missing.
     */
    public int mBatteryPercent = 1;
    private int freeMemorySpace = 0;
    private int totalMemorySpace = 0;
    /**
     * Taken as sent in StateOfmemory, not computed from the two sizes.
     */
    public int mMemoryFreeSpacePercent;
    public ChargingState mChargingState;

    public HZSystemInfoModel() {
    }

    public static HZSystemInfoModel fromResponse(ReplyResponse response) {
        if (response == null || response.json == null) return null;
        JSONObject responseObj = response.json;
        HZSystemInfoModel model = new HZSystemInfoModel();
        model.mBatteryPercent = responseObj.optInt("StateOfCharge", 0);
        model.totalMemorySpace = responseObj.optInt("memoryfullspace", 0);
        model.freeMemorySpace = responseObj.optInt("memoryfreespace", 0);
        model.mMemoryFreeSpacePercent = responseObj.optInt("StateOfmemory", 0);
        int chargingStateVal = responseObj.optInt("ChargingStatus", ChargingState.kCalculating.getValue());
        model.mChargingState = ChargingState.fromValue(chargingStateVal);
        return model;
    }

    public float getFreeMemorySpaceWithUnitG() {
        // Float division keeps the fraction: a stored 1536 gives 1.5.
        return freeMemorySpace / 1024.0f;
    }

    // Rounds the total space up to the next power of two, starting at 8.
    public int getTotalMemorySpaceWithUnitG() {
        // Integer division floors first: 30000 gives 29, so unit climbs 8, 16, 32 and 32 is
        // returned; any quotient up to 8, including 0, returns 8.
        int totalG = totalMemorySpace / 1024;
        int unit = 8;
        while (totalG > unit) {
            unit *= 2;
        }
        return unit;
    }
}
