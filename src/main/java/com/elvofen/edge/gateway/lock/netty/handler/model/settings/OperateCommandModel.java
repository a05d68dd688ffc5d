/*
 * Carries one operate command with cargo and route codes, a gate, a trip flag and a key password,
 * all with Lombok-generated accessors.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperateCommandModel implements Serializable {
    private static final long serialVersionUID = -3189416293615104219L;
    // 操作类型
    private String cmdType;
    // 货物编码 默认值1234567890123
    private String cargoCode = "1234567890123";
    // 路单编号 默认值1234
    private String routeCode = "1234";
    /**
     * Unlike the cargo and route codes above, this field and those below start null until set.
     */
    private String gate;
    /**
     * 行程中标识
     */
    private Boolean forTrip;

    /**
     * 权限密码
     */
    private String keyPassword;
}
