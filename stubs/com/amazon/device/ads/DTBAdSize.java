// Stand-in for Amazon APS' DTBAdSize (the real SDK is not available here): a slot id and a size;
// toString() prints them for the load log line.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    String getSlotUUID() {
        return slotUUID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + width + "x" + height + " slot=" + slotUUID + ")";
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}
