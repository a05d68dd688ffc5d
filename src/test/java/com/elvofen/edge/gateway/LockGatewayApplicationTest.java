package com.elvofen.edge.gateway;

import static org.assertj.core.api.Assertions.assertThat;

import com.elvofen.edge.gateway.sdk.config.yml.PortDefinition;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinitionProperty;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class LockGatewayApplicationTest {

    @Autowired
    private PortDefinition portDefinition;

    @Test
    void startsAndEveryConfiguredPortAcceptsConnections() throws Exception {
        assertThat(portDefinition.getServers()).hasSize(3);
        for (PortDefinitionProperty server : portDefinition.getServers()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", server.getPort()), 2000);
                assertThat(socket.isConnected()).as(server.getName()).isTrue();
            }
        }
    }
}
