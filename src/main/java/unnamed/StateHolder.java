package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

// Three mutable slots a channel handler keeps between calls; for the app's channel: the Handler
// that results are posted on, the running VideoEncoderSession and the playing AudioTrack.
public final class StateHolder {
    public Object first;
    public Object second;
    public Object third;

    public StateHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Plays 16-bit mono PCM on a new AudioTrack kept in third, stopping and releasing the one before.
    public void playPcm(byte[] pcm, int sampleRate) {
        AudioTrack previous = (AudioTrack) third;
        third = null;
        if (previous != null) {
            try {
                previous.stop();
            } catch (IllegalStateException ignored) {
            }
            previous.release();
        }
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(pcm.length)
                .build();
        track.write(pcm, 0, pcm.length);
        track.play();
        third = track;
    }
}
