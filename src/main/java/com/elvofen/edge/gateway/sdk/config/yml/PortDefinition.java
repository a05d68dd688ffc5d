/*
 * Spring Boot binds the mvgateway.servers entries into this list; it stays null when that key is
 * absent.
 */
package com.elvofen.edge.gateway.sdk.config.yml;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@ConfigurationProperties(prefix = "mvgateway")
@Configuration
@Data
public class PortDefinition {

    private List<PortDefinitionProperty> servers;

}
