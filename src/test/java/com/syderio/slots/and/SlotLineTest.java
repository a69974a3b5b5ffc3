package com.syderio.slots.and;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SlotLineTest {

	@Test
	public void selectItemIdsFollowTheRunFromTheLeft() {
		// line 1 is the middle row: wild 0 matches, and takes the value after it; 5 breaks the run
		int[] r = { 9, 9, 9, 9, 9, 0, 3, 3, 0, 5, 9, 9, 9, 9, 9 };
		assertArrayEquals(new int[] { 1, 1, 1, 1, -1 }, SlotLine.getSelectItemIds(r, 1));
		// a break ends the run even where later symbols match again
		r = new int[] { 1, 1, 1, 1, 1, 2, 4, 2, 2, 2, 1, 1, 1, 1, 1 };
		assertArrayEquals(new int[] { 1, -1, -1, -1, -1 }, SlotLine.getSelectItemIds(r, 1));
		// line 4 runs down and up: rows 0 1 2 1 0
		r = new int[] { 7, 0, 0, 0, 7, 0, 7, 0, 0, 0, 0, 0, 7, 0, 0 };
		assertArrayEquals(new int[] { 0, 1, 2, 1, 0 }, SlotLine.getSelectItemIds(r, 4));
	}
}
