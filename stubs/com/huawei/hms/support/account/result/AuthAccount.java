// Stand-in for HMS Core's signed-in account.
package com.huawei.hms.support.account.result;

import java.io.Serializable;

public class AuthAccount implements Serializable {
    private final String openId;
    private final String unionId;
    private final String authorizationCode;

    public AuthAccount(String openId, String unionId, String authorizationCode) {
        this.openId = openId;
        this.unionId = unionId;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
