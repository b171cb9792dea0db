package com.solrirex.cityracing3e.egame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
