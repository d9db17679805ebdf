// Stand-in for the ads SDK's banner size.
package com.huawei.openalliance.ad.inter.data;

public class BannerSize {
    public static final BannerSize BANNER = new BannerSize();
}
