/*
 * Run by scheduleCoverClear after its delay: loads an empty cover into the controller's cover
 * frame if a frame is attached at that moment.
 */
package com.jaldelor.android.player;

final class ClearCoverTask implements Runnable {

	final PlaybackController controller;

	ClearCoverTask(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		if (controller.coverFrame != null) {
			controller.coverFrame.loadCover("");
		}
	}
}
