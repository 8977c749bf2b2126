/*
 * Describes one role for role reports: its identity, zone, game level, VIP level, power, recharge
 * amounts and two times. The string fields start null and the long fields start 0 until set.
 * MainActivity builds a fresh one for every report through role(), taking the level from its own
 * counter and both times in seconds.
 */
package com.lib.feiyou.sdk.user;

/**
 * 角色上报信息
 */
public class FYGamePlatformSubUserInfo {
    private String roleId;
    private String roleName;
    private String gameLevel;
    private String vipLevel;
    /**
     * Stays 0 when never set, as it is in MainActivity's role().
     */
    private long power;
    /**
     * Recharge amounts are kept as text; role() never sets them, so they go out as null.
     */
    private String firstRechargeAmount;
    private String totalRechargeAmount;
    private String zoneId;
    private String zoneName;
    /**
     * MainActivity fills this in seconds, dividing System.currentTimeMillis() by 1000.
     */
    private long roleCTime;
    private long cpTimestamp;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** 等级，须为整数文本 */
    public String getGameLevel() {
        return gameLevel;
    }

    /**
     * MainActivity passes String.valueOf of its int counter, so a level of 2 arrives as "2" and
     * keeps to the integer-text rule.
     */
    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public void setFirstRechargeAmount(String firstRechargeAmount) {
        this.firstRechargeAmount = firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public void setTotalRechargeAmount(String totalRechargeAmount) {
        this.totalRechargeAmount = totalRechargeAmount;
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

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public long getCpTimestamp() {
        return cpTimestamp;
    }

    public void setCpTimestamp(long cpTimestamp) {
        this.cpTimestamp = cpTimestamp;
    }
}
