package tw.com.melnodex.youngyuan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
