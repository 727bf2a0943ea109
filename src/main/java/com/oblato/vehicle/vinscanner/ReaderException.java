package com.oblato.vehicle.vinscanner;

/**
 * The general exception class thrown when a Reader fails.
 * This exception does not record stack trace information.
 */
public abstract class ReaderException extends Exception {

  ReaderException() {
    
  }

  /**
   * Skips stack capture, so creating and throwing these exceptions stays cheap.
   */
  @Override
  public final Throwable fillInStackTrace() {
    return null;
  }
  
  private static final long serialVersionUID = 1315619870743354516L;
}
