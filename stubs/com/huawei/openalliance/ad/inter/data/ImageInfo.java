// Stand-in for the ads SDK's image info of a native ad.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
