package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// One video export: I420 frames are encoded to H.264 and 16-bit mono PCM to AAC by MediaCodec,
// and MediaMuxer writes both to an MP4 file at path. Encoded samples are kept until finish(),
// because the muxer needs every track before it starts and audio may arrive after the frames.
public final class VideoEncoderSession {
    private static final long TIMEOUT_US = 10_000;

    private final String path;
    private final int fps;
    private final MediaMuxer muxer;
    private final MediaCodec video;
    private MediaCodec audio;
    private int sampleRate;
    private long frames;
    private long audioSamples;
    private final MediaFormat[] formats = new MediaFormat[2];
    private final List<Sample> samples = new ArrayList<>();

    private record Sample(int track, byte[] data, long timeUs, int flags) {
    }

    public VideoEncoderSession(String path, int width, int height, int fps, int bitrate) throws IOException {
        this.path = path;
        this.fps = fps;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        video = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        video.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        video.start();
        // Made last, so that a codec that cannot start leaves no file behind.
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    // One frame, shown at frame number / fps.
    public void writeFrame(byte[] i420) {
        queue(video, i420, 0, i420.length, frames++ * 1_000_000L / fps, 0);
        drain(video, 0, false);
    }

    // PCM following the PCM before it; the encoder is made at the first call's sample rate.
    public void writeAudio(byte[] pcm, int sampleRate) throws IOException {
        if (audio == null) {
            this.sampleRate = sampleRate;
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
            audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audio.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audio.start();
        }
        for (int offset = 0; offset < pcm.length; ) {
            int size = queue(audio, pcm, offset, pcm.length - offset, audioSamples * 1_000_000L / this.sampleRate, 0);
            offset += size;
            audioSamples += size / 2;
            drain(audio, 1, false);
        }
    }

    // Ends both streams, drains them and writes the file.
    public void finish() {
        queue(video, new byte[0], 0, 0, frames * 1_000_000L / fps, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(video, 0, true);
        if (audio != null) {
            queue(audio, new byte[0], 0, 0, audioSamples * 1_000_000L / sampleRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(audio, 1, true);
        }
        int[] tracks = {muxer.addTrack(formats[0] != null ? formats[0] : video.getOutputFormat()), -1};
        if (audio != null) {
            tracks[1] = muxer.addTrack(formats[1] != null ? formats[1] : audio.getOutputFormat());
        }
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (Sample sample : samples) {
            info.set(0, sample.data.length, sample.timeUs, sample.flags);
            muxer.writeSampleData(tracks[sample.track], ByteBuffer.wrap(sample.data), info);
        }
        muxer.stop();
        release();
    }

    // Stops without writing and deletes the partial file.
    public void cancel() {
        release();
        new File(path).delete();
    }

    private void release() {
        for (MediaCodec codec : new MediaCodec[]{video, audio}) {
            if (codec == null) continue;
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
        }
        muxer.release();
    }

    // Copies as much of data as the next input buffer holds; gives the count copied.
    private int queue(MediaCodec codec, byte[] data, int offset, int length, long timeUs, int flags) {
        int index;
        while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(codec, codec == video ? 0 : 1, false);
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        int size = Math.min(length, input.remaining());
        input.put(data, offset, size);
        codec.queueInputBuffer(index, 0, size, timeUs, flags);
        return size;
    }

    // Keeps the encoded output; to the end of the stream when ending, else what is ready.
    private void drain(MediaCodec codec, int track, boolean ending) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int waits = 0; waits < 100; ) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!ending) return;
                waits++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                formats[track] = codec.getOutputFormat();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    byte[] data = new byte[info.size];
                    output.position(info.offset);
                    output.get(data);
                    samples.add(new Sample(track, data, info.presentationTimeUs, info.flags));
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }
}
