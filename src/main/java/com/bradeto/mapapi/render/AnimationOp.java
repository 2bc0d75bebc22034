package com.bradeto.mapapi.render;

/**
 * An operation that MapRenderer runs once a frame, before it draws, until it is completed. The
 * render thread waits getStepTimeMsec between its frames.
 */
public abstract class AnimationOp {

	protected boolean completed = false;

	/** execute is handed the renderer, so the op keeps none. */
	void setMapRenderer(MapRenderer renderer) {
	}

	public abstract void execute(MapRenderer renderer);

	public boolean isCompleted() {
		return completed;
	}

	public void cancel() {
		completed = true;
	}

	public long getStepTimeMsec() {
		return 16;
	}

	/**
	 * Moves the view after a fling: the speed, in pixels per second, falls by a fixed share each
	 * second until it is below a pixel per frame.
	 */
	static class FlingOp extends AnimationOp {
		private static final float DECAY_PER_SECOND = 0.05f;
		private final MapViewRegion region;
		private float velocityX;
		private float velocityY;
		private long lastTime = -1;

		FlingOp(MapViewRegion region, float velocityX, float velocityY) {
			this.region = region;
			this.velocityX = velocityX;
			this.velocityY = velocityY;
		}

		@Override
		public void execute(MapRenderer renderer) {
			long now = System.currentTimeMillis();
			float dt = (lastTime < 0) ? getStepTimeMsec() / 1000f : (now - lastTime) / 1000f;
			lastTime = now;
			region.pan(-velocityX * dt, -velocityY * dt);
			float decay = (float) Math.pow(DECAY_PER_SECOND, dt);
			velocityX *= decay;
			velocityY *= decay;
			if (Math.abs(velocityX) + Math.abs(velocityY) < 60f) {
				completed = true;
			}
		}
	}
}
