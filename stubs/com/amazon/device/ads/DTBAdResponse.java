// Stand-in for Amazon APS' DTBAdResponse (the real SDK is not available here): the bid for one slot.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String slotUUID;

    DTBAdResponse(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    @Override
    public String toString() {
        return "DTBAdResponse(slot=" + slotUUID + ")";
    }
}
