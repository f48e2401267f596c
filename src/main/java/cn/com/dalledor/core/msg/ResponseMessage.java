package cn.com.dalledor.core.msg;

/** Container for the next request: data payload, status bytes, and completion state.
 */
public final class ResponseMessage {
  private byte[] data;
  /**
   * The status starts as a single zero byte, not null, so callers get a non-null array until it is
   * set.
   */
  private byte[] status = { 0 };
  /**
   * A message marked done carries no data or status, since process leaves both unset in that case.
   */
  private boolean done = false;

  /** Sets the data payload bytes.
   *  @param data raw data buffer
   */
  public final void setData(byte[] data) {
    this.data = data;
  }
  /** Returns the data payload bytes.
   *  @return raw data buffer
   */
  public final byte[] getData() {
    return data;
  }
  /** Sets the status bytes.
   *  @param status status byte buffer
   */
  public final void setStatus(byte[] status) {
    this.status = status;
  }
  /** Returns the status bytes.
   *  @return status byte buffer
   */
  public final byte[] getStatus() {
    return status;
  }
  /** Indicates whether the transaction flow is complete.
   *  @return true when no additional requests are needed
   */
  public final boolean isDone() {
    return done;
  }
  /** Marks the transaction flow as complete.
   */
  public final void markDone() {
    this.done = true;
  }
}
