/*
 * Records microphone audio to an AMR-NB file under the volunteer directory on external storage,
 * and reports a scaled volume while recording. start builds and starts a MediaRecorder only when
 * none is held. stop stops and releases it and clears the field, so the next start builds a new
 * one. getAmplitude is meant to be polled between the two calls and returns 0 when no recorder is
 * held.
 */
package com.valmevik.vocred;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音：用MediaRecorder把声音录成amr文件，存到SD卡的volunteer目录下（TxCreateHelpActivity从那里上传和播放），
 * 录音时可取当前音量。
 */
public class SoundMeter {
	private MediaRecorder mRecorder = null;
	private Context context;

	public SoundMeter(Context context) {
		this.context = context;
	}

	/**
	 * 开始录音
	 * @param name 文件名（如 1428900000000.amr），存在 SD卡/volunteer/ 下
	 */
	public void start(String name) {
		// Without mounted storage no recorder is made, so stop does nothing and getAmplitude
		// returns 0.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// A start while a recorder is already held is ignored, including its file name.
		if (mRecorder == null) {
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/volunteer");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then output format, then encoder and output
			// file, then prepare, then start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(dir.getPath() + "/" + name);
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止录音并释放录音机
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有录到数据
				e.printStackTrace();
			}
			// The recorder is released even when stop threw, and the field is cleared so a later
			// start creates a new recorder.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 当前音量，约0到12
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude returns the peak since its previous call, so each poll reads a fresh
			// window; a peak of 27000 gives 10.0.
			return (mRecorder.getMaxAmplitude() / 2700.0);
		}
		return 0;
	}
}
