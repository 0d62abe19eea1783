/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector: the stand-in player renders nothing, so there
 * is nothing to select.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
