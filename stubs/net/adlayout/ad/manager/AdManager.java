// Stand-in for the ad SDK's manager, which no registry serves: it holds nothing to release.
package net.adlayout.ad.manager;

public class AdManager {

	public static void onDestroy() {
	}
}
