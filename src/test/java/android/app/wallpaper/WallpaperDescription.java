package android.app.wallpaper;

// For the host: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks;
// without it, WallpaperManager can't be loaded under Robolectric on SDK 35.
public final class WallpaperDescription {
}
