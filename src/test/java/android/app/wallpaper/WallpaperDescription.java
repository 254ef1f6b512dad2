package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in a method
 * signature, and the SDK 35 jar lacks it, so WallpaperManager could not start under Robolectric.
 */
public final class WallpaperDescription {
}
