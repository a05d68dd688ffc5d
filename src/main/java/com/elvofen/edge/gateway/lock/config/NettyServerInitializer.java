/*
 * Starts the lock Netty server once the Spring Boot application has started, through the
 * CommandLineRunner callback.
 */
package com.elvofen.edge.gateway.lock.config;

import com.elvofen.edge.gateway.lock.netty.LockServer;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
public class NettyServerInitializer implements CommandLineRunner {

    @Autowired
    private LockServer lockServer;

    @Override
    public void run(String... strings) throws Exception {
        lockServer.start();
    }

    /**
     * Replaces the Lombok-generated toString with a fixed label around the server's own toString.
     */
    @Override
    public String toString() {
        return "InitNettyServerConfig(lockServer=" + getLockServer() + ")";
    }

}
