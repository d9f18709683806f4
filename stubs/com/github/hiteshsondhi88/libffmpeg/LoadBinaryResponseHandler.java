/*
 * Part of the FFmpeg library's replacement (see FFmpeg): whether ffmpeg can be run here.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
