/*
 * Hides the fragment's curtains when run, used for the delayed hide after unpinning; any
 * exception, such as a cleared controller, is logged.
 */
package ui.curtain;

import logging.ErrorLogger;

public final class CurtainHideRunnable implements Runnable {

	public final CurtainFragment fragment;

	public CurtainHideRunnable(CurtainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		try {
			fragment.autoHider.setCurtainsVisible(false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

}
