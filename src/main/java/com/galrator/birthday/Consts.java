/*
 * Final class with no members, so it declares no constants at all.
 */
package com.galrator.birthday;

public final class Consts {
}
