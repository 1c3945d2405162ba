package com.velterio.dataservicelibrary;

/**
 * The build constants of this library that Android's build would generate; this build is a debug
 * build (request and answer bodies are logged).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
