// Stand-in for REI's EntryStack: one entry of REI's list, wrapping its value.
package me.shedaniel.rei.api.common.entry;

public interface EntryStack<T> {
	T getValue();
}
