/*
 * Records on a worker thread while the caller's thread only starts and stops it. startRecording
 * opens the microphone and starts the worker, which writes PCM after a blank header, counts bytes
 * into dataBytes and posts the peak level to the main looper. stopRecording clears the volatile
 * flag and joins the worker. The worker then fills in the real header and releases the microphone,
 * and only after that is the listener told. Calls must pair: a second start before stop is
 * ignored.
 */
package vchat.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (16 kHz mono PCM) to a WAV file in the app's cache. While it records,
 * the listener hears the loudness and the length so far about every 100 ms, and on stop the file
 * and its length.
 */
public class AudioRecorderUtils {

    public interface OnAudioStatusUpdateListener {
        /** amplitude in dB (0 when silent), duration in ms. */
        void onAmplitudeUpdate(double amplitude, long duration);

        /** duration in ms. */
        void onRecordFinished(String filePath, long duration);
    }

    /**
     * At 16-bit mono, one second of audio is 32000 bytes, the divisor used by duration().
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Size of the WAV header that wavHeader builds; record reserves this many bytes at the start
     * of the file before any audio.
     */
    private static final int HEADER_SIZE = 44;
    private static final long UPDATE_INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAudioStatusUpdateListener listener;
    private volatile boolean recording;
    /**
     * Non-null from a successful start until stop returns; startRecording ignores calls while it
     * is set.
     */
    private Thread worker;
    private String filePath;
    /**
     * Written by the worker and read by stopRecording only after join, which makes the worker's
     * writes visible.
     */
    private long dataBytes;
    private boolean failed;

    public void setStatusListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        if (worker != null) {
            return;
        }
        File dir = new File(KlCore.getAppContext().getCacheDir(), "record");
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".wav").getAbsolutePath();
        // At least SAMPLE_RATE / 5 = 3200 bytes, which is 100 ms of audio, so a read spans about
        // one UPDATE_INTERVAL.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Without the microphone nothing is created and worker stays null, so a later
        // stopRecording reports nothing.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.warn("audio", "no microphone");
            audioRecord.release();
            return;
        }
        dataBytes = 0;
        failed = false;
        recording = true;
        audioRecord.startRecording();
        worker = new Thread(() -> record(audioRecord, bufferSize), "audio-record");
        worker.start();
    }

    private void record(AudioRecord audioRecord, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long lastUpdate = 0;
        int peak = 0;
        try (RandomAccessFile out = new RandomAccessFile(filePath, "rw")) {
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Zero or an error code; the loop keeps polling until recording is cleared.
                if (read <= 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                dataBytes += read;
                // Samples are little-endian 16-bit; i + 1 < read skips a trailing odd byte. For
                // example, bytes 0x00, 0x80 give -32768, whose abs as an int is 32768.
                for (int i = 0; i + 1 < read; i += 2) {
                    peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                }
                long duration = duration();
                if (duration - lastUpdate >= UPDATE_INTERVAL) {
                    // A peak of 32767 gives about 90.3 dB; 0 or 1 gives 0, which avoids log10(0).
                    double db = peak > 1 ? 20 * Math.log10(peak) : 0;
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onAmplitudeUpdate(db, duration);
                        }
                    });
                    lastUpdate = duration;
                    peak = 0;
                }
            }
            out.seek(0);
            out.write(wavHeader(dataBytes));
        } catch (IOException e) {
            failed = true;
            LogUtil.error("audio", "record", e);
        } finally {
            // Runs even when writing fails, so the microphone is always freed.
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private long duration() {
        // For example, 64000 bytes gives 64000 * 1000 / 32000 = 2000 ms.
        return dataBytes * 1000 / (SAMPLE_RATE * 2);
    }

    /**
     * Stops and hands the file over; a recorder that never started, or whose file could not be
     * written, reports nothing.
     */
    public void stopRecording() {
        if (worker == null) {
            return;
        }
        recording = false;
        try {
            // Waits until the header is written and the file is closed, so the listener gets a
            // complete file.
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        worker = null;
        if (listener != null && !failed) {
            listener.onRecordFinished(filePath, duration());
        }
    }

    private static byte[] wavHeader(long dataBytes) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        putInt(h, 4, (int) (dataBytes + 36));
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;  // PCM
        h[22] = 1;  // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2;  // block align
        h[34] = 16; // bits per sample
        put(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            // Low byte first, as WAV stores integers.
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
