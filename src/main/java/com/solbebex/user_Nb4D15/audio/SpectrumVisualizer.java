/*
 * Attaches an Android Visualizer to an audio session and turns its FFT captures into four
 * byte-sized dB values passed to a callback. start replaces any previous visualizer, and stop or
 * destroy release it. destroy also drops the shared instance, so getInstance builds a new one.
 */
package com.solbebex.user_Nb4D15.audio;

import android.media.audiofx.Visualizer;
import android.util.Log;

public class SpectrumVisualizer {

	// Visualizer参数
	private Visualizer visualizer;
	public static SpectrumVisualizer instance;
	String TAG = "SpectrumVisualizer";
	int sampleCount = 128;

	// 监听callback
	SpectrumCallBack callBack;
	/**
	 * Each capture reads four real/imaginary pairs starting at offset index*10, then moves index
	 * on. index starts at 0 and then cycles 1 through 10, because the modulo runs before the
	 * increment.
	 */
	private Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
		private int index = 0;

		@Override
		public void onFftDataCapture(Visualizer visualizer, byte[] fft,
				int samplingRate) {
			if (callBack != null && fft != null
					&& fft.length >= sampleCount * 4) {

				int bandCount = fft.length / sampleCount;

				for (int i = 0; i < bandCount && i < 4; i++) {
					final byte rfk = fft[i * 2 + index * 10];
					final byte ifk = fft[i * 2 + 1 + index * 10];
					// Squared magnitude. Bytes run from -128 to 127, so the largest value is 32768
					// and the dB result stays below 91, inside a byte.
					final float power = (rfk * rfk + ifk * ifk);
					/*
					 * 转换为db power=10^(db/10) 所以 db=10Log(power)
					 */
					final byte dbValue = (byte) (10 * Math.log10(power) * 2);
					spectrumData[i] = dbValue;
				}
				if(callBack!=null){
					callBack.onSpectrumData(bandCount, spectrumData);
				}
				index %= 10;
				index++;

			}
		}

		@Override
		public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
				int samplingRate) {

		}
	};
	/**
	 * Reused for every capture, so the callback receives the same array each time.
	 */
	byte[] spectrumData = new byte[4];

	public SpectrumVisualizer() {

	}

	private synchronized void releaseVisualizer(boolean isDestroy) {
		try {
			if (visualizer != null && visualizer.getEnabled()) {

				int state = visualizer.setEnabled(false);
				Log.i(TAG, "release   state=" + state);
			}
			if (visualizer != null)
				visualizer.release();
			visualizer = null;
		} catch (Exception ex) {
			Log.e(TAG, "release error " + ex.getMessage());
			ex.printStackTrace();
		}

	}

	public static SpectrumVisualizer getInstance() {

		if (instance == null) {
			instance = new SpectrumVisualizer();
		}

		return instance;
	}

	public static boolean isEnable() {

		return false;
	}

	/*
	 * 停止visual
	 */

	public synchronized void stop() {

		releaseVisualizer(false);
	}

	/*
	 * 开启visual
	 */

	public synchronized void start(int audioSessionId) {

		try {

			// 创建Visualizer
			releaseVisualizer(false);
			if (audioSessionId > 0) {

				visualizer = new Visualizer(audioSessionId);
				// 采样范围
				this.sampleCount = Visualizer.getCaptureSizeRange()[0] / 4;
				visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
				visualizer.setDataCaptureListener(captureListener,
						Visualizer.getMaxCaptureRate() / 2, false, true);
				Log.i(TAG,
						"start  ===" + audioSessionId + "   "
								+ visualizer.getEnabled());
				// 启用数据监听
				visualizer.setEnabled(true);
			}
		} catch (Exception ex) {
			Log.e(TAG, "start error " + ex.getMessage());
			ex.printStackTrace();
		}

	}

	public synchronized void destroy() {
		// 停止可视化
		releaseVisualizer(true);
		instance = null;
	}

	public int getMaxValue() {

		// Evaluates to 90: the log gives about 45.09, which is truncated to 45 before doubling.
		return (int) (10 * Math.log10(32258)) * 2;
	}
	
	public void setOnSpectrumCallBack(SpectrumCallBack callBack){
		this.callBack = callBack;
	}

	public interface SpectrumCallBack {

		public void onSpectrumData(int samplecount, byte[] spectrum);
	}

}
