/*
 * Stand-in for the native library w32amenablepvswJava: turns the Btrieve monitor hook on and off (registry
 * value HookInstalled of the product key) and tells the engine's bitness.
 */
package standin;

public final class W32amenablepvswJava {

	private static final String HOOK_INSTALLED = AuditServer.PRODUCT_KEY + "\\HookInstalled";

	private W32amenablepvswJava() {
	}

	/** The stand-in engine is a 64-bit one. */
	public static int amenable_GetEngineBitness() {
		return 64;
	}

	/** There is no monitor window to show. */
	public static int amenable_ShowBTMON(byte[] psSession) {
		return 0;
	}

	public static int amenable_TurnOffBTMON() {
		Pvswcore.setRegistryValue(HOOK_INSTALLED, "0");
		return 0;
	}

	/** There is no splash screen to turn off. */
	public static int amenable_TurnOffPVSWSplash() {
		return 0;
	}

	public static int amenable_TurnOnBTMON(String szAttributes) {
		Pvswcore.setRegistryValue(HOOK_INSTALLED, "1");
		return 0;
	}
}
