package com.zhuamob.android;

import java.util.GregorianCalendar;
import java.util.Set;

/**
 * Targeting information the networks may use, and the load status of the downloaded network code.
 * The app sets none of it, so every value stays at its default.
 */
public final class ZhuamobTargeting {
	/** Keep the order: adapters rely on MALE having ordinal 2 and FEMALE 3. */
	public enum Gender {
		UNKNOWN, OTHER, MALE, FEMALE
	}

	public enum RunMode {
		NORMAL, TEST
	}

	/** 1 = network code loaded, -1 = loading failed, 0 = nothing new to report (written by AdManager.reload). */
	public static volatile int DEX_LOAD_STATUS = 0;

	private static Gender gender = Gender.UNKNOWN;
	private static GregorianCalendar birthDate;
	private static String postalCode;
	private static String keywords;
	private static Set<String> keywordSet;
	private static RunMode runMode = RunMode.NORMAL;

	private ZhuamobTargeting() {
	}

	public static Gender getGender() {
		return gender;
	}

	public static GregorianCalendar getBirthDate() {
		return birthDate;
	}

	/** Age in whole years from the birth date, -1 when unset. */
	public static int getAge() {
		if (birthDate == null) {
			return -1;
		}
		GregorianCalendar now = new GregorianCalendar();
		int age = now.get(GregorianCalendar.YEAR) - birthDate.get(GregorianCalendar.YEAR);
		if (now.get(GregorianCalendar.DAY_OF_YEAR) < birthDate.get(GregorianCalendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static String getKeywords() {
		return keywords;
	}

	public static Set<String> getKeywordSet() {
		return keywordSet;
	}

	public static RunMode getRunMode() {
		return runMode;
	}

	/** A ration's test flag 1, or the TEST run mode, asks the network for test ads. */
	public static boolean getTestMode(int testFlag) {
		return testFlag == 1 || runMode == RunMode.TEST;
	}
}
