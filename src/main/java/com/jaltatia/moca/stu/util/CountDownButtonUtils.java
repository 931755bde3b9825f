/*
 * Turns a button into a countdown. start disables the button and runs a CountDownTimer that
 * rewrites the label with the seconds left on each tick. When time runs out, the label resets, the
 * button is re-enabled and an optional listener is told.
 */
package com.jaltatia.moca.stu.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonUtils {
	private Button button;
	private CountDownTimer countDownTimer;
	private OnFinishListener listener;

	public CountDownButtonUtils(final Button button, final String defaultString, int max, int interval) {
		this.button = button;
		if (max == 0 && interval == 0) {
			button.setText(defaultString);
		} else {
			// Times are given in seconds; for example, max 60 and interval 1 give a 60000 ms run
			// that ticks every 990 ms.
			countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Adding 15 ms before the whole-second division keeps a reading like 59998 ms
					// showing 60 rather than 59.
					button.setText("（" + (millisUntilFinished + 15) / 1000 + "秒）" + defaultString);
				}

				@Override
				public void onFinish() {
					button.setEnabled(true);
					button.setText(defaultString);
					if (listener != null) {
						listener.finish();
					}
				}
			};
		}
	}

	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	/**
	 * Cancelling skips onFinish, so the label keeps its last countdown text and the listener is
	 * not called; with false the button stays disabled.
	 */
	public void cancel(boolean isEnabled) {
		countDownTimer.cancel();
		if (isEnabled) {
			button.setEnabled(isEnabled);
		}
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener {
		public void finish();
	}
}
