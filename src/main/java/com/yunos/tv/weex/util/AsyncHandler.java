/*
 * Runs work on a private Looper thread that each instance owns. The constructor starts a
 * JobThread, blocks until that thread has created its Looper, then binds a JobHandler to it, so
 * posted runnables and sent messages are processed in order on that thread. Messages reach the
 * overridable handleMessage through the JobHandler, which holds its owner only weakly.
 */
package com.yunos.tv.weex.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 提供一个异步handler类
 * 自带一个 Looper 线程（JobThread），post 的任务都在该线程上执行.
 */
public class AsyncHandler {

	private static final String TAG = AsyncHandler.class.getSimpleName();

	private Handler mHandler = null;
	private JobThread mCurrThread = null;
	private Handler.Callback mCallback = null;

	public AsyncHandler() {
		this(Process.THREAD_PRIORITY_DEFAULT);
	}

	public AsyncHandler(int threadPriority) {
		mCurrThread = new JobThread(threadPriority);
		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive.
		mCurrThread.start();

		mHandler = new JobHandler(this, mCurrThread.getLooper());
	}

	public Thread getThread() {
		return mCurrThread;
	}

	public int getThreadId() throws IllegalThreadStateException {
		if (null == mCurrThread) {
			throw new IllegalThreadStateException("thread doesn't run yet !");
		}
		return mCurrThread.getThreadId();
	}

	public void handleMessage(Message msg) {
		// Implemented by subclass.
	}

	public void runOnThread(Runnable r) {
		// Runs inline when already on the worker thread, so nested calls do not wait behind the
		// queue.
		if (mCurrThread == null || Thread.currentThread() == mCurrThread) {
			r.run();
		} else {
			post(r);
		}
	}

	public void post(Runnable r) {
		mHandler.post(r);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		mHandler.postDelayed(r, delayMillis);
	}

	public void postAtTime(Runnable r, long uptimeMillis) {
		mHandler.postAtTime(r, uptimeMillis);
	}

	public void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	public boolean sendMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		// A delay of zero or less sends at once.
		return delayMillis > 0 ? mHandler.sendMessageDelayed(msg, delayMillis) : mHandler.sendMessage(msg);
	}

	public boolean hasMessages(int what) {
		// A null object matches messages with this what whatever their obj is.
		return mHandler.hasMessages(what, null);
	}

	public boolean hasMessages(int what, Object object) {
		return mHandler.hasMessages(what, object);
	}

	protected static class JobHandler extends Handler {
		/**
		 * Weak, so queued messages do not keep the AsyncHandler reachable; once it is collected,
		 * later messages are dropped with a warning.
		 */
		WeakReference<AsyncHandler> mThisWRef;

		public JobHandler(AsyncHandler thisAsyncHandler) {
			mThisWRef = new WeakReference<AsyncHandler>(thisAsyncHandler);
		}

		public JobHandler(AsyncHandler thisAsyncHandler, Looper looper) {
			super(looper);
			mThisWRef = new WeakReference<AsyncHandler>(thisAsyncHandler);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				AsyncHandler thisAsyncHandler = mThisWRef.get();
				if (thisAsyncHandler == null) {
					Log.w(TAG, "JobHandler, handleMessage, refrence is null");
					return;
				}
				thisAsyncHandler.handleMessage(msg);
			}
		}

	}

	public class JobThread extends Thread {
		Looper mLooper;
		int mTid = -1;
		int mPriority;

		public JobThread(int priority) {
			mPriority = priority;
		}

		@Override
		public void run() {
			mTid = Process.myTid();
			Looper.prepare();
			// The looper is published under the thread's monitor and waiters are woken, which
			// pairs with the wait loop in getLooper.
			synchronized (this) {
				mLooper = Looper.myLooper();
				notifyAll();
			}
			Process.setThreadPriority(mPriority);
			Looper.loop();
			// Reached only after the looper quits, so getThreadId reads -1 both before run starts
			// and after the loop ends.
			mTid = -1;
		}

		public Looper getLooper() {
			if (!isAlive()) {
				return null;
			}

			// If the thread has been started, wait until the looper has been
			// created.
			synchronized (this) {
				// Rechecking isAlive stops a caller from waiting forever if the thread dies before
				// creating its looper; interrupts are swallowed and the wait resumes.
				while (isAlive() && mLooper == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			return mLooper;
		}

		/**
		 * Quits the handler thread's looper. this return ture if quit called.
		 * else return false.
		 */
		public boolean quit() {
			boolean result;
			Looper looper = getLooper();
			if (looper != null) {
				looper.quit();
				result = true;
			} else {
				result = false;
			}
			return result;
		}

		public int getThreadId() {
			return mTid;
		}

	}

}
