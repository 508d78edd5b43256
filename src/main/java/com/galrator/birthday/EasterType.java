package com.galrator.birthday;

/** @noinspection ALL*/
enum EasterType {
	/**
	 * ORTHODOX uses the Julian computus and CATHOLIC the Gregorian one.
	 */
	ORTHODOX,
	CATHOLIC
}
