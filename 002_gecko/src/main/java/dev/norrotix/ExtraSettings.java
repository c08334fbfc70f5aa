package dev.norrotix;

/** Read on every call, so a change applies to the next one. */
public final class ExtraSettings {
    public static boolean geckoBetterRendering = true;

    private ExtraSettings() {
    }
}
