/*
 * Holds the role name, role id and user uid that a game attaches to a payment. All three start
 * null and stay null until set. toString prints them inside braces, and a field that was never set
 * prints as the text null.
 */
package com.lib.feiyou.sdk.user;

/**
 * 支付时游戏传入的角色信息
 */
public class FYGameCpUserInfo {
    private String roleName;
    private String roleId;
    private String userUid;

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

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    @Override
    public String toString() {
        return "{roleName=" + roleName + ", roleId=" + roleId + ", userUid=" + userUid + "}";
    }
}
