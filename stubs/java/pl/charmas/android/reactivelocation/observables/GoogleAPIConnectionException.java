/*
 * Stand-in for android-reactive-location's GoogleAPIConnectionException: the error a location request
 * ends with when Google Play services can't be reached.
 */
package pl.charmas.android.reactivelocation.observables;

/**
 * No ConnectionResult is carried, unlike the real exception.
 */
public class GoogleAPIConnectionException extends RuntimeException {
}
