/*
 * Builds and starts a Logback rolling file appender that records exactly one level for one name.
 * The log directory and pattern come from the context properties logging.path and
 * terminal.log.pattern. The active file is path/name/LEVEL.log, and archives roll daily and by
 * size. The filter, rolling policy and encoder are each started before being attached, and the
 * appender starts last.
 */
package com.elvofen.edge.gateway.lock.utils;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.filter.LevelFilter;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.OptionHelper;

import cn.hutool.core.io.FileUtil;

import java.nio.charset.StandardCharsets;

import org.slf4j.LoggerFactory;

public class RollingFileAppenderFactory {

    /**
     * 创建文件日志Appender
     */
    public static RollingFileAppender createFileAppender(String name, Level level) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // The values are read from the Logback context's properties.
        String logPath = lc.getProperty("logging.path");
        String logPattern = lc.getProperty("terminal.log.pattern");
        // For name "lock", level INFO and path "/logs", this gives "/logs/lock/INFO". normalize
        // then tidies separators and duplicate slashes.
        String logFileNameTemplate = String.format("%s/%s/%s", logPath, name, level.levelStr);
        logFileNameTemplate = FileUtil.normalize(logFileNameTemplate);
        //日志相关，创建appender、loggerContext、布局 begin==========================================
        RollingFileAppender rollingFileAppender = new RollingFileAppender();
        LevelFilter newLevFil = createLevelFilter(level); //日志级别
        newLevFil.start();
        rollingFileAppender.addFilter(newLevFil);//设置日志级别过滤器
        rollingFileAppender.setContext(lc);
        rollingFileAppender.setName("FILE-" + name);
        //设置日志生产的路径
        rollingFileAppender.setFile(OptionHelper.substVars(logFileNameTemplate + ".log", lc));
        //设置日志是否追加模式
        rollingFileAppender.setAppend(true);
        //设置是否谨慎模式:
        //FILE是否被prudent设置为true,则不支持设置追加到文件File属性并被忽略(如果设置的话)
        //Prudent模式的实现基于LOCK_FILE文件锁。在该模式中，记录速度降级，但允许多个FileAppender实例在群集中运行而不会相互破坏
        rollingFileAppender.setPrudent(false);
        //日志相关，创建appender、loggerContext、布局 end==========================================

        //日志file的属性 begin============================================================
        SizeAndTimeBasedRollingPolicy rollingPolicy = new SizeAndTimeBasedRollingPolicy();
        // substVars resolves any ${...} placeholders. Archive names add the day and an index, as
        // in /logs/lock/INFO.<yyyy-MM-dd>.0.log. %d rolls daily, and %i increases when a file
        // passes 128MB within one day.
        logFileNameTemplate = OptionHelper.substVars(logFileNameTemplate + ".%d{yyyy-MM-dd}.%i.log", lc);
        //简单元素
        rollingPolicy.setMaxFileSize(FileSize.valueOf("128MB"));
        rollingPolicy.setFileNamePattern(logFileNameTemplate);
        //保留天数上限和总大小上限
        rollingPolicy.setMaxHistory(60);
        // Together with the maximum history of 60 days, archives are kept until their combined
        // size exceeds 32GB, and the oldest are deleted first.
        rollingPolicy.setTotalSizeCap(FileSize.valueOf("32GB"));
        //标记父级
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(lc);
        // The policy takes the active file name from its parent appender, which is why the parent
        // is set before start.
        rollingPolicy.start();
        //日志file的属性 end============================================================

        //日志相关，设置policy、encoder begin======================================================
        PatternLayoutEncoder patternLayoutEncoder = new PatternLayoutEncoder();
        patternLayoutEncoder.setContext(lc);
        patternLayoutEncoder.setCharset(StandardCharsets.UTF_8);//设置字符集
        patternLayoutEncoder.setPattern(logPattern);
        //输出日志格式
        patternLayoutEncoder.start();
        //设置日志回滚策略
        rollingFileAppender.setRollingPolicy(rollingPolicy);
        rollingFileAppender.setEncoder(patternLayoutEncoder);//设置日志布局
        // The appender is started last, after the rolling policy and encoder are attached.
        rollingFileAppender.start();
        //日志相关，设置policy、encoder end======================================================
        return rollingFileAppender;
    }

    public static LevelFilter createLevelFilter(Level level) {
        // The filter ACCEPTs an exact level match and DENYs everything else, so the appender
        // writes that single level only, not the levels above it.
        LevelFilter logErrFil = new LevelFilter();
        logErrFil.setLevel(level);
        logErrFil.setOnMatch(FilterReply.ACCEPT);
        logErrFil.setOnMismatch(FilterReply.DENY);
        return logErrFil;
    }

}
