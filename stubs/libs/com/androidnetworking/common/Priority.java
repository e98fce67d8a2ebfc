/*
 * Stand-in for com.androidnetworking.common.Priority (Fast Android Networking), which no registry
 * serves. Only the level the app sets; the OkHttp-backed stand-in runs every request alike.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
