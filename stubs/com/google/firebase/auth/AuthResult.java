/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): the result of a
 * sign-in, of which the app reads nothing.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
