/*
 * Part of the FFmpeg library's replacement (see FFmpeg): no ffmpeg can be run on this machine.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
