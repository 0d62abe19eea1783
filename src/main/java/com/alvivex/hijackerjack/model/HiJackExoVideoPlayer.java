/*
 * Plays one video file at a time through an ExoPlayer instance, reading it from a packed expansion
 * file or from the app's assets. tryToSetVideoSource checks the expansion file first and falls
 * back to assets; both loaders skip a file name that is already loaded, so repeated calls for the
 * current clip leave playback untouched. A player listener turns each entry into the ended state
 * into a single endCallback call. The remaining methods pass straight through to the player until
 * release, which frees the player and closes the expansion data source.
 */
package com.alvivex.hijackerjack.model;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.HiJackDataSource;

import java.io.IOException;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.jack.model.Video;

public class HiJackExoVideoPlayer {
	public Context context;
	public SimpleExoPlayer exoPlayer;
	/**
	 * Read only when a source is prepared, so changing it affects the next different file, not the
	 * clip already loaded.
	 */
	public boolean looping=false;
	/**
	 * Name of the last prepared file; the loaders compare against it to avoid re-preparing, e.g.
	 * loading "7.mp4" twice prepares the player once.
	 */
	public String videoFileName="";
	public FunctionCallback endCallback;
	/**
	 * Mirrors the speed last sent to the player; starts at 1 so a request for speed 1 on a fresh
	 * player sends nothing.
	 */
	private float currentSpeed=1;
	/**
	 * Starts at 0 and is updated on every state change, so the first ended state always counts as
	 * a new transition.
	 */
	private int lastPlaybackState;
	/**
	 * Stays null unless an expansion file is configured, in which case every lookup falls back to
	 * assets.
	 */
	private HiJackDataSource videoDataSource;
	
	public HiJackExoVideoPlayer(Context context) {
		this.context=context;
		// 1. Create a default TrackSelector
    	DefaultTrackSelector trackSelector =new DefaultTrackSelector();

    	// 2. Create the player
    	
    	exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
    	// The expansion data source is created once per player and shared by every later obb load.
    	if(HiJack.multiFileSourceFile!=null) {
    		videoDataSource=HiJackDataSource.createDataSource();
    	}
    	
    	exoPlayer.addListener(new Player.EventListener() {
			
			@Override
			public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
				
			}
			
			@Override
			public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
				
			}
			
			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
				
			}
			
			@Override
			public void onSeekProcessed() {
				
			}
			
			@Override
			public void onRepeatModeChanged(int repeatMode) {
				
			}
			
