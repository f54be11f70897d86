package com.fenvevio.apm.netanalysis.command.bean;

/**
 * Outcome of a network command. The script receives both name() and ordinal(), so the order of
 * the constants is part of what it sees.
 */
public enum UCommandStatus {
    /** Replies came back (for traceroute: the host itself answered). */
    CMD_STATUS_SUCCESSFUL,
    /** No reply came back, or the command could not run. */
    CMD_STATUS_FAILED,
    /** The host name does not resolve; the result is null. */
    CMD_STATUS_UNKNOWN_HOST
}
