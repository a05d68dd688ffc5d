package com.elvofen.edge.gateway;

import com.elvofen.edge.gateway.sdk.report.LockReportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 锁网关启动类；另提供上游平台 LockReportService 的替身（只记录日志）
 */
@SpringBootApplication
public class LockGatewayApplication {

    private static final Logger log = LoggerFactory.getLogger(LockGatewayApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(LockGatewayApplication.class, args);
    }

    /**
     * Stand-in for the upstream platform, which is outside this machine: every report that the
     * lock handlers pass on is logged at INFO instead of being delivered.
     */
    @Bean
    public LockReportService lockReportService() {
        return data -> log.info("上报智能锁消息: {}", data);
    }
}
