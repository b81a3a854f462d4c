package com.dalrovio.mdm.Utils;

public class StringAccumulator {
  private String buffer = "";

  /**
   * Each append builds a new string and returns the whole text so far.
   */
  public String append(String message) {
    return buffer = buffer + message;
  }

  public String getText() {
    return buffer;
  }
}
