// Stand-in for the points/offer-wall SDK (an app-store-like service, not rebuilt here).
// It keeps a balance in memory that starts at 0, works on a worker thread and, like the network SDK, answers later:
// each answer is posted to the main thread, after the call that asked for it has returned.
// Nothing in the app raises the balance: only a caller's own awardPoints does.
package com.waps;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppConnect {
	public static final String CURRENCY_NAME = "Gold";

	private static AppConnect instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int balance;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void getPoints(final UpdatePointsNotifier notifier) {
		worker.execute(new Runnable() {
			public void run() {
				answer(notifier, currentBalance());
			}
		});
	}

	public void spendPoints(final int amount, final UpdatePointsNotifier notifier) {
		worker.execute(new Runnable() {
			public void run() {
				int left;
				synchronized (AppConnect.this) {
					if (amount > balance) {
						left = -1;
					} else {
						balance -= amount;
						left = balance;
					}
				}
				answer(notifier, left);
			}
		});
	}

	public void awardPoints(final int amount, final UpdatePointsNotifier notifier) {
		worker.execute(new Runnable() {
			public void run() {
				int now;
				synchronized (AppConnect.this) {
					balance += amount;
					now = balance;
				}
				answer(notifier, now);
			}
		});
	}

	/** Shows where the offer wall stands; it awards nothing. */
	public void showOffers(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Offer wall")
				.setMessage("The offer wall of the points service stands here. It awards no points.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** Posts the new balance, or a failure for a negative one, to the main thread. */
	private void answer(final UpdatePointsNotifier notifier, final int points) {
		main.post(new Runnable() {
			public void run() {
				if (points < 0) {
					notifier.getUpdatePointsFailed("not enough " + CURRENCY_NAME);
				} else {
					notifier.getUpdatePoints(CURRENCY_NAME, points);
				}
			}
		});
	}

	private synchronized int currentBalance() {
		return balance;
	}
}
