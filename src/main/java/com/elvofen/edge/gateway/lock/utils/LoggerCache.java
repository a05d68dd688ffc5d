/*
 * Hands out one Logback logger per name, each writing to four per-level files through appenders
 * from RollingFileAppenderFactory. Each logger is created once and cached in a concurrent map
 * shared by all callers.
 */
package com.elvofen.edge.gateway.lock.utils;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.rolling.RollingFileAppender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

public class LoggerCache {

    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    /**
     * 获取日志封装类
     */
    public static Logger getLogger(String name) {
        // The first read takes no lock. On a miss, the class lock is taken and the map is checked
        // again, so two threads asking for the same new name create its appenders only once.
        Logger logger = loggers.get(name);
        if (logger != null) {
            return logger;
        } else {
            synchronized (LoggerCache.class) {
                logger = loggers.get(name);
                if (logger != null) {
                    return logger;
                }
                logger = createLogger(name);
                loggers.put(name, logger);
                return logger;
            }
        }
    }

    /**
     * 创建按日志级别分文件输出的日志
     */
    private static Logger createLogger(String name) {
        RollingFileAppender rollingFileAppender1 = RollingFileAppenderFactory.createFileAppender(name, Level.ERROR);
        RollingFileAppender rollingFileAppender2 = RollingFileAppenderFactory.createFileAppender(name, Level.INFO);
        RollingFileAppender rollingFileAppender3 = RollingFileAppenderFactory.createFileAppender(name, Level.WARN);
        RollingFileAppender rollingFileAppender4 = RollingFileAppenderFactory.createFileAppender(name, Level.DEBUG);
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // The logger is named "FILE-" plus the name. With additivity off, its events reach only
        // these four appenders and never the root appenders.
        Logger logbackLogger = lc.getLogger("FILE-" + name);
        logbackLogger.setAdditive(false);//设置是否继承root配置
        // Each appender accepts only its exact level, so ERROR, INFO, WARN and DEBUG events go to
        // separate files and TRACE events go to none.
        logbackLogger.addAppender(rollingFileAppender1);
        logbackLogger.addAppender(rollingFileAppender2);
        logbackLogger.addAppender(rollingFileAppender3);
        logbackLogger.addAppender(rollingFileAppender4);
        return logbackLogger;
    }

}
