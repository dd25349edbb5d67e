// Stand-in for the Google Mobile Ads SDK, which can't be had here: the load error type that
// callbacks name; none is ever made, since every request is filled.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
