// Stand-in for the Google Mobile Ads SDK, which can't be had here: the error type that callbacks
// name; none is ever made, since every request is filled and every ad shows.
package com.google.android.gms.ads;

public class AdError {
}
