package com.google.ads;

/**
 * Stand-in for the ads SDK: what an ad listener is told about (here always an AdView).
 */
public interface Ad {
}
