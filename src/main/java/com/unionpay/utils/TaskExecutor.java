/*
 * Starts AsyncTask instances, running them on a shared cached thread pool from API 11 on so that
 * tasks can run in parallel. A rejected start is logged and turned into an IOException.
 */
package com.unionpay.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 并发执行异步任务工具类
 */
public final class TaskExecutor {

	/** 使用缓存线程池来处理任务。 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 执行Object类型异步任务
	 * 
	 * @param task
	 *            异步任务对象
	 * @param params
	 *            参数
	 * @throws IOException
	 *             任务被拒绝执行
	 */
	@SuppressLint("NewApi")
	public final static void executeTask(AsyncTask<Object, ?, ?> task, Object... params) throws IOException {
		try {
			if (Build.VERSION.SDK_INT < 11) {
				// Below API 11 executeOnExecutor does not exist, so the plain execute call is
				// used.
				task.execute(params);
			} else {
				task.executeOnExecutor(executor, params);
			}
		} catch (RejectedExecutionException e) {
			UPLog.w("task " + task + " execute failed", e);
			// The rejection cause is logged but not attached to the thrown IOException.
			throw new IOException();
		}
	}

	/**
	 * 执行String类型异步任务
	 * 
	 * @param task
	 *            异步任务对象
	 * @param params
	 *            参数
	 * @throws IOException
	 *             任务被拒绝执行
	 */
	@SuppressLint("NewApi")
	public final static void executeTask(AsyncTask<String, ?, ?> task, String... params) throws IOException {
		// Same logic as the Object overload, for tasks whose parameters are Strings.
		try {
			if (Build.VERSION.SDK_INT < 11) {
				task.execute(params);
			} else {
				task.executeOnExecutor(executor, params);
			}
		} catch (RejectedExecutionException e) {
			UPLog.w("task " + task + " execute failed", e);
			throw new IOException();
		}
	}
}
