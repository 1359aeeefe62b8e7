/*
 * Declares an empty final class visible only within this package.
 */
package com.nokia.account.sdk.interfaces;

final class Marker {
}
