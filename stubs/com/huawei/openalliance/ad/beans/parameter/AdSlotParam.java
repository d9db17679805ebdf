// Stand-in for the ads SDK's ad slot request.
package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

public class AdSlotParam {
    private final List<String> adIds;
    private final int orientation;
    private final boolean test;

    private AdSlotParam(List<String> adIds, int orientation, boolean test) {
        this.adIds = adIds;
        this.orientation = orientation;
        this.test = test;
    }

    public List<String> getAdIds() {
        return adIds;
    }

    public boolean isTest() {
        return test;
    }

    public static class Builder {
        private List<String> adIds;
        private int deviceType;
        private int orientation;
        private boolean test;

        public Builder setAdIds(List<String> adIds) {
            this.adIds = adIds;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam(adIds, orientation, test);
        }
    }
}
