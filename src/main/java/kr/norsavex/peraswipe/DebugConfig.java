/*
 * Holds one application-wide flag, DEBUG, which is fixed at false.
 */
package kr.norsavex.peraswipe;

public final class DebugConfig {
	public static final Boolean DEBUG = false;
}
