/*
 * Immutable snapshot of a role for one report. The constructor sets all twelve String fields and
 * only getters follow, so any change needs a new RoleInfo.
 */
package com.zendeno.feiyousdk.bean;

/**
 * A role report; the report type is the last path part of /go/game_role/{type}.
 */
public class RoleInfo {
    private String roleReportType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String rolePower;
    private String firstRecharge;
    private String totalRecharge;
    private String serviceId;
    private String serverName;
    /**
     * Both times are kept as text, in whatever form the caller gives.
     */
    private String create_role_time;
    private String cp_timestamp;

    /**
     * The parameters are all Strings in this fixed order, so swapped arguments, say roleName
     * before roleId, still compile.
     */
    public RoleInfo(String roleReportType, String roleId, String roleName, String roleLevel, String roleVip, String rolePower,
                    String firstRecharge, String totalRecharge, String serviceId, String serverName,
                    String create_role_time, String cp_timestamp) {
        this.roleReportType = roleReportType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.rolePower = rolePower;
        this.firstRecharge = firstRecharge;
        this.totalRecharge = totalRecharge;
        this.serviceId = serviceId;
        this.serverName = serverName;
        this.create_role_time = create_role_time;
        this.cp_timestamp = cp_timestamp;
    }

    public String getRoleReportType() {
        return roleReportType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public String getCp_timestamp() {
        return cp_timestamp;
    }
}
