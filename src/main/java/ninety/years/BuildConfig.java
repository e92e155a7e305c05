package ninety.years;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
