/*
 * Mutable order holder filled by the game through setters and handed to doPayBySDK; every field is
 * a String except the user info, and no setter validates or converts its value. Only cpUserInfo
 * starts non-null, with a fresh FYGameCpUserInfo, so the others read null until set.
 */
package com.lib.feiyou.sdk.pay;

import com.lib.feiyou.sdk.user.FYGameCpUserInfo;

/**
 * 游戏发起支付时的订单信息
 */
public class FYGameCpPayInfo {
    /** 金额，整数元 */
    private String amount;
    private String productName;
    private String productId;
    private String zoneId;
    private String zoneName;
    private String cpOrderId;
    /** 支付结果回调地址 */
    private String developerUrl;
    private String extraData;
    private String terminalId;
    /**
     * Each order gets its own user info object, but setCpUserInfo replaces it outright and accepts
     * null.
     */
    private FYGameCpUserInfo cpUserInfo = new FYGameCpUserInfo();

    public String getAmount() {
        return amount;
    }

    /**
     * Kept as the text passed in; nothing here parses it as a number.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public FYGameCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(FYGameCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    @Override
    public String toString() {
        // Prints every field, the callback URL and extra data included, and the user info through
        // its own toString; null fields print as "null".
        return "FYGameCpPayInfo{amount=" + amount + ", productName=" + productName + ", productId=" + productId
                + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", cpOrderId=" + cpOrderId
                + ", developerUrl=" + developerUrl + ", extraData=" + extraData + ", terminalId=" + terminalId
                + ", cpUserInfo=" + cpUserInfo + "}";
    }
}
