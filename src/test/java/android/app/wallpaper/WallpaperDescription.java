package android.app.wallpaper;

/**
 * Test class path only. Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * methods it uses on SDK 36 alone; on SDK 35 the class is missing and WallpaperManager cannot load.
 * Its name on the class path is all that the shadow needs.
 */
public final class WallpaperDescription {
}
