/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray (listener parameter type only; no tracks are
 * reported).
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
