/*
 * Stand-in for ExoPlayer 2's TrackGroupArray (listener parameter type only; no tracks are
 * reported).
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
