// Stand-in for the ads SDK's ad slot request.
package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

public class AdSlotParam {
    private final List<String> adIds;
    private final boolean test;

    private AdSlotParam(List<String> adIds, boolean test) {
        this.adIds = adIds;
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
        private boolean test;

        public Builder setAdIds(List<String> adIds) {
            this.adIds = adIds;
            return this;
        }

        /**
         * Device type and orientation are dropped here. The ads SDK's builder puts them into the
         * slot request.
         */
        public Builder setDeviceType(int deviceType) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam(adIds, test);
        }
    }
}
