/*
 * Opens the microphone as 44.1 kHz mono 16-bit PCM, starts recording and stores the recording
 * state the recorder reports in mStatus. stopRecord stops and frees the recorder.
 */
package com.synefen.sdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 语音探测：从麦克风录音，mStatus 是刚开始录音时录音机的状态（3 为正在录音）。
 */
public class TalkingAudio {
    private static final int SAMPLE_RATE = 44100;

    private MainSdkActivity mActivity;
    private AudioRecord mRecord;
    public int mStatus = AudioRecord.RECORDSTATE_STOPPED;

    public TalkingAudio(MainSdkActivity activity) {
        mActivity = activity;
    }

    /**
     * Throws IOException when the recorder can't be set up.
     */
    public void StartAudioData() throws IOException {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the format isn't supported, so any
        // value that isn't positive ends setup.
        if (bufferSize <= 0) {
            throw new IOException("AudioRecord buffer size " + bufferSize);
        }
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // A recorder that failed to initialize still holds resources, so it is released before
            // the throw.
            mRecord.release();
            mRecord = null;
            throw new IOException("AudioRecord not initialized");
        }
        try {
            mRecord.startRecording();
        } catch (IllegalStateException e) {
            // A failed start is only logged; callers learn about it from mStatus, which is read
            // just below.
            e.printStackTrace();
        }
        mStatus = mRecord.getRecordingState();
    }

    public void stopRecord() {
        if (mRecord != null) {
            // stop is called only while recording, but release runs either way. Clearing the field
            // makes a second call do nothing.
            if (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mRecord.stop();
            }
            mRecord.release();
            mRecord = null;
        }
    }
}
