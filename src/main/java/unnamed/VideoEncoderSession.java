package unnamed;

public final class VideoEncoderSession {
    public VideoEncoderSession(String path, int width, int height, int fps, int bitrate) {
    }

    public void writeFrame(byte[] i420) {
    }

    public void writeAudio(byte[] pcm, int sampleRate) {
    }

    public void finish() {
    }

    public void cancel() {
    }
}
