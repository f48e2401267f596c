package com.unionpay.mpay.utils;

/**
 * @ClassName EngineEvent
 * @Description Engine运行结果封装.
 *
 */
final class EngineEvent {
	/**
	 * engine is fixed at construction; code and message can be changed afterwards.
	 */
	final UPPayEngine engine;
	public int code;
	public String message;
	
	/**
	 * @param engine {@link #engine}
	 * @param code {@link #code}
	 * @param message {@link #message}
	 */
	public EngineEvent(UPPayEngine engine, int code, String message) {
		this.engine = engine;
		this.code = code;
		this.message = message;
	}
}
