/*
 * Stand-in for the JqGame SDK's order to pay (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.bean.cp;

public class PaymentInfo {
    private String orderAmount;
    private String subject;
    private String roleName;
    private String cpBillNo;
    private String uid;
    private String serverId;
    private String extraInfo;
    private String roleLevel;
    private String serverName;
    private String roleId;
    private String productId;

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "PaymentInfo{"
                + "orderAmount=" + orderAmount
                + ", subject=" + subject
                + ", roleName=" + roleName
                + ", cpBillNo=" + cpBillNo
                + ", uid=" + uid
                + ", serverId=" + serverId
                + ", extraInfo=" + extraInfo
                + ", roleLevel=" + roleLevel
                + ", serverName=" + serverName
                + ", roleId=" + roleId
                + ", productId=" + productId
                + "}";
    }
}
