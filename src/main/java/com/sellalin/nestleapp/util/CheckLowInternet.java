/*
 * Low-connection helper held by the activation screen. It has no members of its own.
 */
package com.sellalin.nestleapp.util;

public class CheckLowInternet {
}