			@Override
			public void onPositionDiscontinuity(int reason) {
				
			}
			
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// The end callback fires on each transition into STATE_ENDED, not again when a later
				// pause or play repeats that state; a looping source never reaches it.
				boolean ended=playbackState==Player.STATE_ENDED && lastPlaybackState!=Player.STATE_ENDED;
				lastPlaybackState=playbackState;
				if(endCallback!=null) { 
					if(ended) {
						endCallback.handleCallback(0, "", null);
						
					}
				}
				
			}
			
			@Override
			public void onPlayerError(ExoPlaybackException error) {
				
			}
			
			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
				
			}
			
			@Override
			public void onLoadingChanged(boolean isLoading) {
				
			}
		});
    	
	}
	/**
	 * Video clips are named by id, so id 7 maps to "7.mp4".
	 */
	public void tryToSetVideoSource(Video video) {
		String fileName=video.id+".mp4";
		tryToSetVideoSource(fileName);
	}
	public void tryToSetVideoSource(String videoFileName) {
		
		// The null check comes first, so without an expansion source the call goes straight to the
		// asset loader.
		boolean fromObb=videoDataSource!=null && videoDataSource.expansionFile.containFile(videoFileName);
		if(fromObb) {
			setVideoSourceFromObb(videoFileName);
		}else {
			try {
				setVideoSourceFromAsset(videoFileName);
			} catch (AssetDataSource.AssetDataSourceException e) {
				// A missing asset is only printed; the player keeps whatever source it had.
				e.printStackTrace();
			}
		}
	}
	public void setVideoSourceFromAsset(Video video) throws AssetDataSource.AssetDataSourceException {
		String fileName=video.id+".mp4";
		setVideoSourceFromAsset(fileName);
	}
	public void setVideoSourceFromAsset(String videoFileName) throws AssetDataSource.AssetDataSourceException {
		if(this.videoFileName==null || !this.videoFileName.equals(videoFileName)) {
			System.out.println("VIDEO from asset: "+videoFileName);
			this.videoFileName=videoFileName;
			Uri uri = Uri.parse("assets:///" + videoFileName);
			if(uri!=null) {
				final DataSpec dataSpec = new DataSpec(uri);
				final AssetDataSource assetDataSource= new AssetDataSource(context);
				// Opening here makes a missing asset throw to the caller before the player is
				// prepared.
				assetDataSource.open(dataSpec);
				
				// The factory returns the same already-opened asset source on every request
				// instead of creating new ones.
				DataSource.Factory factory= new DataSource.Factory() {
					
						@Override
						public DataSource createDataSource() {
							return assetDataSource;
						}
					};
				ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(factory);
				MediaSource videoSource = mediaSourceFactory.createMediaSource(uri);
				// LoopingMediaSource repeats the clip without end, so the ended state and
				// endCallback never occur for it.
				if(looping) {
					LoopingMediaSource loopingMediaSource = new LoopingMediaSource(videoSource);
					// Prepare the player with the source.
					exoPlayer.prepare(loopingMediaSource);
				}else {
					
					exoPlayer.prepare(videoSource);
				}
			}else {
				System.out.println("Cannot open video: "+videoFileName);
			}
		}
	}
	public void setVideoSourceFromObb(Video video) throws AssetDataSource.AssetDataSourceException {
		setVideoSourceFromObb(video.id+".mp4");
	}
	public void setVideoSourceFromObb(String videoFileName) {
		if(this.videoFileName==null || !this.videoFileName.equals(videoFileName)) {
			System.out.println("VIDEO from obb: "+videoFileName);
			this.videoFileName=videoFileName;
			try {
				// Requires videoDataSource; the name must exist in the expansion file, which
				// tryToSetVideoSource checks first.
				MediaSource videoSource = videoDataSource.createMediaSource(videoFileName);
				if(looping) {
					LoopingMediaSource loopingMediaSource = new LoopingMediaSource(videoSource);
					exoPlayer.prepare(loopingMediaSource);
				}else {
					exoPlayer.prepare(videoSource);
				}
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void pause() {
		exoPlayer.setPlayWhenReady(false);
	}
	
	public void play() {
		exoPlayer.setPlayWhenReady(true);
	}

	
	public Format getVideoFormat() {
		return exoPlayer.getVideoFormat();
	}
	
	public void setPlayWhenReady(boolean playWhenReady) {
		exoPlayer.setPlayWhenReady(playWhenReady);

	}
	
	public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		exoPlayer.setVideoSurfaceHolder(surfaceHolder);
	}
	public long getCurrentPosition() {
		return exoPlayer.getCurrentPosition();
	}
	public long getDuration() {
		
		return exoPlayer.getDuration();
	}
	public int getPlaybackState() {
		
		return exoPlayer.getPlaybackState();
	}
	public void seekTo(long ms) {
		exoPlayer.seekTo(ms);
	}
	
	public void release() {
		if(exoPlayer!=null) {
			exoPlayer.release();
			// Nulling the field makes a second release skip the player.
			exoPlayer=null;
		}
		if(videoDataSource!=null) {
			try {
				videoDataSource.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	public void setPlaybackSpeed(float speed) {
		// Only a real change builds new PlaybackParameters, avoiding redundant calls each frame.
		if(currentSpeed!=speed) {
			currentSpeed=speed;
			PlaybackParameters pp= new PlaybackParameters(currentSpeed);
			exoPlayer.setPlaybackParameters(pp);
		}
	}
}
