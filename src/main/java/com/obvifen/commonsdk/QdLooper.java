/*
 * Runs queued Runnable tasks one at a time, in FIFO order, on a single worker thread. The
 * constructor creates the queue and the thread and registers the instance in a static list. loop()
 * starts the thread once, and appendInLoop() enqueues a task and wakes the thread. stopLoop()
 * clears the running flag and removes the instance from the list. It then posts a no-op task so a
 * waiting thread wakes, drains the remaining tasks and exits.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 一个简单的线程任务队列，所有任务在同一个线程中按顺序执行。
 * 当你需要将一个任务放入它的消息队列中等待执行时，调用 appendInLoop 并传入一个Runnable 接口实例即可。
 */
public class QdLooper implements IQdLoop {

	/**
	 * Volatile because the worker thread reads it outside any lock while other threads clear it.
	 */
	private volatile boolean isRunning = true;

	private static final String TAG = QdLooper.class.getName();

	private BlockingQueue<Runnable> taskQueue = null;

	/**
	 * Static list of looper instances that have not been stopped, walked by stopAllLooper().
	 */
	private static BlockingQueue<QdLooper> looperList = new LinkedBlockingQueue<QdLooper>();

	/**
	 * Guards both the empty-queue wait and the put-plus-notify, so a notify cannot arrive between
	 * a failed remove and the wait.
	 */
	private Object lock = null;

	private boolean hasStartLoop = false;

	public static void stopAllLooper() {
		Iterator<QdLooper> it = looperList.iterator();
		while (it.hasNext()) {
			QdLooper loop = it.next();
			loop.stopLoop();
		}
	}

	public QdLooper() {
		taskQueue = new LinkedBlockingQueue<Runnable>();
		lock = new Object();
		looperList.add(this);
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Keeps running after stop while tasks remain, so tasks queued before stopLoop()
				// still run.
				while (isRunning || taskQueue.size() != 0) {
					try {
						Runnable run = null;
						synchronized (lock) {
							//队列为空时 remove 会抛出异常，此时等待 appendInLoop 的 notify 即可
							try {
								run = taskQueue.remove();
							} catch (NoSuchElementException nex) {
								try {
									lock.wait();
								} catch (InterruptedException e) {
									Log.e(TAG, "lock wait got interruptedException");
									e.printStackTrace();
								}
								// After waking, re-checks the loop condition instead of assuming a
								// task is present.
								continue;
							}
						}
						Log.v(TAG, "Loop Thread Get Task , Run it");
						// Runs outside the lock so appendInLoop() is not blocked while a task
						// executes; an exception it throws is logged and the loop continues.
						run.run();
						Log.v(TAG, "Loop Thread Task Finish , Will Go In Next Loop");
					} catch (Exception ex) {
						Log.e(TAG, String.format("Looper get Exception : \n %s", ex.toString()));
						ex.printStackTrace();
					}
				}
				Log.i(TAG, "Looper Exit!");
			}
		});
	}

	/**
	 * 循环前的检查
	 */
	@Override
	public void loop() {
		// Unlocked fast check; startLoop() repeats it under the monitor so the thread starts only
		// once.
		if (!hasStartLoop)
			startLoop();
	}

	private synchronized void startLoop() {
		if (!hasStartLoop) {
			hasStartLoop = true;
			Log.d(TAG, "Begin loop");
			thread.start();
		}
	}

	Thread thread;

	/**
	 * 将任务在Loop中执行
	 */
	@Override
	public void appendInLoop(Runnable run) {
		synchronized (lock) {
			try {
				taskQueue.put(run);
				Log.v(TAG, "appendInLoop finish , queue size is " + taskQueue.size());
				lock.notify();
			} catch (InterruptedException e) {
				Log.e(TAG, String.format("QdLooper appendInLoop Exception : \n%s", e.toString()));
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stopLoop() {
		isRunning = false;
		looperList.remove(this);
		// A task is needed because the worker only leaves wait() when notified by appendInLoop().
		appendInLoop(new Runnable() {
			@Override
			public void run() {
				//仅用于唤醒循环线程
				Log.v(TAG, "Looper Wake Up Mission!");
			}
		});
	}
}
