/*
 * Spring configuration that puts a LockSettingService bean, backed by LockSettingServiceImpl, into
 * the application context.
 */
package com.elvofen.edge.gateway.sdk.config;

import com.elvofen.edge.gateway.lock.LockSettingServiceImpl;
import com.elvofen.edge.gateway.sdk.setting.LockSettingService;

import lombok.Data;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ComponentScan(basePackages = {
})
public class LockSdkConfig {

    @Bean
    public LockSettingService lockSettingService(){
        // Spring proxies this configuration class, so repeated calls to this method yield one
        // shared singleton instance.
        return new LockSettingServiceImpl();
    }

}
