// Stands in for com.spoledge.aacdecoder.MP3Player of the aacdecoder-android streaming player:
// streams an HTTP MP3 URL, decodes it with JLayer (javazoom.jl.decoder) into an AudioTrack and
// writes the raw fetched bytes to the cache path.
package com.spoledge.aacdecoder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zaltatro.android.ringtone.model.Ringtone;

import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class MP3Player {
	private PlayerCallback callback;
	private String cachePath;
	private Ringtone ringtone;
	private Context context;
	private volatile Stream current;

	public MP3Player(PlayerCallback callback) {
		this.callback = callback;
	}

	public void setCachePath(String path) {
		cachePath = path;
	}

	public void setPlayerCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	/** The ringtone handed to every callback of the next stream. */
	public void setRingtone(Ringtone ringtone) {
		this.ringtone = ringtone;
	}

	/** Kept for the caller: teeing the stream costs no extra traffic, so it is cached on any network. */
	public void setContext(Context context) {
		this.context = context;
	}

	/** Streams url on a thread of its own and returns at once. */
	public void playAsync(String url) {
		stop();
		current = new Stream(url, callback, ringtone, cachePath);
		current.start();
	}

	/** Asks the running stream to end. It does not wait, so callbacks may call it. */
	public void stop() {
		Stream s = current;
		current = null;
		if (s != null) {
			s.stopped = true;
		}
	}

	private static class Stream extends Thread {
		final String url;
		final PlayerCallback cb;
		final Ringtone r;
		final String cachePath;
		volatile boolean stopped;
		long fetched;

		Stream(String url, PlayerCallback cb, Ringtone r, String cachePath) {
			this.url = url;
			this.cb = cb;
			this.r = r;
			this.cachePath = cachePath;
		}

		@Override
		public void run() {
			long fileLength = -1, samples = 0, decodeNanos = 0;
			int rate = 0;
			boolean report = true;
			Throwable error = null;
			InputStream in = null;
			OutputStream cache = null;
			AudioTrack track = null;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(15000);
				con.setReadTimeout(15000);
				in = con.getInputStream();
				fileLength = con.getContentLength();
				cache = new FileOutputStream(cachePath);
				InputStream tee = new Tee(in, cache);
				Bitstream bitstream = new Bitstream(tee);
				Decoder decoder = new Decoder();
				Header header = bitstream.readFrame();
				if (header == null) {
					throw new IOException("no MP3 frame in " + url);
				}
				if (!cb.playerSuccess(r)) {
					report = false;
					return;
				}
				int bufferSize = 0, channels = 1;
				while (!stopped && header != null) {
					long t = System.nanoTime();
					SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
					decodeNanos += System.nanoTime() - t;
					bitstream.closeFrame();
					if (track == null) {
						rate = out.getSampleFrequency();
						channels = out.getChannelCount();
						int config = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
						bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, config,
								AudioFormat.ENCODING_PCM_16BIT), rate / 4 * channels * 2);
						track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config,
								AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
						cb.playerAudioTrackCreated(track, r);
						track.play();
					}
					track.write(out.getBuffer(), 0, out.getBufferLength());
					if (samples == 0) {
						cb.playerMetadata(r);
						cb.playerStarted(r);
					}
					samples += out.getBufferLength() / channels;
					header = bitstream.readFrame();
				}
				if (!stopped) {
					// Fetch what follows the last frame so the cache holds the whole file, then
					// let the track play out its buffer.
					byte[] rest = new byte[4096];
					while (tee.read(rest) != -1) {
					}
					Thread.sleep(bufferSize * 1000L / (rate * channels * 2));
				}
			} catch (Throwable t) {
				error = t;
			} finally {
				if (track != null) {
					try {
						track.pause();
						track.flush();
					} catch (IllegalStateException e) {
					}
					track.release();
				}
				close(in);
				close(cache);
				if (report) {
					long audioMs = rate > 0 ? samples * 1000 / rate : 0;
					cb.playerStopped(audioMs > 0 ? (int) (decodeNanos / 10000 / audioMs) : 0, r);
					if (fetched == fileLength) {
						cb.playerCacheSuccess(cachePath, r, fileLength);
					} else {
						cb.playerCacheError(fetched, fileLength, r, cachePath);
					}
					if (error != null && !stopped) {
						cb.playerException(error, r);
					}
				}
			}
		}

		private static void close(java.io.Closeable c) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
			}
		}

		/** Writes every byte read from the network to the cache file. */
		private class Tee extends FilterInputStream {
			private final OutputStream copy;

			Tee(InputStream in, OutputStream copy) {
				super(in);
				this.copy = copy;
			}

			@Override
			public int read() throws IOException {
				int b = super.read();
				if (b >= 0) {
					copy.write(b);
					fetched++;
				}
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				if (n > 0) {
					copy.write(b, off, n);
					fetched += n;
				}
				return n;
			}
		}
	}
}
