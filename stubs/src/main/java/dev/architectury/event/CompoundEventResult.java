// Stand-in for Architectury's CompoundEventResult: whether later listeners are skipped, and the value.
package dev.architectury.event;

public final class CompoundEventResult<T> {
	/**
	 * Keeps no true, false or default outcome, unlike Architectury's, which wraps an EventResult.
	 */
	private final boolean interrupts;
	private final T object;

	private CompoundEventResult(boolean interrupts, T object) {
		this.interrupts = interrupts;
		this.object = object;
	}

	public static <T> CompoundEventResult<T> interruptTrue(T object) {
		return new CompoundEventResult<>(true, object);
	}

	public static <T> CompoundEventResult<T> pass() {
		return new CompoundEventResult<>(false, null);
	}

	public boolean interruptsFurtherEvaluation() {
		return interrupts;
	}

	public T object() {
		return object;
	}
}
