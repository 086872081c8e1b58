package com.android.internal.misccomm;

/**
 * The MSR output format, as misccommManager.setMsrOutputMode sets it: how each track is decoded
 * (MsrTrackDecodeStatus), each track's start and end sentinels, and the order of the tracks
 * (MsrOutputOrderType).
 */
public class MsrOutputModeInfo {
    public int track1Dec;
    public int track2Dec;
    public int track3Dec;
    public byte track1s;
    public byte track1e;
    public byte track2s;
    public byte track2e;
    public byte track3s;
    public byte track3e;
    public int order;
}
