/*
 * Turns each decoded lock message into an upstream report, and releases the next queued command
 * for that lock when the message answers a pending one. channelRead0 hands the model to
 * handleModel. handleModel looks up the pending command by lock code and command serial, clears
 * its expiry watch and pending entry, and writes the next command polled from the lock's send
 * queue. It then asks the subclass's buildResModel for the payload and sends the wrapped JSON
 * through LockReportService. Pending commands and queues live in the shared cache and queue
 * services, not in handler fields, so one instance can serve many channels.
 */
package com.elvofen.edge.gateway.lock.netty.handler;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elvofen.edge.gateway.lock.codes.LockOperateType;
import com.elvofen.edge.gateway.lock.codes.OtaResultType;
import com.elvofen.edge.gateway.lock.log.LockUnconfirmedCommandModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.BlindSpotUploadDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.CommandCallbackDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.GpsWithBaseStationDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.OTADecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.lock.utils.RedisKeys;
import com.elvofen.edge.gateway.sdk.model.model.BaseLockResModel;
import com.elvofen.edge.gateway.sdk.report.LockReportService;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

/**
 * 定义模板方法
 */
@ChannelHandler.Sharable
public abstract class AbstractLockHandler<T extends BaseDecoderModel, R> extends SimpleChannelInboundHandler<T> {
    @Resource
    private QueueStore queueService;
    @Resource
    private LockCacheService caffeineService;
    /**
     * Filled only by injection and never by the constructor, so the container must set it before
     * handleModel sends its first report.
     */
    @Resource
    private LockReportService lockReportService;

    public AbstractLockHandler(QueueStore queueService, LockCacheService caffeineService) {
        super();
        this.queueService = queueService;
        this.caffeineService = caffeineService;
    }

    protected void handleModel(ChannelHandlerContext ctx, T model) throws Exception {
        final String lockCode = model.getLockCode();
        String commandSerial = model.getCommandSerial();
        model.printLog();
        // 获取待确认命令表
        String unconfirmedMapKey = RedisKeys.unconfirmedCommandKey(lockCode, commandSerial);
        // The pending entry is a map that keeps the LockUnconfirmedCommandModel under the class's
        // simple name, the string "LockUnconfirmedCommandModel". If there is no map, commandLogId
        // stays null and the release steps are skipped.
        Map<String, Object> unconfirmedMap = (Map<String, Object>) this.caffeineService.get(unconfirmedMapKey, false);
        LockUnconfirmedCommandModel unconfirmedCommandModel = Objects.isNull(unconfirmedMap) ? null :
                (LockUnconfirmedCommandModel) unconfirmedMap.get(LockUnconfirmedCommandModel.class.getSimpleName());
        String commandLogId = null;
        if (Objects.nonNull(unconfirmedCommandModel)) {
            // 判断是否是 OTA 升级
            if (StringUtils.equals(unconfirmedCommandModel.getCommandType(), LockOperateType.LOCK_OPERATE_TYPE_OTA.getCode())) {
                //命令正在执行通知不处理
                if (model instanceof CommandCallbackDecoderModel) {
                    // While an OTA command is pending, these early returns leave its pending
                    // entry, expiry watch and queue untouched and send no report. The command
                    // therefore stays pending until some other reply arrives.
                    return;
                }
                //  1 升级收到上报
                if (model instanceof OTADecoderModel && StringUtils.equals(((OTADecoderModel) model).getResult(), OtaResultType.OTA_RESULT_1.getCode())) {
                    // 升级进度上报不处理
                    return;
                }
            }
            commandLogId = unconfirmedCommandModel.getCommandLogId();
            String commandType = unconfirmedCommandModel.getCommandType();
            // 移除过期命令定时监控
            String expiredKey = RedisKeys.expiredKey(lockCode, unconfirmedCommandModel.getCommandSerial());
            this.caffeineService.remove(expiredKey, false);
            // 移除等待队列
            this.caffeineService.remove(unconfirmedMapKey, false);
            // 从发送队列中拿出下一个命令
            String commandToSendKey = RedisKeys.commandToSendKey(lockCode);
            // The pending entry is cleared before the poll, and the queue is polled once per
            // reply, so at most one queued command is sent. An empty queue gives null and nothing
            // is written.
            Object pollCommand = this.queueService.poll(commandToSendKey);
            if (Objects.nonNull(pollCommand)) {
                ctx.channel().writeAndFlush(pollCommand);
            }
        }
        // Runs for every message, whether or not it matched a pending command.
        R resModel = this.buildResModel(model);
        BaseLockResModel baseLockResModel = BaseLockResModel.buildLockResModel(lockCode, model.getCommandSerial(), commandLogId, resModel);
        JSONObject remoteInfo = JSONUtil.parseObj(baseLockResModel);
        // Location reports get a "type" of "blind" or "gps" inside their "data" object. If there
        // is no data object, the JSON is sent without a type.
        if (model instanceof BlindSpotUploadDecoderModel) {
            JSONObject dataJson = remoteInfo.getJSONObject("data");
            if (Objects.nonNull(dataJson)) {
                dataJson.set("type", "blind");
                remoteInfo.set("data", dataJson);
            }
        } else if (model instanceof GpsWithBaseStationDecoderModel) {
            JSONObject dataJson = remoteInfo.getJSONObject("data");
            if (Objects.nonNull(dataJson)) {
                dataJson.set("type", "gps");
                remoteInfo.set("data", dataJson);
            }
        }
        // 推送到上一级
        this.lockReportService.reportLockMsg(remoteInfo.toStringPretty());
    }

    /**
     * 不同的命令组装不同的应答
     */
    public abstract R buildResModel(T model);

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, T msg) throws Exception {
        // SimpleChannelInboundHandler calls this only for messages of the subclass's decoder model
        // type and passes other messages down the pipeline, so each concrete handler sees only its
        // own message kind.
        this.handleModel(ctx, msg);

    }
}
