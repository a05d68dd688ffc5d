/*
 * One bound server entry; wrapper types leave unset keys null.
 */
package com.elvofen.edge.gateway.sdk.config.yml;

import lombok.Data;

@Data
public class PortDefinitionProperty {

    private Integer port;
    private Boolean encrypt;
    private String name;

}
