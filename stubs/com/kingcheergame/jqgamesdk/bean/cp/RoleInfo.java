/*
 * Stand-in for the JqGame SDK's role data (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.bean.cp;

public class RoleInfo {
    private String uid;
    private String gameServerId;
    private String roleLev;
    private String roleName;
    private String roleId;
    private String gameServerName;
    private String roleCreateTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        return "RoleInfo{"
                + "uid=" + uid
                + ", gameServerId=" + gameServerId
                + ", roleLev=" + roleLev
                + ", roleName=" + roleName
                + ", roleId=" + roleId
                + ", gameServerName=" + gameServerName
                + ", roleCreateTime=" + roleCreateTime
                + "}";
    }
}
