package cn.brirovia.nj.stopwatch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
