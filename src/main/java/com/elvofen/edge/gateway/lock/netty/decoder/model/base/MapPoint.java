/*
 * Carries a longitude and latitude pair as strings; Gps stores one, and its response builder
 * negates the values in place for west or south.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 经纬度
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MapPoint implements Serializable {

    private static final long serialVersionUID = 4007654495106265077L;

    /**
     * 经度
     */
    private String lng;

    /**
     * 纬度
     */
    private String lat;
}
