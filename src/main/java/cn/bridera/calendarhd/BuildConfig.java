package cn.bridera.calendarhd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
