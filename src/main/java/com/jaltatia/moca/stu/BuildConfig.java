package com.jaltatia.moca.stu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
