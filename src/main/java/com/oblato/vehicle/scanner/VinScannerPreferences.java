package com.oblato.vehicle.scanner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class that handles saving the user scanning preferences. For now, all it does is remember
 * the reader type.
 */
public class VinScannerPreferences {

  private SharedPreferences preferences;
  /** The shared prefs name */
  public static final String NAME = "vAuto";
  public static final String KEY_READER_TYPE = "vauto.readertype";
  
  /**
   * Constructor for the preferences.
   * @param context The Android context to find the preferences
   */
  public VinScannerPreferences(Context context) {
    preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }
  
  /**
   * Gets the current reader type
   * @return the reader type
   */
  public ReaderType getReaderType() {
    // Falls back to CODE39_READER when nothing is stored. valueOf throws IllegalArgumentException
    // if the stored name matches no constant.
    String value = preferences.getString(KEY_READER_TYPE, ReaderType.CODE39_READER.name());
    return ReaderType.valueOf(value);
  }
  
  /**
   * Sets the reader type
   * @param readerType The reader type to set
   */
  public void setReaderType(ReaderType readerType) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(KEY_READER_TYPE, readerType.name());
    // commit writes synchronously on the calling thread.
    editor.commit();
  }
}
