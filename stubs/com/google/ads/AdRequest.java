/*
 * Stand-in for the old ad SDK's request (com.google.ads.AdRequest), which can't be had here.
 * It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
