/*
 * Starts the full Spring context and checks the Netty servers from outside. Every configured port
 * must accept a TCP connection. A LockServer built around a port the running gateway already holds
 * must fail to start, yet destroy must still shut down both of its event loop groups.
 */
package com.elvofen.edge.gateway;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elvofen.edge.gateway.lock.netty.LockChannelInitializer;
import com.elvofen.edge.gateway.lock.netty.LockServer;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinition;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinitionProperty;

import io.netty.channel.EventLoopGroup;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest
class LockGatewayApplicationTest {

    @Autowired
    private PortDefinition portDefinition;

    @Autowired
    private LockChannelInitializer lockChannelInitializer;

    @Test
    void startsAndEveryConfiguredPortAcceptsConnections() throws Exception {
        // The test configuration must define exactly three servers; adding or removing a port
        // means changing this count.
        assertThat(portDefinition.getServers()).hasSize(3);
        for (PortDefinitionProperty server : portDefinition.getServers()) {
            try (Socket socket = new Socket()) {
                // The 2000 ms connect timeout makes a port that is not listening fail the test
                // instead of hanging it.
                socket.connect(new InetSocketAddress("127.0.0.1", server.getPort()), 2000);
                assertThat(socket.isConnected()).as(server.getName()).isTrue();
            }
        }
    }

    @Test
    void aServerThatCannotBindItsFirstPortStopsItsEventLoopsOnDestroy() {
        PortDefinitionProperty taken = new PortDefinitionProperty();
        taken.setName("maxvision2");
        // bound by the started gateway
        taken.setPort(portDefinition.getServers().get(1).getPort());
        PortDefinition definition = new PortDefinition();
        definition.setServers(List.of(taken));
        // Built by hand rather than injected, so its private event loop groups can be inspected
        // after the failed start.
        LockServer server = new LockServer(definition, lockChannelInitializer);
        // start must let the BindException through; destroy is called afterwards to show that
        // groups created before the failed bind are still released.
        assertThatThrownBy(server::start).isInstanceOf(BindException.class);
        server.destroy();
        // The group fields are private, so ReflectionTestUtils reads them by name; renaming
        // bossGroup or workGroup breaks these assertions.
        assertThat(((EventLoopGroup) ReflectionTestUtils.getField(server, "bossGroup")).isShuttingDown()).isTrue();
        assertThat(((EventLoopGroup) ReflectionTestUtils.getField(server, "workGroup")).isShuttingDown()).isTrue();
    }
}
