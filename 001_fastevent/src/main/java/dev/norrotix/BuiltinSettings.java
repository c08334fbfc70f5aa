package dev.norrotix;

/** Read on every call, so a change applies to the next one. */
public final class BuiltinSettings {
  public static boolean active = true;

  private BuiltinSettings() {
  }
}
