/*
 * Holds a lock's GPS reading together with alarm event IDs, an event ID, a file flag and a file
 * path, as a serializable Lombok bean.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class LockGpsWithAlarmEventResModel implements Serializable {
    private static final long serialVersionUID = -2330439970258911538L;

    // GPS数据
    private LockGpsResModel lockGpsResModel;
    // 报警事件ID列表
    private List<String> alarmEvent;
    // 事件ID号
    private String eventId;
    // 文件信息标志位
    private String fileFlag;
    // 文件存储路径
    private String fileUrl;

}
