/*
 * Before each Spring Boot test, a Logback appender on the LockGatewayApplication logger parses
 * each event's first argument as JSON into one static list. The report method polls that list for
 * a lock's entry and removes it, and assertNoReport waits and then checks that none arrived.
 */
package com.elvofen.edge.gateway.support;

import static org.assertj.core.api.Assertions.assertThat;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elvofen.edge.gateway.LockGatewayApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.slf4j.LoggerFactory;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Runs the started program and reads what its LockReportService stand-in receives, from the
 * report lines that the stand-in logs.
 */
@SpringBootTest
public abstract class GatewayTestSupport {

    public static final int ENCRYPTED_PORT = 19001;
    public static final int BINARY_PORT = 19002;
    public static final int TEXT_PORT = 19003;

    private static final String APPENDER = "reports";
    /**
     * Logback threads add to this list while the test thread iterates over it and removes from it;
     * copy-on-write iteration works on a snapshot.
     */
    private static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();

    @BeforeEach
    void captureReports() {
        Logger logger = (Logger) LoggerFactory.getLogger(LockGatewayApplication.class);
        // This runs before every test, so the name check keeps it to one appender; a second
        // appender would record each report twice.
        if (logger.getAppender(APPENDER) == null) {
            AppenderBase<ILoggingEvent> appender = new AppenderBase<>() {
                @Override
                protected void append(ILoggingEvent event) {
                    REPORTS.add(JSONUtil.parseObj(event.getArgumentArray()[0]));
                }
            };
            appender.setName(APPENDER);
            appender.setContext(logger.getLoggerContext());
            // An AppenderBase drops events until it has been started.
            appender.start();
            logger.addAppender(appender);
        }
    }

    /**
     * Waits for the next report of the lock and takes it off the list.
     */
    public static JSONObject report(String lockCode) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (System.nanoTime() < end) {
            for (JSONObject report : REPORTS) {
                if (lockCode.equals(report.getStr("lockCode"))) {
                    // Removing the report means each one is returned only once, so a later call
                    // for the same lock waits for a newer report.
                    REPORTS.remove(report);
                    return report;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no report for " + lockCode);
    }

    public static void assertNoReport(String lockCode) throws InterruptedException {
        // The fixed wait gives the gateway time to log a report that should not come; the list is
        // only checked here, not changed.
        Thread.sleep(500);
        assertThat(REPORTS).noneMatch(report -> lockCode.equals(report.getStr("lockCode")));
    }
}
