/*
 * Declares the single operation a lock command implementation must provide.
 */
package com.elvofen.edge.gateway.sdk.command;

public interface LockCommandService {
    public void operateCommand();
}
