/*
 * The game fills this bean with a role's server and level for a report. The report type defaults
 * to the only constant, ENTER_SERVICE. Fields are free strings with no checks, and toString prints
 * all of them.
 */
package com.pellatro.sdk.entity;

/**
 * 功 能 : 角色信息，由游戏填写后上报
 */
public class RoleInfoBean {

    /**
     * 上报类型，getType() 作为请求参数 ac 发送
     */
    public enum ReportType {

        /**
         * The constant's name and its text differ: ENTER_SERVICE sends "enter_server".
         */
        ENTER_SERVICE("enter_server"); // 进入服务器

        private String type;

        ReportType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Starts at the only constant, so a report type is present unless setReportType(null) is
     * called.
     */
    private ReportType reportType = ReportType.ENTER_SERVICE;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public ReportType getReportType() {
        return reportType;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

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

    /**
     * The getter is spelled getRoleLeveL with a capital final L, while the setter is setRoleLevel;
     * callers must use these exact names.
     */
    public String getRoleLeveL() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "RoleInfoBean{" +
                "reportType=" + reportType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }
}
