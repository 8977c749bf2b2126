/*
 * Mutable holder for one order's fields. All of them are plain Strings that stay null until set,
 * and nothing here checks or converts them, so total_fee arrives as text, as in "6".
 */
package com.zendeno.feiyousdk.bean;

/**
 * Order data handed from the game to ZendenoSDK.pay; amounts are whole yuan.
 */
public class FyGamePayInfo {
    private String total_fee;
    private String productName;
    private String server;
    private String cpOrderId;
    private String server_name;
    private String notifyUrl;
    private String roleName;
    private String roleId;
    private String extra_info;
    private String productId;
    private String userId;

    /**
     * Accessor names copy the field names, underscores included, as getTotal_fee does for
     * total_fee, so renaming a field means renaming its pair.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
