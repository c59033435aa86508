/*
 * Controls a MediaPlayer during video playback: it toggles sound on and off and updates the
 * speaker icon to match, and it seeks backward or forward by ten seconds. Both methods take the
 * player as an argument and keep no state of their own.
 */
package com.renvafen.service;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renvafen.android.R;

public class VideoPlayService {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/**
	 * Returns the flag for the next call: true mutes and returns false, false unmutes and returns
	 * true, so the caller must store the result.
	 */
	public boolean handleVideoPlayVoiceSwitch(MediaPlayer mediaPlayer,ImageView voiceImage,boolean closeFlag){
		if(mediaPlayer==null){
			// With no player, the flag comes back unchanged and the icon is left alone.
			return closeFlag;
		}
		//关闭
		if(closeFlag){
			mediaPlayer.setVolume(0, 0);
			voiceImage.setImageResource(R.drawable.video_play_voice_off);
			closeFlag = false;
		}
		//开启
		else 
		{
			mediaPlayer.setVolume(1, 1);
			voiceImage.setImageResource(R.drawable.video_play_voice_on);
			closeFlag = true;
		}
		return closeFlag;
	}

	/**
	 * 上一段（后退10秒） 下一段（快进10秒）
	 * @param keyValue
	 */
	public void doMove(int keyValue,MediaPlayer mMediaPlayer) {
		// Seeking only happens while the player is playing; a paused or null player and any
		// keyValue other than LEFT or RIGHT do nothing.
		if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
			switch(keyValue) {
			case LEFT:
				// Positions are in milliseconds, so 10000 means ten seconds; at 4000 ms this asks
				// for -6000 and leaves clamping to the player.
				mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);// 后退10秒
				break;
			case RIGHT:
				mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);// 快进10秒
				break;
			}
		}
	}

}
