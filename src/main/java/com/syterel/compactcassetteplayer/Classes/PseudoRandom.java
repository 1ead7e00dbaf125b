/*
 * A shuffled list of the indices 0 to size-1, walked with a cursor. init fills the list and
 * shuffles it. next advances the cursor and reshuffles after wrapping. previous steps back and
 * wraps without reshuffling, and sync moves the cursor to a given index.
 */
package com.syterel.compactcassetteplayer.Classes;

import java.util.ArrayList;
import java.util.Collections;

public class PseudoRandom extends ArrayList<Integer> {

	private int current;
	
	public void init(int size) {
		
		clear();
		
		for (int i = 0; i < size; i++)
			add(i);
		
		Collections.shuffle(this);
		
		current = 0;
	}
	
	public int next() {
		
		current++;
		// For example, with size 3 and the cursor at 2, next reshuffles the list and returns its
		// new first element.
		if (current >= size()) {
			current = 0;
			Collections.shuffle(this);			
		}
		
		return get(current);
	}
	
	public int previous() {

		current--;
		if (current < 0)
			current = size() - 1;
		
		return get(current);
	}

	public void sync(int id) {
		
		for (int i = 0; i < size(); i++)
			if (get(i) == id) {
				current = i;
				break;
			}
	}
}
