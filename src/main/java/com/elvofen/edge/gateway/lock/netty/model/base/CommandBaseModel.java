/*
 * Serializable value holder for the three identifiers of a lock command: command log id, lock code
 * and command type. It can be filled field by field or from a LockCommandEnvelope, and its
 * equality, hash and text form cover exactly these three fields.
 */
package com.elvofen.edge.gateway.lock.netty.model.base;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;

import java.io.Serializable;

public class CommandBaseModel implements Serializable {

    private static final long serialVersionUID = -4392482561037467227L;

    private String commandLogId;

    private String lockCode;

    private String commandType;

    public CommandBaseModel() {
    }

    /**
     * Takes the three values from the envelope once, at construction.
     */
    public CommandBaseModel(LockCommandEnvelope envelope) {
        this.commandLogId = envelope.getCommandLogId();
        this.lockCode = envelope.getLockCode();
        this.commandType = envelope.getCommandType();
    }

    public String getCommandLogId() {
        return commandLogId;
    }

    public String getLockCode() {
        return lockCode;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandLogId(String commandLogId) {
        this.commandLogId = commandLogId;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CommandBaseModel)) return false;
        final CommandBaseModel other = (CommandBaseModel) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain
        // CommandBaseModel, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$commandLogId = this.getCommandLogId();
        final Object other$commandLogId = other.getCommandLogId();
        // Each field is compared null-safely: two nulls are equal, and null against a value is
        // not.
        if (this$commandLogId == null ? other$commandLogId != null : !this$commandLogId.equals(other$commandLogId))
            return false;
        final Object this$lockCode = this.getLockCode();
        final Object other$lockCode = other.getLockCode();
        if (this$lockCode == null ? other$lockCode != null : !this$lockCode.equals(other$lockCode)) return false;
        final Object this$commandType = this.getCommandType();
        final Object other$commandType = other.getCommandType();
        if (this$commandType == null ? other$commandType != null : !this$commandType.equals(other$commandType))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CommandBaseModel;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result times 59 plus its hash, with 43 used for null; with all
        // three fields null the result is ((1·59+43)·59+43)·59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $commandLogId = this.getCommandLogId();
        result = result * PRIME + ($commandLogId == null ? 43 : $commandLogId.hashCode());
        final Object $lockCode = this.getLockCode();
        result = result * PRIME + ($lockCode == null ? 43 : $lockCode.hashCode());
        final Object $commandType = this.getCommandType();
        result = result * PRIME + ($commandType == null ? 43 : $commandType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The text starts with "BaseModel" rather than the class name.
        return "BaseModel(commandLogId=" + this.getCommandLogId() + ", lockCode=" + this.getLockCode()
                + ", commandType=" + this.getCommandType() + ")";
    }

}
