/*
 * Stores the Spring ApplicationContext in a static field when Spring initialises this component.
 * Code outside the container can then look up beans by name or type.
 */
package com.elvofen.edge.gateway.lock.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 获取SpringContext上下文
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        SpringContextHolder.applicationContext = ac;
    }

    /**
     * Until Spring has set the context, the field is null and both lookups throw
     * NullPointerException.
     */
    public static Object getBeanByName(String name) {
        return applicationContext.getBean(name);
    }

    public static <T> T getBeanByType(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

}
