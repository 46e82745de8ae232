/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the class that the app names
 * as the key of its network extras.
 */
package com.google.ads.mediation.admob;

/**
 * Empty, unlike the SDK's mediation adapter.
 */
public class AdMobAdapter {
}
